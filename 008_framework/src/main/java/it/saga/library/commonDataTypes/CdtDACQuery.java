package it.saga.library.commonDataTypes;

public class CdtDACQuery {
}
