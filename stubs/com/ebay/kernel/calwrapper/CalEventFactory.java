/*
 * Stand-in for the factory of the central application-logging client's events.
 */
package com.ebay.kernel.calwrapper;

public final class CalEventFactory {

  private CalEventFactory() {
  }

  public static CalEvent create(String type) {
    return new CalEvent(type);
  }
}
