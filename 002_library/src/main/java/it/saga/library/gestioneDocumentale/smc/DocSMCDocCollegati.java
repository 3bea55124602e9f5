package it.saga.library.gestioneDocumentale.smc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

/**
 * Documenti collegati per i client mobili (SMC): conversione in PDF lato server dei documenti
 * richiesti in visualizzazione.
 */
public class DocSMCDocCollegati {

    public DocSMCDocCollegati() {
    }

    /** Vero se il documento con questo nome si puo' convertire in PDF. */
    public boolean isConvertibleToPDF(String documentName) throws SagaException {
        // A null name counts as not convertible, so DocUtils is never called with null.
        return documentName != null && DocUtils.isConvertibleToPDF(documentName);
    }

    /** Copia PDF del documento, convertita lato server. */
    public RepDACDocument convertToPDF(AutCFGUserSession session, RepDACDocument doc) throws SagaException {
        // The conversion runs with the caller's session.
        return DocUtils.convertToPDFServerSide(session, doc);
    }
}
