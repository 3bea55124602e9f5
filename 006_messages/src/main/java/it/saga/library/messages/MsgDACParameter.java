package it.saga.library.messages;

import it.saga.library.localization.LocParameter;

import java.util.Date;

/**
 * represents a message parameter
 */
public class MsgDACParameter extends LocParameter {

	/**
	 * @param parName
	 * @param parDoubleValue
	 */
	public MsgDACParameter(String parName, double parDoubleValue) {
		super(parName, parDoubleValue);
	}
	/**
	 * @param parName
	 * @param parIntValue
	 */
	public MsgDACParameter(String parName, int parIntValue) {
		super(parName, parIntValue);
	}

	/**
	 * @param parName
	 * @param parDateValue
	 */
	public MsgDACParameter(String parName, Date parDateValue) {
		super(parName, parDateValue);
	}

	/**
	 * @param parName
	 * @param parStringValue
	 */
	public MsgDACParameter(String parName, String parStringValue) {
		super(parName, parStringValue);
	}
	/**
	 * @return the dateValue
	 */
	public Date getDate() {
		// Same value as getDateValue, under the name used in this package.
		return getDateValue();
	}

	/**
	 * @return the stringValue
	 */
	public String getMessage() {
		// Returns the string value. Despite the name, this is not message text.
		return getStringValue();
	}
}
