/*
 * Keeps scheduled jobs as rows of the crontable and runs them on in-memory schedulers, one per
 * j2ee user, held in a static map keyed by user name. scheduleEJBJob checks the cron expression,
 * saves the row and, if that user's scheduler runs or the job is forced, plans it; startSchedulers
 * and startQuartzScheduler load enabled rows into a scheduler. Each scheduler computes the next
 * firing time with the nested Cron parser, waits on a two-thread executor, runs the job back
 * through runScheduledJob, then plans the following time. The engine, user and developer-mode
 * switches are global "aut" parameters read by getSchedulerStatus.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Il bean dello scheduler (AutBLGScheduler): i job pianificati stanno nella crontable
 * (AutDACCrontable, tabella aut_crontable); lo scheduler di ogni utente j2ee, avviato secondo la
 * configurazione (parametri globali "aut" scheduler.*) o dai job forzati, esegue ogni job
 * abilitato agli istanti della sua espressione cron (formato Quartz: secondi, minuti, ore, giorno
 * del mese, mese, giorno della settimana e anno facoltativo) chiamando il metodo del bean indicato.
 *
 * @ejb.bean name="AutBLGScheduler" type="Stateless" view-type="both"
 */
public class AutBLGSchedulerBean extends CdtBLGLogBaseClassBean {

    private static final Log log = Log.getLog(AutBLGSchedulerBean.class);

    private static final int SCOPE_GLOBAL = 4;
    private static final String APP_PREFIX = "aut";
    private static final String ENGINE_ENABLED = "scheduler.engine_enabled";
    /**
     * The j2ee user name is appended to these two prefixes, so user "web" gives
     * "scheduler.user_enabled.web".
     */
    private static final String USER_ENABLED = "scheduler.user_enabled.";
    private static final String DEV_MODE_ENABLED = "scheduler.dev_mode_enabled.";

    /** Gli scheduler avviati, per nome (l'utente j2ee). */
    private static final Map<String, Engine> engines = new HashMap<String, Engine>();

    // ------------------------------------------------------------------ job

    /** Esegue il job: il metodo methodToInvoke del bean (o della classe) classNameToInvoke. */
    public void runScheduledJob(AutCFGUserSession userSession, InitialContext context, AutJobDescriptor jobDescriptor) throws SagaException {
        log.info("esecuzione del job " + jobDescriptor.getUniqueName(userSession));
        try {
            Class target = jobDescriptor.getClassToInvoke();
            if (target == null) throw new SagaException(new IllegalArgumentException("job senza classe da chiamare"));
            Object instance;
            // An EJB remote or local interface is reached through its home, looked up by the name
            // CmnUtils derives from the class; create is called by reflection because the home
            // type is not known here. Any other class is instantiated through its no-argument
            // constructor.
            if (EJBObject.class.isAssignableFrom(target) || EJBLocalObject.class.isAssignableFrom(target)) {
                // Engine.run passes null, so scheduled runs look up the home in a new
                // InitialContext.
                Context ctx = context != null ? context : new InitialContext();
                Object home = ctx.lookup(CmnUtils.getLookupName(target));
                instance = home.getClass().getMethod("create").invoke(home);
            } else {
                instance = target.getDeclaredConstructor().newInstance();
            }
            // A null parameter array counts as no parameters.
            Object[] params = jobDescriptor.getMethodParameters() != null ? jobDescriptor.getMethodParameters() : new Object[0];
            // Parameters ["a", 5] become [session, "a", 5] for methods that take the session
            // first.
            Object[] withSession = new Object[params.length + 1];
            withSession[0] = userSession;
            System.arraycopy(params, 0, withSession, 1, params.length);
            // Among public methods with the job's method name, each is first tried with the
            // session-first list and then with the plain list; getMethods has no set order, so
            // between several matching overloads the first one found is used.
            for (Method m : target.getMethods()) {
                if (!m.getName().equals(jobDescriptor.getMethodToInvoke())) continue;
                if (accepts(m, withSession)) {
                    m.invoke(instance, withSession);
                    return;
                }
                if (accepts(m, params)) {
                    m.invoke(instance, params);
                    return;
                }
            }
            throw new SagaException(new NoSuchMethodException(target.getName() + "." + jobDescriptor.getMethodToInvoke()));
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            throw cause instanceof SagaException ? (SagaException) cause : new SagaException(cause instanceof Exception ? (Exception) cause : ex);
        } catch (SagaException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Compares count and type; a null argument fits any parameter type.
     */
    private static boolean accepts(Method m, Object[] args) {
        Class[] types = m.getParameterTypes();
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) return false;
        }
        return true;
    }

