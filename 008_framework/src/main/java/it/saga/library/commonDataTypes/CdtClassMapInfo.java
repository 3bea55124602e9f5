package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * Mapping of a DAC class: its table.
 */
public class CdtClassMapInfo implements Serializable {
    /**
     * Final and set only by the constructor, so the mapping never changes after creation.
     */
    private final String tableName;

    public CdtClassMapInfo(String tableName) {
        this.tableName = tableName;
    }
}
