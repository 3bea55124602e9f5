/*
 * Logger chain ending in this class's own log; the no-argument and single-class constructors both
 * reduce to the array form, with null meaning none.
 */
package it.saga.library.authentication.log;

public class AutLogJ2EE extends AutLogBase
{
	public AutLogJ2EE()
	{
		this(new Class[0]);
	}

	public AutLogJ2EE(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogJ2EE(Class[] otherLogClasses)
	{
		super(AutLogJ2EE.class, otherLogClasses);
	}
}
