/*
 * A mutable holder filled by an updater: set stores the attributes really set and add appends a
 * failure. getExceptions returns the live list, not a copy.
 */
package com.ebay.kernel.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an update: the attributes really set, and one exception per failure.
 */
public class ConfigurationUpdateResult {

  /**
   * Stays null when an update stops before trying any set, as for an MBean that is not registered.
   */
  private ConfigurationAttributeList attributes;
  private final List<ConfigurationException> exceptions = new ArrayList<ConfigurationException>();

  public void add(ConfigurationException exception) {
    exceptions.add(exception);
  }

  /**
   * @return the attributes really set, or null when no set was tried
   */
  public ConfigurationAttributeList get() {
    return attributes;
  }

  public void set(ConfigurationAttributeList attributes) {
    this.attributes = attributes;
  }

  public List<ConfigurationException> getExceptions() {
    return exceptions;
  }
}
