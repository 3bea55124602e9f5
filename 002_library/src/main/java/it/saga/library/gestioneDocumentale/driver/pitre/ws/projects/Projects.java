/*
 * Service factory for the projects web service. It gives the default endpoint address and an
 * IProjects client for that address or for a given URL.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public interface Projects extends javax.xml.rpc.Service {
    public java.lang.String getBasicHttpBinding_IProjectsAddress();
    public IProjects getBasicHttpBinding_IProjects() throws javax.xml.rpc.ServiceException;
    public IProjects getBasicHttpBinding_IProjects(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
