package it.saga.library.commonDataTypes;

public interface CdtBLGHistoricBaseClassLocal extends CdtBLGLogBaseClassLocal {
}
