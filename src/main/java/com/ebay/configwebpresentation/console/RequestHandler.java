package com.ebay.configwebpresentation.console;

import com.ebay.configuration.console.security.IConfigWebSecurityProvider;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler lifecycle, as the method comments describe it. init is called with the webapp
 * configuration. Then doStart runs before processRequest and doEnd runs after it, both getting the
 * same request. The principal and securityProvider are given to processRequest so the handler can
 * check read or write access.
 */
public interface RequestHandler {


    /**
     *
     * @param config - initial parameters of the Configuration Console webapp
     * @throws ServletException
     */
    public void init(ServletConfig config) throws ServletException;

    /**
     * Called automatically when a request needs to be handled by this request handler.
     *
     * @param request - the HTTPServletRequest.
     * @param response - the HTTPServletResponse.
     * @param principal - the principal making this request
     * @param securityProvider - an instance of IConfigWebSecurityProvider that allows the request handler to check the principal's access levels
     * @throws ConfigurationConsoleException - if an error occurs.
     * @throws IOException - if an error occurs during input/output.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse response,
      Principal principal, IConfigWebSecurityProvider securityProvider)
        throws ConfigurationConsoleException, IOException;

    /**
     * Called before the processRequest method is called.
     * 
     * @param request - the HTTP request that will be passed to the processRequest method
     */
    public void doStart(HttpServletRequest request);
    
    /**
     * Called after the processRequest method is called.
     * 
     * @param request - the HTTP request that was passed to the processRequest method.
     */
    public void doEnd(HttpServletRequest request);
}
