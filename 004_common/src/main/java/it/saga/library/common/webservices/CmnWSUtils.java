package it.saga.library.common.webservices;

import it.saga.library.messages.SagaException;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Funzioni di utilità per i web service Axis.
 */
public class CmnWSUtils {

    private CmnWSUtils() {
    }

    /**
     * Un parametro della chiamata Axis in corso: una proprietà del MessageContext, altrimenti
     * un parametro o un header della richiesta HTTP. Null fuori da una chiamata o se assente.
     */
    public static String retrieveAxisMessageContextParam(String name) {
        // Axis binds the context to the thread serving the call, so outside a call it is null.
        MessageContext mc = MessageContext.getCurrentContext();
        if (mc == null) {
            return null;
        }
        // Lookup order is context property, then HTTP parameter, then HTTP header; the first
        // non-null value wins.
        Object value = mc.getProperty(name);
        if (value == null) {
            Object req = mc.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
            // The servlet request exists only under the HTTP transport; otherwise only context
            // properties are seen.
            if (req instanceof HttpServletRequest) {
                HttpServletRequest request = (HttpServletRequest) req;
                value = request.getParameter(name);
                if (value == null) {
                    value = request.getHeader(name);
                }
            }
        }
        // Properties may be objects other than strings, so the value is returned through toString.
        return value != null ? value.toString() : null;
    }

    /**
     * L'eccezione che descrive l'errore restituito da un web service: codice, testo e dettagli
     * del fault.
     */
    public static SagaException handleAxisFault(AxisFault fault) {
        // Builds for example "[Server.userException] Record not found - detail text": the code's
        // local part, the fault string, then each detail that has text.
        StringBuffer msg = new StringBuffer();
        if (fault.getFaultCode() != null) {
            msg.append("[").append(fault.getFaultCode().getLocalPart()).append("] ");
        }
        // Without a fault string the exception message is used; String.valueOf turns a null
        // message into the text "null".
        msg.append(fault.getFaultString() != null ? fault.getFaultString() : String.valueOf(fault.getMessage()));
        org.w3c.dom.Element[] details = fault.getFaultDetails();
        if (details != null) {
            for (int i = 0; i < details.length; i++) {
                String text = details[i].getTextContent();
                // The hostname and stackTrace details are left out, and so are blank ones.
                if (text != null && text.trim().length() > 0 && !"hostname".equals(details[i].getLocalName())
                    && !"stackTrace".equals(details[i].getLocalName())) {
                    msg.append(" - ").append(text.trim());
                }
            }
        }
        return new SagaException(new Exception(msg.toString(), fault));
    }
}
