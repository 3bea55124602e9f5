/*
 * One recipient row of an SMS in MSG_SMS_DETAIL: the phone number, joined to the MsgDACSMS it
 * belongs to and to An1DACAnagrafeUnica and An1DACRecapiti records. The relations that getJoins
 * lists fill the sms, anagrafeUnica and recapito properties, and toString appends the joined SMS
 * only when it is loaded.
 */
package it.saga.library.messages.sms.dacs;

import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtDACWithJoin;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.sms.MsgBLGSMSHome;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class MsgDACSMSDetail extends CdtDACLogBaseClass
	implements CdtAllDacInfoInterface, CdtDACWithJoin {

	private static MsgBLGSMSHome myHome = null;
	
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
		return new CdtAbstractFieldMapInfo[] {
				new CdtPropertyFieldMapInfo(
						"telefono","telefono",
						4, 50, false)
		};
	}
	
	/**
	 * Each relation gives the target class, the property it fills and the key column; the last
	 * argument is false for the SMS join and true for the other two.
	 */
	private static final CdtDACRelation REL_SMS =
		new CdtDACRelation(MsgDACSMS.class,
				"sms","id_sms",false);
	private static final CdtDACRelation REL_AN1 =
		new CdtDACRelation(An1DACAnagrafeUnica.class,
				"anagrafeUnica","id_anagrafe_unica",true);
	private static final CdtDACRelation REL_RECAPITO =
		new CdtDACRelation(An1DACRecapiti.class,
				"recapito","id_recapito",true);
	
	public CdtDACRelation[] getJoins() {
		return new CdtDACRelation[] {
				REL_SMS, REL_AN1, REL_RECAPITO
		};
	}
	
	private MsgDACSMS sms;
	private An1DACAnagrafeUnica anagrafeUnica;
	private An1DACRecapiti recapito;
	private String telefono;

	/**
	 * @return the sms
	 */
	public MsgDACSMS getSms() {
		return sms;
	}

	/**
	 * @param sms the sms to set
	 */
	public void setSms(MsgDACSMS sms) {
		this.sms = sms;
	}

	/**
	 * @return the anagrafeUnica
	 */
	public An1DACAnagrafeUnica getAnagrafeUnica() {
		return anagrafeUnica;
	}

	/**
	 * @param anagrafeUnica the anagrafeUnica to set
	 */
	public void setAnagrafeUnica(An1DACAnagrafeUnica anagrafeUnica) {
		this.anagrafeUnica = anagrafeUnica;
	}

	/**
	 * @return the recapito
	 */
	public An1DACRecapiti getRecapito() {
		return recapito;
	}

	/**
	 * @param recapito the recapito to set
	 */
	public void setRecapito(An1DACRecapiti recapito) {
		this.recapito = recapito;
	}

	/**
	 * @return the telefono
	 */
	public String getTelefono() {
		return telefono;
	}

	/**
	 * @param telefono the telefono to set
	 */
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}	
	
	public String toString() {
		String result = "" + getTelefono();
		// The SMS text is added only when sms is neither null nor a proxy, as in "123 -> [SENT]
		// Hello"; otherwise only the number is shown, or "null" if it is unset.
		if(!CdtUtils.isProxyOrNull(sms)) {
			result += " -> " + sms.toString();
		}
		return result;
	}

}
