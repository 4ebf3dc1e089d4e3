/*
 * Provides a base for console request handlers that turns the security-aware RequestHandler call
 * into a simpler abstract processRequest and records errors on the request. Errors accumulate in
 * an ErrorCollection stored under the "errors" request attribute, and each recorded error also
 * sets the result type to "error". Collaborators are held in static fields and filled through
 * static setters, so they are shared by every subclass and must be set before any handler uses
 * them. init must run before createContent, which passes on the root directory that init stores.
 * Most deprecated helpers either delegate to requestHandlerUtil or return fixed values.
 */
package com.ebay.configuration.console.helper;

import com.ebay.configuration.console.ErrorCollection;
import com.ebay.configuration.console.security.IConfigWebSecurityProvider;
import com.ebay.configwebpresentation.console.ConfigurationConsoleException;
import com.ebay.configwebpresentation.console.RequestHandler;
import com.ebay.configwebpresentation.console.WebKeys;
import com.ebay.kernel.bean.configuration.BaseConfigBean;
import com.ebay.kernel.bean.configuration.ConfigChangeHistory;
import com.ebay.kernel.bean.configuration.IConfigBeanBag;
import com.ebay.kernel.component.HeaderTabConfig;
import com.ebay.kernel.configuration.ConfigurationManager;
import com.ebay.kernel.exception.BaseException;
import com.ebay.kernel.util.xml.IXmlStreamWriter;
import com.ebay.raptor.componentstatus.api.IComponentStatusRegistry;
import com.ebay.raptor.jmx.api.IJmxManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for console request handlers. Members marked as deprecated
 * mostly delegate to the configured {@link IRequestHandlerUtil}.
 */
public abstract class BaseRequestHelper implements RequestHandler {

  public static final String XML_ATTR_NAME = "name";
  public static final String XML_ATTR_DESC = "desc";
  public static final String XML_ATTR_HREF = "href";

  public static final String CONTENT_TYPE_JSON = "application/json";
  public static final String PARAMETER_FORCE_XML = "forceXml";
  public static final String PARAMETER_FORCE_JSON = "forceJson";
  public static final String PARAMETER_STYLE_SHEET = "xsl";
  public static final String PARAMETER_XPATH = "xpath";
  public static final String PARAMETER_NO_FILTER_XSL = "noFilterXsl";

  // other components required by this class:
  protected static IRequestHandlerUtil requestHandlerUtil;
  /**
   * These static collaborators stay null until their setters are called, and each setter replaces
   * the value for all handler instances at once.
   */
  protected static IComponentStatusRegistry registry;
  protected static IJmxManager jmxManager;
  protected static ConfigurationManager configManager;
  protected static IConfigBeanBag configBeanBag;
  protected static ConfigChangeHistory changeHistory;

  // the absolute path to the root of the web application
  protected String rootDir;

  public static void setRequestHandlerUtil(IRequestHandlerUtil requestHandlerUtil) {
    BaseRequestHelper.requestHandlerUtil = requestHandlerUtil;
  }

  public static void setComponentStatusRegistry(IComponentStatusRegistry registry) {
    BaseRequestHelper.registry = registry;
  }

  public static void setConfigManager(ConfigurationManager configManager) {
    BaseRequestHelper.configManager = configManager;
  }

  public static void setJmxManager(IJmxManager jmxManager) {
    BaseRequestHelper.jmxManager = jmxManager;
  }

  public static void setConfigBeanBag(IConfigBeanBag configBeanBag) {
    BaseRequestHelper.configBeanBag = configBeanBag;
  }

  public static void setChangeHistory(ConfigChangeHistory changeHistory) {
    BaseRequestHelper.changeHistory = changeHistory;
  }

  /**
   * Stores the real path of the web application root.
   * 
   * @param config the servlet configuration
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    ServletContext servletContext = config.getServletContext();
    // getRealPath can return null when the container cannot map the path to a file system
    // location, in which case rootDir stays null.
    rootDir = servletContext.getRealPath("/");
  }

  @Override
  public void doStart(HttpServletRequest request) {
  }

  @Override
  public void doEnd(HttpServletRequest request) {
  }

  /**
   * Subclasses implement this to do the actual work, and can record failures with addError or
   * addErrors.
   */
  protected abstract void processRequest(HttpServletRequest request,
      HttpServletResponse response) throws ConfigurationConsoleException;
  
  /**
   * Called automatically when a request needs to be handled by this request handler.
   * @param request the HTTPServletRequest.
   * @param response the HTTPServletResponse.
   * @throws ConfigurationConsoleException if an error occurs.
   */
  @Override
  public void processRequest(HttpServletRequest request,
      HttpServletResponse response, Principal principal, IConfigWebSecurityProvider securityProvider)
      throws ConfigurationConsoleException {
    // The principal and security provider are dropped here, so any permission check must happen
    // before this call or in a subclass that overrides this method.
    processRequest(request, response);

  }

