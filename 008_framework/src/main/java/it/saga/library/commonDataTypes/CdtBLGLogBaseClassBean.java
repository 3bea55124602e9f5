package it.saga.library.commonDataTypes;

public abstract class CdtBLGLogBaseClassBean extends CdtBLGPkBaseClassBean {
}
