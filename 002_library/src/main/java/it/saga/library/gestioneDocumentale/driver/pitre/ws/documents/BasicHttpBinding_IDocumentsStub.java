/*
 * Maps each Java method of IDocuments to one remote operation. The method gives the inherited
 * invoke the capitalised operation name, the wire parameter names, their classes, the values and
 * the expected response class, then casts the result. The getSoapAction override builds the action
 * for that operation name. The invokeCall override hands every prepared Axis Call to DocPitreWs
 * together with the driver parameters stored by setDriverParams. Those parameters live in one
 * field per stub instance, so all operations on the same stub share whatever was set last.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the P.I.Tre documents service (BasicHttpBinding): each operation is a document/literal wrapped call whose SOAPAction is http://tempuri.org/IDocuments/ + operation; with driver parameters set, the call goes out over their client key store.
 */
public class BasicHttpBinding_IDocumentsStub extends DocWSAxisStub implements IDocuments {

    /**
     * The tempuri.org operation namespace and the VtDocsWS.Domain data-contract namespace are
     * fixed here for every call of this stub.
     */
    public BasicHttpBinding_IDocumentsStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://schemas.datacontract.org/2004/07/VtDocsWS.Domain", true);
        // Set at construction, so it already holds before the first operation; nothing in this
        // class turns it off.
        setCapitalizeElements(true);
    }

    /**
     * Null until setDriverParams is called; invokeCall reads the field on each call, so a later
     * set affects all later operations.
     */
    private it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams driverParams;

    /**
     * Call before any operation that needs the driver parameters; calling it again replaces them
     * for the whole stub.
     */
    public void setDriverParams(it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams driverParams) {
        this.driverParams = driverParams;
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/IDocuments/" + operation;
    }

    protected Object invokeCall(org.apache.axis.client.Call call, Object[] args) throws java.rmi.RemoteException {
        // Passes the Call, its argument values and the stored parameters, possibly null, to
        // DocPitreWs and returns its result; the base class's own invokeCall is never reached from
        // here.
        return it.saga.library.gestioneDocumentale.driver.pitre.DocPitreWs.invokeCall(call, args, driverParams);
    }

    /**
     * The request value is named "request" and the reply is cast to the class passed last; a reply
     * of another class makes the cast throw ClassCastException.
     */
    public AddDocInProjectResponse addDocInProject(AddDocInProjectRequest request) throws java.rmi.RemoteException {
        return (AddDocInProjectResponse) invoke("AddDocInProject", new String[]{"request"}, new Class[]{AddDocInProjectRequest.class}, new Object[]{request}, AddDocInProjectResponse.class);
    }

    public CreateDocumentResponse createDocument(CreateDocumentRequest request) throws java.rmi.RemoteException {
        return (CreateDocumentResponse) invoke("CreateDocument", new String[]{"request"}, new Class[]{CreateDocumentRequest.class}, new Object[]{request}, CreateDocumentResponse.class);
    }

    /**
     * Reuses the createDocument request and response types; only the operation string differs, so
     * the same payload type reaches CreateDocumentFromWord instead.
     */
    public CreateDocumentResponse createDocumentFromWord(CreateDocumentRequest request) throws java.rmi.RemoteException {
        return (CreateDocumentResponse) invoke("CreateDocumentFromWord", new String[]{"request"}, new Class[]{CreateDocumentRequest.class}, new Object[]{request}, CreateDocumentResponse.class);
    }

    public EditDocStateDiagramResponse editDocStateDiagram(EditDocStateDiagramRequest request) throws java.rmi.RemoteException {
        return (EditDocStateDiagramResponse) invoke("EditDocStateDiagram", new String[]{"request"}, new Class[]{EditDocStateDiagramRequest.class}, new Object[]{request}, EditDocStateDiagramResponse.class);
    }

    public EditDocumentResponse editDocument(EditDocumentRequest request) throws java.rmi.RemoteException {
        return (EditDocumentResponse) invoke("EditDocument", new String[]{"request"}, new Class[]{EditDocumentRequest.class}, new Object[]{request}, EditDocumentResponse.class);
    }

    public GetDocumentResponse getDocument(GetDocumentRequest request) throws java.rmi.RemoteException {
        return (GetDocumentResponse) invoke("GetDocument", new String[]{"request"}, new Class[]{GetDocumentRequest.class}, new Object[]{request}, GetDocumentResponse.class);
    }

    public GetDocumentsInProjectResponse getDocumentsInProject(GetDocumentsInProjectRequest request) throws java.rmi.RemoteException {
        return (GetDocumentsInProjectResponse) invoke("GetDocumentsInProject", new String[]{"request"}, new Class[]{GetDocumentsInProjectRequest.class}, new Object[]{request}, GetDocumentsInProjectResponse.class);
    }

    public GetDocumentStateDiagramResponse getDocumentStateDiagram(GetDocumentStateDiagramRequest request) throws java.rmi.RemoteException {
        return (GetDocumentStateDiagramResponse) invoke("GetDocumentStateDiagram", new String[]{"request"}, new Class[]{GetDocumentStateDiagramRequest.class}, new Object[]{request}, GetDocumentStateDiagramResponse.class);
    }

    public GetFileDocumentByIdResponse getFileDocumentById(GetFileDocumentByIdRequest request) throws java.rmi.RemoteException {
        return (GetFileDocumentByIdResponse) invoke("GetFileDocumentById", new String[]{"request"}, new Class[]{GetFileDocumentByIdRequest.class}, new Object[]{request}, GetFileDocumentByIdResponse.class);
    }

    public GetFileWithSignatureAndSignerInfoResponse getFileWithSignatureAndSignerInfo(GetFileWithSignatureAndSignerInfoRequest request) throws java.rmi.RemoteException {
        return (GetFileWithSignatureAndSignerInfoResponse) invoke("GetFileWithSignatureAndSignerInfo", new String[]{"request"}, new Class[]{GetFileWithSignatureAndSignerInfoRequest.class}, new Object[]{request}, GetFileWithSignatureAndSignerInfoResponse.class);
    }

    public GetFileWithSignatureOrStampResponse getFileWithSignatureOrStamp(GetFileWithSignatureOrStampRequest request) throws java.rmi.RemoteException {
        return (GetFileWithSignatureOrStampResponse) invoke("GetFileWithSignatureOrStamp", new String[]{"request"}, new Class[]{GetFileWithSignatureOrStampRequest.class}, new Object[]{request}, GetFileWithSignatureOrStampResponse.class);
    }

    public GetTemplateDocResponse getTemplateDoc(GetTemplateDocRequest request) throws java.rmi.RemoteException {
        return (GetTemplateDocResponse) invoke("GetTemplateDoc", new String[]{"request"}, new Class[]{GetTemplateDocRequest.class}, new Object[]{request}, GetTemplateDocResponse.class);
    }

    public GetTemplatesDocumentsResponse getTemplatesDocuments(GetTemplatesDocumentsRequest request) throws java.rmi.RemoteException {
        return (GetTemplatesDocumentsResponse) invoke("GetTemplatesDocuments", new String[]{"request"}, new Class[]{GetTemplatesDocumentsRequest.class}, new Object[]{request}, GetTemplatesDocumentsResponse.class);
    }

    public SearchDocumentsResponse searchDocuments(SearchDocumentsRequest request) throws java.rmi.RemoteException {
        return (SearchDocumentsResponse) invoke("SearchDocuments", new String[]{"request"}, new Class[]{SearchDocumentsRequest.class}, new Object[]{request}, SearchDocumentsResponse.class);
    }

    public SendDocumentResponse sendDocument(SendDocumentRequest request) throws java.rmi.RemoteException {
        return (SendDocumentResponse) invoke("SendDocument", new String[]{"request"}, new Class[]{SendDocumentRequest.class}, new Object[]{request}, SendDocumentResponse.class);
    }

    public UploadFileToDocumentResponse uploadFileToDocument(UploadFileToDocumentRequest request) throws java.rmi.RemoteException {
        return (UploadFileToDocumentResponse) invoke("UploadFileToDocument", new String[]{"request"}, new Class[]{UploadFileToDocumentRequest.class}, new Object[]{request}, UploadFileToDocumentResponse.class);
    }

    /**
     * The only two-value operation here: request and token go in that order under the names
     * "request" and "tokenNonStampaFdP". The response type is the one uploadFileToDocument uses.
     */
    public UploadFileToDocumentResponse uploadFileToDocumentFromWord(UploadFileToDocumentRequest request, String tokenNonStampaFdP) throws java.rmi.RemoteException {
        return (UploadFileToDocumentResponse) invoke("UploadFileToDocumentFromWord", new String[]{"request", "tokenNonStampaFdP"}, new Class[]{UploadFileToDocumentRequest.class, String.class}, new Object[]{request, tokenNonStampaFdP}, UploadFileToDocumentResponse.class);
    }

    public GetStampAndSignatureResponse getStampAndSignature(GetStampAndSignatureRequest request) throws java.rmi.RemoteException {
        return (GetStampAndSignatureResponse) invoke("GetStampAndSignature", new String[]{"request"}, new Class[]{GetStampAndSignatureRequest.class}, new Object[]{request}, GetStampAndSignatureResponse.class);
    }

    public GetDocumentFiltersResponse getDocumentFilters(GetDocumentFiltersRequest request) throws java.rmi.RemoteException {
        return (GetDocumentFiltersResponse) invoke("GetDocumentFilters", new String[]{"request"}, new Class[]{GetDocumentFiltersRequest.class}, new Object[]{request}, GetDocumentFiltersResponse.class);
    }

    public CreateDocumentAndAddInProjectResponse createDocumentAndAddInProject(CreateDocumentAndAddInProjectRequest request) throws java.rmi.RemoteException {
        return (CreateDocumentAndAddInProjectResponse) invoke("CreateDocumentAndAddInProject", new String[]{"request"}, new Class[]{CreateDocumentAndAddInProjectRequest.class}, new Object[]{request}, CreateDocumentAndAddInProjectResponse.class);
    }

    /**
     * Unlike the other wrappers, the request and response types are not named after the operation;
     * FollowRequest and FollowResponse go to FollowDocument.
     */
    public FollowResponse followDocument(FollowRequest request) throws java.rmi.RemoteException {
        return (FollowResponse) invoke("FollowDocument", new String[]{"request"}, new Class[]{FollowRequest.class}, new Object[]{request}, FollowResponse.class);
    }

    /**
     * The operation string keeps the upper-case ID of GetLinkDocByID, while GetFileDocumentById
     * and GetEnvelopedFileById use Id; each string is used exactly as written.
     */
    public GetLinkDocByIDResponse getLinkDocByID(GetLinkDocByIDRequest request) throws java.rmi.RemoteException {
        return (GetLinkDocByIDResponse) invoke("GetLinkDocByID", new String[]{"request"}, new Class[]{GetLinkDocByIDRequest.class}, new Object[]{request}, GetLinkDocByIDResponse.class);
    }

    public GetEnvelopedFileByIdResponse getEnvelopedFileById(GetEnvelopedFileByIdRequest request) throws java.rmi.RemoteException {
        return (GetEnvelopedFileByIdResponse) invoke("GetEnvelopedFileById", new String[]{"request"}, new Class[]{GetEnvelopedFileByIdRequest.class}, new Object[]{request}, GetEnvelopedFileByIdResponse.class);
    }
}
