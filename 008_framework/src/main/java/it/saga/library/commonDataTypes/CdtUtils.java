package it.saga.library.commonDataTypes;

public class CdtUtils {
}
