/*
 * Describes one scheduled job: its name, the application prefix that, with the user name, forms
 * the job group, the class name and method to call, its parameters, a cron expression, and a
 * skip-logon flag. Constructors turn a date or time fields into a cron string through the static
 * helpers, and every path ends in init, which sets the fields and then validates the parameters.
 * Constructors that take a description throw SagaException. Those without one wrap it in a
 * RuntimeException. The target class is kept only as a name and is loaded when it is asked for.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.log.AutLogScheduler;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.Date;

public class AutJobDescriptor implements Serializable
{
	private static final AutLogScheduler scheduLog = new AutLogScheduler(AutJobDescriptor.class);
	private static final LocLocalizator loc = new LocLocalizator("AutJobDescriptor");
	
	private String jobDescription;
	private String jobName;
	private String appPrefix;  		// ES APPTMR costituisce, assieme allo username, il job group.
	private String classNameToInvoke;
	private String methodToInvoke;
	private Object [] methodParameters;
	private String cronTriggerExpression;
	private boolean skipLogon;
	/**
	 * Starts true and changes only through its setter; no constructor touches it.
	 */
	private boolean updateCronTableInClusterJob = true;

	public AutJobDescriptor(String jn, String ap, Class cti, String mti, Object [] mp, Date oneTimeCron)
	{
		// The cron string from getSpecificDayCron includes the year, so the job matches a single
		// moment.
		this(jn, ap, cti, mti, mp, getSpecificDayCron(oneTimeCron));
	}
	public AutJobDescriptor(String jd, String jn, String ap, Class cti, String mti, Object [] mp, Date oneTimeCron) throws SagaException
	{
		this(jd, jn, ap, cti, mti, mp, getSpecificDayCron(oneTimeCron));
	}

	/**
	 * When weekly is true, dayOfMonth is passed to getWeeklyCron as a day of week, not a day of
	 * month.
	 */
	public AutJobDescriptor(String jn, String ap, Class cti, String mti, Object [] mp, int dayOfMonth, int hour, int minute, int second, boolean weekly)
	{
		this(jn, ap, cti, mti, mp, (weekly ? getWeeklyCron(dayOfMonth, hour, minute, second) : getMonthlyCron(dayOfMonth, hour, minute, second)));
	}
	public AutJobDescriptor(String jd, String jn, String ap, Class cti, String mti, Object [] mp, int dayOfMonth, int hour, int minute, int second, boolean weekly) throws SagaException
	{
		this(jd, jn, ap, cti, mti, mp, (weekly ? getWeeklyCron(dayOfMonth, hour, minute, second) : getMonthlyCron(dayOfMonth, hour, minute, second)));
	}

	public AutJobDescriptor(String jn, String ap, Class cti, String mti, Object [] mp, int hour, int minute, int second)
	{
		this(jn, ap, cti, mti, mp, getDailyCron(hour, minute, second));
	}
	public AutJobDescriptor(String jd, String jn, String ap, Class cti, String mti, Object [] mp, int hour, int minute, int second) throws SagaException
	{
		this(jd, jn, ap, cti, mti, mp, getDailyCron(hour, minute, second));
	}

	public AutJobDescriptor(String jn, String ap, Class cti, String mti, Object [] mp, int minute, int second)
	{
		this(jn, ap, cti, mti, mp, getHourlyCron(minute, second));
	}
	public AutJobDescriptor(String jd, String jn, String ap, Class cti, String mti, Object [] mp, int minute, int second) throws SagaException
	{
		this(jd, jn, ap, cti, mti, mp, getHourlyCron(minute, second));
	}

	public AutJobDescriptor(String jn, String ap, Class cti, String mti, Object [] mp, int second)
	{
		this(jn, ap, cti, mti, mp, getMinuteCron(second));
	}
	public AutJobDescriptor(String jd, String jn, String ap, Class cti, String mti, Object [] mp, int second) throws SagaException
	{
		this(jd, jn, ap, cti, mti, mp, getMinuteCron(second));
	}

	public AutJobDescriptor(String jobName, String appPrefix)
	{
		// The casts pick the Class-typed overload; a bare null here would be ambiguous with the
		// String-typed one.
		this(jobName, appPrefix, (Class) null, (String) null, (Object []) null, (String) null);
	}
	public AutJobDescriptor(String jobName, String appPrefix, Class classToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression)
	{
		// Only the class name is stored, so a null class becomes a null name, not an error.
		this(jobName, appPrefix, classToInvoke != null ? classToInvoke.getName() : null, methodToCall, methodParameters, cronTriggerExpression);
	}
	public AutJobDescriptor(String jd, String jobName, String appPrefix, Class classToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression) throws SagaException
	{
		this(jd, jobName, appPrefix, classToInvoke != null ? classToInvoke.getName() : null, methodToCall, methodParameters, cronTriggerExpression);
	}
	public AutJobDescriptor(String jobName, String appPrefix, String classNameToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression)
	{
		// A null description is allowed, and getJobDescription then falls back to the job name.
		initThrowRuntimeException(null, jobName, appPrefix, classNameToInvoke, methodToCall, methodParameters, cronTriggerExpression, false);
	}
	public AutJobDescriptor(String jd, String jobName, String appPrefix, String classNameToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression) throws SagaException
	{
		init(jd, jobName, appPrefix, classNameToInvoke, methodToCall, methodParameters, cronTriggerExpression, false);
	}
	
	public AutJobDescriptor(AutDACCrontable cronTableRow) throws ClassNotFoundException
	{
		// Uses the no-throw parameter getter, while valueOf uses the throwing one and reports
		// failures as SagaException.
		initThrowRuntimeException(cronTableRow.getJobDescription(), cronTableRow.getJobName(), cronTableRow.getAppPrefix(), cronTableRow.getBeanClass(), cronTableRow.getMethod(), cronTableRow.getMethodParametersNoThrow(), cronTableRow.getCronString(), Boolean.TRUE.equals(cronTableRow.isSkipLogon()));
	}
	public static AutJobDescriptor valueOf(AutDACCrontable cronTableRow) throws SagaException
	{
		return new AutJobDescriptor(cronTableRow.getJobDescription(), cronTableRow.getJobName(), cronTableRow.getAppPrefix(), cronTableRow.getBeanClass(), cronTableRow.getMethod(), cronTableRow.getMethodParameters(), cronTableRow.getCronString(), Boolean.TRUE.equals(cronTableRow.isSkipLogon()));
	}

	public AutJobDescriptor(String jd, String jobName, String appPrefix, String classNameToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression, boolean skipLogon) throws SagaException
	{
		init(jd, jobName, appPrefix, classNameToInvoke, methodToCall, methodParameters, cronTriggerExpression, skipLogon);
	}

	private void initThrowRuntimeException(String jd, String jobName, String appPrefix, String classToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression, boolean skipLogon)
	{
		try
		{
			init(jd, jobName, appPrefix, classToInvoke, methodToCall, methodParameters, cronTriggerExpression, skipLogon);
		}
		catch (SagaException exc)
		{
			// Resolves the localized text with the default locale first, so the RuntimeException
			// message is readable.
			exc.resolveResources(LocLocalizator.getDefaultLocale());
			throw new RuntimeException(exc.getMessage(), exc);
		}
	}
	/**
	 * Fields are set first and validation runs last; if it throws, the constructor fails and no
	 * object is returned.
	 */
	private void init(String jd, String jobName, String appPrefix, String classToInvoke, String methodToCall, Object [] methodParameters, String cronTriggerExpression, boolean skipLogon) throws SagaException
	{
		setJobDescription(jd);
		setJobName(jobName);
		setAppPrefix(appPrefix);
		setClassNameToInvoke(classToInvoke);
		setMethodToInvoke(methodToCall);
		setMethodParameters(methodParameters);
		setCronTriggerExpression(cronTriggerExpression);
		setSkipLogon(skipLogon);
		validateMethodParameters();
	}
	/**
	 * A null array means no parameters. Otherwise every element must be non-null and of a type
	 * AutSchedulerParamType accepts, or the index is reported; for example {"a", null} fails at
	 * index 1.
	 */
	private void validateMethodParameters() throws SagaException
	{
		if (methodParameters == null) return;
		for (int c = 0; c < methodParameters.length; c++)
		{
			if (methodParameters[c] == null)
			{
				throw new SagaException(new Exception("Il parametro [" + c + "] e' NULL. Errore di programmazione."));
			}
			if (!AutSchedulerParamType.isSupported(methodParameters[c]))
			{
				throw new SagaException(new Exception("Il parametro [" + c + "] ha un tipo non supportato (" + methodParameters[c].getClass() + "). Errore di programmazione."));
			}
		}
	}

	public String getJobName()
	{
		return jobName;
	}
	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}
	public String getAppPrefix()
	{
		return appPrefix;
	}
	public void setAppPrefix(String appPrefix)
	{
		this.appPrefix = appPrefix;
	}
	/**
	 * Returns null both when no class name is set and when the class cannot be loaded; the second
	 * case only prints the stack trace.
	 */
	public Class getEjbToInvoke()
	{
		try
		{
			return getClassToInvoke();
		}
		catch (SagaException exc)
		{
			exc.printStackTrace();
			return null;
		}
	}
	public void setEjbToInvoke(Class ejbToInvoke)
	{
		if (ejbToInvoke != null)
			classNameToInvoke = ejbToInvoke.getName();
		else
			classNameToInvoke = null;
	}
	public String getMethodToInvoke()
	{
		return methodToInvoke;
	}
	public void setMethodToInvoke(String methodToInvoke)
	{
		this.methodToInvoke = methodToInvoke;
	}
	public Object[] getMethodParameters()
	{
		return methodParameters;
	}
	public void setMethodParameters(Object[] methodParameters)
	{
		this.methodParameters = methodParameters;
	}
	public String getCronTriggerExpression()
	{
		return cronTriggerExpression;
	}
	public void setCronTriggerExpression(String cronTriggerExpression)
	{
		this.cronTriggerExpression = cronTriggerExpression;
	}
	/**
	 * The fields are seconds, minutes, hours, day of month, month and day of week. For example, 30
	 * gives "30 * * * * ?", which fires at second 30 of every minute.
	 */
	public static String getMinuteCron(int second)
	{
		return second + " * * * * ?";
	}
	/**
	 * Example: minute 15, second 0 gives "0 15 * * * ?", which fires at a quarter past every hour.
	 */
	public static String getHourlyCron(int minute, int second)
	{
		return second + " " + minute + " * * * ?";
	}
	public static String getDaylyCron(int hour, int minute, int second)
	{
		return getDailyCron(hour, minute, second);
	}
	/**
	 * Example: 2, 30, 0 gives "0 30 2 * * ?", which fires every day at 02:30:00.
	 */
	public static String getDailyCron(int hour, int minute, int second)
	{
		return second + " " + minute + " " + hour + " * * ?";
	}
	/**
	 * Example: day 1 at 0:0:0 gives "0 0 0 1 * ?", which fires at midnight on the first of every
	 * month.
	 */
	public static String getMonthlyCron(int dayOfMonth, int hour, int minute, int second)
	{
		return second + " " + minute + " " + hour + " " + dayOfMonth + " * ?";
	}
	/**
	 * Day of month is "?" because day of week is set. For example, 2, 8, 0, 0 gives "0 0 8 ? * 2".
	 */
	public static String getWeeklyCron(int dayOfWeek, int hour, int minute, int second)
	{
		return second + " " + minute + " " + hour + " ? * " + dayOfWeek;
	}
	/**
	 * Month takes the fifth field and day of week is "?". For example, month 1, day 1 at 0:0:0
	 * gives "0 0 0 1 1 ? ".
	 */
	public static String getYearlyCron(int month, int dayOfMonth, int hour, int minute, int second)
	{
		return second + " " + minute + " " + hour + " " + dayOfMonth + " " + month + " ? ";
	}
	/**
	 * Builds a seven-field string whose last field is the year, so it matches only the given date
	 * and time. Month and day numbering are whatever CmnDateUtil returns.
	 */
	public static String getSpecificDayCron(Date date)
	{
		int y = CmnDateUtil.getYear(date);
		int m = CmnDateUtil.getMonth(date);
		int d = CmnDateUtil.getDay(date);
		int h = CmnDateUtil.getHour(date);
		int min = CmnDateUtil.getMinute(date);
		int s = CmnDateUtil.getSecond(date);
		return s + " " + min + " " + h + " " + d + " " + m + " ? " + y;
	}
	public String toString()
	{
		try
		{
			// With a null session, the job group is printed as the bare prefix, so
			// getUniqueGroupName is never reached here.
			return toString(null);
		}
		catch (SagaException exc)
		{
			exc.printStackTrace();
			return null;
		}
	}
	public String toString(AutCFGUserSession session) throws SagaException
	{
		String result = "";
		
		result += "\nJob Name = " + jobName + "\n";
		// With a session, the group is shown as the user name, an underscore, and the prefix, as
		// in getUniqueGroupName.
		result += (session == null ? "Job Group (without j2ee user) = " + appPrefix : "Job Group = " + getUniqueGroupName(session)) + "\n"; 
		result += "EJB To invoke = " + classNameToInvoke + "\n";
		
		result += "Method to invoke = " + methodToInvoke + "\n"; 
		
		// A null array and an empty array both print "none".
		if (methodParameters != null && methodParameters.length != 0)
		{
			result += "Method params = ";
			for (int c = 0; c < methodParameters.length; c++)
			{
				result += " [" + c + "]=" + methodParameters[c];
			}
			result += "\n";
		}
		else
		{
			result += "Method params = none \n";
		}
		result += "Cron Trigger String = \"" + cronTriggerExpression + "\"";
		return result;
	}
	public static String getDesForCronString(String cronString)
	{
		AutCronString cron = new AutCronString(cronString);
		return cron.getDes();
	}
	public String getJobDescriptor()
	{
		return getJobDescription();
	}
	public AutJobDescriptor setJobDescriptor(String jobDescriptor)
	{
		return setJobDescription(jobDescriptor);
	}
	/**
	 * Falls back to the job name. At finest log level it also prints a stack trace to show which
	 * caller left the description unset.
	 */
	public String getJobDescription()
	{
		if (jobDescription != null) return jobDescription;
		
		if (scheduLog.isFinestEnabled())
		{
			scheduLog.finest("Manca il job description, stampo lo stack della chiamata");
			Exception exc = new Exception("Stacktrace");
			exc.printStackTrace();
		}
		return jobName;
	}
	public AutJobDescriptor setJobDescription(String jobDescription)
	{
		this.jobDescription = jobDescription;
		return this;
	}

	/**
	 * The session must not be null. For a user "u" and prefix "APP", the group is "u_APP".
	 */
	public String getUniqueGroupName(AutCFGUserSession session) throws SagaException
	{
		return session.getJ2eeUserName() + "_" + getAppPrefix();
	}
	/**
	 * For user "u", prefix "APP" and job "J", this gives "u_APP->J". With a null session it gives
	 * "APP->J".
	 */
	public String getUniqueName(AutCFGUserSession session) throws SagaException
	{
		return (session != null ? session.getJ2eeUserName() + "_" : "") + getAppPrefix() + "->" + getJobName();
	}
	public boolean isSkipLogon()
	{
		return skipLogon;
	}
	public AutJobDescriptor setSkipLogon(boolean skipLogon)
	{
		this.skipLogon = skipLogon;
		return this;
	}
	public String getClassNameToInvoke()
	{
		return classNameToInvoke;
	}
	public void setClassNameToInvoke(String classNameToInvoke)
	{
		this.classNameToInvoke = classNameToInvoke;
	}
	/**
	 * A null name gives null. A name that cannot be loaded is rethrown as SagaException wrapping
	 * the ClassNotFoundException.
	 */
	public Class getClassToInvoke() throws SagaException
	{
		try
		{
			if (classNameToInvoke == null) return null;
			return Class.forName(classNameToInvoke);
		}
		catch (ClassNotFoundException exc)
		{
			throw new SagaException(exc);
		}
	}
	public void setUpdateCronTableInClusterJob(boolean updateCronTableJob)
	{
		updateCronTableInClusterJob = updateCronTableJob;
	}
	public boolean isUpdateCronTableInClusterJob()
	{
		return updateCronTableInClusterJob;
	}
}
