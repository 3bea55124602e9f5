/*
 * Persistent record of a temporary table: its name, the application prefix and a state code. The
 * state is one of the three _TABELLA constants and starts at _TABELLA_DA_CREARE. saveDAC sends the
 * record to the CmnBLGTmpTable EJB and returns what that save returns.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

public class CmnDACTmpTable extends CdtDACPkBaseClass implements Serializable {
	
	/**
	 * State codes held in stato.
	 */
	public static final int _TABELLA_DA_CREARE = 0;
	public static final int _TABELLA_DA_CANCELLARE = 1;
	public static final int _TABELLA_CANCELLATA = 2;
	
	//ejb referenti
	public static CmnBLGTmpTableHome myHome;

	private String nameTable;
	/**
	 * Starts at 0, which equals _TABELLA_DA_CREARE.
	 */
	private Integer stato = 0;
	private String appPrefix;
	
	public CmnDACTmpTable(){
		
	}
	
	public CmnDACTmpTable(String appPrefix){
		this();
		this.appPrefix = appPrefix;
	}	

	//initialize EJB
	@Override
	public void initEJB() throws CreateException,RemoteException {
		// The home is kept in a static field that all instances share.
		CmnDACTmpTable.myHome=(CmnBLGTmpTableHome) inizializeEJB(CmnBLGTmpTableHome.class,CmnDACTmpTable.myHome);
		this.myEJB = CmnDACTmpTable.myHome.create();
	}

	
	
	public CmnDACTmpTable saveDAC(AutCFGUserSession session) {
		try {
			// Looks the home up again through the uniform lookup context, replacing the static
			// home and this instance's EJB before saving.
			myHome = (CmnBLGTmpTableHome) AutUtils.getUniformLookupContext().lookup(CmnUtils.getLookupName(CmnBLGTmpTable.class));
			myEJB = myHome.create();
			return ((CmnBLGTmpTable)myEJB).save(session, this);
		} catch (CreateException exc) {
			CdtUtils.handleCreateExceptions(this, exc);
		} catch (RemoteException exc) {
			CdtUtils.handleRemoteExceptions(this, exc);
		} catch (NamingException exc) {
			CdtUtils.handleNamingExceptions(this, exc);
		} catch (SagaException exc) {
			CdtUtils.handleSagaExceptions(this, exc);
		}		
		return null;
	}	
	
    public String getNameTable() {
		return nameTable;
	}

	public void setNameTable(String nameTable) {
		this.nameTable = nameTable;
	}

	public Integer getStato() {
		return stato;
	}

	public void setStato(Integer stato) {
		this.stato = stato;
	}

	public String getAppPrefix() {
		return appPrefix;
	}

	public void setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
	}
}
