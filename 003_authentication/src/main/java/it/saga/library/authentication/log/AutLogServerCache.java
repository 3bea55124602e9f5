/*
 * Logger chain: the given extra log classes are tried in order before this class's own log. A null
 * single-class argument becomes an empty array.
 */
package it.saga.library.authentication.log;

public class AutLogServerCache extends AutLogBase
{
	public AutLogServerCache()
	{
		this(new Class[0]);
	}

	public AutLogServerCache(Class otherLogClass)
	{
		this((otherLogClass != null) ? new Class[]{otherLogClass} : new Class[0]);
	}

	public AutLogServerCache(Class[] otherLogClasses)
	{
		super(AutLogServerCache.class, otherLogClasses);
	}
}
