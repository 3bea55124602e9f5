package it.saga.library.repository.drivers.docEr.webservices.identificazione;

/** The operations of the Doc/ER authentication service. */
public interface AuthenticationServicePortType extends java.rmi.Remote {

    /** Logs the user on for the entity and application; the token the other services take. */
    public java.lang.String login(java.lang.String username, java.lang.String password, java.lang.String codiceEnte, java.lang.String application) throws java.rmi.RemoteException;

    /**
     * Ends the session of a login token. In the stub, true only when the service answers true.
     */
    public boolean logout(java.lang.String token) throws java.rmi.RemoteException;
}
