// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import java.util.List;

public class PraService {
    public static PraDACTipologieDocumenti getBLG() {
        return null; // STUBTODO
    }

    public static List readPraticheByDocProt(DocDACDocumenti arg0, ProDACProtocollo arg1) {
        return null; // STUBTODO
    }
    public static WkfDACToDo readToDo(Long arg0) {
        return null; // STUBTODO
    }
}
