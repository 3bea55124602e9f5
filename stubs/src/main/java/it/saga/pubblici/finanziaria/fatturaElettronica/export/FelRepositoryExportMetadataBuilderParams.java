// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

public class FelRepositoryExportMetadataBuilderParams {
    private DocDACDocumenti elementoDocumentale;

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }
}
