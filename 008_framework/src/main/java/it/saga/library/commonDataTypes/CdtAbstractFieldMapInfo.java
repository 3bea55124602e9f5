package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * Mapping of one column of a DAC's table: column (attribute) name, data type code and length,
 * nullability.
 */
public abstract class CdtAbstractFieldMapInfo implements Serializable {
    private final String attributeName;
    private final int dataType;
    private final int dataTypeLength;
    private final boolean nullable;

    /**
     * The values are stored unchecked and never change; by the getter's rule dataTypeLength is 0
     * for columns that are not text.
     */
    protected CdtAbstractFieldMapInfo(String attributeName, int dataType, int dataTypeLength, boolean nullable) {
        this.attributeName = attributeName;
        this.dataType = dataType;
        this.dataTypeLength = dataTypeLength;
        this.nullable = nullable;
    }

    /** The column name. */
    public String getAttributeName() {
        return attributeName;
    }

    /** Length of a text column, 0 for the other types. */
    public int getDataTypeLength() {
        return dataTypeLength;
    }
}
