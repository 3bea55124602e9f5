package it.saga.library.commonDataTypes;

/**
 * Base of the beans storing DACs with log fields (CdtDACLogBaseClass): the log fields are
 * stamped by the save of CdtBLGPkBaseClassBean.
 */
public abstract class CdtBLGLogBaseClassBean extends CdtBLGPkBaseClassBean {
}
