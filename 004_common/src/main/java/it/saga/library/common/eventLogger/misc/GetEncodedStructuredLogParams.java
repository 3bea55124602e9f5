/*
 * Arguments for getting an encoded structured log: the log itself and the nullEncodingIfEmpty
 * flag. The chaining setters return this, so both values can be changed after construction.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.interfaces.CmnStructuredLogInterface;

import java.io.Serializable;

public class GetEncodedStructuredLogParams implements Serializable {
	
	private CmnStructuredLogInterface structuredLog;
	
	/**
	 * Starts as true and changes only through setNullEncodingIfEmpty.
	 */
	private boolean nullEncodingIfEmpty = true;

	public GetEncodedStructuredLogParams (CmnStructuredLogInterface structuredLog) {
		this.structuredLog = structuredLog;
	}

	public CmnStructuredLogInterface getStructuredLog() {
		return structuredLog;
	}
	
	public GetEncodedStructuredLogParams setStructuredLog (CmnStructuredLogInterface value) {
		structuredLog = value;
		return this;
	}

	public boolean isNullEncodingIfEmpty () {
		return nullEncodingIfEmpty;
	}

	public GetEncodedStructuredLogParams setNullEncodingIfEmpty (boolean value) {
		nullEncodingIfEmpty = value;
		return this;
	}
}
