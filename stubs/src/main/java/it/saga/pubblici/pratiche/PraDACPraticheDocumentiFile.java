// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** A file of a document of a case file (table pra_pratiche_documenti_file). */
public class PraDACPraticheDocumentiFile extends CdtDACLogBaseClass implements Serializable {
    private Long idPraticaDocumento;
    private RepDACDocument repDocument;

    public Long getIdPraticaDocumento() {
        return idPraticaDocumento;
    }

    public void setIdPraticaDocumento(Long idPraticaDocumento) {
        this.idPraticaDocumento = idPraticaDocumento;
    }

    public RepDACDocument getRepDocument() {
        return repDocument;
    }

    public void setRepDocument(RepDACDocument repDocument) {
        this.repDocument = repDocument;
    }
}
