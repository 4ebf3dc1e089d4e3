/*
 * Turns a configuration category ID into a JMX ObjectName and reads, lists or sets attributes on
 * the MBean server that getMBeanServer picks on each call. Every JMX failure, such as a malformed
 * ID, an absent MBean or attribute, or a rejected value, becomes a ConfigurationException. The
 * read methods throw it, while setAttributeValues collects it per attribute and carries on with
 * the rest.
 */
package com.ebay.kernel.configuration;

import com.ebay.raptor.jmx.api.IJmxManager;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Reads and sets the attributes of configurable objects loaded as MBeans. A configuration
 * category ID is the MBean's ObjectName string.
 */
public class ConfigurationManager {

  private final IJmxManager jmxManager;

  /**
   * @param jmxManager the manager whose MBean server holds the configurable objects, or null for
   *        the platform MBean server
   */
  public ConfigurationManager(IJmxManager jmxManager) {
    this.jmxManager = jmxManager;
  }

  private MBeanServer getMBeanServer() {
    // The server is looked up on every call rather than kept, so a null manager always means the
    // platform server.
    return (jmxManager == null) ? ManagementFactory.getPlatformMBeanServer() : jmxManager.getMBeanServer();
  }

  public Object getAttributeValue(String configCategoryId, String attributeName) throws ConfigurationException {
    try {
      // An ID without a colon makes ObjectName throw MalformedObjectNameException, a JMException,
      // so it too ends as a ConfigurationException.
      return getMBeanServer().getAttribute(new ObjectName(configCategoryId), attributeName);
    } catch (JMException | JMRuntimeException ex) {
      throw new ConfigurationException("Cannot read attribute [" + attributeName + "] of " + configCategoryId, ex);
    }
  }

  /**
   * @return one attribute per MBeanAttributeInfo, with its declared type; the values are not read
   */
  public ConfigurationAttributeList getAttributes(String configCategoryId) throws ConfigurationException {
    try {
      ConfigurationAttributeList attributes = new ConfigurationAttributeList();
      // Values are left null; only names and declared types such as "int" are filled, which
      // TypeConverterRegistry can read.
      for (MBeanAttributeInfo info : getMBeanServer().getMBeanInfo(new ObjectName(configCategoryId)).getAttributes()) {
        attributes.add(new ConfigurationAttribute(info.getName(), null, info.getType()));
      }
      return attributes;
    } catch (JMException | JMRuntimeException ex) {
      throw new ConfigurationException("Cannot read the attributes of " + configCategoryId, ex);
    }
  }

  /**
   * Sets each attribute on its own: the result holds those that were set and one exception per
   * attribute that was not.
   */
  public ConfigurationUpdateResult setAttributeValues(String configCategoryId, ConfigurationAttributeList attributes) {
    ConfigurationUpdateResult result = new ConfigurationUpdateResult();
    ConfigurationAttributeList updated = new ConfigurationAttributeList(attributes.size());
    // Values go to setAttribute as they are, with no conversion in this method, so callers must
    // convert text first.
    for (Object object : attributes) {
      Attribute attribute = (Attribute) object;
      try {
        // Each attribute is set by its own call with no rollback: for [Missing, Label], Label
        // stays set and Missing yields one exception.
        getMBeanServer().setAttribute(new ObjectName(configCategoryId), attribute);
        updated.add(attribute);
      } catch (JMException | JMRuntimeException ex) {
        // The ObjectName is parsed again per attribute, so a malformed ID yields one exception for
        // each attribute.
        result.add(new ConfigurationException("Cannot set attribute [" + attribute.getName() + "] of " + configCategoryId, ex));
      }
    }
    // Always set, so a result from this method never has a null list; it is empty when every set
    // failed.
    result.set(updated);
    return result;
  }
}
