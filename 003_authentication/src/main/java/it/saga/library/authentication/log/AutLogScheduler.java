/*
 * Logger chain whose last, fallback log is keyed to this class; every constructor delegates to the
 * array form, passing null as empty.
 */
package it.saga.library.authentication.log;

public class AutLogScheduler extends AutLogBase
{
	public AutLogScheduler()
	{
		this(new Class[0]);
	}

	public AutLogScheduler(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogScheduler(Class[] otherLogClasses)
	{
		super(AutLogScheduler.class, otherLogClasses);
	}
}
