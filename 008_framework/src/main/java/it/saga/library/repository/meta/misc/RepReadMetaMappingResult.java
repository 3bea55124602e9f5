/*
 * Holds the mappings read for an owner class and context.
 */
package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.RepDACMetaMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The mappings of an owner class and context, in their order. */
public class RepReadMetaMappingResult implements Serializable {

    private final ArrayList<RepDACMetaMapping> mappingList;

    public RepReadMetaMappingResult(ArrayList<RepDACMetaMapping> mappingList) {
        // A null list becomes an empty one, so callers can loop over the result without a null
        // check.
        this.mappingList = mappingList == null ? new ArrayList<RepDACMetaMapping>() : mappingList;
    }

    public ArrayList<RepDACMetaMapping> getMappingList() {
        return mappingList;
    }

    /**
     * Returns the same list instance as getMappingList, typed as List, so a change made through
     * either getter shows in both.
     */
    public List<RepDACMetaMapping> getMetaMappings() {
        return mappingList;
    }
}
