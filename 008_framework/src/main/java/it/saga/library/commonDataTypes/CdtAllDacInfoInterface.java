package it.saga.library.commonDataTypes;

/**
 * DAC describing its own table mapping: the table and the columns of its properties.
 */
public interface CdtAllDacInfoInterface {
    public CdtClassMapInfo getAllDacMappingInfo();

    /**
     * One entry per mapped column of the DAC's properties.
     */
    public CdtAbstractFieldMapInfo[] getMappedAttributeList();
}
