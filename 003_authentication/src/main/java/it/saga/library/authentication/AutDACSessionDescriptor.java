/*
 * Holds the state of one authenticated session: who opened it, from which address and runtime, in
 * which modes, and when it was last active, requested or pinged. The constructor fixes the
 * identity and mode fields, while activity, ping and portal-address fields change later through
 * setters. A session can be marked as a zombie once through setZombie, after which isZombie and
 * isZombieLifeSpanEnded report its state. Logoff locking tags are added and removed independently
 * of the logoff-requested flag, and removeLogoffLockingTag reports both together so a caller can
 * tell when a pending logoff is no longer blocked.
 */
package it.saga.library.authentication;

import it.saga.library.common.misc.CmnJavaVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class AutDACSessionDescriptor implements Serializable
{
	private String j2eeUserName;
	private Long idSession;
	private String sessionName;
	/**
	 * Raw address bytes; getCallingIPStringValue turns them into text through
	 * AutUtils.formatIpAddress.
	 */
	private byte[] callingIP;
	private CmnJavaVersion jreVersion;
	private boolean interactive;
	private boolean consoleMode;
	private boolean setupMode;
	private boolean servletMode;
	private boolean serviceMode;
	private Long idUser;
	private String userName;
	private Date creationDate;
	private Date lastActivityDate;
	private Date lastRequestDate;
	private long pingCount;
	private Date lastPing;
	private String lportalRemote;
	/**
	 * Zero means the session is not a zombie; setZombie writes it only while it is still zero.
	 */
	private long zombieStartTimeMs;
	/**
	 * Kept non-negative by setZombie, which clamps negative inputs to 0.
	 */
	private long zombieLifeSpanMs;
	private ZombieCause zombieCause;
	private boolean logoffRequested;
	/**
	 * Null whenever no tag is held: removeLogoffLockingTag and clearLogoffLockingTags set it back
	 * to null once the list becomes empty, and addLogoffLockingTag creates it on demand.
	 */
	private ArrayList<String> logoffLockingTags;


/* ---------------------------- ZombieCause ---------------------------- */
	public static class ZombieCause implements Serializable
	{
		private final static int I_UNKNOWN = 0;
		private final static int I_INACTIVITY = 1;
		private final static int I_ADMIN = 2;

		public final static ZombieCause UNKNOWN = new ZombieCause(I_UNKNOWN);
		public final static ZombieCause INACTIVITY = new ZombieCause(I_INACTIVITY);
		public final static ZombieCause ADMIN = new ZombieCause(I_ADMIN);

		private int value;

		private ZombieCause(int value)
		{ this.value = value; }

		public boolean isUnknown() { return value == I_UNKNOWN; }
		public boolean isInactivity() { return value == I_INACTIVITY; }
		public boolean isAdmin() { return value == I_ADMIN; }

		public boolean equals(Object o)
		{
			if (o == null)
				return false;
			if (o == this)
				return true;
			if (! (o instanceof ZombieCause))
				return false;
			return (((ZombieCause)o).value == this.value);
		}
		public int hashCode()
		{ return value; }
	}
/* ---------------------------- ZombieCause ---------------------------- */


	public AutDACSessionDescriptor(String j2eeUserName,
			Long idSession, String sessionName,
			byte[] callingIP, CmnJavaVersion jreVersion,
			boolean interactive, boolean consoleMode, boolean setupMode,
			boolean servletMode, boolean serviceMode,
			Long idUser, String userName,
			Date creationDate, Date lastActivityDate)
	{
		this.j2eeUserName = j2eeUserName;
		this.idSession = idSession;
		this.sessionName = sessionName;
		this.callingIP = callingIP;
		this.jreVersion = jreVersion;
		this.interactive = interactive;
		this.consoleMode = consoleMode;
		this.setupMode = setupMode;
		this.servletMode = servletMode;
		this.serviceMode = serviceMode;
		this.idUser = idUser;
		this.userName = userName;
		this.creationDate = creationDate;
		this.lastActivityDate = lastActivityDate;
		// The zombie fields keep their defaults (0 and null), so a new descriptor is not a zombie,
		// has no logoff request and holds no locking tags.
		this.pingCount = 0l;
		this.lastPing = null;
		this.lportalRemote = null;
	}

	public String getJ2EEUserName()
	{ return(this.j2eeUserName); }

	public Long getIdSession()
	{ return(this.idSession); }

	public String getSessionName()
	{ return(this.sessionName); }

	public byte[] getCallingIP()
	{ return(this.callingIP); }

	public String getCallingIPStringValue()
	{ return(AutUtils.formatIpAddress(this.callingIP)); }

	public CmnJavaVersion getJREVersion()
	{ return(this.jreVersion); }

	public boolean isInteractive()
	{ return(this.interactive); }

	public boolean isConsoleMode()
	{ return(this.consoleMode); }

	public boolean isSetupMode()
	{ return(this.setupMode); }

	public boolean isServletMode()
	{ return(this.servletMode); }

	public boolean isServiceMode()
	{ return(this.serviceMode); }

	public Long getIdUser()
	{ return(this.idUser); }

	public String getUserName()
	{ return(this.userName); }

	public Date getCreationDate()
	{ return(this.creationDate); }

	public Date getLastActivityDate()
	{ return(this.lastActivityDate); }

	public void setLastActivityDate(Date value)
	{ this.lastActivityDate = value; }

	public Date getLastRequestDate()
	{ return(this.lastRequestDate); }

	public void setLastRequestDate(Date value)
	{ this.lastRequestDate = value; }

	public long getPingCount()
	{ return(this.pingCount); }

	public void setPingCount(long value)
	{ this.pingCount = value; }

	public java.util.Date getLastPing()
	{ return(this.lastPing); }

	public void setLastPing(java.util.Date value)
	{ this.lastPing = value; }

	public void setLportalRemote(String lportalRemote)
	{ this.lportalRemote = lportalRemote; }

	public String getLportalRemote()
	{ return(this.lportalRemote); }

	/**
	 * True only after setZombie stored a positive start time; a start of 0 leaves the session
	 * unmarked and open to a later setZombie.
	 */
	public boolean isZombie()
	{ return(this.zombieStartTimeMs > 0l); }

	public ZombieCause getZombieCause()
	{ return(this.zombieCause); }

	/**
	 * Elapsed time must strictly exceed the life span, e.g. start 1000 and span 500 give false at
	 * now 1500 and true at 1501. With no zombie start (0) the result is just nowMs > span, so
	 * check isZombie first.
	 */
	public boolean isZombieLifeSpanEnded(long nowMs)
	{ return(((nowMs - this.zombieStartTimeMs) > this.zombieLifeSpanMs)); }

	public void setZombie(long startTimeMs, long lifeSpanMs, ZombieCause zombieCause)
	{
		// Only the first marking counts: later calls leave the original start, span and cause
		// untouched. A null cause is stored as UNKNOWN, e.g. setZombie(5000, -10, null) stores
		// span 0 and cause UNKNOWN.
		if (this.zombieStartTimeMs == 0l)
		{
			this.zombieStartTimeMs = startTimeMs;
			this.zombieLifeSpanMs = Math.max(0l, lifeSpanMs);
			this.zombieCause = ((zombieCause != null)
					? zombieCause : ZombieCause.UNKNOWN);
		}
	}

	public boolean isLogoffRequested()
	{ return(this.logoffRequested); }

	public void setLogoffRequested(boolean value)
	{ this.logoffRequested = value; }

	public void addLogoffLockingTag(String tag)
	{
		// Null and empty tags are ignored. Duplicates are kept, and since ArrayList.remove drops
		// one occurrence, each add needs its own remove.
		if ((tag == null) || (tag.length() == 0))
			return;
		if (this.logoffLockingTags == null)
			this.logoffLockingTags = new ArrayList<String>();
		this.logoffLockingTags.add(tag);
	}


	static public class RemoveLogoffLockingTagResult implements Serializable
	{
		private boolean tagRemoved;
		private boolean tagListEmpty;
		private boolean logoffRequested;

		private RemoveLogoffLockingTagResult(boolean tagRemoved, boolean tagListEmpty, boolean logoffRequested)
		{
			this.tagRemoved = tagRemoved;
			this.tagListEmpty = tagListEmpty;
			this.logoffRequested = logoffRequested;
		}

		public boolean isTagRemoved()
		{ return(this.tagRemoved); }

		public boolean isTagListEmpty()
		{ return(this.tagListEmpty); }

		public boolean isLogoffRequested()
		{ return(this.logoffRequested); }
	}

	/**
	 * Removes one occurrence of the tag and nulls the list when it empties. The result carries
	 * whether anything was removed, whether no tags remain and the current logoff flag. For
	 * example, removing the last tag while logoff is requested yields (true, true, true), meaning
	 * the logoff is no longer locked.
	 */
	public RemoveLogoffLockingTagResult removeLogoffLockingTag(String tag)
	{
		boolean tagRemoved;
		if (this.logoffLockingTags == null)
			tagRemoved = false;
		else
		{
			tagRemoved = this.logoffLockingTags.remove(tag);
			if (this.logoffLockingTags.isEmpty())
				this.logoffLockingTags = null;
		}
		return(new RemoveLogoffLockingTagResult(tagRemoved, this.logoffLockingTags == null, isLogoffRequested()));
	}

	public void clearLogoffLockingTags()
	{
		// Dropping the list as well as clearing it keeps the rule that an empty tag set is stored
		// as null.
		if (this.logoffLockingTags != null)
			this.logoffLockingTags.clear();
		this.logoffLockingTags = null;
	}

	public boolean isLogoffLockedByTags()
	{ return((this.logoffLockingTags != null) && (! this.logoffLockingTags.isEmpty())); }

	public String toString()
	{
		String result = "j2eeUserName=" + this.j2eeUserName + "\n" +
			"idSession=" + this.idSession + "\n" +
			"sessionName=" + this.sessionName + "\n" +
			"callingIP=" + this.callingIP + "\n" +
			"interactive=" + this.interactive + "\n" +
			"consoleMode=" + this.consoleMode + "\n" +
			"setupMode=" + this.setupMode + "\n" +
			"servletMode=" + this.servletMode + "\n" +
			"serviceMode=" + this.serviceMode + "\n" +
			"idUser=" + this.idUser + "\n" +
			"userName=" + this.userName + "\n" +
			"creationDate=" + this.creationDate + "\n" +
			"lastActivityDate=" + this.lastActivityDate + "\n" +
			"lastRequestDate=" + this.lastRequestDate + "\n" +
			"pingCount=" + this.pingCount + "\n" +
			"lastPing=" + this.lastPing + "\n" +
			"zombieStartTimeMs=" + this.zombieStartTimeMs + "\n" +
			"zombieLifeSpanMs=" + this.zombieLifeSpanMs + "\n" +
			"zombieCause=" + ((this.zombieCause != null) ? this.zombieCause.value : "[null]") + "\n" +
			"logoffRequested=" + this.logoffRequested;
		// Tags are appended quoted and separated by semicolons, and the portal address only when
		// set, so sessions without them print no such lines.
		if ((this.logoffLockingTags != null) && (this.logoffLockingTags.size() > 0))
		{
			result += "\nlogoffLockingTags=";
			for (int c = 0; c < this.logoffLockingTags.size(); c++)
				result += ((c > 0)?";":"") + "\"" + this.logoffLockingTags.get(c) + "\"";
		}
		if (this.lportalRemote != null)
			result += "\nliferayPortalAddress=" + this.lportalRemote;

		return(result);
	}
}
