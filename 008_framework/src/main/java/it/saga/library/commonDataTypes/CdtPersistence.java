package it.saga.library.commonDataTypes;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;

import org.hibernate.EmptyInterceptor;
import org.hibernate.JDBCException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;
import org.hibernate.query.QueryParameter;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The one Hibernate SessionFactory of the JVM, on the database named by the system property
 * saga.db.url (user saga.db.user, password saga.db.password; default an H2 file under
 * ~/.saga). Every ".hbm.xml" found on the class path below the "it" package is mapped, so a DAC
 * is stored once its mapping sits beside its class.
 * Work runs in one session and transaction per thread: a call made while another is running
 * joins it, and the outermost call commits, or rolls back on error or after setRollbackOnly.
 */
public final class CdtPersistence {
    private static final Log log = Log.getLog(CdtPersistence.class);

    public static final String PROP_URL = "saga.db.url";
    public static final String PROP_USER = "saga.db.user";
    public static final String PROP_PASSWORD = "saga.db.password";
    /**
     * AUTO_SERVER=TRUE is the H2 option that lets several processes open the same file. The home
     * folder is read once, when the class loads.
     */
    public static final String DEFAULT_URL = "jdbc:h2:file:" + System.getProperty("user.home")
            + "/.saga/saga;AUTO_SERVER=TRUE";

    private static SessionFactory sessionFactory;
    /**
     * Per-thread state shared by execute and the transaction manager, so work begun by either is
     * joined by the other. It is removed when the outermost work ends, so a reused thread starts
     * clean.
     */
    private static final ThreadLocal<Session> currentSession = new ThreadLocal<Session>();
    private static final ThreadLocal<Boolean> rollbackOnly = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Integer> timeout = new ThreadLocal<Integer>();
    private static final TransactionManager transactionManager = new CdtTransactionManager();

    /** A piece of work on the session of the current thread. */
    public interface Work<R> {
        R execute(Session session) throws SagaException;
    }

    private CdtPersistence() {
    }

    public static String getUrl() {
        return System.getProperty(PROP_URL, DEFAULT_URL);
    }

