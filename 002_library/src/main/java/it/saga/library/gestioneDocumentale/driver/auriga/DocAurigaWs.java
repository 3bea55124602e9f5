/*
 * Static helpers that call the Auriga AddFolder, UpdFolder and GetMetadataFolder web services
 * through Axis stubs. Each invocation follows the same order: reject a null URL, then build the
 * Service request from the session, driver parameters and XML via ProWsAuriga. Next it gets a stub
 * carrying an optional bearer header, invokes serviceOperation, parses the response with
 * ProWsAuriga and checks the attachment count against one. When the driver parameters name a
 * recorder directory, request or response XML is copied there as timestamped files. URL, service,
 * Axis and remote errors are turned into SagaException.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.driver.auriga.ProAurigaParams;
import it.saga.pubblici.protocollo.driver.auriga.ProWsAuriga;
import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;
import it.saga.pubblici.protocollo.driver.auriga.ws.addfolder.WSAddFolderPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.addfolder.WSAddFolderServiceLocator;
import it.saga.pubblici.protocollo.driver.auriga.ws.addfolder.WSIAddFolder;
import it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder.WSGetMetadataFolderPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder.WSGetMetadataFolderServiceLocator;
import it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder.WSIGetMetadataFolder;
import it.saga.pubblici.protocollo.driver.auriga.ws.updfolder.WSIUpdFolder;
import it.saga.pubblici.protocollo.driver.auriga.ws.updfolder.WSUpdFolderPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.updfolder.WSUpdFolderServiceLocator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;

public class DocAurigaWs {

    /*
    PRIVATE API
    ------------------------------------------------------------------------------------------------------------------
     */

    private static final Log log = Log.getLog(DocAurigaWs.class);

    /**
     * The private constructor means the class is used only through its static members.
     */
    private DocAurigaWs() {
    }

    /**
     * Logs, prints the stack trace and returns rather than throws a SagaException wrapping the
     * message; callers throw it.
     */
    private static SagaException handleServiceException(ServiceException ex) {
        log.error("SERVICE EXCEPTION:");
        ex.printStackTrace();
        return new SagaException(new Exception("Si è verificato un errore durante la chiamata a web service:\n\n" + ex.getMessage()));
    }

    private static SagaException handleAxisFault(AxisFault ex) {
        log.error("AXIS FAULT: ");
        ex.printStackTrace();
        return new SagaException(new Exception("Si è verificato il seguente errore durante la chiamata a web service:\n\n" + ex.getMessage()));
    }

    static void setHttpHeader(Stub stub, String headerName, String headerValue) {
        // Axis keeps extra HTTP headers in a Hashtable stored under this stub property. The table
        // is created and attached on first use so later calls add to it, and putting an existing
        // name replaces that header's value.
        Hashtable<String, String> headers = (Hashtable<String, String>) stub._getProperty("HTTP-Request-Headers");
        if (headers == null) {
            headers = new Hashtable<>();
            stub._setProperty("HTTP-Request-Headers", headers);
        }
        headers.put(headerName, headerValue);
        // --- i valori degli header possono contenere credenziali: si registrano solo i nomi
        if (log.isDebugEnabled()) {
            log.debug("Adding HTTP Header: " + headerName);
        }
        if (log.isTraceEnabled()) {
            log.trace("HTTP headers: " + headers.keySet());
        }
    }

    private static void setupAuthentication(Stub stub, String authToken) {
        // A null token leaves the stub without an Authorization header; otherwise the value is
        // "Bearer " followed by the token.
        if (authToken != null) {
            setHttpHeader(stub, "Authorization", "Bearer " + authToken);
        }
    }

    /**
     * Worked cases with expectedAttachments 1: zero returned throws the no-information error, one
     * returns true, and three logs a warning and returns false. With 2 expected and 1 returned,
     * the count-mismatch error is thrown. Fewer attachments than expected fail, while extra ones
     * only warn.
     */
    private static boolean checkAttachmentNumber(String serviceName, ProWsAuriga.Result result, int expectedAttachments) throws SagaException {
        int responseAttachments = result.getResponseAttachmentNumber();

        // Checked first so an empty response gets its own message instead of the generic count
        // mismatch.
        if (expectedAttachments > 0 && responseAttachments == 0) {
            throw new SagaException(new Exception("La chiamata al WS " + serviceName + " non ha ritornato informazioni."));
        }
        if (responseAttachments < expectedAttachments) {
            throw new SagaException(new Exception("La chiamata al WS " + serviceName + " ha ritornato " + responseAttachments + " allegati invece di " + expectedAttachments));
        } else if (responseAttachments > expectedAttachments) {
            log.warn("Il web service Auriga " + serviceName + " ha ritornato " + responseAttachments + " allegati, mentre ne aspettavo solo " + expectedAttachments);
            return false;
        } else {
            return true;
        }
    }

    private static String getServiceCallBaseParamsDes(Service serviceCall) {
        // Builds a log summary such as [applicazione=A, istanza=I, username=U]; istanza is left
        // out when null or empty, username only when null.
        String des = "[applicazione=" + serviceCall.getCodApplicazione();
        if (!ProUtil.isNullOrEmpty(serviceCall.getIstanzaApplicazione())) {
            des += ", istanza=" + serviceCall.getIstanzaApplicazione();
        }
        if (serviceCall.getUserName() != null) {
            des += ", username=" + serviceCall.getUserName();
        }
        des += "]";

        return des;
    }

    /**
     * Creates the AddFolder port for the given endpoint URL, then adds the bearer header; a
     * ServiceException from the locator becomes a SagaException.
     */
    static WSIAddFolder getStubWsAddFolder(URL url, String authToken) throws SagaException {
        try {
            WSAddFolderServiceLocator wsServiceLocator = new WSAddFolderServiceLocator();
            WSIAddFolder stub = wsServiceLocator.getWSAddFolderPort(url);
            // The generated port interface is cast to javax.xml.rpc.Stub so headers can be set as
            // stub properties.
            setupAuthentication((Stub) stub, authToken);
            return stub;
        } catch (ServiceException ex) {
            throw handleServiceException(ex);
        }
    }

    /**
     * Built the same way as getStubWsAddFolder, but for the UpdFolder port.
     */
    static WSIUpdFolder getStubWsUpdFolder(URL url, String authToken) throws SagaException {
        try {
            WSUpdFolderServiceLocator wsServiceLocator = new WSUpdFolderServiceLocator();
            WSIUpdFolder stub = wsServiceLocator.getWSUpdFolderPort(url);
            setupAuthentication((Stub) stub, authToken);
            return stub;
        } catch (ServiceException ex) {
            throw handleServiceException(ex);
        }
    }

    static WSIGetMetadataFolder getStubWsGetMetadataFolder(URL url, String authToken) throws SagaException {
        try {
            WSGetMetadataFolderServiceLocator wsServiceLocator = new WSGetMetadataFolderServiceLocator();
            WSIGetMetadataFolder stub = wsServiceLocator.getWSGetMetadataFolderPort(url);
            setupAuthentication((Stub) stub, authToken);
            return stub;
        } catch (ServiceException ex) {
            throw handleServiceException(ex);
        }
    }


    /*
    PUBLIC API
    ------------------------------------------------------------------------------------------------------------------
     */

    public static ProWsAuriga.Result invokeWsAddFolder(AutCFGUserSession ses, String url, DocAurigaParams driverParams, Document xmlDocument) throws SagaException {
        String serviceName = "AddFolder";

        // The token is read before the try block; a null token sends the request without an
        // Authorization header.
        String authToken = driverParams.getAuthToken();

        try {
            // A missing URL is reported before any request is built.
            if (url == null) {
                throw new SagaException(new Exception("Specificare l'URL del web service Auriga " + serviceName));
            }

            Service serviceCall = ProWsAuriga.buildServiceCall(ses, driverParams, xmlDocument);

            // --- chiama web service
            URL wsUrl = new URL(url);
            // The stub is cast to its concrete binding class, and the same stub is later passed
            // with the response to ProWsAuriga.parseServiceResponse.
            WSAddFolderPortBindingStub stub = (WSAddFolderPortBindingStub) getStubWsAddFolder(wsUrl, authToken);

            // For AddFolder only the outgoing request XML is recorded, with no id in the file
            // name.
            writeToRecorder(driverParams, serviceCall.getXml(), serviceName, null);

            System.out.println("invoking ws Auriga." + serviceName + ": " + url + " " + getServiceCallBaseParamsDes(serviceCall));
            ServiceResponse response = stub.serviceOperation(serviceCall);

            // --- parsing
            ProWsAuriga.Result result = ProWsAuriga.parseServiceResponse(stub, response);

            // Expects one attachment: a missing one throws, while extra ones are only logged and
            // the result is still returned.
            checkAttachmentNumber(serviceName, result, 1);

            return result;
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (AxisFault ex) {
            // AxisFault extends RemoteException, so this clause has to stay ahead of the
            // RemoteException clause or the code would not compile.
            throw handleAxisFault(ex);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public static ProWsAuriga.Result invokeWsUpdFolder(AutCFGUserSession ses, String url, DocAurigaParams driverParams, Document xmlDocument, String idFolder) throws SagaException {
        String serviceName = "UpdFolder";

        String authToken = driverParams.getAuthToken();

        try {
            if (url == null) {
                throw new SagaException(new Exception("Specificare l'URL del web service Auriga " + serviceName));
            }

            Service serviceCall = ProWsAuriga.buildServiceCall(ses, driverParams, xmlDocument);

            // --- chiama web service
            URL wsUrl = new URL(url);
            WSUpdFolderPortBindingStub stub = (WSUpdFolderPortBindingStub) getStubWsUpdFolder(wsUrl, authToken);

            // UpdFolder records the request here and the parsed output after the call; both files
            // are named with idFolder, and the output file gets the _out suffix so it stays apart
            // from the request file.
            writeToRecorder(driverParams, serviceCall.getXml(), serviceName, idFolder);

            System.out.println("invoking ws Auriga." + serviceName + ": " + url + " " + getServiceCallBaseParamsDes(serviceCall));
            ServiceResponse response = stub.serviceOperation(serviceCall);

            // --- parsing
            ProWsAuriga.Result result = ProWsAuriga.parseServiceResponse(stub, response);

            writeToRecorder(driverParams, result.getOutput(), serviceName + "_out", idFolder);

            checkAttachmentNumber(serviceName, result, 1);

            return result;
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (AxisFault ex) {
            throw handleAxisFault(ex);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public static String invokeWsGetMetadataFolder(AutCFGUserSession ses, String url, DocAurigaParams driverParams, String idFolder) throws SagaException {

        // Builds the identification XML for idFolder through DocAurigaXml and reuses idFolder as
        // the recorder file id.
        return invokeWsGetMetadataFolder(ses, url, driverParams, DocAurigaXml.estremiXIdentificazioneFolder(idFolder), idFolder);
    }

    public static String invokeWsGetMetadataFolder(AutCFGUserSession ses, String url, DocAurigaParams driverParams, Document estremiXIdentificazioneFolder, String id) throws SagaException {
        String serviceName = "GetMetadataFolder";

        String authToken = driverParams.getAuthToken();

        try {
            if (url == null) {
                throw new SagaException(new Exception("Specificare l'URL del web service Auriga " + serviceName));
            }

            Service serviceCall = ProWsAuriga.buildServiceCall(ses, driverParams, estremiXIdentificazioneFolder);

            // --- chiama web service
            URL wsUrl = new URL(url);
            WSGetMetadataFolderPortBindingStub stub = (WSGetMetadataFolderPortBindingStub) getStubWsGetMetadataFolder(wsUrl, authToken);

            System.out.println("invoking ws Auriga." + serviceName + ": " + url + " " + getServiceCallBaseParamsDes(serviceCall));
            ServiceResponse response = stub.serviceOperation(serviceCall);

            // --- parsing
            ProWsAuriga.Result result = ProWsAuriga.parseServiceResponse(stub, response);

            // Only the response is recorded for this service, named with the given id.
            writeToRecorder(driverParams, result.getOutput(), serviceName, id);

            checkAttachmentNumber(serviceName, result, 1);

            // Returns only the output text of the parsed result.
            return result.getOutput();
        } catch (MalformedURLException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (AxisFault ex) {
            throw handleAxisFault(ex);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public static File writeToRecorder(ProAurigaParams driverParams, String output, String serviceName, String id) {
        // A null recorder path turns recording off, and the method returns null.
        if (driverParams.getRecorderPath() != null) {
            // A configured but missing directory is not created; a warning is logged and nothing
            // is written.
            if (!(new File(driverParams.getRecorderPath()).exists())) {
                log.warn("il percorso per la scrittura degli XML Auriga '" + driverParams.getRecorderPath() + "' non e' presente nel server");
                return null;
            }

            File outFile = null;
            try {
                // File name pattern: timestamp, underscore and service name, then a space and the
                // id when present, e.g. yyyy-MM-dd-HHmmss_UpdFolder_out F7.xml. Two calls for the
                // same service and id within the same second produce the same name.
                String filename = CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd-HHmmss") + "_" + serviceName;
                if (id != null) {
                    filename += " " + id;
                }
                filename += ".xml";
                outFile = new File(driverParams.getRecorderPath(), filename);
                CmnFileUtils.writeToFile(output, outFile);
                return outFile;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }


    /*
    CLASSI PUBBLICHE
    ------------------------------------------------------------------------------------------------------------------
     */

    public static class Result {

        /**
         * output holds the first attachment decoded by ProWsAuriga, attachs holds the remaining
         * ones, and attachNum counts all of them.
         */
        private String output;
        private RepDACDocument[] attachs;
        private String warning;
        private int attachNum;

        /**
         * Worked example: with three attachments, the first becomes output, attachs gets length 2
         * holding the second and third in order, and attachNum is 3. A single attachment gives an
         * empty attachs array. A null or empty list leaves output and attachs null and attachNum
         * 0.
         */
        public Result(List<RepDACDocument> attachments, String warning) throws SagaException {
            this.warning = warning;
            if (attachments != null) {
                this.attachNum = attachments.size();
                if (attachments.size() > 0) {
                    byte[] content = attachments.get(0).getContent();
                    System.out.println("OUTPUT:");
                    output = ProWsAuriga.decodeContent(content);
                    // Shifted by one: list item i goes to slot i - 1 because the first item went
                    // to output.
                    attachs = new RepDACDocument[attachments.size() - 1];
                    if (attachments.size() > 1) {
                        for (int i = 1; i < attachments.size(); i++) {
                            attachs[i - 1] = attachments.get(i);
                        }
                    }
                }
            }
        }

        public RepDACDocument[] getAttachs() {
            return this.attachs;
        }

        public String getWarning() {
            return this.warning;
        }

        public String getOutput() {
            return this.output;
        }

        /**
         * Counts every attachment received, including the one decoded into output, so when
         * attachments exist it is one more than attachs.length.
         */
        public int getResponseAttachmentNumber() {
            return this.attachNum;
        }

        /**
         * Adds the warning to the data object as a localized warning message through addNoThrow,
         * and reports whether a warning was present.
         */
        public boolean addWarnings(CdtDACPkBaseClass dac) {
            if (this.warning != null) {
                dac.getMessages().addNoThrow(Msg.newLocalizedWarningMessage(this.warning));
                return true;
            }
            return false;
        }
    }
}
