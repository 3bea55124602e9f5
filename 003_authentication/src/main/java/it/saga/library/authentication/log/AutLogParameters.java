/*
 * Logger chain for this class: optional extra log classes are tried first, then this class's own
 * log. A null single class yields an empty extra list.
 */
package it.saga.library.authentication.log;

public class AutLogParameters extends AutLogBase
{
	public AutLogParameters()
	{
		this(new Class[0]);
	}

	public AutLogParameters(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogParameters(Class[] otherLogClasses)
	{
		super(AutLogParameters.class, otherLogClasses);
	}
}
