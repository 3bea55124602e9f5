/*
 * Local business interface of a session bean over CdtBLGLogBaseClassLocal. It imports a document
 * through a DocImporter, saves DACs and their collegati, and runs executeMergeOnBonifica with a
 * BonExecuteMergeParam.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.bonifiche.merge.BonExecuteMergeParam;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassLocal;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

/**
 * Session EJB for docBLGCollegatiMaster
******/
public interface DocBLGCollegatiMasterLocal
  extends CdtBLGLogBaseClassLocal
{
  /**
   * The import mode is a bare int, so callers must pass a value the implementation recognises. The
   * result is a primary-key DAC.
   */
  public it.saga.library.commonDataTypes.CdtDACPkBaseClass importDocumento(AutCFGUserSession userSession, it.saga.library.documentiCollegati.DocImporter importer, int importMode)
    throws SagaException;
  public it.saga.library.commonDataTypes.CdtDACPkBaseClass saveDacNoValidate(AutCFGUserSession UserSession, it.saga.library.commonDataTypes.CdtDACPkBaseClass DacObj)
    throws SagaException;
  public CdtDACPkBaseClass saveDocCollegatiOfDac(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.commonDataTypes.CdtDACPkBaseClass dac)
    throws it.saga.library.messages.SagaException;
  /**
   * Takes the same parameters and returns the same type as saveDocCollegatiOfDac, so the signature
   * alone does not tell the two apart.
   */
  public CdtDACPkBaseClass saveDocCollegatiOfDacWithRebind(it.saga.library.authentication.AutCFGUserSession userSession, it.saga.library.commonDataTypes.CdtDACPkBaseClass dac)
    throws it.saga.library.messages.SagaException;
  public void executeMergeOnBonifica(AutCFGUserSession userSession, BonExecuteMergeParam p) throws SagaException;
}
