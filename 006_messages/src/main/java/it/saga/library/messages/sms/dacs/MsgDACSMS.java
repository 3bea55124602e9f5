/*
 * Persistent SMS record in table MSG_SMS: the text plus the delivery state reported by the sending
 * driver, joined to the MsgDACSMSAccount it was sent through. The nested RemoteStatus type fixes
 * the three status codes -1, 0 and 1; the class keeps the code as a Long in remoteStatus and turns
 * it into a label, an icon and the toString text. The _truncate setters clip driver-supplied text
 * to the lengths declared in the column mapping before storing it.
 */
package it.saga.library.messages.sms.dacs;

import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtDACWithJoin;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.sms.MsgBLGSMSHome;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.swing.Icon;

public class MsgDACSMS extends CdtDACLogBaseClass
	implements CdtAllDacInfoInterface, CdtDACWithJoin, CtlGridMethodsProvider {

	/**
	 * Static, so one home is shared by every instance; initEJB reuses it and only creates a new
	 * bean per instance.
	 */
	private static MsgBLGSMSHome myHome = null;
	
	public void initEJB() throws RemoteException, CreateException {
		myHome = 
			(MsgBLGSMSHome) inizializeEJB(
					MsgBLGSMSHome.class, myHome);
		myEJB = myHome.create();
	}

	public CdtClassMapInfo getAllDacMappingInfo() {
		return new CdtClassMapInfo(
				"MSG_SMS");
	}

	public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
		// The lengths of the two driver text columns come from I_REMOTEDRIVERSTATUS_LENGTH and
		// I_REMOTEDRIVERMESSAGE_LENGTH, the same constants the _truncate setters use, so mapping
		// and clipping stay in step. remote_status uses the constructor form without a length. The
		// last argument is false for testo and remote_status and true for the four driver columns.
		return new CdtAbstractFieldMapInfo[] {
				new CdtPropertyFieldMapInfo(
						"testo","testo",
						4, 160, false),
				new CdtPropertyFieldMapInfo(
						"remote_status","remoteStatus",
						1, false),
				new CdtPropertyFieldMapInfo(
						"remote_driver_job_id","remoteDriverJobId",
						4, 100, true),
				new CdtPropertyFieldMapInfo(
						"remote_driver_id","remoteDriverId",
						4, 100, true),
				new CdtPropertyFieldMapInfo(
						"remote_driver_status","remoteDriverStatus",
						4, I_REMOTEDRIVERSTATUS_LENGTH, true),
				new CdtPropertyFieldMapInfo(
						"remote_driver_message","remoteDriverMessage",
						4, I_REMOTEDRIVERMESSAGE_LENGTH, true)
		};
	}
	
	/**
	 * The constructor is private, so ERROR, PENDING and SENT are the only instances created here;
	 * equality and hash depend only on the int code, so a deserialized copy still equals its
	 * constant.
	 */
	public static class RemoteStatus
		implements Serializable {
		
		private static final int I_ERROR = -1;
		private static final int I_PENDING = 0;
		private static final int I_SENT = 1;
		
		public static final RemoteStatus ERROR = new RemoteStatus(I_ERROR);
		public static final RemoteStatus PENDING = new RemoteStatus(I_PENDING);
		public static final RemoteStatus SENT = new RemoteStatus(I_SENT);
		
		private int value;
		
		private RemoteStatus(int value) {
			this.value = value;
		}
		
		public boolean isError() {
			return this.value == I_ERROR;
		}
		
		public boolean isPending() {
			return this.value == I_PENDING;
		}
		
		public boolean isSent() {
			return this.value == I_SENT;
		}

		public boolean equals(Object o) {
			if(o == null)
				return false;
			if(o == this)
				return true;
			if(!(o instanceof RemoteStatus))
				return false;
			return ((RemoteStatus) o).value == value;
		}
		
		public int hashCode() {
			return value;
		}
		
		public int getValue() {
			return value;
		}
		
		/**
		 * Widens the code to a Long, the type of the remoteStatus field, so PENDING gives 0L.
		 */
		public Long getValueAsLong() {
			return (long) value;
		}
		
	}
	
	public static final int I_REMOTEDRIVERSTATUS_LENGTH = 50;
	public static final int I_REMOTEDRIVERMESSAGE_LENGTH = 2000;
	
	/**
	 * Long forms of the three codes, for comparing with or setting remoteStatus directly.
	 */
	public static Long REMOTESTATUS_ERROR_L = (long) RemoteStatus.I_ERROR;  
	public static Long REMOTESTATUS_PENDING_L = (long) RemoteStatus.I_PENDING;  
	public static Long REMOTESTATUS_SENT_L = (long) RemoteStatus.I_SENT;
	
	/**
	 * Join to the account through column id_account, filling the account property.
	 */
	private static final CdtDACRelation REL_ACCOUNT =
		new CdtDACRelation(MsgDACSMSAccount.class,
				"account","id_account",false);
	
	/**
	 * Returns a new array on each call, holding the shared relation.
	 */
	public CdtDACRelation[] getJoins() {
		return new CdtDACRelation[] {
			REL_ACCOUNT
		};
	}
	
	private MsgDACSMSAccount account;
	
	private String testo;
	private Long remoteStatus;
	private String remoteDriverJobId;
	private String remoteDriverId;
	private String remoteDriverStatus;
	private String remoteDriverMessage;
	/**
	 * @return the account
	 */
	public MsgDACSMSAccount getAccount() {
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(MsgDACSMSAccount account) {
		this.account = account;
	}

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

	/**
	 * @return the remoteStatus
	 */
	public Long getRemoteStatus() {
		return remoteStatus;
	}

	/**
	 * @param remoteStatus the remoteStatus to set
	 */
	public void setRemoteStatus(Long remoteStatus) {
		this.remoteStatus = remoteStatus;
	}
	
	/**
	 * Only the int value of the Long is switched on; null or any code outside -1, 0 and 1 yields
	 * "???", so 2L gives "???".
	 */
	public String getRemoteStatusDescription() {
		if(remoteStatus == null)
			return "???";		
		switch(remoteStatus.intValue()) {
		case RemoteStatus.I_ERROR:
			return "ERROR";
		case RemoteStatus.I_PENDING:
			return "PENDING";
		case RemoteStatus.I_SENT:
			return "SENT";
		default:
			return "???";
		}
	}
	
	/**
	 * Same code mapping as the description but to icons: error, CmnImages.Orologio for pending and
	 * mailOk for sent; null or an unknown code gives no icon.
	 */
	public Icon getRemoteStatusIcon() {
		if(remoteStatus == null)
			return null;		
		switch(remoteStatus.intValue()) {
		case RemoteStatus.I_ERROR:
			return MsgImages.error;
		case RemoteStatus.I_PENDING:
			return CmnImages.Orologio;
		case RemoteStatus.I_SENT:
			return MsgImages.mailOk;
		default:
			return null;
		}
	}

	/**
	 * @return the remoteDriverJobId
	 */
	public String getRemoteDriverJobId() {
		return remoteDriverJobId;
	}

	/**
	 * @param remoteDriverJobId the remoteDriverJobId to set
	 */
	public void setRemoteDriverJobId(String remoteDriverJobId) {
		this.remoteDriverJobId = remoteDriverJobId;
	}

	/**
	 * @return the remoteDriverId
	 */
	public String getRemoteDriverId() {
		return remoteDriverId;
	}

	/**
	 * @param remoteDriverId the remoteDriverId to set
	 */
	public void setRemoteDriverId(String remoteDriverId) {
		this.remoteDriverId = remoteDriverId;
	}

	/**
	 * @return the remoteDriverStatus
	 */
	public String getRemoteDriverStatus() {
		return remoteDriverStatus;
	}

	/**
	 * @param remoteDriverStatus the remoteDriverStatus to set
	 */
	public void setRemoteDriverStatus(String remoteDriverStatus) {
		this.remoteDriverStatus = remoteDriverStatus;
	}
	
	/**
	 * @param remoteDriverStatus the remoteDriverStatus to set, truncating to its length if too long
	 */
	public void setRemoteDriverStatus_truncate(String remoteDriverStatus) {
		// Clips to 50 characters through CmnStringUtils.truncate before the plain setter, matching
		// the column length in the mapping.
		setRemoteDriverStatus(CmnStringUtils.truncate(
				remoteDriverStatus, I_REMOTEDRIVERSTATUS_LENGTH));
	}

	/**
	 * @return the remoteDriverMessage
	 */
	public String getRemoteDriverMessage() {
		return remoteDriverMessage;
	}

	/**
	 * @param remoteDriverMessage the remoteDriverMessage to set
	 */
	public void setRemoteDriverMessage(String remoteDriverMessage) {
		this.remoteDriverMessage = remoteDriverMessage;
	}
	
	/**
	 * @param remoteDriverMessage the remoteDriverMessage to set, truncating to its length if too long
	 */
	public void setRemoteDriverMessage_truncate(String remoteDriverMessage) {
		// Clips to 2000 characters, the column length in the mapping, before the plain setter.
		setRemoteDriverMessage(CmnStringUtils.truncate(
				remoteDriverMessage, I_REMOTEDRIVERMESSAGE_LENGTH));
	}

	/**
	 * Status 1 with text "Hello" gives "[SENT] Hello"; a null text prints as "null".
	 */
	public String toString() {
		return "[" + getRemoteStatusDescription() + "] " + testo;
	}
	
}
