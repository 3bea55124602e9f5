/*
 * Contract for a detail record carrying a text value and an Integer prog value.
 */
package it.saga.library.common.eventLogger.misc;

public interface CmnEventLoggerSplittableDetail 
{
	public void setText(String text);
	public String getText();
	public void setProg(Integer prog);
	public Integer getProg();
	
}
