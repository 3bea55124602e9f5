package it.saga.library.commonDataTypes;

public class CdtClassMapInfo {
}
