// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.controls.CtlWCNSearchControl;

/** Search of a kind of case document; forceShowDocTemplate asks to load its template with it. */
public class PraWCNSearchTipologieDocumenti extends CtlWCNSearchControl<PraDACTipologieDocumenti> {
    private Boolean forceShowDocTemplate = Boolean.FALSE;

    public PraWCNSearchTipologieDocumenti() {
        super();
        init(PraDACTipologieDocumenti.class);
        setUpper(true);
    }

    public Boolean getForceShowDocTemplate() {
        return forceShowDocTemplate;
    }

    public void setForceShowDocTemplate(Boolean forceShowDocTemplate) {
        this.forceShowDocTemplate = forceShowDocTemplate;
        if (Boolean.TRUE.equals(forceShowDocTemplate))
            getSearchTemplate().addRequestedDetail("docTemplate");
    }
}
