/*
 * Serializable descriptor holding a field name, a des text and a drillDown flag that starts false.
 * The no-argument constructor leaves both strings null, while the two-argument one sets them.
 * Every setter returns this, so values can be chained after either constructor.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerField implements Serializable
{
	public CmnLogDistillerField()
	{
	}
	
	public CmnLogDistillerField(String field, String des)
	{
		this.field = field;
		this.des = des;
	}

	private String field;
	public String getField() { return field; }
	public CmnLogDistillerField setField(String value) { field = value; return this; }
	
	private String des;
	public String getDes() { return des; }
	public CmnLogDistillerField setDes(String value) { des = value; return this; }
	
	private boolean drillDown = false;
	public boolean isDrillDown() { return drillDown; }
	public CmnLogDistillerField setDrillDown(boolean value) { drillDown = value; return this; }
}
