/*
 * Port implementation whose two search methods ignore their arguments and always return null.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocWSRicercheSoap_BindingImpl implements it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType {
    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut ricercaDocumenti(it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri ricercaFiltri, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException {
        return null;
    }

    public java.lang.String ricercaDocumentiString(java.lang.String ricercaFiltriStr, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException {
        return null;
    }

}
