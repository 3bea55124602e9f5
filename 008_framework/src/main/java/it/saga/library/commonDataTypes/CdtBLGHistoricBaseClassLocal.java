package it.saga.library.commonDataTypes;

/**
 * Local business interface of the beans storing historic DACs.
 */
public interface CdtBLGHistoricBaseClassLocal extends CdtBLGLogBaseClassLocal {
}
