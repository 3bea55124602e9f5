package it.saga.library.commonDataTypes;

/**
 * The generic bean behind CdtBLGGenericDBOperation: the operations of CdtBLGPkBaseClassBean
 * on any DAC.
 *
 * @ejb.bean name="CdtBLGGenericDBOperation" type="Stateless" view-type="both"
 */
public class CdtBLGGenericDBOperationBean extends CdtBLGLogBaseClassBean {
}
