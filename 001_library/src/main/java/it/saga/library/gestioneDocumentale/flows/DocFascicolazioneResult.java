/*
 * Carries the document produced by a fascicolazione, fixed at construction and read-only
 * afterwards.
 */
package it.saga.library.gestioneDocumentale.flows;

import java.io.Serializable;

public class DocFascicolazioneResult implements Serializable {

    private DocDACDocumenti documento;

    public DocFascicolazioneResult(DocDACDocumenti documento) {
        this.documento = documento;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
    }

}
