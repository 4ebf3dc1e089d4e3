/*
 * Adds one field to JMX's AttributeList: the responsible party, which update code copies into each
 * change history. The field stays null until setResponsibleParty is called.
 */
package com.ebay.kernel.configuration;

import javax.management.AttributeList;

/**
 * A list of configuration attributes to update, with the party responsible for the update.
 */
public class ConfigurationAttributeList extends AttributeList {

  private static final long serialVersionUID = 1L;

  private String responsibleParty;

  public ConfigurationAttributeList() {
  }

  /**
   * Presizes for a known count, as setAttributeValues does.
   */
  public ConfigurationAttributeList(int initialCapacity) {
    super(initialCapacity);
  }

  public String getResponsibleParty() {
    return responsibleParty;
  }

  public void setResponsibleParty(String responsibleParty) {
    this.responsibleParty = responsibleParty;
  }
}
