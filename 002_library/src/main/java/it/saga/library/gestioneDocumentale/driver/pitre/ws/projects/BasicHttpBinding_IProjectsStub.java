/*
 * Maps each IProjects method to one remote operation. It gives the inherited invoke the
 * capitalised operation name, the wire name "request", the request class, the value and the
 * response class, then casts the result. The getSoapAction override builds the action from the
 * IProjects prefix. The invokeCall override chooses between DocPitreWs, which receives the driver
 * parameters stored by setDriverParams, and the base class's own send step. The driver parameters
 * are held per stub instance and shared by all its calls.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the P.I.Tre projects service (BasicHttpBinding): each operation is a document/literal wrapped call whose SOAPAction is http://tempuri.org/IProjects/ + operation; with driver parameters set, the call goes out over their client key store.
 */
public class BasicHttpBinding_IProjectsStub extends DocWSAxisStub implements IProjects {

    /**
     * Same namespace URIs and flag as the documents stub; the SOAPAction prefix below is what
     * differs between the two.
     */
    public BasicHttpBinding_IProjectsStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://schemas.datacontract.org/2004/07/VtDocsWS.Domain", true);
        // Set once at construction, before any operation can run.
        setCapitalizeElements(true);
    }

    /**
     * Null until setDriverParams is called; read on each call that takes the DocPitreWs branch.
     */
    private it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams driverParams;

    /**
     * Replaces the parameters for all later calls on this stub; nothing in this class resets them.
     */
    public void setDriverParams(it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams driverParams) {
        this.driverParams = driverParams;
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/IProjects/" + operation;
    }

    protected Object invokeCall(org.apache.axis.client.Call call, Object[] args) throws java.rmi.RemoteException {
        // Only a one-element args array goes to DocPitreWs with the driver parameters. Any other
        // length, including an empty array, falls back to the base class's invokeCall, which does
        // not receive them. Every wrapper in this class passes exactly one value to invoke.
        if (args.length == 1) {
            return it.saga.library.gestioneDocumentale.driver.pitre.DocPitreWs.invokeCall(call, args, driverParams);
        }
        return super.invokeCall(call, args);
    }

    /**
     * Whatever the Java parameter is called, the names array holds "request", the wire name used
     * by every wrapper here.
     */
    public CreateProjectResponse createProject(CreateProjectRequest createProjectRequest) throws java.rmi.RemoteException {
        return (CreateProjectResponse) invoke("CreateProject", new String[]{"request"}, new Class[]{CreateProjectRequest.class}, new Object[]{createProjectRequest}, CreateProjectResponse.class);
    }

    public EditPrjStateDiagramResponse editPrjStateDiagram(EditPrjStateDiagramRequest editPrjStateDiagramRequest) throws java.rmi.RemoteException {
        return (EditPrjStateDiagramResponse) invoke("EditPrjStateDiagram", new String[]{"request"}, new Class[]{EditPrjStateDiagramRequest.class}, new Object[]{editPrjStateDiagramRequest}, EditPrjStateDiagramResponse.class);
    }

    public EditProjectResponse editProject(EditProjectRequest editProjectRequest) throws java.rmi.RemoteException {
        return (EditProjectResponse) invoke("EditProject", new String[]{"request"}, new Class[]{EditProjectRequest.class}, new Object[]{editProjectRequest}, EditProjectResponse.class);
    }

    public GetProjectResponse getProject(GetProjectRequest getProjectRequest) throws java.rmi.RemoteException {
        return (GetProjectResponse) invoke("GetProject", new String[]{"request"}, new Class[]{GetProjectRequest.class}, new Object[]{getProjectRequest}, GetProjectResponse.class);
    }

    public GetProjectsByDocumentResponse getProjectsByDocument(GetProjectsByDocumentRequest getProjectsByDocumentRequest) throws java.rmi.RemoteException {
        return (GetProjectsByDocumentResponse) invoke("GetProjectsByDocument", new String[]{"request"}, new Class[]{GetProjectsByDocumentRequest.class}, new Object[]{getProjectsByDocumentRequest}, GetProjectsByDocumentResponse.class);
    }

    public GetProjectStateDiagramResponse getProjectStateDiagram(GetProjectStateDiagramRequest getProjectStateDiagramRequest) throws java.rmi.RemoteException {
        return (GetProjectStateDiagramResponse) invoke("GetProjectStateDiagram", new String[]{"request"}, new Class[]{GetProjectStateDiagramRequest.class}, new Object[]{getProjectStateDiagramRequest}, GetProjectStateDiagramResponse.class);
    }

    public GetTemplatePrjResponse getTemplatePrj(GetTemplatePrjRequest getTemplatePrjRequest) throws java.rmi.RemoteException {
        return (GetTemplatePrjResponse) invoke("GetTemplatePrj", new String[]{"request"}, new Class[]{GetTemplatePrjRequest.class}, new Object[]{getTemplatePrjRequest}, GetTemplatePrjResponse.class);
    }

    public GetTemplatesProjectsResponse getTemplatesProjects(GetTemplatesProjectsRequest getTemplatesProjectsRequest) throws java.rmi.RemoteException {
        return (GetTemplatesProjectsResponse) invoke("GetTemplatesProjects", new String[]{"request"}, new Class[]{GetTemplatesProjectsRequest.class}, new Object[]{getTemplatesProjectsRequest}, GetTemplatesProjectsResponse.class);
    }

    public SearchProjectsResponse searchProjects(SearchProjectsRequest searchProjectsRequest) throws java.rmi.RemoteException {
        return (SearchProjectsResponse) invoke("SearchProjects", new String[]{"request"}, new Class[]{SearchProjectsRequest.class}, new Object[]{searchProjectsRequest}, SearchProjectsResponse.class);
    }

    public OpenCloseProjectResponse openCloseProject(OpenCloseProjectRequest openCloseProjectRequest) throws java.rmi.RemoteException {
        return (OpenCloseProjectResponse) invoke("OpenCloseProject", new String[]{"request"}, new Class[]{OpenCloseProjectRequest.class}, new Object[]{openCloseProjectRequest}, OpenCloseProjectResponse.class);
    }

    public GetProjectFiltersResponse getProjectFilters(GetProjectFiltersRequest getProjectFiltersRequest) throws java.rmi.RemoteException {
        return (GetProjectFiltersResponse) invoke("GetProjectFilters", new String[]{"request"}, new Class[]{GetProjectFiltersRequest.class}, new Object[]{getProjectFiltersRequest}, GetProjectFiltersResponse.class);
    }

    /**
     * With no import, FollowRequest and FollowResponse resolve to this projects package, not to
     * the documents package's classes of the same name; the call goes to FollowProject.
     */
    public FollowResponse followProject(FollowRequest followRequest) throws java.rmi.RemoteException {
        return (FollowResponse) invoke("FollowProject", new String[]{"request"}, new Class[]{FollowRequest.class}, new Object[]{followRequest}, FollowResponse.class);
    }

    /**
     * Spelt GetLinkPrjByID with upper-case ID, the same spelling as the documents service's
     * GetLinkDocByID.
     */
    public GetLinkPrjByIDResponse getLinkPrjByID(GetLinkPrjByIDRequest getLinkPrjByIDRequest) throws java.rmi.RemoteException {
        return (GetLinkPrjByIDResponse) invoke("GetLinkPrjByID", new String[]{"request"}, new Class[]{GetLinkPrjByIDRequest.class}, new Object[]{getLinkPrjByIDRequest}, GetLinkPrjByIDResponse.class);
    }
}
