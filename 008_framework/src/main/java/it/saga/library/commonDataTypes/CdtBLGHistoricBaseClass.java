package it.saga.library.commonDataTypes;

/**
 * Remote business interface of the beans storing historic DACs.
 */
public interface CdtBLGHistoricBaseClass extends CdtBLGLogBaseClass {
}
