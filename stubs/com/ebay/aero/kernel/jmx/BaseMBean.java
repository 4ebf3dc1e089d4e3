/*
 * Stand-in for the platform's MBean base class, with the member this project calls.
 */
package com.ebay.aero.kernel.jmx;

import java.util.Date;

public class BaseMBean {

  private Date timeStamp;

  /**
   * Records when the MBean's attributes were last updated.
   */
  public void setTimeStamp(Date timeStamp) {
    this.timeStamp = timeStamp;
  }
}
