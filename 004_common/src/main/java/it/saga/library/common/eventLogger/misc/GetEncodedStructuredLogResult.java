/*
 * Carries the encoded structured log string. It is set in the constructor and can be replaced
 * through a setter that returns this for chaining.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class GetEncodedStructuredLogResult implements Serializable {
	
	private String encoding;

	public GetEncodedStructuredLogResult (String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}
	
	public GetEncodedStructuredLogResult setEncoding (String value) {
		encoding = value;
		return this;
	}
}
