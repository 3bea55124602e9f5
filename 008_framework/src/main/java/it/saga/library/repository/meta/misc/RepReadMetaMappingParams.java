package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;

import java.io.Serializable;

/** Whose mappings to read: the owner class and metadata context. */
public class RepReadMetaMappingParams implements Serializable {

    private final RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo;

    public RepReadMetaMappingParams(RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo) {
        this.metaOwnerInfo = metaOwnerInfo;
    }

    /** The mappings of the owner's class and context. */
    public RepReadMetaMappingParams(RepMetaOwnerInterface owner) {
        // The info is computed once, here; a later change to the owner's type does not reach these
        // params.
        this(RepMetaUtils.getMetaOwnerInfo(owner));
    }

    public RepMetaOwnerInterface.MetaOwnerInfo getMetaOwnerInfo() {
        return metaOwnerInfo;
    }
}
