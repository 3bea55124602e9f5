/*
 * Maps a table column to a DAC property by storing the property name alongside the column data
 * that the superclass keeps.
 */
package it.saga.library.commonDataTypes;

/**
 * A column mapped to a property of the DAC.
 */
public class CdtPropertyFieldMapInfo extends CdtAbstractFieldMapInfo {
    private final String propertyName;

    public CdtPropertyFieldMapInfo(String attributeName, String propertyName, int dataType, int dataTypeLength, boolean nullable) {
        super(attributeName, dataType, dataTypeLength, nullable);
        this.propertyName = propertyName;
    }

    public CdtPropertyFieldMapInfo(String attributeName, String propertyName, int dataType, boolean nullable) {
        // This constructor is for columns with no length to give; the fuller constructor receives
        // 0 in its place.
        this(attributeName, propertyName, dataType, 0, nullable);
    }
}
