/*
 * Stand-in for an event of the central application-logging client: completed() writes the event
 * as one line through slf4j instead of sending it.
 */
package com.ebay.kernel.calwrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalEvent {

  private static final Logger LOGGER = LoggerFactory.getLogger(CalEvent.class);

  private final String type;
  private String name;
  private String status;
  private final StringBuilder data = new StringBuilder();

  CalEvent(String type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void addData(String data) {
    this.data.append(data);
  }

  public void completed() {
    LOGGER.info("CAL type={} name={} status={} data={}", type, name, status, data);
  }
}
