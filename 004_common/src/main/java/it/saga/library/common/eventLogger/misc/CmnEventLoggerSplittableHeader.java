/*
 * Contract for a logger detail whose text can be split into detail records. It exposes a key and a
 * cluster size, a splitted flag, the names of the detail class and its foreign-key attribute, and
 * a cache array of CmnEventLoggerSplittableDetail objects.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;

public interface CmnEventLoggerSplittableHeader extends CmnEventLoggerDetailInterface
{
	public Long getPkid();
	public int getClusterSize();
	
	public void setText(String value);
	public String getText();

	public void setSplitted(Boolean value);
	public Boolean getSplitted();
	public boolean isSplitted();

	//Classi Details
	public String getDetailsClassName();
	public String getDetailsFKAttributeName();

	//gestione cache Details
	public void setDetailsCache(CmnEventLoggerSplittableDetail[] value);

	public CmnEventLoggerSplittableDetail[] getDetailsCache();
}
