/*
 * Logger chain ending in this class's log; the convenience constructors wrap one class, or none
 * when it is null, into the array form.
 */
package it.saga.library.authentication.log;

public class AutLogSession extends AutLogBase
{
	public AutLogSession()
	{
		this(new Class[0]);
	}

	public AutLogSession(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogSession(Class[] otherLogClasses)
	{
		super(AutLogSession.class, otherLogClasses);
	}
}
