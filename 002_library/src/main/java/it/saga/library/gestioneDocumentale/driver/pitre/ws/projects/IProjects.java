/*
 * Declares the remote operations of the projects web service. Each of the thirteen methods takes a
 * single request object and returns the matching response object. Every call can fail with
 * RemoteException, as java.rmi.Remote requires of remote interfaces. Callers get an implementation
 * from the Projects service's getBasicHttpBinding_IProjects methods instead of building one
 * themselves.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public interface IProjects extends java.rmi.Remote {
    public CreateProjectResponse createProject(CreateProjectRequest createProjectRequest) throws java.rmi.RemoteException;
    public EditPrjStateDiagramResponse editPrjStateDiagram(EditPrjStateDiagramRequest editPrjStateDiagramRequest) throws java.rmi.RemoteException;
    public EditProjectResponse editProject(EditProjectRequest editProjectRequest) throws java.rmi.RemoteException;
    public GetProjectResponse getProject(GetProjectRequest getProjectRequest) throws java.rmi.RemoteException;
    public GetProjectsByDocumentResponse getProjectsByDocument(GetProjectsByDocumentRequest getProjectsByDocumentRequest) throws java.rmi.RemoteException;
    public GetProjectStateDiagramResponse getProjectStateDiagram(GetProjectStateDiagramRequest getProjectStateDiagramRequest) throws java.rmi.RemoteException;
    public GetTemplatePrjResponse getTemplatePrj(GetTemplatePrjRequest getTemplatePrjRequest) throws java.rmi.RemoteException;
    public GetTemplatesProjectsResponse getTemplatesProjects(GetTemplatesProjectsRequest getTemplatesProjectsRequest) throws java.rmi.RemoteException;
    public SearchProjectsResponse searchProjects(SearchProjectsRequest searchProjectsRequest) throws java.rmi.RemoteException;
    public OpenCloseProjectResponse openCloseProject(OpenCloseProjectRequest openCloseProjectRequest) throws java.rmi.RemoteException;
    public GetProjectFiltersResponse getProjectFilters(GetProjectFiltersRequest getProjectFiltersRequest) throws java.rmi.RemoteException;
    /**
     * Unlike the other operations, this method's name does not match its request and response
     * types, which are FollowRequest and FollowResponse.
     */
    public FollowResponse followProject(FollowRequest followRequest) throws java.rmi.RemoteException;
    public GetLinkPrjByIDResponse getLinkPrjByID(GetLinkPrjByIDRequest getLinkPrjByIDRequest) throws java.rmi.RemoteException;
}
