/*
 * Declares, for the local view, a subset of the operations of the remote CdtBLGPkBaseClass, which
 * server code calls without going through RemoteException.
 */
package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * Local business interface of the beans storing DACs with log fields: the generic
 * operations of CdtBLGPkBaseClassBean, called inside the server.
 */
public interface CdtBLGLogBaseClassLocal extends EJBLocalObject {

    public <T extends CdtDACPkBaseClass> T read(AutCFGUserSession session, T dac, Long pkid) throws SagaException;

    public CdtDACList readCollection(AutCFGUserSession session, String hql, Object[] params) throws SagaException;

    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac) throws SagaException;

    /**
     * With rollback true, an error marks the whole transaction for rollback; the bean's
     * one-argument save uses true.
     */
    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac, boolean rollback) throws SagaException;

    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac) throws SagaException;

    /**
     * The bean's delete without the flag uses rollback true, and neither overload removes the rows
     * of a historic DAC: its current version is closed instead.
     */
    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac, boolean rollback) throws SagaException;

    public MsgDACContainer updateCollection(AutCFGUserSession session, List dacs) throws SagaException;

    public int count(AutCFGUserSession session, String hql, Object[] params) throws SagaException;

    public int executeHQL(AutCFGUserSession session, String hql, Object[] params) throws SagaException;

    public int executeSQL(AutCFGUserSession session, String sql, Object[] params) throws SagaException;
}
