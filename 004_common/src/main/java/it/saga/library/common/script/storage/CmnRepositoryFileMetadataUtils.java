/*
 * Finds the repository metadata classes used to tag scripts, and creates them when they are
 * absent. Each lookup queries the classes by name through a generic database bean. If nothing
 * matches, it saves a new class, so any call may write to the repository. A subclass is first
 * created as a class of its own, then linked under the root script class through a parent relation
 * and a hierarchy update. The public methods return only a descriptor naming the class, or null
 * when the internal lookup yields nothing.
 */
package it.saga.library.common.script.storage;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassParent;
import it.saga.library.repository.drivers.vanilla.RepVanillaUtils;

import java.rmi.RemoteException;
import java.util.Arrays;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class CmnRepositoryFileMetadataUtils {

	/**
	 * Name under which the root script class is looked up and stored.
	 */
	public static final String CLASS_NAME = "sicraweb_script";
	public static final String CLASS_DESC = "Script di Sicr@Web";

	/**
	 * Ensures the root script class exists, creating it on first use, and returns a descriptor
	 * naming it.
	 */
	public static RepDACMetadataClassDescriptor getMetadataClass(AutCFGUserSession session) throws SagaException {
		if (getMetadataClassInternal(session, CLASS_NAME, CLASS_DESC) != null) {
			return new RepDACMetadataClassDescriptor(CLASS_NAME);
		} else {
			return null;
		}
	}

	/**
	 * Ensures the named subclass exists and returns a descriptor naming that subclass.
	 */
	public static RepDACMetadataClassDescriptor getMetadataSubclass(AutCFGUserSession session, String name, String description) throws SagaException {
		if (getMetadataSubclassInternal(session, name, description) != null) {
			return new RepDACMetadataClassDescriptor(name);
		} else {
			return null;
		}
	}

	private static RepDACVanillaClass getMetadataClassInternal(AutCFGUserSession session, String name, String des) throws SagaException {
		try {
			// A new generic database bean is built for every lookup.
			CdtBLGGenericDBOperation blg = (CdtBLGGenericDBOperation)new CdtBeanBuilder(CdtBLGGenericDBOperation.class).build();
			String query = "select c from RepDACVanillaClass c where c.name = ?";
			Object[] par = new Object[] {name};
			// Only the first matching row is used if several classes share the name.
			RepDACVanillaClass result = (RepDACVanillaClass)blg.readCollection(session, query, par).getFirstDAC();
			if (result != null) {
				return result;
			} else {
				// A missing class is created with the given name and description and marked as
				// created before it is saved.
				result = new RepDACVanillaClass(name, des, null, true);
				result.setCreated();
				// On a client the class saves itself; on the server the save goes through the
				// session and a new JNDI InitialContext.
				if (AutCFGClientSession.isClient()) {
					result = (RepDACVanillaClass)result.save();
				} else {
					result = (RepDACVanillaClass)result.saveServerSideEx(session, new InitialContext());
				}
				// Any new warning or error on the saved class aborts the call with those messages.
				if (result.getMessages().existsNewWarningOrError()) {
					throw new SagaException(result.getMessages());
				}
				return result;
			}
		} catch (RemoteException e) {
			CdtUtils.handleRemoteExceptionsAndThrow(e);
		} catch (CreateException e) {
			CdtUtils.handleCreateExceptionsAndThrow(e);
		} catch (NamingException e) {
			CdtUtils.handleEx(e);
		}
		// Reached only if one of the exception handlers above returns without throwing.
		return null;
	}

	/**
	 * Unlike getMetadataClassInternal, a newly created class is also linked under the root script
	 * class.
	 */
	private static RepDACVanillaClass getMetadataSubclassInternal(AutCFGUserSession session, String name, String description) throws SagaException {
		try {
			CdtBLGGenericDBOperation blg = (CdtBLGGenericDBOperation)new CdtBeanBuilder(CdtBLGGenericDBOperation.class).build();
			String query = "select c from RepDACVanillaClass c where c.name = ?";
			Object[] par = new Object[] {name};
			RepDACVanillaClass dbClass = (RepDACVanillaClass)blg.readCollection(session, query, par).getFirstDAC();
			if (dbClass != null) {
				return dbClass;
			} else { // la classe non esiste, la crea.
				// Creates the child the ordinary way, then ensures the root exists, so both have
				// primary keys for the relation.
				RepDACVanillaClass child = getMetadataClassInternal(session, name, description);
				RepDACVanillaClass parent = getMetadataClassInternal(session, CLASS_NAME, CLASS_DESC);
				// The relation is built from primary keys: child first, then parent.
				RepDACVanillaClassParent relation = new RepDACVanillaClassParent(child.getPkid(), parent.getPkid());
				relation.setCreated();
				// aggiorno la gerarchia delle classe
				RepVanillaUtils.getBLG().updateClassHierarchy(session, Arrays.asList(child, parent), Arrays.asList(relation));
				// Reads the class again after the hierarchy update; it now exists by name, so this
				// returns it without saving again.
				return getMetadataClassInternal(session, name, description);
			}
		} catch (RemoteException re) {
			CdtUtils.handleRemoteExceptionsAndThrow(re);
		} catch (CreateException ce) {
			CdtUtils.handleCreateExceptionsAndThrow(ce);
		}
		return null;
	}

}
