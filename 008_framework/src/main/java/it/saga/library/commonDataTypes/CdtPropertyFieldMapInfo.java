package it.saga.library.commonDataTypes;

public class CdtPropertyFieldMapInfo extends CdtAbstractFieldMapInfo {
}
