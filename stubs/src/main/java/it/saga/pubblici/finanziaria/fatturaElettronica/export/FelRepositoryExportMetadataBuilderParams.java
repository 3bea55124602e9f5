// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica.export); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica.export;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.export.RepExportDocumentMetadata;
import it.saga.library.repository.export.misc.RepExportDocumentExtractMetadataParams;

/** What the invoice metadata are built from: the invoice file, its document element and the metadata so far. */
public class FelRepositoryExportMetadataBuilderParams {
    private final RepDACDocument document;
    private DocDACDocumenti elementoDocumentale;
    private RepExportDocumentMetadata metadataIn;
    private RepExportDocumentExtractMetadataParams extractParams;
    private boolean relatedDocumentsRequested;

    public FelRepositoryExportMetadataBuilderParams(RepDACDocument document) {
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public RepExportDocumentMetadata getMetadataIn() {
        return metadataIn;
    }

    public void setMetadataIn(RepExportDocumentMetadata metadataIn) {
        this.metadataIn = metadataIn;
    }

    public RepExportDocumentExtractMetadataParams getExtractParams() {
        return extractParams;
    }

    public void setExtractParams(RepExportDocumentExtractMetadataParams extractParams) {
        this.extractParams = extractParams;
    }

    public boolean getRelatedDocumentsRequested() {
        return relatedDocumentsRequested;
    }

    public void setRelatedDocumentsRequested(boolean relatedDocumentsRequested) {
        this.relatedDocumentsRequested = relatedDocumentsRequested;
    }
}
