/*
 * Stand-in for the platform's JMX manager interface, with the members this project calls. The
 * platform hands an implementation in; this project holds none.
 */
package com.ebay.raptor.jmx.api;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public interface IJmxManager {

  MBeanServer getMBeanServer();

  /**
   * @return the object registered under the name
   */
  Object get(ObjectName name);
}