    /**
     * Boxed arguments are never instances of a primitive class, so primitives are compared through
     * their wrapper; char is the only parameter primitive left when the chain reaches the end.
     */
    private static Class wrap(Class type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    // ------------------------------------------------------------------ crontable

    public void scheduleEJBJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor) throws SagaException {
        // Not forced and not run immediately.
        scheduleEJBJob(userSession, jobDescriptor, false, false);
    }

    public void scheduleEJBJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor, boolean forceSchedule) throws SagaException {
        scheduleEJBJob(userSession, jobDescriptor, forceSchedule, false);
    }

    /**
     * Scrive il job nella crontable, abilitato, e lo pianifica nello scheduler dell'utente se
     * avviato (un job forzato avvia lo scheduler); con isImmediate il job è eseguito anche subito.
     */
    public void scheduleEJBJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor, boolean forceSchedule, boolean isImmediate) throws SagaException {
        // Built only to check the expression, so a bad cron string fails before anything is saved.
        new Cron(jobDescriptor.getCronTriggerExpression());
        // An existing row with the same prefix and job name is updated in place; otherwise a new
        // row is keyed by those two values.
        AutDACCrontable row = readRow(userSession, jobDescriptor);
        if (row == null) {
            row = new AutDACCrontable();
            row.setAppPrefix(jobDescriptor.getAppPrefix());
            row.setJobName(jobDescriptor.getJobName());
        }
        row.setJobDescription(jobDescriptor.getJobDescription());
        row.setCronString(jobDescriptor.getCronTriggerExpression());
        row.setBeanClass(jobDescriptor.getClassNameToInvoke());
        row.setMethod(jobDescriptor.getMethodToInvoke());
        row.setMethodParameters(jobDescriptor.getMethodParameters());
        row.setSkipLogon(Boolean.valueOf(jobDescriptor.isSkipLogon()));
        // Scheduling always re-enables the row and records whether it is forced; forced, enabled
        // rows make startSchedulers start the engine even when the configuration is off.
        row.setFlgEnabled(Boolean.TRUE);
        row.setFlgForceStart(Boolean.valueOf(forceSchedule));
        row = save(userSession, row);
        // Validation messages on the saved row abort before any scheduler is touched.
        if (row.checkForErrors(null)) throw new SagaException(row.getMessages());
        Engine engine = getEngine(userSession);
        // With no running engine, a normal job is only saved and is planned when the scheduler
        // starts; a forced job starts the user's engine.
        if (engine == null && forceSchedule) engine = startEngine(userSession);
        if (engine != null) engine.schedule(jobDescriptor);
        if (isImmediate) {
            // An immediate run with no engine uses an Engine that is not put in the map, so it
            // does not count as a running scheduler.
            if (engine == null) engine = new Engine(userSession);
            engine.runNow(jobDescriptor);
        }
    }

    public void scheduleEJBJobs(AutCFGUserSession userSession, AutJobDescriptor[] jobDescriptors) throws SagaException {
        // Each job is saved not forced; a failure stops the loop, and the jobs already processed
        // stay saved.
        for (AutJobDescriptor jobDescriptor : jobDescriptors) scheduleEJBJob(userSession, jobDescriptor);
    }

    public void unscheduleEJBJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor) throws SagaException {
        unscheduleEJBJob(userSession, jobDescriptor, true);
    }

    /** Toglie il job dallo scheduler; la riga della crontable è cancellata o, con false, disabilitata. */
    public void unscheduleEJBJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor, boolean reschedule) throws SagaException {
        // The job leaves the engine even when no crontable row exists.
        Engine engine = getEngine(userSession);
        if (engine != null) engine.unschedule(jobDescriptor);
        AutDACCrontable row = readRow(userSession, jobDescriptor);
        if (row == null) return;
        // True, the value the two-argument overload passes, deletes the row; false keeps it,
        // disabled and not forced.
        if (reschedule) {
            delete(userSession, row);
        } else {
            row.setFlgEnabled(Boolean.FALSE);
            row.setFlgForceStart(Boolean.FALSE);
            row = save(userSession, row);
            if (row.checkForErrors(null)) throw new SagaException(row.getMessages());
        }
    }

    public void unscheduleEJBJobs(AutCFGUserSession userSession, AutJobDescriptor[] jobDescriptors) throws SagaException {
        for (AutJobDescriptor jobDescriptor : jobDescriptors) unscheduleEJBJob(userSession, jobDescriptor);
    }

    /** Vero se la crontable ha il job, abilitato. */
    public boolean isScheduledJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor) throws SagaException {
        AutDACCrontable row = readRow(userSession, jobDescriptor);
        // A null flag counts as not enabled.
        return row != null && Boolean.TRUE.equals(row.getFlgEnabled());
    }

    public AutJobDescriptor getScheduledJob(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor) throws SagaException {
        AutDACCrontable row = readRow(userSession, jobDescriptor);
        return row == null ? null : AutJobDescriptor.valueOf(row);
    }

    private AutDACCrontable readRow(AutCFGUserSession userSession, AutJobDescriptor jobDescriptor) throws SagaException {
        // If several rows share prefix and job name, the one with the lowest pkid is used.
        List list = readCollection(userSession, "from AutDACCrontable c where c.appPrefix=? and c.jobName=? order by c.pkid",
            new Object[] {jobDescriptor.getAppPrefix(), jobDescriptor.getJobName()}).getList();
        return list.isEmpty() ? null : (AutDACCrontable) list.get(0);
    }

    private List<AutDACCrontable> readEnabledRows(AutCFGUserSession userSession) throws SagaException {
        // The query has no user filter, so every user's engine started from here plans all enabled
        // rows, in prefix and job-name order.
        return readCollection(userSession, "from AutDACCrontable c where c.flgEnabled=1 order by c.appPrefix, c.jobName", null).getList();
    }

    // ------------------------------------------------------------------ scheduler

    /** Avvia lo scheduler dell'utente j2ee se la configurazione lo abilita o se ci sono job forzati. */
    public void startSchedulers(AutCFGUserSession userSession) throws SagaException {
        AutSchedulerStatus status = getSchedulerStatus(userSession);
        if (status.isSchedulerEngineRunning()) return;
        // The engine and user switches must both be on; in developer mode the user's dev-mode
        // switch is also needed. Forced jobs start the engine in any case.
        boolean enabled = status.isSchedulerEngineEnabled() && status.isSchedulerUserEnabled()
            && (!isDeveloperMode() || status.isSchedulerUserEnabledInDeveloperMode());
        if (enabled || status.isForcedJobs()) startQuartzScheduler(userSession, null, null);
    }

    public AutSchedulerStatus startSchedulersAndReturnStatus(AutCFGUserSession userSession) throws SagaException {
        // Unlike startSchedulers this ignores the configuration; an existing engine is reused and
        // all enabled rows are planned again, replacing their pending runs.
        startQuartzScheduler(userSession, null, null);
        return getSchedulerStatus(userSession);
    }

    /**
     * Avvia lo scheduler dell'utente e vi pianifica la riga crontable data o, senza, le righe
     * abilitate (dell'applicazione e del job di filterDescriptor, se dati).
     */
    public void startQuartzScheduler(AutCFGUserSession userSession, AutDACCrontable crontable, AutJobDescriptor filterDescriptor) throws SagaException {
        Engine engine = startEngine(userSession);
        List<AutDACCrontable> rows = new ArrayList<AutDACCrontable>();
        if (crontable != null) rows.add(crontable);
        else rows.addAll(readEnabledRows(userSession));
        for (AutDACCrontable row : rows) {
            // A null filter, or a null field in it, lets every row through; a passed row is
            // checked against the filter too.
            if (filterDescriptor != null && filterDescriptor.getAppPrefix() != null && !filterDescriptor.getAppPrefix().equals(row.getAppPrefix())) continue;
            if (filterDescriptor != null && filterDescriptor.getJobName() != null && !filterDescriptor.getJobName().equals(row.getJobName())) continue;
            try {
                // A row that cannot be converted or has a bad expression is logged and skipped, so
                // the remaining rows are still planned.
                engine.schedule(AutJobDescriptor.valueOf(row));
            } catch (SagaException ex) {
                log.error("job " + row.getAppPrefix() + "->" + row.getJobName() + " non pianificato", ex);
            }
        }
    }

    /** Toglie dallo scheduler dell'utente tutti i job pianificati (la crontable resta). */
    public void clearQuartzTables(AutCFGUserSession userSession) throws SagaException {
        Engine engine = getEngine(userSession);
        // Pending runs are cancelled but the engine stays registered, so it still counts as
        // running.
        if (engine != null) engine.clear();
    }

    public boolean testIfIsSchedulerUserAndAdd(AutCFGUserSession userSession) throws SagaException {
        String key = USER_ENABLED + userSession.getJ2eeUserName();
        // The first call for a user creates the flag as "true"; an existing "false" is kept and
        // returned.
        if (userSession.get(SCOPE_GLOBAL, APP_PREFIX, key) == null) {
            userSession.put(SCOPE_GLOBAL, APP_PREFIX, key, "true");
        }
        return readFlag(userSession, key);
    }

    public AutSchedulerStatus getSchedulerStatus(AutCFGUserSession userSession) throws SagaException {
        String user = userSession.getJ2eeUserName();
        // Counts enabled, forced rows across the whole table, not only this user's.
        int forced = count(userSession, "from AutDACCrontable c where c.flgEnabled=1 and c.flgForceStart=1", null);
        // The fifth status value is true when the lowercased persistence URL contains ":mem:" or
        // "test", as "jdbc:h2:mem:x" does.
        String url = CdtPersistence.getUrl().toLowerCase();
        return new AutSchedulerStatus(readFlag(userSession, USER_ENABLED + user), readFlag(userSession, DEV_MODE_ENABLED + user),
            readFlag(userSession, ENGINE_ENABLED), getEngine(userSession) != null, url.contains(":mem:") || url.contains("test"), forced > 0);
    }

    public boolean isSchedulerRunning(AutCFGUserSession userSession) throws SagaException {
        return getEngine(userSession) != null;
    }

    public AutSchedulerStatus activateSchedulerInConfig(AutCFGUserSession userSession, boolean activate) throws SagaException {
        // Stored as "true" or "false", which readFlag accepts; a running engine is not started or
        // stopped here.
        userSession.put(SCOPE_GLOBAL, APP_PREFIX, ENGINE_ENABLED, String.valueOf(activate));
        return getSchedulerStatus(userSession);
    }

    public AutSchedulerStatus activateSchedulerInDevModeForThisJ2eeUserInConfig(AutCFGUserSession userSession, boolean activate) throws SagaException {
        userSession.put(SCOPE_GLOBAL, APP_PREFIX, DEV_MODE_ENABLED + userSession.getJ2eeUserName(), String.valueOf(activate));
        return getSchedulerStatus(userSession);
    }

    public AutSchedulerStatus activateSchedulerThisJ2eeUserInConfig(AutCFGUserSession userSession, boolean activate) throws SagaException {
        userSession.put(SCOPE_GLOBAL, APP_PREFIX, USER_ENABLED + userSession.getJ2eeUserName(), String.valueOf(activate));
        return getSchedulerStatus(userSession);
    }

    public AutSchedulerStatus shutDownScheduler(AutCFGUserSession userSession) throws SagaException {
        shutDownSchedulerIfPresent(userSession.getJ2eeUserName());
        return getSchedulerStatus(userSession);
    }

    public void shutDownSchedulerIfPresent(String schedulerName) {
        Engine engine;
        // The engine leaves the map under the lock but is shut down outside it, so lookups are not
        // held while its jobs stop.
        synchronized (engines) {
            engine = engines.remove(schedulerName);
        }
        if (engine != null) {
            log.info("arresto dello scheduler " + schedulerName);
            engine.shutDown();
        }
    }

    private static boolean readFlag(AutCFGUserSession userSession, String key) throws SagaException {
        Object value = userSession.get(SCOPE_GLOBAL, APP_PREFIX, key);
        // Only "true" in any case or "1" count as on; a missing value, "yes" or "0" are off.
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    private static boolean isDeveloperMode() throws SagaException {
        return it.saga.library.activation.misc.AtnActivationCheck.isDeveloperMode();
    }

    private static Engine getEngine(AutCFGUserSession userSession) throws SagaException {
        synchronized (engines) {
            // Keyed by j2ee user name, so all sessions of one user share one engine.
            return engines.get(userSession.getJ2eeUserName());
        }
    }

    private static Engine startEngine(AutCFGUserSession userSession) throws SagaException {
        // Checking and inserting under one lock makes concurrent starts create a single engine.
        synchronized (engines) {
            Engine engine = engines.get(userSession.getJ2eeUserName());
            if (engine == null) {
                log.info("avvio dello scheduler " + userSession.getJ2eeUserName());
                engine = new Engine(userSession);
                engines.put(userSession.getJ2eeUserName(), engine);
            }
            return engine;
        }
    }

    /** Lo scheduler di un utente j2ee: ogni job è ripianificato al suo istante successivo dopo ogni esecuzione. */
    private static class Engine {
        /**
         * The session that started the engine; every job it runs uses this session.
         */
        private final AutCFGUserSession session;
        /**
         * Two threads named "scheduler"; as daemon threads they do not keep the JVM alive.
         */
        private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
            Thread t = new Thread(r, "scheduler");
            t.setDaemon(true);
            return t;
        });
        /**
         * The pending run of each job, keyed by its unique name computed without a session.
         */
        private final Map<String, ScheduledFuture<?>> jobs = new HashMap<String, ScheduledFuture<?>>();

        Engine(AutCFGUserSession session) {
            this.session = session;
        }

        synchronized void schedule(AutJobDescriptor job) throws SagaException {
            // Any pending run of the same job is replaced.
            unschedule(job);
            Cron cron = new Cron(job.getCronTriggerExpression());
            // A null result means no firing time is left up to the last allowed year.
            LocalDateTime next = cron.next(LocalDateTime.now());
            if (next == null) {
                log.warn("il job " + job.getUniqueName(session) + " non ha esecuzioni future");
                return;
            }
            // Milliseconds from now to the next time in the system zone, clamped at 0; at
            // 10:00:00.300 with "0 * * * * ?" the next time is 10:01:00 and the delay is 59700.
            long delay = next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
            String key = job.getUniqueName(null);
            ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            // The lambda needs its own future, so it is read through a one-slot array. schedule
            // keeps the engine lock until the future is stored, so the task's check waits for it
            // even at zero delay.
            self[0] = executor.schedule(() -> {
                run(job);
                synchronized (this) {
                    // Replanning happens only if the entry still holds this future; if the job was
                    // unscheduled, cleared or replaced meanwhile, the chain stops.
                    if (jobs.get(key) != self[0]) return;
                    jobs.remove(key);
                }
                try {
                    // The next time is computed after the run ends, so firing times that pass
                    // during a long run are skipped.
                    schedule(job);
                } catch (SagaException ex) {
                    log.error("job " + key + " non ripianificato", ex);
                }
            }, Math.max(delay, 0), TimeUnit.MILLISECONDS);
            jobs.put(key, self[0]);
        }

        void runNow(AutJobDescriptor job) {
            // A one-off run that is not recorded in jobs, so unschedule and clear cannot cancel
            // it.
            executor.execute(() -> run(job));
        }

        private void run(AutJobDescriptor job) {
            try {
                // Goes through the scheduler bean from AutSchedulerUtils; a null context makes
                // runScheduledJob use its own InitialContext. Failures are only logged, so the job
                // is still replanned.
                AutSchedulerUtils.getBLG(new InitialContext()).runScheduledJob(session, null, job);
            } catch (NamingException ex) {
                log.error("contesto del server non disponibile per il job " + job.getJobName(), ex);
            } catch (Exception ex) {
                log.error("job " + job.getAppPrefix() + "->" + job.getJobName() + " fallito", ex);
            }
        }

        synchronized void unschedule(AutJobDescriptor job) throws SagaException {
            ScheduledFuture<?> future = jobs.remove(job.getUniqueName(null));
            // cancel(false) lets a run in progress finish; its task then finds its entry gone and
            // does not replan.
            if (future != null) future.cancel(false);
        }

        synchronized void clear() {
            for (ScheduledFuture<?> future : jobs.values()) future.cancel(false);
            jobs.clear();
        }

        void shutDown() {
            clear();
            // After the pending runs are cancelled, running jobs are interrupted and the threads
            // end.
            executor.shutdownNow();
        }
    }

    /** Espressione cron nel formato Quartz (senza L, W e #). */
    static class Cron {
        /**
         * A name's index plus the field minimum gives its value: JAN is 1 and DEC is 12, SUN is 1
         * and SAT is 7.
         */
        private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

        /**
         * One bit per allowed value; the year set is indexed by the year number itself.
         */
        private final BitSet seconds, minutes, hours, daysOfMonth, months, daysOfWeek, years;
        /**
         * True only when the field is exactly "*" or "?", which decides how the two day fields
         * combine.
         */
        private final boolean anyDayOfMonth, anyDayOfWeek;

        Cron(String expression) throws SagaException {
            if (expression == null) throw invalid(expression);
            // Upper-casing makes names match in any case; fields are split on runs of whitespace
            // and there must be six or seven.
            String[] f = expression.trim().toUpperCase().split("\\s+");
            if (f.length < 6 || f.length > 7) throw invalid(expression);
            seconds = parse(f[0], 0, 59, null, expression);
            minutes = parse(f[1], 0, 59, null, expression);
            hours = parse(f[2], 0, 23, null, expression);
            daysOfMonth = parse(f[3], 1, 31, null, expression);
            months = parse(f[4], 1, 12, MONTHS, expression);
            daysOfWeek = parse(f[5], 1, 7, DAYS, expression);
            // Without a seventh field every year in the allowed range is set.
            years = parse(f.length == 7 ? f[6] : "*", AutCronString.MIN_CRON_YEAR, AutCronString.MAX_CRON_YEAR, null, expression);
            anyDayOfMonth = f[3].equals("?") || f[3].equals("*");
            anyDayOfWeek = f[5].equals("?") || f[5].equals("*");
        }

        private static SagaException invalid(String expression) {
            return new SagaException(new IllegalArgumentException("espressione cron non valida: " + expression));
        }

        private static BitSet parse(String field, int min, int max, String[] names, String expression) throws SagaException {
            BitSet result = new BitSet();
            for (String part : field.split(",")) {
                int step = 1;
                int slash = part.indexOf('/');
                if (slash >= 0) {
                    step = number(part.substring(slash + 1), null, 0, expression);
                    part = part.substring(0, slash);
                    // A zero or negative step is rejected.
                    if (step <= 0) throw invalid(expression);
                }
                int from, to;
                if (part.equals("*") || part.equals("?")) {
                    from = min;
                    to = max;
                } else if (part.indexOf('-') > 0) {
                    from = number(part.substring(0, part.indexOf('-')), names, min, expression);
                    to = number(part.substring(part.indexOf('-') + 1), names, min, expression);
                } else {
                    from = number(part, names, min, expression);
                    // A single value with a step runs up to the maximum, so "5/15" in minutes sets
                    // 5, 20, 35 and 50; without a step it is one value.
                    to = slash >= 0 ? max : from;
                }
                // Values outside the field's range and reversed ranges such as "20-10" make the
                // expression invalid.
                if (from < min || to > max || from > to) throw invalid(expression);
                for (int v = from; v <= to; v += step) result.set(v);
            }
            return result;
        }

        private static int number(String text, String[] names, int min, String expression) throws SagaException {
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(text)) return min + i;
                }
            }
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException ex) {
                throw invalid(expression);
            }
        }

        private boolean matchesDay(LocalDate day) {
            if (!years.get(day.getYear()) || !months.get(day.getMonthValue())) return false;
            boolean dom = daysOfMonth.get(day.getDayOfMonth());
            // Java numbers Monday 1 to Sunday 7; %7+1 maps this to 1 for Sunday through 7 for
            // Saturday, so Sunday 7 becomes 1 and Saturday 6 becomes 7.
            boolean dow = daysOfWeek.get(day.getDayOfWeek().getValue() % 7 + 1);
            // When one day field is a wildcard the other decides; when both are restricted, both
            // must match.
            if (anyDayOfMonth && anyDayOfWeek) return true;
            if (anyDayOfMonth) return dow;
            if (anyDayOfWeek) return dom;
            return dom && dow;
        }

        /** Il primo istante dopo from, o null se non ce n'è. */
        LocalDateTime next(LocalDateTime from) {
            // The search starts strictly after from: from 10:00:00.700 it starts at 10:00:01.
            LocalDateTime start = from.withNano(0).plusSeconds(1);
            LocalDate day = start.toLocalDate();
            // Walks day by day through the last allowed year, so an expression whose years are all
            // past ends with null.
            for (; day.getYear() <= AutCronString.MAX_CRON_YEAR; day = day.plusDays(1)) {
                if (!matchesDay(day)) continue;
                // Only on the starting day are hours, minutes and seconds bounded below by the
                // start time; later days start from 0.
                boolean first = day.equals(start.toLocalDate());
                for (int h = hours.nextSetBit(first ? start.getHour() : 0); h >= 0; h = hours.nextSetBit(h + 1)) {
                    boolean firstHour = first && h == start.getHour();
                    for (int m = minutes.nextSetBit(firstHour ? start.getMinute() : 0); m >= 0; m = minutes.nextSetBit(m + 1)) {
                        boolean firstMinute = firstHour && m == start.getMinute();
                        // With no allowed second left in this minute, the next allowed minute is
                        // tried from second 0; for "30 0 12 * * ?" from 12:00:45 no slot remains,
                        // so the result is the next day at 12:00:30.
                        int s = seconds.nextSetBit(firstMinute ? start.getSecond() : 0);
                        if (s >= 0) return day.atTime(h, m, s);
                    }
                }
            }
            return null;
        }
    }
}
