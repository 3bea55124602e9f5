/*
 * Declares a remote contract of five string-in, string-out calls, each able to throw
 * RemoteException; four take usernam, while wm_test takes a message instead.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_tabelle;

public interface Ws_tabelleSoap_PortType extends java.rmi.Remote
{
    public String wm_struttura(String usernam) throws java.rmi.RemoteException;
    public String wm_classifiche(String usernam) throws java.rmi.RemoteException;
    public String wm_tipiDocumento(String usernam) throws java.rmi.RemoteException;
    public String wm_ruoli(String usernam) throws java.rmi.RemoteException;
    public String wm_test(String strMessaggio) throws java.rmi.RemoteException;
}
