/*
 * Pairs a JMX Attribute with a ModelMBeanAttributeInfo built from the same name, so a type name
 * travels with the value; getType reads the type back from that info.
 */
package com.ebay.kernel.configuration;

import javax.management.Attribute;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

/**
 * A configuration attribute: a JMX attribute with its type and its attribute info, whose
 * descriptor carries fields such as "persistType".
 */
public class ConfigurationAttribute extends Attribute {

  private static final long serialVersionUID = 1L;

  private final ModelMBeanAttributeInfo mBeanAttributeInfo;

  /**
   * The type is the value's class name, or null for a null value.
   */
  public ConfigurationAttribute(String name, Object value) {
    // The type comes from the value, not from the MBean: new ConfigurationAttribute("Count", "7")
    // gets java.lang.String even if Count is an int attribute.
    this(name, value, (value == null) ? null : value.getClass().getName());
  }

  /**
   * @param type the declared type name, as MBeanAttributeInfo.getType() gives it
   */
  public ConfigurationAttribute(String name, Object value, String type) {
    super(name, value);
    // The info is readable and writable, not an is-getter, and reuses the name as its description.
    mBeanAttributeInfo = new ModelMBeanAttributeInfo(name, type, name, true, true, false);
  }

  public String getType() {
    return mBeanAttributeInfo.getType();
  }

  public ModelMBeanAttributeInfo getMBeanAttributeInfo() {
    return mBeanAttributeInfo;
  }
}