  protected void addError(HttpServletRequest request, String msg) {
    // Wrapping the text in an exception lets plain messages reuse the same path as real
    // exceptions; only the message is kept.
    addError(request, new RuntimeException(msg));
  }

  protected <E extends Exception> void addError(HttpServletRequest request, E exception) {
    // A null exception is ignored, so the request attributes stay unchanged.
    if (exception == null) {
      return;
    }
    addErrors(request, Collections.singleton(exception));
  }

  protected <E extends Exception> void addErrors(HttpServletRequest request, Collection<E> exceptions) {
    // Returning early on an empty collection leaves any earlier result type in place; a null
    // collection would throw NullPointerException here.
    if (exceptions.isEmpty()) {
      return;
    }

    // An ErrorCollection from an earlier call is reused, so errors from several calls in one
    // request accumulate.
    ErrorCollection errors = (ErrorCollection) request
        .getAttribute("errors");
    if (errors == null) {
      errors = new ErrorCollection();
    }
    for (Exception exception : exceptions) {
      // If an exception has no message, a null entry is added to the collection.
      errors.addError(exception.getMessage());
    }

    // marks the request result as an error, overriding any result type set before
    request.setAttribute(WebKeys.RESULT_TYPE_KEY, "error");
    // The attribute is set again because a new collection was created when none existed; for an
    // existing one this rewrites the same object.
    request.setAttribute("errors", errors);
  }

  @Deprecated
  protected void writeResponse(HttpServletResponse response, String content,
      boolean noCache) throws IOException {
    requestHandlerUtil.writeResponse(response, content, noCache);
  }

  @Deprecated
  protected void writeResponse(HttpServletResponse response,
      String contentType, String content, boolean noCache)
      throws IOException {

    // Null content fails at once, before any header or content type is touched.
    if (content == null) {
      throw new RuntimeException("Content argument is null!");
    }

    if (noCache) {
      response.addHeader("Pragma", "No-cache");
      response.addHeader("Cache-Control", "no-cache");
      // An Expires date of 0 is the epoch, so the response counts as already expired.
      response.addDateHeader("Expires", 0);
    }

    response.setContentType(contentType);
    // The encoding has to be set before getWriter, because the servlet API ignores a character
    // encoding set after the writer is obtained.
    response.setCharacterEncoding("UTF-8");
    PrintWriter pw = response.getWriter();
    pw.write(content);
    pw.flush();
    // Closing the writer commits the response, so nothing more can be written after this call.
    pw.close();
  }

  @Deprecated
  protected static String getHostAddress() {
    return requestHandlerUtil.getHostAddress();
  }

  @Deprecated
  protected boolean isBrowserXsltCapable(HttpServletRequest request) {
    // Always returns true whatever the request holds.
    return true;
  }

  @Deprecated
  protected String createContent(HttpServletRequest request, String xmlString, String defaultXsl) throws BaseException {
    return requestHandlerUtil.createContent(request, xmlString, rootDir, defaultXsl);
  }

  @Deprecated
  protected static void writeRootPageElement(HttpServletRequest request,
      IXmlStreamWriter xmlWriter, String schemaLocation, String pageName, String... additionalAttributes) {

    requestHandlerUtil.writeRootPageElement(request, xmlWriter, schemaLocation, pageName, additionalAttributes);
  }

  @Deprecated
  public static synchronized void setUiTheme(String theUiTheme) {
    // For example "blue" becomes "../css/blue_page.css", while "blue.css" and null are stored as
    // given.
    if ((theUiTheme != null) && (!theUiTheme.endsWith(".css"))){
      uiTheme = "../css/" + theUiTheme + "_page.css";
    } else {
      uiTheme = theUiTheme;
    }
  }

  private static String uiTheme;

  @Deprecated
  public static String getUiTheme() {
    return uiTheme;
  }

  @Deprecated
  public static List<HeaderTabConfig> getLogMenuItems() {
    // Always returns a new-free empty immutable list, whatever has been registered.
    return Collections.emptyList();
  }

  @Deprecated
  public static List<HeaderTabConfig> getTopLevelMenuItems() {
    return Collections.emptyList();
  }

  @Deprecated
  protected static Properties getConfigProperties() {
    return requestHandlerUtil.getConfigProperties();
  }

  @Deprecated
  protected static String getPageTopContents(HttpServletRequest request, String xmlSchemaLocation, String rootElement, String... additionalAttributes) {
    // Always returns null, so callers must cope with having no page top content.
    return null;
  }

  @Deprecated
  public static Map<String, String> getWarnings() {
    return BaseConfigBean.getWarnings();
  }

  /**
   * Does nothing.
   */
  @Deprecated
  public static void clearTopMenuCache() {
  }
}
