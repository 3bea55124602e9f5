/*
 * Serializable result holding two description strings, one for a data type and one for a value,
 * plus an array of CmnLogDistillerField entries. All three are set by the constructor and can be
 * replaced later by setters that return this.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerGetInfoResult implements Serializable
{
	public CmnLogDistillerGetInfoResult(String dataTypeDes, String valueDes, CmnLogDistillerField[] fields)
	{
		this.dataTypeDes = dataTypeDes;
		this.valueDes = valueDes;
		this.fields = fields;
	}
	
	private String dataTypeDes;
	public String getDataTypeDes() { return dataTypeDes; }
	public CmnLogDistillerGetInfoResult setDataTypeDes(String value) { dataTypeDes = value; return this; }
	
	private String valueDes;
	public String getValueDes() { return valueDes; }
	public CmnLogDistillerGetInfoResult setValueDes(String value) { valueDes = value; return this; }
	
	/**
	 * Held by reference with no copy; it may be null if the constructor or setter received null.
	 */
	private CmnLogDistillerField[] fields;
	public CmnLogDistillerField[] getFields() { return fields; }
	public CmnLogDistillerGetInfoResult setFields(CmnLogDistillerField[] value) { fields = value; return this; }
}
