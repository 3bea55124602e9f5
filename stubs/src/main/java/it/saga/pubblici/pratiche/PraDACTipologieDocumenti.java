// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import java.util.List;

public class PraDACTipologieDocumenti extends CdtDACLogBaseClass {
    private DocDACTipiDocumento tipoDocumento;

    public DocDACTipiDocumento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    private DocDACTemplate docTemplate;

    public DocDACTemplate getDocTemplate() {
        return docTemplate;
    }

    public void setDocTemplate(DocDACTemplate docTemplate) {
        this.docTemplate = docTemplate;
    }

    public void selDocTemplate() {
        addRequestedDetail("docTemplate");
    }

    private boolean azioneProtocollo;

    public boolean isAzioneProtocollo() {
        return azioneProtocollo;
    }

    public void setAzioneProtocollo(boolean azioneProtocollo) {
        this.azioneProtocollo = azioneProtocollo;
    }

    public Object readPratica(AutCFGUserSession arg0, Long arg1) {
        return null; // STUBTODO
    }
}
