/*
 * Data access object for code that already runs inside a bean on the server. Each CRUD and query
 * call goes to one lazily built generic DB operation bean and passes along the session given at
 * construction, so the work runs with the session context this DAO was given. Parameters are read
 * and written on that session object instead of through a database call, and the current user
 * comes from it too.
 */
package it.saga.library.common.dao;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperationBean;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtReadCollectionIterator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.List;

import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Server-side DAO used inside the beans: each call runs directly on the persistence of the
 * generic bean (CdtBLGGenericDBOperationBean), in the transaction of the calling bean, with the
 * session given at construction. Parameters are those of that session.
 */
public class CmnDAOServer extends CmnDAO {
	private static final Log log = Log.getLog(CmnDAOServer.class);
	/**
	 * Transient fields are not serialized; bean is rebuilt on first use after that.
	 */
	private final transient SessionContext sessionContext;
	private final AutCFGUserSession session;
	private transient CdtBLGPkBaseClassBean bean;

	public CmnDAOServer(SessionContext sessionContext, AutCFGUserSession session) {
		this.sessionContext = sessionContext;
		this.session = session;
	}

	/**
	 * The bean doing the work, made again after deserialization.
	 */
	private CdtBLGPkBaseClassBean bean() {
		// Built on the first call and reused, with the same session context this DAO was given.
		if (bean == null) {
			bean = new CdtBLGGenericDBOperationBean();
			bean.setSessionContext(sessionContext);
		}
		return bean;
	}

	@Override
	public Context getContext() throws SagaException {
		try {
			// A new naming context is made on every call; a NamingException is turned into a
			// SagaException through handleException.
			return new InitialContext();
		} catch (NamingException ex) {
			throw handleException(ex);
		}
	}

	@Override
	public AutCFGUserSession getSession() {
		return session;
	}

	@Override
	public boolean isServerSide() {
		// Tells shared code that it runs inside the server, not in a client.
		return true;
	}

	@Override
	public SessionContext getSessionContext() {
		return sessionContext;
	}

	//////////////////////////////////////////////////////////
	////////////// CRUD
	/////////////////////////////////////////////////////////
	@Override
	protected <T extends CdtDACPkBaseClass> T read(T dac, Long pkid) throws SagaException {
		// This and each CRUD method below delegate to the same bean, always adding the stored
		// session; the bean's result is returned unchanged.
		return bean().read(session, dac, pkid);
	}

	@Override
	protected <T extends CdtDACPkBaseClass> T readByStaticId(T dac, Integer staticId) throws SagaException {
		return bean().readByStaticIdExt(session, dac, staticId);
	}

	@Override
	protected CdtDACList readCollection(String hql, Object[] params) throws SagaException {
		return bean().readCollection(session, hql, params);
	}

	@Override
	protected CdtDACList readCollection(String hql, Object[] params, int pageSize, int pageNumber) throws SagaException {
		// Page size and page number are passed through as given; the paging rules are the bean's.
		return bean().readCollection(session, hql, params, pageSize, pageNumber);
	}

	@Override
	protected CdtReadCollectionIterator readCollectionIterator(String hql, Object[] params) throws SagaException {
		return bean().readCollectionIterator(session, hql, params);
	}

	@Override
	protected List readCollectionSQL(String sql, Object[] params) throws SagaException {
		return bean().readCollectionSQL(session, sql, params);
	}

	@Override
	protected <T extends CdtDACPkBaseClass> T save(T dac) throws SagaException {
		return bean().save(session, dac);
	}

	@Override
	protected <T extends CdtDACPkBaseClass> T delete(T dac) throws SagaException {
		return bean().delete(session, dac);
	}

	@Override
	protected MsgDACContainer updateCollection(List dacList) throws SagaException {
		return bean().updateCollection(session, dacList);
	}

	@Override
	protected CdtDACList updateCollectionAndReturnNewObjects(List dacList) throws SagaException {
		return bean().updateCollectionAndReturnNewObjects(session, dacList);
	}

	@Override
	protected int executeHQL(String query, Object[] params) throws SagaException {
		return bean().executeHQL(session, query, params);
	}

	@Override
	protected int executeSQL(String query, Object[] params) throws SagaException {
		return bean().executeSQL(session, query, params);
	}

	@Override
	protected int count(String query, Object[] params) throws SagaException {
		return bean().count(session, query, params);
	}

	/**
	 * Marks the transaction of the calling bean for rollback.
	 */
	@Override
	public void rollback() throws SagaException {
		bean().rollback(session);
	}

	/////////// PARAMETRI
	@Override
	public String readParameter(int scope, String appPrefix, String parameterName) throws SagaException {
		// Read from the session, not the database; a stored value is returned as its toString, and
		// a missing one as null.
		Object value = session.get(scope, appPrefix, parameterName);
		return value != null ? value.toString() : null;
	}

	@Override
	public void writeParameter(int scope, String appPrefix, String parameterName, String parameterValue) throws SagaException {
		// Written into the session only; this method does no database save.
		session.put(scope, appPrefix, parameterName, parameterValue);
	}

	@Override
	public AutDACParamDescriptor[] readParameters(int scope, String appPrefix) throws SagaException {
		return session.get(scope, appPrefix);
	}

	@Override
	public void saveParameters(AutDACParamDescriptor[] parameters) throws SagaException {
		// Hands the whole array to the session in a single call.
		session.put(parameters);
	}

	/**
	 * The user of the session; null, after logging the failure, when the session has none.
	 */
	@Override
	public UtrDACUtentiruoli getCurrentUser() {
		try {
			return session.getLogonUser();
		} catch (AutEXCSessionException ex) {
			// The failure is logged but not rethrown, so callers must expect null.
			log.error("utente della sessione non disponibile", ex);
			return null;
		}
	}
}
