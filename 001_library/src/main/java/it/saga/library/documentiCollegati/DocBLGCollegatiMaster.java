/*
 * Declares the remote business contract on the master side of linked documents. It covers
 * importing documents, either for a class name through a DocCollegatiImportInterface lookup or one
 * DocImporter at a time, and moving selected detail rows. It also covers saving a data object with
 * or without validation together with its linked documents, writing an event-log row, running a
 * merge and reading a master by id. All calls take the user session and declare RemoteException
 * and SagaException, and instances come from DocBLGCollegatiMasterHome.create().
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.bonifiche.merge.BonExecuteMergeParam;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

public interface DocBLGCollegatiMaster extends CdtBLGLogBaseClass
{
    /**
     * The importer supplies both the per-code lookup and its descriptor, and the outcome comes
     * back as a message container rather than as the imported objects.
     */
    public MsgDACContainer importDocuments(AutCFGUserSession session,
                                           String dacClassName, 
                                           DocCollegatiImportInterface importer) throws RemoteException, 
                                                                                       SagaException;
    
    /**
     * The int parameter carries the document's progressive position in the import sequence, and
     * the imported object is returned as a CdtDACPkBaseClass.
     */
    public CdtDACPkBaseClass importDocumento(AutCFGUserSession session, 
                                             DocImporter documentoDaImportare,
                                             int posizioneProgressivaDocumento) throws RemoteException, 
                                                                                       SagaException;
    
    /**
     * Two overloads move selected rows: this one takes the selection as a raw List, the next one
     * as an array of row ids, and both return the resulting master.
     */
    public DocDACCollegatiMaster moveDetails(AutCFGUserSession session,
                                             DocCollegatiInterface docInterface,
                                             List selRows) throws RemoteException, SagaException;
    
    public DocDACCollegatiMaster moveDetails(AutCFGUserSession session,
                                             DocCollegatiInterface docInterface,
                                             Long[] selectedIdRows) throws RemoteException, SagaException;
    
    /**
     * Takes and returns a CdtDACPkBaseClass, like the two saveDocCollegatiOfDac variants that
     * follow.
     */
    public CdtDACPkBaseClass saveDacNoValidate(AutCFGUserSession session,
                                               CdtDACPkBaseClass dac) throws RemoteException,
                                                                              SagaException;
    
    public CdtDACPkBaseClass saveDocCollegatiOfDac(AutCFGUserSession session,
                                                    CdtDACPkBaseClass dac) throws RemoteException,
                                                                                   SagaException;

    /**
     * The row is a CmnEventLoggerWrapper, the same type that DocCollegatiInfo holds as its
     * event-log row template.
     */
    public void writeLogRow(AutCFGUserSession session,
                                       CmnEventLoggerWrapper eventLoggerRow) throws RemoteException, 
                                                                                  SagaException;
                                                                                  
    /**
     * Same shape as saveDocCollegatiOfDac, with the argument named as a container.
     */
    public CdtDACPkBaseClass saveDocCollegatiOfDacWithRebind(AutCFGUserSession session, 
                                                CdtDACPkBaseClass dacContainer) throws RemoteException, 
                                                                                       SagaException;
                                                                                  
    public void executeMergeOnBonifica(AutCFGUserSession session,
                                       BonExecuteMergeParam param) throws SagaException,
                                                                          RemoteException;
                                                                          
    /**
     * Two overloads read a master by id; the second also receives an existing master object
     * alongside the id.
     */
    public DocDACCollegatiMaster readMaster(AutCFGUserSession session, 
                                            Long masterId) throws SagaException,
                                                                  RemoteException;
                                                                  
    public DocDACCollegatiMaster readMaster(AutCFGUserSession session,
                                            DocDACCollegatiMaster master, 
                                            Long masterId) throws SagaException,
                                                                  RemoteException;
}
