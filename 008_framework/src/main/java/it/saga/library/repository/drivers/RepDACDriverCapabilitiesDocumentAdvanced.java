package it.saga.library.repository.drivers;

import java.io.Serializable;

/**
 * Advanced document capabilities: reading the ACL and versioning (VERSIONING_NONE, _ALWAYS: a
 * new version at each check-in, _ON_DEMAND: when the check-in asks for it).
 */
public class RepDACDriverCapabilitiesDocumentAdvanced implements Serializable {

    public static final int VERSIONING_NONE = 0;
    public static final int VERSIONING_ALWAYS = 1;
    public static final int VERSIONING_ON_DEMAND = 2;

    private final boolean getACLSupported;
    private final int versioning;

    /**
     * versioning is stored unchecked; a value other than the three constants is kept as is.
     */
    public RepDACDriverCapabilitiesDocumentAdvanced(boolean getACLSupported, int versioning) {
        this.getACLSupported = getACLSupported;
        this.versioning = versioning;
    }

    public boolean isGetACLSupported() {
        return getACLSupported;
    }

    public int getVersioning() {
        return versioning;
    }

    /**
     * True only for VERSIONING_ON_DEMAND; VERSIONING_ALWAYS gives false although it versions too.
     */
    public boolean isVersioningOnDemandSupported() {
        return versioning == VERSIONING_ON_DEMAND;
    }
}
