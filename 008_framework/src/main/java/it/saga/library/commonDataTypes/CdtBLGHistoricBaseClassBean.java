package it.saga.library.commonDataTypes;

/**
 * Base of the beans storing historic DACs (CdtDACHistoricBaseClass): a delete closes the
 * current version, or with destoricize removes it (see CdtBLGPkBaseClassBean.delete).
 */
public abstract class CdtBLGHistoricBaseClassBean extends CdtBLGLogBaseClassBean {
}
