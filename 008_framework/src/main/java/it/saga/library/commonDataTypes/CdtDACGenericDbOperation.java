/*
 * Static entry points the client uses to run HQL reads, SQL reads and counts on the generic bean
 * CdtBLGGenericDBOperation, passing the client session's user session. Each call builds the bean
 * anew through CdtBeanBuilder with the default naming context. Each RemoteException is turned into
 * a SagaException through CdtUtils.
 */
package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Queries of the client on any DAC, through the generic bean CdtBLGGenericDBOperation with the
 * client session.
 */
public class CdtDACGenericDbOperation {

    private CdtDACGenericDbOperation() {
    }

    private static CdtBLGGenericDBOperation getBlg() throws SagaException {
        return (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
    }

    public static List readCollectionClientSide(String hql) throws SagaException {
        // The cast selects the array overload, so null means no parameters rather than one null
        // parameter.
        return readCollectionClientSide(hql, (Object[]) null);
    }

    public static List readCollectionClientSide(String hql, Object param) throws SagaException {
        // A single parameter, null included, is sent as a one-element array.
        return readCollectionClientSide(hql, new Object[]{param});
    }

    public static List readCollectionClientSide(String hql, Object[] params) throws SagaException {
        try {
            CdtDACList result = getBlg().readCollection(AutCFGClientSession.getUserSession(), hql, params);
            // An error the server reports in the result's messages becomes a SagaException here;
            // readCollectionSQLClientSideStatic below returns its list with no such check.
            if (result.getMessages().existsNewError()) throw new SagaException(result.getMessages());
            return result.getList();
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }

    public static List readCollectionSQLClientSideStatic(String sql, Object[] params) throws SagaException {
        try {
            return getBlg().readCollectionSQL(AutCFGClientSession.getUserSession(), sql, params);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }

    public static int countClientSide(String hql) throws SagaException {
        return countClientSide(hql, (Object[]) null);
    }

    public static int countClientSide(String hql, Object param) throws SagaException {
        return countClientSide(hql, new Object[]{param});
    }

    public static int countClientSide(String hql, Object[] params) throws SagaException {
        try {
            return getBlg().count(AutCFGClientSession.getUserSession(), hql, params);
        } catch (RemoteException ex) {
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }
}
