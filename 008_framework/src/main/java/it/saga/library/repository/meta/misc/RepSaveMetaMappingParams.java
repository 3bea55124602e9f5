/*
 * Pairs the owner info (class and context) with the mappings to store under it. Both are kept as
 * given, with no null or empty check, so the list reference is shared with the caller and later
 * changes to it show here.
 */
package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;

import java.io.Serializable;
import java.util.List;

/** The mappings to store for an owner class and context (replacing those of the same name). */
public class RepSaveMetaMappingParams implements Serializable {

    private final RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo;
    private final List<RepDACMetaMapping> mappings;

    public RepSaveMetaMappingParams(RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo, List<RepDACMetaMapping> mappings) {
        this.metaOwnerInfo = metaOwnerInfo;
        this.mappings = mappings;
    }

    public RepMetaOwnerInterface.MetaOwnerInfo getMetaOwnerInfo() {
        return metaOwnerInfo;
    }

    public List<RepDACMetaMapping> getMappings() {
        return mappings;
    }
}
