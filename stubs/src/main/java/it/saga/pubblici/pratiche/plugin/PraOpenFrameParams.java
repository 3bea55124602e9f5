// Stand-in for the case-files application (it.saga.pubblici.pratiche.plugin); not part of this project.
package it.saga.pubblici.pratiche.plugin;

import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocFRMSuapRTInviaStimolo;

public class PraOpenFrameParams {
    private boolean readOnly;

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private boolean modal;

    public boolean getModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    // CTOR[DocFRMSuapRTInviaStimolo]
    public PraOpenFrameParams(DocFRMSuapRTInviaStimolo arg0) {
        // STUBTODO
    }
}
