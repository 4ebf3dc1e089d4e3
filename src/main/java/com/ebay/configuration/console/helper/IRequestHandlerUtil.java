/*
 * Declares the response-writing, XML-to-content and configuration helpers that BaseRequestHelper's
 * deprecated methods delegate to through its static requestHandlerUtil field.
 */
package com.ebay.configuration.console.helper;

import com.ebay.kernel.exception.BaseException;
import com.ebay.kernel.util.xml.IXmlStreamWriter;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IRequestHandlerUtil {
  void writeResponse(HttpServletResponse response, String content, boolean noCache) throws IOException;

  String getHostAddress();

  /**
   * BaseRequestHelper passes the web application root path it stored in init as rootDir, next to
   * the XML string and default style sheet.
   */
  String createContent(HttpServletRequest request, String xmlString, String rootDir, String defaultXsl) throws BaseException;

  void writeRootPageElement(HttpServletRequest request, IXmlStreamWriter xmlWriter, String schemaLocation, String pageName, String... additionalAttributes);

  Properties getConfigProperties();
}
