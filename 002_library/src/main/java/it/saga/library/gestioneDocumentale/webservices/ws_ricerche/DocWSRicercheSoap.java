/*
 * Remote interface for the two search operations. Both take the administration code and the AOO
 * code; one takes the filters as a RicercaFiltri object, the other as a string.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public interface DocWSRicercheSoap extends java.rmi.Remote {
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut ricercaDocumenti(it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri ricercaFiltri, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException;
    public java.lang.String ricercaDocumentiString(java.lang.String ricercaFiltriStr, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException;
}
