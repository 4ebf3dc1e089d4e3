/*
 * A checked exception with a message and optional cause that JMX failures are wrapped in, either
 * thrown or collected per attribute in an update result.
 */
package com.ebay.kernel.configuration;

/**
 * Raised when a configuration attribute cannot be read or updated.
 */
public class ConfigurationException extends Exception {

  private static final long serialVersionUID = 1L;

  public ConfigurationException(String msg) {
    super(msg);
  }

  public ConfigurationException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
