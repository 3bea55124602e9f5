package it.saga.library.commonDataTypes;

public interface CdtBLGGenericDBOperation extends CdtBLGPkBaseClass {
}
