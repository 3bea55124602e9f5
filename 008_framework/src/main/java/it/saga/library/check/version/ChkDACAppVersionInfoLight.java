package it.saga.library.check.version;

import java.io.Serializable;

/**
 * The jars of an application whose versions are checked, and whether client and server jars must be
 * of the same version.
 */
public class ChkDACAppVersionInfoLight implements Serializable {

    private final String[] jarNames;
    private final boolean alignmentRequired;

    /**
     * The array is kept as given, not copied; a null one means no jar list and is skipped when
     * printing.
     */
    public ChkDACAppVersionInfoLight(String[] jarNames, boolean alignmentRequired) {
        this.jarNames = jarNames;
        this.alignmentRequired = alignmentRequired;
    }

    public String[] getJarNames() {
        return jarNames;
    }

    public boolean isAlignmentRequired() {
        return alignmentRequired;
    }
}
