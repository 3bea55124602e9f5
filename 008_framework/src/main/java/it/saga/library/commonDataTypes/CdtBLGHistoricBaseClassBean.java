package it.saga.library.commonDataTypes;

public abstract class CdtBLGHistoricBaseClassBean extends CdtBLGLogBaseClassBean {
}