    /**
     * This is synchronized so threads calling at the same time build the factory only once.
     */
    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            // a jar of the class path (jOpenDocument) declares a RELAX NG schema factory whose
            // classes are missing; the XML schema validation of the mappings must not pick it
            String schemaFactory = "javax.xml.validation.SchemaFactory:" + XMLConstants.W3C_XML_SCHEMA_NS_URI;
            // A schema factory already chosen through the system property is left in place.
            if (System.getProperty(schemaFactory) == null) {
                System.setProperty(schemaFactory, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory");
            }
            Configuration cfg = new Configuration();
            cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
            cfg.setProperty("hibernate.connection.url", getUrl());
            cfg.setProperty("hibernate.connection.username", System.getProperty(PROP_USER, "sa"));
            cfg.setProperty("hibernate.connection.password", System.getProperty(PROP_PASSWORD, ""));
            cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
            // the DACs travel between client and server code in one JVM: their lazy
            // associations may still be read once the session that loaded them is closed
            cfg.setProperty("hibernate.enable_lazy_load_no_trans", "true");
            // The names come sorted, so mappings are added in the same order on every start.
            for (String mapping : findMappings()) {
                log.debug("mapping " + mapping);
                cfg.addResource(mapping);
            }
            // a historic record's changes written before its save (e.g. by the flush of a query) leave its
            // stored state here, for the closed version its save may keep
            cfg.setInterceptor(new EmptyInterceptor() {
                public boolean onFlushDirty(Object entity, Serializable id, Object[] state, Object[] previousState, String[] names, Type[] types) {
                    // Only the first dirty flush is recorded; later flushes keep that earliest
                    // state until it is cleared. The clone copies the array, so Hibernate's later
                    // changes to previousState do not reach it.
                    if (entity instanceof CdtDACHistoricBaseClass && previousState != null && ((CdtDACHistoricBaseClass) entity).getStoredState() == null) {
                        ((CdtDACHistoricBaseClass) entity).setStoredState(previousState.clone());
                    }
                    // Returning false tells Hibernate the entity's state was not changed here.
                    return false;
                }
            });
            sessionFactory = cfg.buildSessionFactory();
        }
        return sessionFactory;
    }

    /**
     * Resource names of the ".hbm.xml" files below "it/" in every folder and jar of the class
     * path.
     */
    static Set<String> findMappings() {
        Set<String> result = new TreeSet<String>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // The context loader sees the application's class path; the loader of this class is
            // only the fallback.
            if (loader == null) loader = CdtPersistence.class.getClassLoader();
            // Every folder or jar of the class path holding an "it" package yields one URL here.
            Enumeration<URL> roots = loader.getResources("it/");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // URL paths escape characters such as spaces ("%20"), so the path is decoded
                    // before being used as a file name.
                    File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                    collect(dir, "it/", result);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        String name = e.nextElement().getName();
                        if (name.startsWith("it/") && name.endsWith(".hbm.xml")) result.add(name);
                    }
                }
            }
        } catch (IOException ex) {
            // The mappings found before the failure are still returned, and the factory is built
            // with them alone.
            log.error("ricerca dei mapping hibernate fallita", ex);
        }
        return result;
    }

    private static void collect(File dir, String prefix, Set<String> result) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, which is then skipped.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", result);
            else if (f.getName().endsWith(".hbm.xml")) result.add(prefix + f.getName());
        }
    }

    /**
     * Runs the work on the session of this thread, opening session and transaction when no
     * work is running yet.
     */
    public static <R> R execute(Work<R> work) throws SagaException {
        Session running = currentSession.get();
        if (running != null) {
            try {
                // Nested work runs on the outer session without a transaction of its own. A
                // SagaException it throws passes through untouched, and the outermost call rolls
                // back if the exception reaches it.
                return work.execute(running);
            } catch (RuntimeException ex) {
                // the session cannot go on after a failure of Hibernate: the whole work is lost
                rollbackOnly.set(Boolean.TRUE);
                throw new SagaException(databaseError(ex));
            }
        }
        Session session = getSessionFactory().openSession();
        // The session is recorded before the work runs, so calls made by the work join it instead
        // of opening another.
        currentSession.set(session);
        // A flag left by an earlier failed begin must not roll back this work.
        rollbackOnly.remove();
        org.hibernate.Transaction tx = null;
        try {
            tx = session.getTransaction();
            if (timeout.get() != null) tx.setTimeout(timeout.get().intValue());
            tx.begin();
            R result = work.execute(session);
            // The flag is read only after the work, since nested calls may set it at any point.
            if (Boolean.TRUE.equals(rollbackOnly.get())) {
                tx.rollback();
            } else {
                tx.commit();
            }
            return result;
        } catch (SagaException ex) {
            rollbackQuietly(tx);
            throw ex;
        } catch (RuntimeException ex) {
            rollbackQuietly(tx);
            throw new SagaException(databaseError(ex));
        } finally {
            // The thread state is cleared before close, so a failing close still leaves the thread
            // without a session.
            currentSession.remove();
            rollbackOnly.remove();
            session.close();
        }
    }

    /** The user reads the database's own message (e.g. the column left empty), not Hibernate's wrapper. */
    private static Exception databaseError(RuntimeException ex) {
        for (Throwable t = ex; t != null; t = t.getCause()) {
            // This takes the first JDBCException along the cause chain that carries an
            // SQLException.
            if (t instanceof JDBCException && ((JDBCException) t).getSQLException() != null) return ((JDBCException) t).getSQLException();
        }
        return ex;
    }

    private static void rollbackQuietly(org.hibernate.Transaction tx) {
        try {
            // A rollback failure is only logged, so it cannot hide the exception that caused the
            // rollback.
            if (tx != null && tx.isActive()) tx.rollback();
        } catch (RuntimeException ex) {
            log.error("rollback fallito", ex);
        }
    }

    /**
     * The work running on this thread will be rolled back instead of committed; false when no
     * work is running.
     */
    public static boolean setRollbackOnly() {
        // Without running work there is nothing to mark, and no flag is left for a later begin.
        if (currentSession.get() == null) return false;
        rollbackOnly.set(Boolean.TRUE);
        return true;
    }

    /**
     * An HQL query of the project as Hibernate 5 takes it: fetch joins on a path (join fetch
     * a.b.c) go through the join of a.b named earlier in the query, and the "?" parameters are
     * numbered.
     */
    public static String prepareHql(String hql) {
        // The versioned update is rewritten first and parameters are numbered last, on the final
        // text.
        return numberParameters(resolveFetchPaths(resolveVersionedUpdate(hql)));
    }

    private static final Pattern VERSIONED_UPDATE = Pattern.compile(
            "(?i)^(\\s*update\\s+)versioned\\s+([A-Za-z_][\\w.]*\\s+(?:(?:as\\s+)?([A-Za-z_]\\w*)\\s+)?set\\s+)");

    /**
     * "update versioned X x set ..." counts the update in the row's count_upd, the version of
     * the log DACs: Hibernate knows no version property of theirs, so the increment is written
     * out ("update X x set x.countUpd = coalesce(x.countUpd, 0) + 1, ...", with no alias "countUpd = ...").
     */
    static String resolveVersionedUpdate(String hql) {
        if (hql == null) return null;
        Matcher m = VERSIONED_UPDATE.matcher(hql);
        if (!m.find()) return hql;
        String alias = m.group(3) == null ? "" : m.group(3) + ".";
        // "update versioned Log l set l.x = ?" gives "update Log l set l.countUpd =
        // coalesce(l.countUpd, 0) + 1, l.x = ?". Only an update at the start of the text is
        // matched, in any case.
        return m.group(1) + m.group(2) + alias + "countUpd = coalesce(" + alias + "countUpd, 0) + 1, " + hql.substring(m.end());
    }

    private static final Pattern FETCH_JOIN = Pattern.compile(
            "(?i)((?:left\\s+(?:outer\\s+)?|inner\\s+)?join\\s+fetch\\s+)([A-Za-z_]\\w*(?:\\.[A-Za-z_]\\w*)+)(\\s+(?:as\\s+)?([A-Za-z_]\\w*))?");
    /**
     * The lookup ignores case, so "WHERE" after a path is still taken as a keyword, not as an
     * alias.
     */
    private static final Set<String> HQL_KEYWORDS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    static {
        HQL_KEYWORDS.addAll(java.util.Arrays.asList("left", "right", "inner", "outer", "full", "join", "fetch",
                "where", "order", "group", "having", "with", "on", "union"));
    }

    /**
     * Rewrites "join fetch x.p.q" as "join fetch y.q", y being the alias of the join of x.p in
     * the query (one is given to it when it has none, and a fetch join of x.p is added when the
     * query has none): Hibernate 5 refuses a fetch whose owner is an implicit join.
     */
    static String resolveFetchPaths(String hql) {
        if (hql == null) return null;
        Matcher m = FETCH_JOIN.matcher(hql);
        java.util.List<String[]> joins = new java.util.ArrayList<String[]>(); // prefix, path, alias
        java.util.List<int[]> spans = new java.util.ArrayList<int[]>();
        boolean nested = false;
        int from = 0;
        while (m.find(from)) {
            String alias = m.group(4);
            int end = m.end();
            if (alias != null && HQL_KEYWORDS.contains(alias)) {
                // no alias: the keyword starts the next clause, maybe the next "join fetch"
                alias = null;
                // The match is cut at the path's end, so the keyword is searched again as the
                // start of the next match.
                end = m.end(2);
            }
            from = end;
            joins.add(new String[]{m.group(1), m.group(2), alias});
            spans.add(new int[]{m.start(), end});
            if (m.group(2).split("\\.").length > 2) nested = true;
        }
        // Without a path of three or more steps the text is returned untouched and no alias is
        // added.
        if (!nested) return hql;
        java.util.Map<String, String> aliasOfPath = new java.util.HashMap<String, String>();
        String[] texts = new String[joins.size()];
        int generated = 0;
        for (int i = 0; i < joins.size(); i++) {
            String[] j = joins.get(i);
            // Every fetch join gets an alias first, so a deeper path can be rewritten on top of
            // it.
            if (j[2] == null) j[2] = "cdtf" + (++generated);
            aliasOfPath.put(j[1], j[2]);
        }
        for (int i = 0; i < joins.size(); i++) {
            String[] j = joins.get(i);
            StringBuilder added = new StringBuilder();
            String path = j[1];
            String[] steps = path.split("\\.");
            // Each pass swaps the first two steps for their alias: "a.b.c.d" becomes "cdtf2.c.d",
            // then the alias of "cdtf2.c".
            while (steps.length > 2) {
                String owner = steps[0] + "." + steps[1];
                String ownerAlias = aliasOfPath.get(owner);
                if (ownerAlias == null) {
                    ownerAlias = "cdtf" + (++generated);
                    aliasOfPath.put(owner, ownerAlias);
                    added.append("left join fetch ").append(owner).append(" as ").append(ownerAlias).append(' ');
                }
                path = ownerAlias + path.substring(owner.length());
                steps = path.split("\\.");
            }
            // The rewritten path is recorded too, so a deeper path going through it finds this
            // alias.
            aliasOfPath.put(path, j[2]);
            // "from A a join fetch a.b.c" gives "from A a left join fetch a.b as cdtf2 join fetch
            // cdtf2.c as cdtf1".
            texts[i] = added + j[0] + path + " as " + j[2];
        }
        StringBuilder sb = new StringBuilder(hql.length() + 64);
        int last = 0;
        for (int i = 0; i < joins.size(); i++) {
            // The spans are in text order, so the parts between matches are copied unchanged.
            sb.append(hql, last, spans.get(i)[0]).append(texts[i]);
            last = spans.get(i)[1];
        }
        return sb.append(hql.substring(last)).toString();
    }

    /**
     * Turns JDBC-style "?" parameters into the numbered "?1 … ?n" form, leaving quoted text
     * alone.
     */
    public static String numberParameters(String query) {
        if (query == null) return null;
        StringBuilder sb = new StringBuilder(query.length() + 16);
        boolean quoted = false;
        int n = 0;
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            sb.append(c);
            // A doubled quote inside a literal toggles twice, leaving the state as it was.
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '?' && !quoted
                    && (i + 1 == query.length() || !Character.isDigit(query.charAt(i + 1)))) {
                // "a = ? and b in (?) and c = '?'" gives "a = ?1 and b in (?2) and c = '?'". A "?"
                // already followed by a digit is neither changed nor counted.
                sb.append(++n);
            }
        }
        return sb.toString();
    }

    /**
     * Binds the values to the numbered parameters; arrays and collections become lists (for
     * "in (?)"). A value is turned into what the query expects there: an id where an entity is
     * expected becomes a reference to it, a number of another kind (an Integer for a Long
     * property, …) the expected kind, a number 0/1 a boolean.
     */
    public static void bindParameters(Session session, Query query, Object[] params) {
        if (params == null) return;
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            // Positions start at 1, matching the "?1" written by numberParameters.
            int position = i + 1;
            // Object arrays are tested before collections. Each element is converted against the
            // type of that one parameter.
            if (value instanceof Object[]) {
                query.setParameterList(position, toExpected(session, query, position, Arrays.asList((Object[]) value)));
            } else if (value instanceof Collection) {
                query.setParameterList(position, toExpected(session, query, position, (Collection) value));
            } else {
                query.setParameter(position, toExpected(session, query, position, value));
            }
        }
    }

    private static Collection toExpected(Session session, Query query, int position, Collection values) {
        java.util.List<Object> result = new java.util.ArrayList<Object>(values.size());
        for (Object value : values) result.add(toExpected(session, query, position, value));
        return result;
    }

    private static Object toExpected(Session session, Query query, int position, Object value) {
        // DACs and nulls are bound as they are, with no type lookup.
        if (value == null || value instanceof CdtDACPkBaseClass) return value;
        Type type = expectedType(query, position);
        if (type == null) return value;
        Class expected = type.getReturnedClass();
        if (type instanceof EntityType) {
            if (!(value instanceof Number)) return value;
            // The id is widened to Long and load gives a reference without reading the row, e.g.
            // 42 where a Foo is expected.
            return session.load(expected, Long.valueOf(((Number) value).longValue()));
        }
        if (expected == null || expected.isInstance(value)) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (expected == Long.class) return Long.valueOf(n.longValue());
            // Narrowing keeps only the low bits, as the Java casts do: Long 3000000000 bound where
            // an Integer is expected becomes -1294967296.
            if (expected == Integer.class) return Integer.valueOf(n.intValue());
            if (expected == Short.class) return Short.valueOf(n.shortValue());
            if (expected == Double.class) return Double.valueOf(n.doubleValue());
            if (expected == Float.class) return Float.valueOf(n.floatValue());
            // Going through the text keeps the digits as written: Double 0.1 gives 0.1, not its
            // binary expansion.
            if (expected == java.math.BigDecimal.class) return new java.math.BigDecimal(n.toString());
            if (expected == java.math.BigInteger.class) return java.math.BigInteger.valueOf(n.longValue());
            // Any non-zero number is true: 2 and -1 both give true.
            if (expected == Boolean.class) return Boolean.valueOf(n.intValue() != 0);
            if (expected == String.class) return n.toString();
        } else if (value instanceof Boolean && Number.class.isAssignableFrom(expected)) {
            // The boolean becomes 1 or 0 and is then converted to the expected kind, e.g. true for
            // a Long property gives 1L.
            return toExpected(session, query, position, Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0));
        }
        return value;
    }

    private static Type expectedType(Query query, int position) {
        try {
            QueryParameter parameter = query.getParameterMetadata().getQueryParameter(position);
            return parameter == null ? null : parameter.getHibernateType();
        } catch (RuntimeException ex) {
            // When the type cannot be read, the value is bound unchanged.
            log.debug("tipo del parametro " + position + " non noto: " + ex.getMessage());
            return null;
        }
    }

    /**
     * The transaction manager of the data base work: begin opens the session and transaction
     * of this thread, which the work run until commit or rollback joins.
     */
    public static TransactionManager getTransactionManager() {
        return transactionManager;
    }

    private static final class CdtTransactionManager implements TransactionManager {

        public void begin() {
            // A begin inside running work does nothing, so the first commit or rollback after it
            // ends the whole work.
            if (currentSession.get() != null) return;
            Session session = getSessionFactory().openSession();
            org.hibernate.Transaction tx = session.getTransaction();
            if (timeout.get() != null) tx.setTimeout(timeout.get().intValue());
            tx.begin();
            // The session is recorded only once its transaction has begun.
            currentSession.set(session);
            rollbackOnly.remove();
        }

        public void commit() throws SystemException {
            // A commit after setRollbackOnly rolls back instead, with no exception.
            end(!Boolean.TRUE.equals(rollbackOnly.get()));
        }

        public void rollback() throws SystemException {
            end(false);
        }

        private void end(boolean commit) throws SystemException {
            Session session = currentSession.get();
            // Ending when nothing is running does nothing.
            if (session == null) return;
            try {
                if (commit) session.getTransaction().commit();
                else rollbackQuietly(session.getTransaction());
            } catch (RuntimeException ex) {
                // The cause is kept on the SystemException, so the database error can still be
                // read from it.
                rollbackQuietly(session.getTransaction());
                SystemException se = new SystemException(ex.getMessage());
                se.initCause(ex);
                throw se;
            } finally {
                currentSession.remove();
                rollbackOnly.remove();
                session.close();
            }
        }

        public int getStatus() {
            if (currentSession.get() == null) return Status.STATUS_NO_TRANSACTION;
            return Boolean.TRUE.equals(rollbackOnly.get()) ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
        }

        /** There is no JTA transaction object: the work runs in a Hibernate transaction. */
        public Transaction getTransaction() {
            return null;
        }

        public void setRollbackOnly() {
            CdtPersistence.setRollbackOnly();
        }

        /** Seconds allowed to the transaction running and to those begun later by this thread. */
        public void setTransactionTimeout(int seconds) {
            // Zero or a negative value clears the timeout for later transactions but leaves the
            // running one's timeout as it is.
            timeout.set(seconds > 0 ? Integer.valueOf(seconds) : null);
            Session session = currentSession.get();
            if (session != null && seconds > 0) session.getTransaction().setTimeout(seconds);
        }

        /** The work of a thread cannot be moved to another: nothing is suspended. */
        public Transaction suspend() {
            // Nothing is suspended, so resume has nothing to restore.
            return null;
        }

        public void resume(Transaction tx) {
            log.debug("resume: nessuna transazione sospesa");
        }
    }
}
