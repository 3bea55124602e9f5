/*
 * Sends each message down an ordered chain of loggers and writes it only to the first logger
 * enabled for that level. The chain holds the caller-supplied logs first and ends with the
 * subclass's own base log. Each level check returns true if any logger in the chain accepts the
 * level. Each write stops after one logger, so a message is never emitted twice. The fine and
 * finest levels map onto the library's debug and trace levels.
 */
package it.saga.library.authentication.log;

import it.saga.library.logging.Log;

public abstract class AutLogBase
{
	/**
	 * Holds the other log classes in their given order; the base class's log always takes the last
	 * slot.
	 */
	private Log[] loggers;

	public AutLogBase(Class baseLogClass, Class[] otherLogClasses)
	{
		super();

		// Adds one extra slot for the base log, so an empty array gives a chain of length one; a
		// null array throws NullPointerException here.
		loggers = new Log[otherLogClasses.length + 1];

		for(int c = 0; c < otherLogClasses.length; c++)
			loggers[c] = Log.getLog(otherLogClasses[c]);

		loggers[loggers.length - 1] = Log.getLog(baseLogClass);
	}

	public boolean isErrorEnabled()
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isErrorEnabled())
				return true;
		}

		return false;
	}

	public void error(Object obj)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isErrorEnabled())
			{
				loggers[c].error(obj);
				// Stops at the first enabled logger. For example, with the chain [A disabled, Base
				// enabled], only Base writes.
				break;
			}
		}
	}

	public void error(Object obj, Throwable exc)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isErrorEnabled())
			{
				loggers[c].error(obj, exc);
				break;
			}
		}
	}

	public void error(Throwable exc)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isErrorEnabled())
			{
				loggers[c].error(exc);
				break;
			}
		}
	}

	public boolean isWarnEnabled()
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isWarnEnabled())
				return true;
		}

		return false;
	}

	public void warn(Object obj)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isWarnEnabled())
			{
				loggers[c].warn(obj);
				break;
			}
		}
	}

	public void warn(Object obj, Throwable exc)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isWarnEnabled())
			{
				loggers[c].warn(obj, exc);
				break;
			}
		}
	}

	public boolean isInfoEnabled()
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isInfoEnabled())
				return true;
		}

		return false;
	}

	public void info(Object obj)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isInfoEnabled())
			{
				loggers[c].info(obj);
				break;
			}
		}
	}

	public boolean isFineEnabled()
	{
		for(int c = 0; c < loggers.length; c++)
		{
			// Fine is tested and written through the underlying logger's debug level.
			if(loggers[c].isDebugEnabled())
				return true;
		}

		return false;
	}

	public void fine(Object obj)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isDebugEnabled())
			{
				loggers[c].debug(obj);
				break;
			}
		}
	}

	public boolean isFinestEnabled()
	{
		for(int c = 0; c < loggers.length; c++)
		{
			// Finest is tested and written through the underlying logger's trace level.
			if(loggers[c].isTraceEnabled())
				return true;
		}

		return false;
	}

	public void finest(Object obj)
	{
		for(int c = 0; c < loggers.length; c++)
		{
			if(loggers[c].isTraceEnabled())
			{
				loggers[c].trace(obj);
				break;
			}
		}
	}
}
