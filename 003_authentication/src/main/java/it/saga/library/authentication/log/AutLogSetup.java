/*
 * Logger chain that falls back to this class's own log; the single-class constructor maps null to
 * an empty extra list.
 */
package it.saga.library.authentication.log;

public class AutLogSetup extends AutLogBase
{
	public AutLogSetup()
	{
		this(new Class[0]);
	}

	public AutLogSetup(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogSetup(Class[] otherLogClasses)
	{
		super(AutLogSetup.class, otherLogClasses);
	}
}
