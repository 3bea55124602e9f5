// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;

import it.saga.pubblici.protocollo.docer.ProDocErContext;

import javax.ejb.EJBLocalObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Local interface of the Doc/ER integration: its parameters, the sessions on Doc/ER, the metadata. */
public interface ProBLGDocERLocal extends EJBLocalObject {
    NodeList leggiParametriDocEr(AutCFGUserSession session, ProDocErContext context) throws SagaException;
    NodeList leggiParametriDocEr(AutCFGUserSession session) throws SagaException;
    String loginDocEr(AutCFGUserSession session, NodeList params) throws SagaException;
    String loginServizioDocEr(AutCFGUserSession session, NodeList params) throws SagaException;
    void logoutDocEr(AutCFGUserSession session, NodeList params, String token) throws SagaException;
    int existFascicolo(AutCFGUserSession session, String token, NodeList params, DocDACFascicoli fascicolo) throws SagaException;
    void aggiornaFascicoloDocEr(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean forza) throws SagaException;
    void allineaMetadatiDocEr(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException;
    void appendMittentiDestinatari(AutCFGUserSession session, ProDACDestinatari[] destinatari, Document doc, Element parent, String tag) throws SagaException;
    KeyValuePair[][] searchDocumentsDocEr(String token, NodeList params, KeyValuePair[] criteri, String[] keywords, Integer maxRows, KeyValuePair[] ordinamento) throws SagaException;
}
