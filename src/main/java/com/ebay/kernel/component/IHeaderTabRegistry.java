package com.ebay.kernel.component;

import java.util.Collection;

/**
 * The interface <code>IHeaderTabRegistry</code> is responsible for
 * providing a registry and management of the header tabs for the
 * web console.
 *
 */
public interface IHeaderTabRegistry {

  /**
   * Register a header tab configuration.
   * @param headerTabConfig holds the configuration for this header tab.
   */
  void registerHeader(HeaderTabConfig headerTabConfig);

  /**
   * Remove a header tab.
   * @param name the header name.
   */
  void removeHeader(String name);

  /**
   * Gets the header tab for the header name.
   * @param name the header name.
   * @return the HeaderTabConfig for this name.
   */
  HeaderTabConfig getHeader(String name);

  /**
   * Gets all the registered header tabs.
   * @return a collection of all the
   *         registered {@link HeaderTabConfig} objects.
   */
  Collection<HeaderTabConfig> getHeaders();
}
