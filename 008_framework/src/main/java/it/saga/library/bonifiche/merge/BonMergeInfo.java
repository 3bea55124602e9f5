package it.saga.library.bonifiche.merge;

import java.io.Serializable;

/**
 * Lega un'interfaccia dei record (es. DocCollegatiInterface) alla classe che ne esegue la fusione.
 */
public class BonMergeInfo implements Serializable {

    private final Class interfaceClass;
    private final Class mergeClass;

    /**
     * Both classes are stored as given, unchecked; nothing here ties mergeClass to
     * BonInterfaceForMerge.
     */
    public BonMergeInfo(Class interfaceClass, Class mergeClass) {
        this.interfaceClass = interfaceClass;
        this.mergeClass = mergeClass;
    }

    public Class getInterfaceClass() {
        return interfaceClass;
    }

    public Class getMergeClass() {
        return mergeClass;
    }
}
