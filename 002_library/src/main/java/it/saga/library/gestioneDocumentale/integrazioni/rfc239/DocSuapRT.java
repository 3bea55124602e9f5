/*
 * Wraps the SOAP integration-manager client for one configured endpoint, offering three
 * operations: list the pending message ids, fetch one message, and delete one message. Each public
 * method builds a fresh authenticated Axis stub from the same params object via getStub, calls one
 * remote operation, and logs at trace level when that is enabled. SOAP faults go through
 * handleAxisFault, which turns them into a SagaException whose message is a prefix plus the fault
 * string. Other remote and URL errors are converted with MsgUtils.toSagaException, so callers only
 * ever handle SagaException.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche.IntegrationManagerServiceLocator;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche.IntegrationManagerSoapBindingStub;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche.SPCoopMessage;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DocSuapRT  {
    private static final Log log = Log.getLog(DocSuapRT.class);
    /**
     * Delegates to buildStub, so every call creates a new stub and no connection state is shared
     * between calls.
     */
    private static IntegrationManagerSoapBindingStub getStub(DocCFGSuapRTParams params) throws SagaException {
        return buildStub(params);
    }

    /**
     * The URL, user name and password all come from params; a malformed URL or an Axis setup fault
     * leaves this method as a SagaException, never as a checked network exception.
     */
    private static IntegrationManagerSoapBindingStub buildStub(DocCFGSuapRTParams params) throws SagaException  {
        try {
            String urlString = params.getIntegrationManagerUrl();
            String username = params.getIntegrationManagerUserName();
            String password = params.getIntegrationManagerPassword();

            URL url = new URL(urlString);
            IntegrationManagerServiceLocator locator = new IntegrationManagerServiceLocator();
            IntegrationManagerSoapBindingStub axisStub = new IntegrationManagerSoapBindingStub(url, locator);
            // Credentials are set as the standard JAX-RPC username and password properties, which
            // Axis sends as HTTP basic authentication on each request made through this stub.
            axisStub._setProperty("javax.xml.rpc.security.auth.username", username);
            axisStub._setProperty("javax.xml.rpc.security.auth.password", password);
            return axisStub;
        } catch (MalformedURLException mue) {
            throw MsgUtils.toSagaException(mue);
        } catch (AxisFault ae) {
            throw MsgUtils.toSagaException(ae);
        }
    }

    /**
     * An AxisFault here can only come from the remote call, because buildStub already converts its
     * own faults.
     */
    public static String[] getAllMessagesId(DocCFGSuapRTParams params) throws SagaException{
        try {
            IntegrationManagerSoapBindingStub stub = getStub(params);
            if (log.isTraceEnabled())
                log.trace("Invoco il metodo IntegrationManager.getAllMessagesId");
            String[] msgResponse = stub.getAllMessagesId();
         	  
            if (log.isTraceEnabled()) {
                String codiceIPA = params.getCodiceIPA();
                String enteDes = params.getNominativoEnte();
                String messageLog = "Ente: " + enteDes + " [" + codiceIPA + "] - ";
                // A null response is logged as no messages but is returned as null, not as an
                // empty array.
                messageLog += (msgResponse != null ? "Presenti " + msgResponse.length + " messaggi." : "Nessun messaggio presente.");
                log.trace(messageLog);
            }
            return msgResponse;
        } catch (org.apache.axis.AxisFault ex) {
            // Fault code Cart_406 means the box is empty: it is logged at debug level only and
            // returns an empty array, so callers see zero ids rather than an error.
            if (ex.getFaultCode().getLocalPart().equals("Cart_406")) {
            //assenza di messaggi - mostro un messaggio con livello debug
                if (log.isDebugEnabled()) {
                    String codiceIPA = params.getCodiceIPA();
                    String enteDes = params.getNominativoEnte();
                    log.debug("Ente: " + enteDes + " [" + codiceIPA + "] - Nessun messaggio presente.");
                }
                return new String[0];
            } else {
                Document eccezione = null;
                try {
                    // The fault string is tried as an XML document; a parse failure just leaves
                    // eccezione null and falls back to the generic message.
                    eccezione = CmnXmlUtils.loadXmlDocument(ex.getFaultString());
                } catch (Exception parseEx) {
                    eccezione = null;
                }
                NodeList eccezioniProcessamento = (eccezione != null && eccezione.getDocumentElement() != null) ? eccezione.getDocumentElement().getElementsByTagName("eGov_IT_Ecc:EccezioneProcessamento") : null;
                if (eccezioniProcessamento != null && eccezioniProcessamento.getLength() > 0) {
                    // Only the first EccezioneProcessamento element is read; for example,
                    // codiceEccezione "A" and descrizioneEccezione "B" give the prefix "Errore
                    // durante lo scarico del messaggio: A-B" followed by two newlines and then the
                    // fault string.
                    String codice = eccezioniProcessamento.item(0).getAttributes().getNamedItem("codiceEccezione").getNodeValue();
                    String descrizione = eccezioniProcessamento.item(0).getAttributes().getNamedItem("descrizioneEccezione").getNodeValue();
                    throw handleAxisFault(ex, "Errore durante lo scarico del messaggio: "+codice+"-"+descrizione+"\n\n");
                } else {
                    throw handleAxisFault(ex, "Errore durante lo scarico del messaggio:\n\n");
                }
            }
        } catch (RemoteException e) {
            throw MsgUtils.toSagaException(e);
        }
    }

    public static SPCoopMessage getMessage(DocCFGSuapRTParams params, String idMessage) throws SagaException {
        try {
            IntegrationManagerSoapBindingStub stub = getStub(params);
            if (log.isTraceEnabled())
                log.trace("Invoco il metodo IntegrationManager.getMessage");
            // The message may come back null; it is returned as is, and only the trace text
            // differs.
            SPCoopMessage msgResponse = stub.getMessage(idMessage);  
            if (log.isTraceEnabled())
                log.trace(msgResponse != null ? "Scaricato il messaggio " + idMessage : "Messaggio " + idMessage + " non presente");
            return msgResponse;
        } catch (AxisFault ex) {
            throw handleAxisFault(ex, "Errore durante lo scarico del messaggio:\n\n");
        } catch (RemoteException e) {
            throw MsgUtils.toSagaException(e);
        }
    }

    public static void deleteMessage(DocCFGSuapRTParams params, String idMessage) throws SagaException {
        try {
            // When UtrService.getFiltered returns null for the id, the method returns at once,
            // without building a stub or contacting the service.
            if (UtrService.getFiltered(idMessage)==null)
                return;
            IntegrationManagerSoapBindingStub stub = getStub(params);
            if (log.isTraceEnabled())
                log.trace("Invoco il metodo IntegrationManager.deleteMessage");
            stub.deleteMessage(idMessage);
            if (log.isTraceEnabled())
                log.trace("Cancellato il messaggio " + idMessage);
            return;
        } catch (AxisFault ex) {
            throw handleAxisFault(ex, "Errore durante la cancellazione del messaggio:\n\n");
        } catch (RemoteException e) {
            throw MsgUtils.toSagaException(e);
        }
    }

    /**
     * Returns rather than throws, so each caller writes "throw handleAxisFault(...)" and the
     * compiler sees that branch end; a null prefix leaves just the fault string.
     */
    private static SagaException handleAxisFault(AxisFault ex, String message) {
        log.error("AXIS FAULT: " + ex.getFaultString());
        ex.printStackTrace();
        String msg = ex.getFaultString();

        if (message != null)
            msg = message + msg;
        // The new exception carries only the combined text, not the AxisFault itself, whose stack
        // trace is printed just above.
        return new SagaException(new Exception(msg));
    }
}
