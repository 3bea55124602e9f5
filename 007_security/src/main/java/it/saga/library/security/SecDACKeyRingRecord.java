/*
 * Persistent key-ring record mapped to table SEC_KEY_RING_RECORD: a checksum column plus joins to
 * an owning user and a long-string payload. initEJB binds it to the SecBLGKeyStore bean, whose
 * read call returns this type.
 */
package it.saga.library.security;

import it.saga.library.common.CmnDACLongString;
import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtDACWithJoin;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

@SuppressWarnings("serial")
public class SecDACKeyRingRecord extends CdtDACLogBaseClass implements CdtAllDacInfoInterface, CdtDACWithJoin {

	/**
	 * Static, so one home reference is shared by all records and handed back to inizializeEJB on
	 * each call.
	 */
	private static SecBLGKeyStoreHome myHome;
	
	public void initEJB() throws RemoteException, CreateException {
		myHome = (SecBLGKeyStoreHome) inizializeEJB(SecBLGKeyStoreHome.class, myHome);
		// Each initEJB call creates a new bean and stores it in the inherited myEJB field.
		myEJB = myHome.create();
	}
	
	private long checkSum;
	
	private UtrDACUtentiruoli owner;
	
	private CmnDACLongString data;
	
	public void setCheckSum(long checkSum) {
		this.checkSum = checkSum;
	}
	public long getCheckSum() {
		return this.checkSum;
	}
	public void setOwner(UtrDACUtentiruoli owner) {
		this.owner = owner;
	}
	public UtrDACUtentiruoli getOwner() {
		return this.owner;
	}
	public void setData(CmnDACLongString data) {
		this.data = data;
	}
	public CmnDACLongString getData() {
		return this.data;
	}
	
	@Override
	public CdtClassMapInfo getAllDacMappingInfo() {
		return new CdtClassMapInfo("SEC_KEY_RING_RECORD");
	}
	@Override
	public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
		// Only checkSum is mapped as a plain column; owner and data reach the table through the
		// joins below instead.
		return new CdtAbstractFieldMapInfo[] {
				new CdtPropertyFieldMapInfo("check_sum", "checkSum", 1, false),
		};
	}
	
	/**
	 * Owner and data are linked through the foreign-key columns id_owner and id_data; these static
	 * relations are shared by every getJoins result.
	 */
	private static final CdtDACRelation _JOIN_OWNER = new CdtDACRelation(UtrDACUtentiruoli.class, "owner", "id_owner", false);
	private static final CdtDACRelation _JOIN_DATA = new CdtDACRelation(CmnDACLongString.class, "data", "id_data", false);
	@Override
	public CdtDACRelation[] getJoins() {
		return new CdtDACRelation[] {
			_JOIN_OWNER,
			_JOIN_DATA
		};
	}
}
