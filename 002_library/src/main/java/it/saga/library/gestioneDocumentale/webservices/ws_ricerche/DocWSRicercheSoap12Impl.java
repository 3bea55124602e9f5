/*
 * Port implementation that forwards each search, with its arguments unchanged, to a new instance
 * of the DocWSRicerche class in the parent webservices package. It returns that instance's result
 * as is, so all of the search logic lives in that class.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocWSRicercheSoap12Impl implements it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheSoap_PortType, java.io.Serializable {
    public DocWSRicercheSoap12Impl() {
    }

    public it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut ricercaDocumenti(it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri ricercaFiltri, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException {
        // A fresh instance is created on every call, so no state carries over between requests
        // through this class.
        it.saga.library.gestioneDocumentale.webservices.DocWSRicerche webServiceImpl = new it.saga.library.gestioneDocumentale.webservices.DocWSRicerche();
        return webServiceImpl.ricercaDocumenti(ricercaFiltri, codiceAmministrazione, codiceAOO);
    }

    public java.lang.String ricercaDocumentiString(java.lang.String ricercaFiltriStr, java.lang.String codiceAmministrazione, java.lang.String codiceAOO) throws java.rmi.RemoteException {
        it.saga.library.gestioneDocumentale.webservices.DocWSRicerche webServiceImpl = new it.saga.library.gestioneDocumentale.webservices.DocWSRicerche();
        return webServiceImpl.ricercaDocumentiString(ricercaFiltriStr, codiceAmministrazione, codiceAOO);
    }

}
