package it.saga.library.commonDataTypes;

public class CdtAbstractFieldMapInfo {
}
