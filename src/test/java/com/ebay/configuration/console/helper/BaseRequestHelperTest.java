/*
 * Pins BaseRequestHelper's behaviour with Mockito mocks of the servlet API. init takes rootDir
 * from the context's real path, and the four-argument processRequest reaches the subclass's
 * two-argument one. Errors gather in one ErrorCollection request attribute, and writeResponse
 * writes text with optional no-cache headers. Deprecated members forward to a static
 * IRequestHandlerUtil, theme names become style-sheet paths, and warnings come from
 * BaseConfigBean. The util, the theme and the warnings are static, so what one test sets stays set
 * for later tests in the same JVM.
 */
package com.ebay.configuration.console.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.ebay.configuration.console.ErrorCollection;
import com.ebay.kernel.bean.configuration.BaseConfigBean;
import com.ebay.kernel.util.xml.IXmlStreamWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class BaseRequestHelperTest {

  /**
   * Records the request it gets, to prove the dispatch reached it.
   */
  static class Handler extends BaseRequestHelper {
    HttpServletRequest handled;

    @Override
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) {
      handled = request;
    }
  }

  /**
   * Exposes BaseConfigBean's protected addWarning to the test.
   */
  static class WarningBean extends BaseConfigBean {
    static void warn(String key, String warning) {
      addWarning(key, warning);
    }
  }

  private final Handler handler = new Handler();

  /**
   * A plain mock returns null from getAttribute; this one keeps setAttribute values in a map, so
   * what addError writes can be read back.
   */
  private static HttpServletRequest requestWithAttributes() {
    HttpServletRequest request = mock(HttpServletRequest.class);
    Map<String, Object> attributes = new HashMap<String, Object>();
    doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1)))
        .when(request).setAttribute(anyString(), any());
    when(request.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
    return request;
  }

  /**
   * Stubs only what init reads: the context's real path of "/".
   */
  private void init(String realPath) throws Exception {
    ServletConfig config = mock(ServletConfig.class);
    ServletContext context = mock(ServletContext.class);
    when(config.getServletContext()).thenReturn(context);
    when(context.getRealPath("/")).thenReturn(realPath);
    handler.init(config);
  }

  @Test
  public void servesRequestThroughOwnProcessRequest() throws Exception {
    init("/web");
    HttpServletRequest request = mock(HttpServletRequest.class);

    handler.doStart(request);
    handler.processRequest(request, mock(HttpServletResponse.class), null, null);
    handler.doEnd(request);

    // rootDir comes from getRealPath("/") during init.
    assertEquals("/web", handler.rootDir);
    assertSame(request, handler.handled);
  }

  @Test
  public void errorsAddToOneCollectionAndMarkTheResult() {
    HttpServletRequest request = requestWithAttributes();
    handler.addError(request, "first");
    // Exceptions contribute their messages.
    handler.addErrors(request, Arrays.asList(new RuntimeException("second"), new IllegalStateException("third")));

    ErrorCollection errors = (ErrorCollection) request.getAttribute("errors");
    // Both calls add to one collection, in call order.
    assertEquals(Arrays.asList("first", "second", "third"), errors.getErrors().stream().toList());
    // Any added error also sets result_type to "error".
    assertEquals("error", request.getAttribute("result_type"));
  }

  @Test
  public void nullErrorOrEmptyCollectionLeavesRequestUnchanged() {
    HttpServletRequest request = mock(HttpServletRequest.class);
    // The cast picks the Exception overload, since addError also takes a String; a null exception
    // and an empty list must touch nothing.
    handler.addError(request, (Exception) null);
    handler.addErrors(request, Collections.<Exception> emptyList());
    verifyNoInteractions(request);
  }

  @Test
  public void writesResponseWithHeaders() throws Exception {
    HttpServletResponse response = mock(HttpServletResponse.class);
    StringWriter out = new StringWriter();
    when(response.getWriter()).thenReturn(new PrintWriter(out));

    // With true, the content type, UTF-8 and the no-cache headers are all set before the text is
    // written.
    handler.writeResponse(response, "text/plain", "hello", true);

    assertEquals("hello", out.toString());
    verify(response).setContentType("text/plain");
    verify(response).setCharacterEncoding("UTF-8");
    verify(response).addHeader("Cache-Control", "no-cache");
    // An Expires date of 0 marks the response as already stale.
    verify(response).addDateHeader("Expires", 0);
  }

  @Test
  public void responseHeadersAreLeftOutOrUntouched() throws Exception {
    HttpServletResponse response = mock(HttpServletResponse.class);
    when(response.getWriter()).thenReturn(new PrintWriter(new StringWriter()));
    // With false, no header is added.
    handler.writeResponse(response, "text/plain", "hello", false);
    verify(response, never()).addHeader(anyString(), anyString());

    HttpServletResponse untouched = mock(HttpServletResponse.class);
    // Null content throws before any call on the response, as verifyNoInteractions proves.
    assertThrows(RuntimeException.class, () -> handler.writeResponse(untouched, "text/plain", null, true));
    verifyNoInteractions(untouched);
  }

  @Test
  public void deprecatedMembersDelegateToRequestHandlerUtil() throws Exception {
    IRequestHandlerUtil util = mock(IRequestHandlerUtil.class);
    // The util is static and stays installed after this test.
    BaseRequestHelper.setRequestHandlerUtil(util);
    init("/web");
    HttpServletRequest request = mock(HttpServletRequest.class);
    HttpServletResponse response = mock(HttpServletResponse.class);
    IXmlStreamWriter xmlWriter = mock(IXmlStreamWriter.class);
    Properties properties = new Properties();
    when(util.getHostAddress()).thenReturn("host");
    // The helper adds its own rootDir, "/web" from init, as the third argument; the caller passes
    // only the XML and the style sheet.
    when(util.createContent(request, "<a/>", "/web", "page.xsl")).thenReturn("content");
    when(util.getConfigProperties()).thenReturn(properties);

    // The three-argument writeResponse forwards to the util, unlike the four-argument one, which
    // writes itself.
    handler.writeResponse(response, "text", true);
    BaseRequestHelper.writeRootPageElement(request, xmlWriter, "schema", "page", "a", "b");

    verify(util).writeResponse(response, "text", true);
    verify(util).writeRootPageElement(request, xmlWriter, "schema", "page", "a", "b");
    assertEquals("host", BaseRequestHelper.getHostAddress());
    assertEquals("content", handler.createContent(request, "<a/>", "page.xsl"));
    assertSame(properties, BaseRequestHelper.getConfigProperties());
  }

  @Test
  public void uiThemeNamesBecomeStyleSheetPaths() {
    // A bare name becomes "../css/<name>_page.css", a name such as my.css is kept as is, and null
    // clears the theme.
    BaseRequestHelper.setUiTheme("dark");
    assertEquals("../css/dark_page.css", BaseRequestHelper.getUiTheme());
    BaseRequestHelper.setUiTheme("my.css");
    assertEquals("my.css", BaseRequestHelper.getUiTheme());
    BaseRequestHelper.setUiTheme(null);
    assertNull(BaseRequestHelper.getUiTheme());
  }

  @Test
  public void warningsComeFromConfigBeans() {
    // The warning map is static, so the "cache" key stays for later tests.
    WarningBean.warn("cache", "cache size is low");
    Map<String, String> warnings = BaseRequestHelper.getWarnings();
    assertEquals("cache size is low", warnings.get("cache"));
    // The map handed out is read-only.
    assertThrows(UnsupportedOperationException.class, () -> warnings.put("other", "x"));
  }
}
