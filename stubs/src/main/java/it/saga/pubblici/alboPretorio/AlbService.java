// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;

public class AlbService {
    public static String getDesAreaPubblicazione(Integer arg0) {
        return null; // STUBTODO
    }

    public static AlbDACAffissioni eseguiAffissione(DocFRMDocumenti arg0, AlbAffissioneParams arg1) {
        return null; // STUBTODO
    }
}
