/*
 * Client-side data access that forwards each read, query, save, delete, update, execute and count
 * call to a business-logic bean, passing the user session held by this object. The constructors
 * obtain that bean from an EJB interface, from a DAC's own EJB, from a persistence provider or as
 * a direct argument. All of them except the two-argument one take the session from the client
 * session. Each call to the bean catches RemoteException and throws it converted by
 * handleException. Parameters and the logged-on user come from the static client session instead
 * of the bean, rollback only logs, and iterator reads are rejected.
 */
package it.saga.library.common.dao;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtReadCollectionIterator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.SessionContext;
import javax.naming.Context;

public class CmnDAOClient<T extends EJBObject> extends CmnDAO{
	private static final Log log = Log.getLog(CmnDAOClient.class);
	/**
	 * Passed as the first argument of every bean call. It is captured once at construction and has
	 * no setter.
	 */
	private AutCFGUserSession session;
	/**
	 * Sent with every save and delete call to the bean. It starts as true and changes only through
	 * setRollback.
	 */
	private boolean rollback = true;
	/**
	 * Target of every forwarded data call. Because the field is transient, default serialization
	 * leaves it null in a deserialized copy.
	 */
	private transient CdtBLGPkBaseClass blg;

	/**
	 * Failures while building the bean are rethrown as IllegalStateException, carrying the original
	 * cause.
	 */
	public CmnDAOClient(Class<? extends EJBObject> ejbInterface){
		session = AutCFGClientSession.getUserSession();
		try {
			// CdtBeanBuilder creates the bean for the given interface. The result is cast to
			// CdtBLGPkBaseClass, so a bean of another type fails here with a ClassCastException,
			// which is not caught.
			blg = (CdtBLGPkBaseClass) (new CdtBeanBuilder(ejbInterface)).build();
		} catch (CreateException ex) {
			throw new IllegalStateException(ex);
		} catch (RemoteException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Takes the bean from the DAC. Both branches call initEJB first, so myEJB is initialized
	 * before it is read.
	 */
	public CmnDAOClient(CdtDACPkBaseClass dac) {
		session = AutCFGClientSession.getUserSession();
		try {
			if (AutCFGClientSession.isVaadinContext()) {
				// in Vaadin the bean is rebuilt from the interface of the DAC's EJB
				dac.initEJB();
				// Uses the first interface that the EJB object's class declares, so the build
				// depends on that interface being listed first.
				Class clientInterface = dac.myEJB.getClass().getInterfaces()[0];
				blg = (CdtBLGPkBaseClass) (new CdtBeanBuilder(clientInterface)).build();
			} else {
				dac.initEJB();
				// Outside Vaadin the DAC's EJB object itself becomes the bean, so this DAO and the
				// DAC share one instance.
				blg = dac.myEJB;
			}
		} catch (CreateException ex) {
			throw new IllegalStateException(ex);
		} catch (RemoteException ex) {
			throw new IllegalStateException(ex);
		}

	}


	public CmnDAOClient(CmnPersistenceProvider blgProvider) {
		// Delegates to the bean-only constructor, so the session again comes from the client
		// session.
		this(blgProvider.getBLG());
	}

	public CmnDAOClient(CdtBLGPkBaseClass blg) {
		session = AutCFGClientSession.getUserSession();
		this.blg = blg;
	}

	public CmnDAOClient(CdtBLGPkBaseClass blg, AutCFGUserSession session) {
		// The only constructor that takes the session from the caller instead of reading the
		// client session.
		this.session = session;
		this.blg = blg;
	}

	@Override
	public AutCFGUserSession getSession() {
		return session;
	}

	@Override
	public boolean isServerSide() {
		// Always false for this implementation.
		return false;
	}

	//////////////////////////////////////////////////////////
	////////////// CONTEXT
	/////////////////////////////////////////////////////////
	@Override
	public Context getContext() {
		// Taken from the static client session, not from any field of this object.
		return AutCFGClientSession.getContext();
	}
	
	@Override
	public SessionContext getSessionContext() {
		// Always null on the client, so callers that use the session context have to check for
		// null.
		return null;
	}

	//////////////////////////////////////////////////////////
	////////////// CRUD
	/////////////////////////////////////////////////////////
	@Override
	protected CdtDACPkBaseClass read(CdtDACPkBaseClass dac, Long pkid) throws SagaException{
		try {
			// The session, the DAC and the key go to the bean. A RemoteException is converted by
			// handleException and thrown as a SagaException, the same pattern used by every method
			// below that calls the bean.
			return blg.read(session, dac, pkid);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected CdtDACPkBaseClass readByStaticId(CdtDACPkBaseClass dac, Integer staticId) throws SagaException{
		try {
			// Forwards to the bean's readByStaticIdExt method.
			return blg.readByStaticIdExt(session, dac, staticId);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected CdtDACList readCollection(String hql, Object[] params)
																	throws SagaException{
		try {
			return blg.readCollection(session, hql, params);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected CdtDACList readCollection(String hql, Object[] params, int pageSize, int pageNumber) throws SagaException {
		try {
			// Page size and page number go to the bean unchanged, and this class does no paging of
			// its own.
			return blg.readCollection(session, hql, params, pageSize, pageNumber);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected List readCollectionSQL(String sql, Object[] params) throws SagaException{
		try {
			return blg.readCollectionSQL(session, sql, params);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected CdtReadCollectionIterator readCollectionIterator(String hql, Object[] params)
																	throws SagaException{
		// Always throws, whatever the arguments. On the client, the paged readCollection overload
		// is the available way to read results in parts.
		throw new SagaException(new Exception("ReadCollection  tramite itarator : Operazione non supportata lato client"));
	}

	@Override
	protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) throws SagaException{
		try {
			// The current rollback flag goes with every save, and delete below sends it the same
			// way.
			return blg.save(session, dac, rollback);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected CdtDACPkBaseClass delete(CdtDACPkBaseClass dac) throws SagaException{
		try {
			return blg.delete(session, dac, rollback);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected MsgDACContainer updateCollection(List dacList)
																	throws SagaException{
		try {
			// The list goes to the bean as is. updateCollectionAndReturnNewObjects below differs
			// only in returning the resulting objects.
			return blg.updateCollection(session, dacList);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}
	
	@Override
	protected CdtDACList updateCollectionAndReturnNewObjects(List dacList) throws SagaException {
		try {
			return blg.updateCollectionAndReturnNewObjects(session, dacList);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}


	@Override
	protected int executeHQL(String query, Object[] params) throws SagaException{
		try {
			return blg.executeHQL(session, query, params);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	protected int executeSQL(String query, Object[] params) throws SagaException{
		try {
			return blg.executeSQL(session, query, params);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}
	
	@Override
	protected int count(String query, Object[] params) throws SagaException {
		try {
			return blg.count(session, query, params);
		} catch (RemoteException ex) {
			throw handleException(ex);
		}
	}

	@Override
	public void rollback() throws SagaException {
		// No work is undone here. The call only writes a debug log line, whatever has already been
		// sent to the bean.
		log.debug("ROLLBACK invocato lato CLIENT!");
	}
	
	/////////// PARAMETRI
	@Override
	public String readParameter(int scope, String appPrefix, String parameterName) throws SagaException {
		// Read from the static client session and cast to String, so a stored value of another
		// type throws ClassCastException here.
		return (String)AutCFGClientSession.get(scope, appPrefix, parameterName);
	}
	
	@Override
	public void writeParameter(int scope, String appPrefix, String parameterName, String parameterValue) throws SagaException {
		// Stored only in the client session, with no call to the bean.
		AutCFGClientSession.put(scope, appPrefix, parameterName, parameterValue);
	}

	@Override
	public AutDACParamDescriptor[] readParameters(int scope, String appPrefix) throws SagaException {
		return AutCFGClientSession.get(scope, appPrefix);
	}

	@Override
	public void saveParameters(AutDACParamDescriptor[] params) throws SagaException {
		// Saved into the static client session, like writeParameter.
		AutCFGClientSession.put(params);		
	}
	
	@Override
	public UtrDACUtentiruoli getCurrentUser() {
		try {
			// If the session fails, the exception shows itself with no parent frame and the method
			// returns null, so callers have to handle a missing user.
			return AutCFGClientSession.getLogonUser();
		} catch (AutEXCSessionException ex) {
			ex.show((BsfFRMBaseInternalFrame) null);
			return null;
		}
	}

	//////////////////////////////////////////////////////////
	////////////// MISC
	/////////////////////////////////////////////////////////
	public void setRollback(boolean rollback) {
		// Applies to the save and delete calls made after this point, not to earlier ones.
		this.rollback = rollback;
	}

	public boolean isRollback() {
		return rollback;
	}

}
