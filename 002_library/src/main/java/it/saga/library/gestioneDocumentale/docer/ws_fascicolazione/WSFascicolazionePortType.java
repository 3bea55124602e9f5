/*
 * Remote operations of the filing web service, implemented by the stubs the locator returns. login
 * returns a token that most other operations take as their first argument, and logout ends that
 * session; the configuration read and write calls take no token. Every operation can fail with
 * RemoteException.
 */
package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

public interface WSFascicolazionePortType extends java.rmi.Remote {
    /**
     * Folder attributes travel as an array of key-value pairs, like creaFascicolo.
     */
    public java.lang.String forzaNuovoFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] parametriFascicolo) throws java.rmi.RemoteException;
    public java.lang.Boolean logout(java.lang.String token) throws java.rmi.RemoteException;
    public java.lang.String creaFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] parametriFascicolo) throws java.rmi.RemoteException;
    public java.lang.String fascicolaById(java.lang.String token, java.lang.Long idFascicolo, java.lang.String IddDocumento) throws java.rmi.RemoteException;
    /**
     * Takes a search filter selecting the folders to change and the new access-control entries,
     * both as key-value arrays.
     */
    public java.lang.Boolean updateACLFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] filtroRicerca, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] acl) throws java.rmi.RemoteException;
    public java.lang.Boolean writeConfig(java.lang.String configName, java.lang.String configValue) throws java.rmi.RemoteException;
    public java.lang.String login(java.lang.String ulogin, java.lang.String password, java.lang.String applicazione) throws java.rmi.RemoteException;
    public java.lang.String readConfig(java.lang.String configName) throws java.rmi.RemoteException;
    /**
     * The filter selects the folder and the second array carries the new attribute values.
     */
    public java.lang.String updateFascicolo(java.lang.String token, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] filtroRicerca, it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair[] parametriFascicolo) throws java.rmi.RemoteException;
}
