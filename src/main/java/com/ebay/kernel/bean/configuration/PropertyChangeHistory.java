/*
 * Holds the fixed facts of one change, set in the constructor, and a mutable outcome.
 * updateStartNoCAL stamps the start; updateSuccess stamps the end, marks success and keeps a
 * message. Until updateSuccess is called, endTime is 0, success is false and message is null, and
 * the class has no method that records a failure.
 */
package com.ebay.kernel.bean.configuration;

/**
 * The history of one attribute change: what changed, who asked for it, when it started and ended,
 * and whether it succeeded.
 */
public class PropertyChangeHistory {

  private final String configCategoryId;
  private final String attributeName;
  private final Object oldValue;
  private final Object newValue;
  private final String responsibleParty;
  /**
   * Both times are milliseconds since the epoch from System.currentTimeMillis, and 0 means not yet
   * stamped; a start of 1000 and an end of 1250 give a 250 ms change.
   */
  private long startTime;
  private long endTime;
  private boolean success;
  private String message;

  public PropertyChangeHistory(String configCategoryId, String attributeName, Object oldValue,
      Object newValue, String responsibleParty) {
    this.configCategoryId = configCategoryId;
    this.attributeName = attributeName;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.responsibleParty = responsibleParty;
  }

  /**
   * Stamps the start time, without sending a CAL event.
   */
  public void updateStartNoCAL() {
    startTime = System.currentTimeMillis();
  }

  /**
   * Calling this without updateStartNoCAL leaves startTime at 0.
   */
  public void updateSuccess(String message) {
    endTime = System.currentTimeMillis();
    success = true;
    this.message = message;
  }

  public String getConfigCategoryId() {
    return configCategoryId;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }

  public String getResponsibleParty() {
    return responsibleParty;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getMessage() {
    return message;
  }
}
