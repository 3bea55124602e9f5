// Stand-in for the application server's web-service container (Axis's servlet, hosted by the server); not part of this project.
package axishost;

import appserver.AppServerSide;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.xml.namespace.QName;

import org.apache.axis.ConfigurationException;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.description.ServiceDesc;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Axis 1.4's own servlet in an embedded Jetty on 127.0.0.1: the services of a deployment
 * descriptor (server-config.wsdd) answer at http://127.0.0.1:port/services/name, those that the
 * predicate takes as published; the others are unknown to Axis, as if never deployed.
 */
public class AxisHost {
    private final Server server;

    private AxisHost(Server server) {
        this.server = server;
    }

    /** Starts the host on the port (0: any free one) with the services of the descriptor. */
    public static AxisHost start(int port, InputStream wsdd, Predicate<String> published) throws Exception {
        // Listens on loopback only, so no other host can reach these services.
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        // AxisServlet takes the engine of its own name that it finds under this attribute of its context
        AxisServer engine = new AxisServer(new PublishedServices(wsdd, published));
        engine.setName("AxisServlet");
        context.setAttribute("AxisEngine", engine);
        context.addServlet(new ServletHolder("AxisServlet", ServerSideAxisServlet.class), "/services/*");
        server.setHandler(context);
        server.start();
        return new AxisHost(server);
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** The address the services' names follow. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort() + "/services/";
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** Axis's servlet in the application server's web container: a request runs on the server side. */
    public static class ServerSideAxisServlet extends AxisServlet {
        public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
            try {
                AppServerSide.call(() -> {
                    super.service(req, res);
                    return null;
                });
            } catch (ServletException | IOException | RuntimeException exc) {
                throw exc;
            } catch (Exception exc) {
                throw new ServletException(exc);
            }
        }
    }

    /** The descriptor's services, those published only. */
    private static class PublishedServices extends FileProvider {
        private final Predicate<String> published;

        PublishedServices(InputStream wsdd, Predicate<String> published) {
            super(wsdd);
            this.published = published;
        }

        public SOAPService getService(QName name) throws ConfigurationException {
            if (!published.test(name.getLocalPart())) {
                throw new ConfigurationException("Web service non pubblicato: " + name.getLocalPart());
            }
            return super.getService(name);
        }

        public SOAPService getServiceByNamespaceURI(String namespace) throws ConfigurationException {
            SOAPService service = super.getServiceByNamespaceURI(namespace);
            return service != null && published.test(service.getName()) ? service : null;
        }

        public Iterator getDeployedServices() throws ConfigurationException {
            List<ServiceDesc> list = new ArrayList<ServiceDesc>();
            for (Iterator i = super.getDeployedServices(); i.hasNext();) {
                ServiceDesc desc = (ServiceDesc) i.next();
                if (published.test(desc.getName())) {
                    list.add(desc);
                }
            }
            return list.iterator();
        }
    }
}
