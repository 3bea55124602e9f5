// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

public class PraFRMPratiche {
    // CTOR[PraPraticheParams]
    public PraFRMPratiche(PraPraticheParams arg0) {
        // STUBTODO
    }

    private boolean editMode;

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void centerOnFrame(BsfFRMBaseInternalFrame arg0) {
        // STUBTODO
    }

    public boolean hasBeenSaved() {
        return false; // STUBTODO
    }
}
