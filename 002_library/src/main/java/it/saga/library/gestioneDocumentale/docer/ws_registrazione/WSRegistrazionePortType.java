/*
 * Declares the five remote operations that the locator's stubs provide on either port: login,
 * logout, registraById taking a session string, a Long node id, a method name and a metadata
 * string, and readConfig and writeConfig on string keys. Each call can fail with RemoteException.
 */
package it.saga.library.gestioneDocumentale.docer.ws_registrazione;

public interface WSRegistrazionePortType extends java.rmi.Remote {
    public java.lang.Boolean logout(java.lang.String sessionId) throws java.rmi.RemoteException;
    public java.lang.String registraById(java.lang.String sessionId, java.lang.Long nodeId, java.lang.String methodName, java.lang.String metadata) throws java.rmi.RemoteException;
    public java.lang.Boolean writeConfig(java.lang.String targetKey, java.lang.String targetValue) throws java.rmi.RemoteException;
    public java.lang.String login(java.lang.String userId, java.lang.String pwd, java.lang.String host) throws java.rmi.RemoteException;
    public java.lang.String readConfig(java.lang.String targetKey) throws java.rmi.RemoteException;
}
