/*
 * Remote interface with two session-scoped operations: setting an integer state for a temporary
 * table given by name, and cancellaTabelleSegnateDaCancel.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public interface CmnBLGTmpTable extends CdtBLGPkBaseClass {
  public void updateStatoTabella(AutCFGUserSession session, String TmpTableName, int stato) throws RemoteException, SagaException;
  public void cancellaTabelleSegnateDaCancel(AutCFGUserSession session) throws RemoteException, SagaException;
}
