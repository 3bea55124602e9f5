/*
 * Holds the document classes read for a document, fixed at construction.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.io.Serializable;

/** Every document class of the document, with the attribute values. */
public class RepDocGetMetadataResult implements Serializable {

    private final RepDACMetadataClassDescriptor[] metadata;

    public RepDocGetMetadataResult(RepDACMetadataClassDescriptor[] metadata) {
        // A null array becomes an empty one, so callers can loop over getMetadata_ without a null
        // check.
        this.metadata = metadata == null ? new RepDACMetadataClassDescriptor[0] : metadata;
    }

    public RepDACMetadataClassDescriptor[] getMetadata_() {
        return metadata;
    }
}
