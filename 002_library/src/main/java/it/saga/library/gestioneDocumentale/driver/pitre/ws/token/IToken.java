/*
 * Remote interface of the token web service. Its two operations each take one request object,
 * return a response and may throw RemoteException.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

/**
 * Servizi per la gestione token di autenticazione
 */
public interface IToken extends java.rmi.Remote {
    public GetAuthenticationTokenResponse getAuthenticationToken(GetAuthenticationTokenRequest getAuthenticationToken) throws java.rmi.RemoteException;
    public GetTokenResponse getToken(GetTokenRequest getToken) throws java.rmi.RemoteException;
}
