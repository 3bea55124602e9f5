// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

import java.io.Serializable;

public class ProProtocollaElementoDocumentaleParams implements Serializable {
    private DocDACDocumenti documento;
    private boolean skipWarnings;

    public ProProtocollaElementoDocumentaleParams(DocDACDocumenti documento) {
        this.documento = documento;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    public boolean getSkipWarnings() {
        return skipWarnings;
    }

    public void setSkipWarnings(boolean skipWarnings) {
        this.skipWarnings = skipWarnings;
    }
}
