/*
 * Runs a standalone HTTP endpoint that changes one MBean attribute per request. main installs a
 * ConfigurationManager over the platform MBean server as the static manager of every
 * BaseRequestHelper. It then wraps one UpdateHandler in an anonymous servlet that Jetty calls for
 * every path. Each request passes through doStart, the four-argument processRequest (which reaches
 * UpdateHandler's own processRequest), and doEnd. The handler converts and sets the attribute
 * through ConfigurationHelper and answers in plain text.
 */
package com.ebay.configuration.console.example;

import com.ebay.configuration.console.ErrorCollection;
import com.ebay.configuration.console.helper.BaseRequestHelper;
import com.ebay.configwebpresentation.console.ConfigurationConsoleException;
import com.ebay.kernel.configuration.ConfigurationAttribute;
import com.ebay.kernel.configuration.ConfigurationAttributeList;
import com.ebay.kernel.configuration.ConfigurationException;
import com.ebay.kernel.configuration.ConfigurationHelper;
import com.ebay.kernel.configuration.ConfigurationManager;
import com.ebay.kernel.configuration.ConfigurationUpdateResult;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.management.Attribute;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Does the console webapp's part for one request handler: serves it in embedded Jetty on
 * 127.0.0.1, at the port given as the argument (8080 when none). The handler sets one attribute of
 * an MBean from the request parameters category, name, value and the optional by.
 */
public class ConfigUpdateExample {

  static class UpdateHandler extends BaseRequestHelper {

    @Override
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws ConfigurationConsoleException {
      StringBuilder out = new StringBuilder();
      String category = request.getParameter("category");
      String name = request.getParameter("name");
      String value = request.getParameter("value");
      // A missing parameter sets nothing, but the response is still written below, carrying the
      // error line.
      if ((category == null) || (name == null) || (value == null)) {
        addError(request, "The parameters category, name and value are required.");
      } else {
        ConfigurationAttributeList attributes = new ConfigurationAttributeList();
        attributes.add(new ConfigurationAttribute(name, value));
        // A missing by parameter leaves the responsible party null, and the responsible party is
        // what the change history records.
        attributes.setResponsibleParty(request.getParameter("by"));
        try {
          ConfigurationUpdateResult result = ConfigurationHelper.updateConfigAttributes(configManager, category,
              attributes, null);
          for (Object set : result.get()) {
            // The list holds Objects, each being the attribute as set with its converted value, so
            // value=7 for an int attribute Count reports "set Count = 7".
            Attribute attribute = (Attribute) set;
            out.append("set ").append(attribute.getName()).append(" = ").append(attribute.getValue()).append('\n');
          }
          for (ConfigurationException ex : result.getExceptions()) {
            out.append(ex.getMessage()).append('\n');
          }
        } catch (ConfigurationException ex) {
          addError(request, ex);
        }
      }
      // addError stores messages under this request attribute; it stays null when nothing failed.
      ErrorCollection errors = (ErrorCollection) request.getAttribute("errors");
      if (errors != null) {
        for (String error : errors.getErrors()) {
          out.append("error: ").append(error).append('\n');
        }
      }
      try {
        // Passing true adds the no-cache headers and the UTF-8 encoding.
        writeResponse(response, "text/plain", out.toString(), true);
      } catch (IOException ex) {
        // processRequest may throw only ConfigurationConsoleException, so the IOException is
        // rewrapped by its message.
        throw new ConfigurationConsoleException(ex.getMessage());
      }
    }
  }

  public static void main(String[] args) throws Exception {
    int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
    // Must be set before the server starts; the null IJmxManager makes the manager use the
    // platform MBean server.
    BaseRequestHelper.setConfigManager(new ConfigurationManager(null));

    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new HttpServlet() {
      private final UpdateHandler handler = new UpdateHandler();

      @Override
      public void init() throws ServletException {
        // The servlet config reaches the helper, which takes its rootDir from the context's real
        // path of "/".
        handler.init(getServletConfig());
      }

      @Override
      protected void service(HttpServletRequest request, HttpServletResponse response)
          throws ServletException, IOException {
        // doEnd runs in finally, so it follows every doStart even when processing throws.
        handler.doStart(request);
        try {
          handler.processRequest(request, response, request.getUserPrincipal(), null);
        } catch (ConfigurationConsoleException ex) {
          throw new ServletException(ex);
        } finally {
          handler.doEnd(request);
        }
      }
    }), "/*");

    // Binds to the loopback address only.
    Server server = new Server(new InetSocketAddress("127.0.0.1", port));
    server.setHandler(context);
    server.start();
    // join blocks main until the server stops.
    server.join();
  }
}
