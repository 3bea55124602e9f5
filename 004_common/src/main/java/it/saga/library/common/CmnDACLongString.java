/*
 * Stores a long string as a linked chain of records, splitting it with
 * CmnUtils.getPartitionFromString at size 2000, which matches the length in the value column
 * mapping. createChainFromString builds the chain. readAllChain follows the next links and rejoins
 * the pieces with CmnUtils.getStringFromPartition. The next join maps each link to the id_next
 * column.
 */
package it.saga.library.common;

import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtDACWithJoin;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.CreateException;

public class CmnDACLongString extends CdtDACLogBaseClass implements CdtAllDacInfoInterface, CdtDACWithJoin {
	private static CmnBLGCommonHome myHome;
	private String value;
	private CmnDACLongString next;
	
	
	/**
	 * For three pieces A, B, C this builds three nodes, each marked created, with the last node's
	 * next set to null; an empty partition leaves a single unmarked node with no value.
	 */
	public static CmnDACLongString createChainFromString(String data) throws SagaException {
		String[] content = CmnUtils.getPartitionFromString(data, 2000);
		CmnDACLongString result = new CmnDACLongString();
		CmnDACLongString iter = result;
		for (int i = 0; i < content.length; i++) {
			iter.setCreated();
			iter.setValue(content[i]);
			if (i == content.length - 1) {
				iter.setNext(null);
			} else {
				iter.setNext(new CmnDACLongString());
				iter = iter.getNext();
			}
		}
		return result;
	}
	
	public String readAllChain() throws SagaException {
		List<String> parts = new LinkedList<String>();
		CmnDACLongString cur = this;
		// The head's value is always added, even when it is null, and then each following node's
		// value is added in chain order.
		parts.add(cur.getValue());
		while (cur.getNext() != null) {
			cur = cur.getNext();
			parts.add(cur.getValue());
		}
		return CmnUtils.getStringFromPartition(parts.toArray(new String[parts.size()]));
	}

	@Override
	public void initEJB() throws RemoteException, CreateException {
		// The home is kept in a static field, so every instance shares it; each call creates a new
		// EJB for this instance.
		CmnDACLongString.myHome=(CmnBLGCommonHome) inizializeEJB(CmnBLGCommonHome.class,CmnDACLongString.myHome);
		this.myEJB = CmnDACLongString.myHome.create();
	}
	
	
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}

	public void setNext(CmnDACLongString next) {
		this.next = next;
	}

	public CmnDACLongString getNext() {
		return next;
	}

	public CdtClassMapInfo getAllDacMappingInfo() {
		return new CdtClassMapInfo("CMN_LONG_STRING");
	}

	public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
		return new CdtAbstractFieldMapInfo[] {
			new CdtPropertyFieldMapInfo("value",
					"value",
					4,
				 	2000,
				 	true
				 )
		 };	
	}
	
	private static final CdtDACRelation _JOIN_NEXT = new CdtDACRelation(CmnDACLongString.class, "next", "id_next", true);

	public CdtDACRelation[] getJoins() {
		return new CdtDACRelation[] {
			 _JOIN_NEXT
		 };
	}
}
