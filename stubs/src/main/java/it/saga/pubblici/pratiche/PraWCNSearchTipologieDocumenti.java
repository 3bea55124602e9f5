// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.controls.CtlWCNSearchControl;
public class PraWCNSearchTipologieDocumenti extends CtlWCNSearchControl {


    private Boolean forceShowDocTemplate;

    public Boolean getForceShowDocTemplate() {
        return forceShowDocTemplate;
    }

    public void setForceShowDocTemplate(Boolean forceShowDocTemplate) {
        this.forceShowDocTemplate = forceShowDocTemplate;
    }
}
