/*
 * Service contract that gives the documents endpoint address and builds the documents stub, either
 * for the default address or for a given URL.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public interface Documents extends javax.xml.rpc.Service {
    public String getBasicHttpBinding_IDocumentsAddress();

    public IDocuments getBasicHttpBinding_IDocuments() throws javax.xml.rpc.ServiceException;

    public IDocuments getBasicHttpBinding_IDocuments(java.net.URL url) throws javax.xml.rpc.ServiceException;
}
