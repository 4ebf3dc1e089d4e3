/*
 * Holds two fixed SecurityPermission constants for read and write access; the private constructor
 * blocks instantiation.
 */
package com.ebay.configuration.console.security;

import java.security.Permission;
import java.security.SecurityPermission;

public final class Permissions {

  private Permissions() {
  }

  public static final Permission READ_ACCESS = new SecurityPermission("ReadAccess");
  public static final Permission WRITE_ACCESS = new SecurityPermission("WriteAccess");

}
