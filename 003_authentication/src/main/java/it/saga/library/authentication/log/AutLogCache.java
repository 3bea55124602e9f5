/*
 * Logger chain whose fallback log is keyed to this class; the single-class constructor treats null
 * as meaning no extra logs.
 */
package it.saga.library.authentication.log;

public class AutLogCache extends AutLogBase
{
	public AutLogCache()
	{
		this(new Class[0]);
	}

	public AutLogCache(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogCache(Class[] otherLogClasses)
	{
		super(AutLogCache.class, otherLogClasses);
	}
}
