package it.saga.library.commonDataTypes;

public class CdtStackFittizi {
}
