// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public interface ProBLGDocERLocal {
    void appendMittentiDestinatari(AutCFGUserSession arg0, ProDACDestinatari[] arg1, Document arg2, Element arg3, String arg4);

    NodeList leggiParametriDocEr(AutCFGUserSession arg0, ProDocErContext arg1);

    NodeList leggiParametriDocEr(AutCFGUserSession arg0);

    String loginDocEr(AutCFGUserSession arg0, NodeList arg1);

    void logoutDocEr(AutCFGUserSession arg0, NodeList arg1, String arg2);

    String loginServizioDocEr(AutCFGUserSession arg0, NodeList arg1);

    int existFascicolo(AutCFGUserSession arg0, String arg1, NodeList arg2, DocDACFascicoli arg3);
    void aggiornaFascicoloDocEr(AutCFGUserSession arg0, DocDACFascicoli arg1, boolean arg2);

    void allineaMetadatiDocEr(AutCFGUserSession arg0, ProDACProtocollo arg1);

    Object searchDocumentsDocEr(String arg0, NodeList arg1, KeyValuePair[] arg2, String[] arg3, Integer arg4, KeyValuePair[] arg5);
}
