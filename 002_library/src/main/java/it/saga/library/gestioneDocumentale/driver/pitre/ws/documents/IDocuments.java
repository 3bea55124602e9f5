/*
 * Remote contract of the documents service. Every operation takes one typed request object and
 * returns a matching response object, and any transport or remote fault surfaces as
 * RemoteException. getStubDocuments in DocPitreWs supplies the implementation, a stub created for
 * the URL in the driver parameters. The interface itself holds no state and sets no required order
 * of calls.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;


public interface IDocuments extends java.rmi.Remote {
    public AddDocInProjectResponse addDocInProject(AddDocInProjectRequest request) throws java.rmi.RemoteException;

    public CreateDocumentResponse createDocument(CreateDocumentRequest request) throws java.rmi.RemoteException;

    /**
     * Shares its request and response types with createDocument, so the same request object can be
     * built for either operation.
     */
    public CreateDocumentResponse createDocumentFromWord(CreateDocumentRequest request) throws java.rmi.RemoteException;

    public EditDocStateDiagramResponse editDocStateDiagram(EditDocStateDiagramRequest request) throws java.rmi.RemoteException;

    public EditDocumentResponse editDocument(EditDocumentRequest request) throws java.rmi.RemoteException;

    public GetDocumentResponse getDocument(GetDocumentRequest request) throws java.rmi.RemoteException;

    public GetDocumentsInProjectResponse getDocumentsInProject(GetDocumentsInProjectRequest request) throws java.rmi.RemoteException;

    public GetDocumentStateDiagramResponse getDocumentStateDiagram(GetDocumentStateDiagramRequest request) throws java.rmi.RemoteException;

    public GetFileDocumentByIdResponse getFileDocumentById(GetFileDocumentByIdRequest request) throws java.rmi.RemoteException;

    public GetFileWithSignatureAndSignerInfoResponse getFileWithSignatureAndSignerInfo(GetFileWithSignatureAndSignerInfoRequest request) throws java.rmi.RemoteException;

    public GetFileWithSignatureOrStampResponse getFileWithSignatureOrStamp(GetFileWithSignatureOrStampRequest request) throws java.rmi.RemoteException;

    public GetTemplateDocResponse getTemplateDoc(GetTemplateDocRequest request) throws java.rmi.RemoteException;

    public GetTemplatesDocumentsResponse getTemplatesDocuments(GetTemplatesDocumentsRequest request) throws java.rmi.RemoteException;

    public SearchDocumentsResponse searchDocuments(SearchDocumentsRequest request) throws java.rmi.RemoteException;

    public SendDocumentResponse sendDocument(SendDocumentRequest request) throws java.rmi.RemoteException;

    public UploadFileToDocumentResponse uploadFileToDocument(UploadFileToDocumentRequest request) throws java.rmi.RemoteException;

    /**
     * The only operation with a second argument: a plain String passed next to the request. It
     * also reuses the request and response types of uploadFileToDocument.
     */
    public UploadFileToDocumentResponse uploadFileToDocumentFromWord(UploadFileToDocumentRequest request, String tokenNonStampaFdP) throws java.rmi.RemoteException;

    public GetStampAndSignatureResponse getStampAndSignature(GetStampAndSignatureRequest request) throws java.rmi.RemoteException;

    public GetDocumentFiltersResponse getDocumentFilters(GetDocumentFiltersRequest request) throws java.rmi.RemoteException;

    /**
     * Uses its own request and response pair rather than combining the types of createDocument and
     * addDocInProject.
     */
    public CreateDocumentAndAddInProjectResponse createDocumentAndAddInProject(CreateDocumentAndAddInProjectRequest request) throws java.rmi.RemoteException;

    public FollowResponse followDocument(FollowRequest request) throws java.rmi.RemoteException;

    public GetLinkDocByIDResponse getLinkDocByID(GetLinkDocByIDRequest request) throws java.rmi.RemoteException;

    public GetEnvelopedFileByIdResponse getEnvelopedFileById(GetEnvelopedFileByIdRequest request) throws java.rmi.RemoteException;


}
