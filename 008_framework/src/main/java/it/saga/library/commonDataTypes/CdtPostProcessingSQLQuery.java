package it.saga.library.commonDataTypes;

public class CdtPostProcessingSQLQuery {
}
