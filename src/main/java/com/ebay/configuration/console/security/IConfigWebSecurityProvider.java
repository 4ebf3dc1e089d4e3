/*
 * Finds the principal for a request and checks whether that principal may read or write, throwing
 * SecurityException when it may not.
 */
package com.ebay.configuration.console.security;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

public interface IConfigWebSecurityProvider {

  Principal getPrincipal(HttpServletRequest request);

  void checkReadPermission(Principal principal) throws SecurityException;

  void checkWritePermission(Principal principal) throws SecurityException;

}
