/*
 * Data object for one SMS text, mapped to the MSG_SMS_DETAIL table with a single persisted column,
 * testo. initEJB binds each instance to the SMS business bean, keeping the bean home in a static
 * field that every instance shares.
 */
package it.saga.library.messages.sms;

import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class MsgDACSMS extends CdtDACLogBaseClass
	implements CdtAllDacInfoInterface {

	private static MsgBLGSMSHome myHome = null;
	
	/**
	 * The stored home is passed into inizializeEJB and the result is stored back, so all instances
	 * share one home; create() then gives each instance its own bean in myEJB.
	 */
	public void initEJB() throws RemoteException, CreateException {
		myHome = 
			(MsgBLGSMSHome) inizializeEJB(
					MsgBLGSMSHome.class, myHome);
		myEJB = myHome.create();
	}

	public CdtClassMapInfo getAllDacMappingInfo() {
		return new CdtClassMapInfo(
				"MSG_SMS_DETAIL");
	}

	public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
		// Column and property share the name testo.
		return new CdtAbstractFieldMapInfo[] {
				new CdtPropertyFieldMapInfo(
						"testo","testo",
						4, 160, false)
		};
	}
	
	private String testo;

	/**
	 * @return the testo
	 */
	public String getTesto() {
		return testo;
	}

	/**
	 * @param testo the testo to set
	 */
	public void setTesto(String testo) {
		this.testo = testo;
	}
	
}
