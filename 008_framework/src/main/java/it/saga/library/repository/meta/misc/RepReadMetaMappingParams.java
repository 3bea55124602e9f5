package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;

import java.io.Serializable;

/** Whose mappings to read: the owner class and metadata context. */
public class RepReadMetaMappingParams implements Serializable {

    private final RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo;

    public RepReadMetaMappingParams(RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo) {
        this.metaOwnerInfo = metaOwnerInfo;
    }

    public RepMetaOwnerInterface.MetaOwnerInfo getMetaOwnerInfo() {
        return metaOwnerInfo;
    }
}
