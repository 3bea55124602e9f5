package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote business interface of the beans storing DACs (CdtBLGPkBaseClassBean and kin): the
 * generic read, query, save and delete. HQL and SQL take JDBC-style "?" parameters, bound in
 * order from params. Every method takes the caller's user session first.
 */
public interface CdtBLGPkBaseClass extends EJBObject {

    /** Reads the record of the DAC's class with the given pkid, fetching the details requested on dac. */
    public <T extends CdtDACPkBaseClass> T read(AutCFGUserSession session, T dac, Long pkid) throws RemoteException, SagaException;

    /** Reads the current version of the record with the given static id. */
    public <T extends CdtDACPkBaseClass> T readByStaticIdExt(AutCFGUserSession session, T dac, Integer staticId) throws RemoteException, SagaException;

    /**
     * The HQL has no parameters.
     */
    public CdtDACList readCollection(AutCFGUserSession session, String hql) throws RemoteException, SagaException;

    public CdtDACList readCollection(AutCFGUserSession session, String hql, Object[] params) throws RemoteException, SagaException;

    /** One page (pageNumber from 1) of pageSize rows. */
    public CdtDACList readCollection(AutCFGUserSession session, String hql, Object[] params, int pageSize, int pageNumber) throws RemoteException, SagaException;

    /**
     * Runs the query's own text with its own parameters.
     */
    public CdtDACList readCollection(AutCFGUserSession session, CdtDACQuery query) throws RemoteException, SagaException;

    /** The query with params, when given, in place of its own. */
    public CdtDACList readCollection(AutCFGUserSession session, CdtDACQuery query, Object[] params) throws RemoteException, SagaException;

    /**
     * One value per row for a single selected column, else an Object[] per row.
     */
    public List readCollectionSQL(AutCFGUserSession session, String sql, Object[] params) throws RemoteException, SagaException;

    /** Inserts, updates or (when marked deleted) deletes the DAC; returns the stored one. */
    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac) throws RemoteException, SagaException;

    /** rollback: on error the whole transaction is rolled back. */
    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac, boolean rollback) throws RemoteException, SagaException;

    /**
     * The other save overloads end here; saveParams carries the rollback flag.
     */
    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac, CdtSaveParams saveParams) throws RemoteException, SagaException;

    /**
     * Rolls back on error and closes a historic DAC instead of removing it.
     */
    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac) throws RemoteException, SagaException;

    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac, boolean rollback) throws RemoteException, SagaException;

    /**
     * deleteParams carries the rollback and destoricize flags; the other delete overloads end
     * here.
     */
    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac, CdtDeleteParams deleteParams) throws RemoteException, SagaException;

    /** Saves each DAC of the list after its CRUD state; the messages tell the outcome. */
    public MsgDACContainer updateCollection(AutCFGUserSession session, List dacs) throws RemoteException, SagaException;

    /** As updateCollection, returning the DACs inserted. */
    public CdtDACList updateCollectionAndReturnNewObjects(AutCFGUserSession session, List dacs) throws RemoteException, SagaException;

    /**
     * Returns the number of rows changed.
     */
    public int executeHQL(AutCFGUserSession session, String hql, Object[] params) throws RemoteException, SagaException;

    /**
     * Native SQL, run as written apart from the parameters; returns the number of rows changed.
     */
    public int executeSQL(AutCFGUserSession session, String sql, Object[] params) throws RemoteException, SagaException;

    /** Counts the rows of an HQL query ("from …", or "select count(…) from …"). */
    public int count(AutCFGUserSession session, String hql, Object[] params) throws RemoteException, SagaException;
}
