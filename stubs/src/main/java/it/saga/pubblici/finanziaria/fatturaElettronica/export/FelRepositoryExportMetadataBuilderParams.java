// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.export.RepExportDocumentMetadata;
import it.saga.library.repository.export.misc.RepExportDocumentExtractMetadataParams;

public class FelRepositoryExportMetadataBuilderParams {
    private DocDACDocumenti elementoDocumentale;

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }
    // CTOR[RepDACDocument]
    public FelRepositoryExportMetadataBuilderParams(RepDACDocument arg0) {
        // STUBTODO
    }

    private RepExportDocumentMetadata metadataIn;

    public RepExportDocumentMetadata getMetadataIn() {
        return metadataIn;
    }

    public void setMetadataIn(RepExportDocumentMetadata metadataIn) {
        this.metadataIn = metadataIn;
    }

    private RepExportDocumentExtractMetadataParams extractParams;

    public RepExportDocumentExtractMetadataParams getExtractParams() {
        return extractParams;
    }

    public void setExtractParams(RepExportDocumentExtractMetadataParams extractParams) {
        this.extractParams = extractParams;
    }
    private boolean relatedDocumentsRequested;

    public boolean getRelatedDocumentsRequested() {
        return relatedDocumentsRequested;
    }

    public void setRelatedDocumentsRequested(boolean relatedDocumentsRequested) {
        this.relatedDocumentsRequested = relatedDocumentsRequested;
    }
}
