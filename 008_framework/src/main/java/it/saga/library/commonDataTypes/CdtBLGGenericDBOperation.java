package it.saga.library.commonDataTypes;

/**
 * Remote interface of the generic bean: the operations of CdtBLGPkBaseClass on any DAC, for
 * DACs that have no bean of their own.
 */
public interface CdtBLGGenericDBOperation extends CdtBLGLogBaseClass {
}
