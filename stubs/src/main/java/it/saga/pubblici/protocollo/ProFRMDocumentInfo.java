// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;

public class ProFRMDocumentInfo extends BsfFRMBaseInternalFrame {
    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }


    private ProDACAllegati allegato;

    public ProDACAllegati getAllegato() {
        return allegato;
    }

    public void setAllegato(ProDACAllegati allegato) {
        this.allegato = allegato;
    }

    public boolean hasDocumentChaged() {
        return false; // STUBTODO
    }

    private String document;

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    private boolean modificatoConLog;

    public boolean isModificatoConLog() {
        return modificatoConLog;
    }

    public void setModificatoConLog(boolean modificatoConLog) {
        this.modificatoConLog = modificatoConLog;
    }

    // CTOR[String,String,String]
    public ProFRMDocumentInfo(String arg0, String arg1, String arg2) {
        // STUBTODO
    }

    private ProLogAllegatoActionRunner actionPostVisualizzazione;

    public ProLogAllegatoActionRunner getActionPostVisualizzazione() {
        return actionPostVisualizzazione;
    }

    public void setActionPostVisualizzazione(ProLogAllegatoActionRunner actionPostVisualizzazione) {
        this.actionPostVisualizzazione = actionPostVisualizzazione;
    }
}
