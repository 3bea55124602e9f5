// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.gestioneDocumentale.flows.DocFRMDocumentiRicerca;
import it.saga.library.gestioneDocumentale.flows.DocFRMFlowsParametri;

public class ProFullText {
    public static boolean isFullTextDriverAvailable(DocFRMDocumentiRicerca arg0) {
        return false; // STUBTODO
    }

    public static final String Operator = "Operator"; // STUBTODO

    public static String getDriver() {
        return null; // STUBTODO
    }

    public static boolean isFullTextSearchSupportedByDBMS(DocFRMFlowsParametri arg0) {
        return false; // STUBTODO
    }
}
