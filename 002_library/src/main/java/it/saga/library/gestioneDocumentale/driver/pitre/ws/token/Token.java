/*
 * Service factory for the token web service. It returns an IToken client for the default endpoint
 * address or for a URL the caller gives.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public interface Token extends javax.xml.rpc.Service {
    public java.lang.String getBasicHttpBinding_ITokenAddress();
    public IToken getBasicHttpBinding_IToken() throws javax.xml.rpc.ServiceException;
    public IToken getBasicHttpBinding_IToken(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
