/*
 * Abstract data-access contract. Subclasses supply the naming context, user session, session
 * context and current user, and implement the protected read, query, save, delete, bulk-update,
 * execute and count operations. Two concrete convenience overloads route into the abstract ones,
 * so an implementation only writes the general form. Parameters are read and written by scope,
 * application prefix and name. Static helpers convert naming, creation and remote exceptions into
 * a SagaException, which the caller then throws.
 */
package it.saga.library.common.dao;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtReadCollectionIterator;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NamingException;

public abstract class CmnDAO
implements Serializable{

	public abstract Context getContext() throws SagaException;

	public abstract AutCFGUserSession getSession();

	public abstract boolean isServerSide();
	
	public abstract SessionContext getSessionContext();

	/**
	 * Generic over the DAC type, so the returned entity has the same static type as the dac passed
	 * in, which identifies what to read by primary key.
	 */
	protected abstract <T extends CdtDACPkBaseClass> T read(T dac, Long pkid) throws SagaException;

	protected abstract <T extends CdtDACPkBaseClass> T readByStaticId(T dac, Integer staticId) throws SagaException;

	/**
	 * With null params the query runs with no bound parameters. The two-argument abstract overload
	 * does the work.
	 */
	protected CdtDACList readCollection(String hql) throws SagaException{
		return readCollection(hql, null);
	}

	protected abstract CdtDACList readCollection(String hql, Object[] params) throws SagaException;

	protected abstract CdtDACList readCollection(String hql, Object[] params, int pageSize, int pageNumber) throws SagaException;

	protected abstract CdtReadCollectionIterator readCollectionIterator(String hql, Object[] params) throws SagaException;

	protected abstract List readCollectionSQL(String sql, Object[] params) throws SagaException;

	protected abstract <T extends CdtDACPkBaseClass> T save(T dac) throws SagaException;

	protected abstract <T extends CdtDACPkBaseClass> T delete(T dac) throws SagaException;

	protected abstract MsgDACContainer updateCollection(List dacList) throws SagaException;
	
	/**
	 * Differs from updateCollection in returning the resulting entities as a list instead of a
	 * message container.
	 */
	protected abstract CdtDACList updateCollectionAndReturnNewObjects(List dacList) throws SagaException;

	/**
	 * Turns the array into a list with CmnUtils.asList and passes it to the abstract List
	 * overload, so subclasses only implement that one.
	 */
	protected MsgDACContainer updateCollection(CdtDACPkBaseClass[] dacs) throws SagaException{
		return updateCollection(CmnUtils.asList(dacs));
	}

	protected abstract int executeHQL(String query, Object[] params) throws SagaException;

	protected abstract int executeSQL(String query, Object[] params) throws SagaException;
	
	protected abstract int count(String query, Object[] params) throws SagaException;

	public abstract void rollback() throws SagaException;

	//PARAMETRI
	public abstract String readParameter(int scope, String appPrefix, String parameterName) throws SagaException;
	/**
	 * Counterpart of readParameter, using the same scope, application prefix and name as the key.
	 */
	public abstract void writeParameter(int scope, String appPrefix, String parameterName, String parameterValue) throws SagaException;

	public abstract AutDACParamDescriptor[] readParameters(int scope, String appPrefix) throws SagaException;
	public abstract void saveParameters(AutDACParamDescriptor[] parameters) throws SagaException;

	public abstract UtrDACUtentiruoli getCurrentUser();

	/**
	 * Returns the converted exception instead of throwing it, so a catch block writes throw
	 * handleException(ex) and the compiler sees that the branch ends there.
	 */
	public static SagaException handleException(NamingException ex) {
		return CdtUtils.handleNamingExceptionsAndReturn(ex);
	}

	public static SagaException handleException(CreateException ex) {
		return CdtUtils.handleCreateExceptionsAndReturn(ex);
	}

	public static SagaException handleException(RemoteException ex) {
		return CdtUtils.handleRemoteExceptionsAndReturn(ex);
	}

}
