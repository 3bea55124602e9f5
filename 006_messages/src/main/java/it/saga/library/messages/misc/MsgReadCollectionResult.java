/*
 * Serializable wrapper holding a row list, stored and returned as the same reference.
 */
package it.saga.library.messages.misc;

import java.io.Serializable;
import java.util.List;

public class MsgReadCollectionResult implements Serializable {

	private List rowSet;

	public MsgReadCollectionResult(List rowSet) {
		this.rowSet = rowSet;
	}

	public List getRowSet() {
		return rowSet;
	}

	
	
}
