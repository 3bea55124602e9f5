/*
 * Collects an application's contributions to the repository in four arrays, each kept non-null:
 * the constructor and the setters replace a null argument with an empty array. The export
 * providers are fixed at construction; the other three start empty and can be set later. The
 * getters return the stored arrays themselves, so callers can iterate them without null checks.
 */
package it.saga.library.repository.drivers.vanilla.misc;

import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.repository.export.RepCFGExportDriverMetadataProviderInfo;
import it.saga.library.repository.interceptor.RepCFGDocumentInterceptorInfo;
import it.saga.library.repository.meta.misc.RepCFGMetadataTransposerInfo;

import java.io.Serializable;

/**
 * What an application adds to the repository: providers of export metadata, criteria extracting
 * its documents, document interceptors and metadata transposers.
 */
public class RepCFGInfo implements Serializable {

    /**
     * Final, so it is set only through the constructor; there is no setter.
     */
    private final RepCFGExportDriverMetadataProviderInfo[] exportDriverMetadataProviderInfos;
    /**
     * Starts empty, so an application that never calls the setter contributes no extraction
     * criteria.
     */
    private ExpQueryDescriptor[] documentExtractionCriteria = new ExpQueryDescriptor[0];
    private RepCFGDocumentInterceptorInfo[] documentInterceptorInfos = new RepCFGDocumentInterceptorInfo[0];
    private RepCFGMetadataTransposerInfo[] metadataTransposerInfos = new RepCFGMetadataTransposerInfo[0];

    public RepCFGInfo(RepCFGExportDriverMetadataProviderInfo[] exportDriverMetadataProviderInfos) {
        this.exportDriverMetadataProviderInfos = exportDriverMetadataProviderInfos == null
                ? new RepCFGExportDriverMetadataProviderInfo[0] : exportDriverMetadataProviderInfos;
    }

    public RepCFGExportDriverMetadataProviderInfo[] getExportDriverMetadataProviderInfos() {
        return exportDriverMetadataProviderInfos;
    }

    public ExpQueryDescriptor[] getDocumentExtractionCriteria() {
        return documentExtractionCriteria;
    }

    public void setDocumentExtractionCriteria(ExpQueryDescriptor[] documentExtractionCriteria) {
        // Passing null resets the field to an empty array rather than storing null; after
        // setDocumentExtractionCriteria(null), getDocumentExtractionCriteria().length is 0.
        this.documentExtractionCriteria = documentExtractionCriteria == null ? new ExpQueryDescriptor[0] : documentExtractionCriteria;
    }

    public RepCFGDocumentInterceptorInfo[] getDocumentInterceptorInfos() {
        return documentInterceptorInfos;
    }

    public void setDocumentInterceptorInfos(RepCFGDocumentInterceptorInfo[] documentInterceptorInfos) {
        this.documentInterceptorInfos = documentInterceptorInfos == null ? new RepCFGDocumentInterceptorInfo[0] : documentInterceptorInfos;
    }

    public RepCFGMetadataTransposerInfo[] getMetadataTransposerInfos() {
        return metadataTransposerInfos;
    }

    public void setMetadataTransposerInfos(RepCFGMetadataTransposerInfo[] metadataTransposerInfos) {
        this.metadataTransposerInfos = metadataTransposerInfos == null ? new RepCFGMetadataTransposerInfo[0] : metadataTransposerInfos;
    }
}
