/*
 * Public facade over a CmnDAO. Its data-access, parameter and rollback methods forward to the held
 * DAO, so the same calling code runs against whichever DAO is set. Overloads turn a single value,
 * an array or a query object into the forms the DAO accepts. It also builds pagination iterators
 * over itself, and creates SagaExceptions after first asking the DAO to roll back.
 */
package it.saga.library.common.dao;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtReadCollectionIterator;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NamingException;

public class CmnDataAccessProvider
implements Serializable{
	/**
	 * Every forwarding method dereferences this field, so it has to be set, through the public
	 * constructor or setDAO, before any call.
	 */
	protected CmnDAO dao;

	public CmnDataAccessProvider(CmnDAO dao) {
		this.dao = dao;
	}

	/**
	 * Leaves dao null. A subclass that uses this constructor has to set dao before any forwarding
	 * method runs, or a NullPointerException follows.
	 */
	protected CmnDataAccessProvider() {
	}
	
	public CmnDAO getDAO() {
		return dao;
	}
	
	public void setDAO(CmnDAO dao) {
		this.dao = dao;
	}
	
	public AutCFGUserSession getSession() {
		return dao.getSession();
	}

	public Context getContext() throws SagaException {
		return dao.getContext();
	}
	
	public boolean isServerSide() {
		return dao.isServerSide();
	}
	
	////////// API
	public CdtDACPkBaseClass read(CdtDACPkBaseClass dac, Long pkid) throws SagaException {
		return dao.read(dac, pkid);
	}
	
	public CdtDACList readCollection(String hql) throws SagaException {
		// The cast selects the Object[] overload, so the query runs with no bound parameters
		// instead of going through the single-Object overload, which would wrap null in a
		// one-element array.
		return readCollection(hql, (Object[])null);
	}
	
	public CdtDACList readCollection(String hql, Object[] params) throws SagaException {
		return dao.readCollection(hql, params);
	}

	public CdtDACList readCollection(String hql, Object[] params, int pageSize, int pageNumber) throws SagaException {
		return dao.readCollection(hql, params, pageSize, pageNumber);
	}

	public CdtDACList readCollection(CdtDACQuery query) throws SagaException {
		// Builds the query string and its parameter array from the query object, then uses the
		// unpaged DAO read.
		return dao.readCollection(query.buildQuery(), query.getParams());
	}
	
	public CdtReadCollectionIterator readCollectionIterator(String hql, Object[] params) throws SagaException {
		return dao.readCollectionIterator(hql, params);
	}
	
	public CdtDACList readCollection(String hql, Object param) throws SagaException {
		// Wraps one value in a one-element array. For example, readCollection(hql, 5L) binds 5L as
		// the only parameter.
		return readCollection(hql, new Object[]{param});
	}
	
	public List readCollectionSQL(String sql, Object[] params) throws SagaException {
		return dao.readCollectionSQL(sql, params);
	}
	
	public CdtDACPkBaseClass save(CdtDACPkBaseClass dac) throws SagaException {
		return dao.save(dac);
	}

	public CdtDACPkBaseClass delete(CdtDACPkBaseClass dac) throws SagaException {
		return dao.delete(dac);
	}

	public MsgDACContainer updateCollection(List dacList) throws SagaException {
		return dao.updateCollection(dacList);
	}

	public MsgDACContainer updateCollection(CdtDACPkBaseClass[] dacs) throws SagaException {
		// Converts the array with Arrays.asList, and both array overloads end at the DAO's List
		// method.
		return updateCollection(Arrays.asList(dacs));
	}
	
	public int executeHQL(String query, Object[] params) throws SagaException {
		return dao.executeHQL(query, params);
	}
	
	public int executeSQL(String query, Object[] params) throws SagaException {
		return dao.executeSQL(query, params);
	}	
	
	public int count(String query, Object[] params) throws SagaException {
		return dao.count(query, params);
	}

	public CmnPaginationIterator getPaginationIterator(String query, Object[] params) {
		// Only builds the iterator from this provider and the query. No query runs here.
		return new CmnPaginationIterator(this, query, params);
	}
	
	public CmnPaginationIterator getPaginationIterator(ExpQuery query) {
		return new CmnPaginationIterator(this, query);
	}
	
	public String readParameter(int scope, String appPrefix, String parameterName) throws SagaException {
		return dao.readParameter(scope, appPrefix, parameterName);
	}
	
	public void writeParameter(int scope, String appPrefix, String parameterName, String parameterValue) throws SagaException {
		dao.writeParameter(scope, appPrefix, parameterName, parameterValue);
	}
	
	public AutDACParamDescriptor[] readParameters(int scope, String appPrefix, String parameterName) throws SagaException {
		return dao.readParameters(scope, appPrefix);
	}
	
	public void saveParameters(AutDACParamDescriptor[] parameters) throws SagaException {
		dao.saveParameters(parameters);
	}
	
	
	public void rollback() throws SagaException{
		dao.rollback();
	}
	
	public SessionContext getSessionContext(){
		return dao.getSessionContext();
	}
	
	public SagaException newSagaException(String message){
		// Wraps the message in a plain Exception and takes the same rollback path as the overload
		// below.
		return newSagaException(new Exception(message));
	}
	
	public SagaException newSagaException(Exception ex){
		// Asks the DAO to roll back before wrapping ex. If the rollback throws, that SagaException
		// is returned in place of one wrapping ex. With a client DAO, rollback only logs, so a new
		// SagaException wrapping ex comes back.
		try {
			rollback();
			return new SagaException(ex);
		} catch (SagaException e) {
			return e;
		}
	}

	/**
	 * Instance version of CmnDAO's static helpers, using the same CdtUtils conversions, so
	 * subclasses can write throw handleException(ex).
	 */
	protected SagaException handleException(NamingException ex) {
		return CdtUtils.handleNamingExceptionsAndReturn(ex);
	}

	protected SagaException handleException(CreateException ex) {
		return CdtUtils.handleCreateExceptionsAndReturn(ex);
	}

	protected SagaException handleException(RemoteException ex) {
		return CdtUtils.handleRemoteExceptionsAndReturn(ex);
	}
}
