package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.annotations.CdtLogicalUniqueKeyConstraintProvider;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

import org.hibernate.Hibernate;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.metamodel.spi.MetamodelImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

/**
 * Base of the EJB 2.x session beans storing DACs with Hibernate (CdtPersistence): the generic
 * read, query, save and delete of CdtBLGPkBaseClass. The overloads of save end in
 * save(session, dac, CdtSaveParams) and those of delete in delete(session, dac,
 * CdtDeleteParams); subclasses override any of them and call super.
 */
public abstract class CdtBLGPkBaseClassBean implements SessionBean {
    private static final Log log = Log.getLog(CdtBLGPkBaseClassBean.class);

    /**
     * Per-call state lives in instance fields; an EJB container never runs two calls on one bean
     * instance at once, so a call sees only its own flags.
     */
    private SessionContext sessionContext;
    /** Set while the base save(session, dac) runs, see save(session, dac, rollback). */
    private transient boolean inBaseSave;
    /** The rollback flag of a save(session, dac, rollback) sent to an overriding save(session, dac). */
    private transient Boolean redirectedRollback;

    // ---------------------------------------------------------------- EJB life cycle

    public void ejbCreate() throws CreateException {
        log.trace("ejbCreate " + getClass().getName());
    }

    public void ejbRemove() {
        log.trace("ejbRemove " + getClass().getName());
    }

    public void ejbActivate() {
        log.trace("ejbActivate " + getClass().getName());
    }

    public void ejbPassivate() {
        log.trace("ejbPassivate " + getClass().getName());
    }

    public void setSessionContext(SessionContext ctx) {
        this.sessionContext = ctx;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    /** The server's naming context, for the lookups of other beans. */
    public Context getInitialContext() {
        try {
            // A new context is made for each call; a failure becomes an unchecked exception.
            return new InitialContext();
        } catch (NamingException ex) {
            throw new IllegalStateException("contesto JNDI del server non disponibile", ex);
        }
    }

    /** The transaction manager of the data base work of this thread. */
    public TransactionManager getTransactionManager() {
        return CdtPersistence.getTransactionManager();
    }

    /** Database type as CdtBLGServerUtils.getDBType: 1 SQL Server, 2 Oracle or H2, 3 others. */
    public static int getDBType(SessionContext ctx) {
        return CdtBLGServerUtils.getDBType((String) null);
    }

    // ---------------------------------------------------------------- errors

    /**
     * Marks the running transaction for rollback: the data base work of this thread and the
     * container's transaction. A SagaException tells that there was no transaction to mark.
     */
    public void rollback(AutCFGUserSession session) throws SagaException {
        // The data base work is marked first. The container may have no transaction
        // (IllegalStateException), which is an error only when the data base work was not marked
        // either. Without a session context no error is raised.
        boolean marked = CdtPersistence.setRollbackOnly();
        if (sessionContext != null) {
            try {
                sessionContext.setRollbackOnly();
            } catch (IllegalStateException ex) {
                if (!marked) throw new SagaException(ex);
                log.debug("nessuna transazione del contenitore da annullare");
            }
        }
    }

    public void rollback() throws SagaException {
        // The session is not needed to mark the rollback.
        rollback(null);
    }

    protected SagaException handleNamingExceptions(NamingException ex) {
        return CdtUtils.handleNamingExceptionsAndReturn(ex);
    }

    protected SagaException handleCreateExceptions(CreateException ex) {
        return CdtUtils.handleCreateExceptionsAndReturn(ex);
    }

    // ---------------------------------------------------------------- read

    public <T extends CdtDACPkBaseClass> T read(final AutCFGUserSession session, final T dac, final Long pkid) throws SagaException {
        // A null pkid returns null without touching the data base.
        if (pkid == null) return null;
        // The class is taken without proxy, so a Hibernate proxy passed as dac still reads its
        // real entity.
        final Class entityClass = CdtUtils.getPersistentClassNoProxy(dac);
        return CdtPersistence.execute(new CdtPersistence.Work<T>() {
            public T execute(Session s) throws SagaException {
                T result = (T) s.get(entityClass, pkid);
                if (result != null) {
                    // The details are those requested on the template dac. They are fetched while
                    // the Hibernate session is open, so they stay usable afterwards.
                    fetchDetails(result, dac.getRequestedDetails());
                    result.setRead();
                }
                return result;
            }
        });
    }

    /** Reads the current version (no end date) of the record with the given static id. */
    public <T extends CdtDACPkBaseClass> T readByStaticIdExt(AutCFGUserSession session, final T dac, final Integer staticId) throws SagaException {
        if (staticId == null) return null;
        final String entity = CdtUtils.getPersistentClassNoProxy(dac).getName();
        // For a non-historic DAC every row with the static id qualifies, and the highest pkid
        // wins.
        final String current = dac instanceof CdtDACHistoricBaseClass ? " and x.dataFin is null" : "";
        return CdtPersistence.execute(new CdtPersistence.Work<T>() {
            public T execute(Session s) throws SagaException {
                Query q = s.createQuery("from " + entity + " x where x.staticId=?1" + current + " order by x.pkid desc");
                q.setParameter(1, staticId);
                q.setMaxResults(1);
                List list = q.list();
                if (list.isEmpty()) return null;
                T result = (T) list.get(0);
                fetchDetails(result, dac.getRequestedDetails());
                result.setRead();
                return result;
            }
        });
    }

    /** Re-reads the DAC from the database. */
    public <T extends CdtDACPkBaseClass> T refreshDAC(AutCFGUserSession session, T dac) throws SagaException {
        final T result = read(session, dac, dac.getPkid());
        // the record already read in this transaction is read again from the database (e.g. after an HQL update)
        return result == null ? null : CdtPersistence.execute(new CdtPersistence.Work<T>() {
            public T execute(Session s) throws SagaException {
                // When read ran in another Hibernate session, the result is not attached and is
                // returned without refresh.
                if (s.contains(result)) s.refresh(result);
                return result;
            }
        });
    }

    public CdtDACList readCollection(AutCFGUserSession session, String hql) throws SagaException {
        return readCollection(session, hql, null);
    }

    public CdtDACList readCollection(AutCFGUserSession session, String hql, Object[] params) throws SagaException {
        // A page size of 0 reads every row.
        return readCollection(session, hql, params, 0, 0);
    }

    public CdtDACList readCollection(AutCFGUserSession session, CdtDACQuery query) throws SagaException {
        return readCollection(session, query, null);
    }

    /** The query with params, when given, in place of its own. */
    public CdtDACList readCollection(AutCFGUserSession session, CdtDACQuery query, Object[] params) throws SagaException {
        // Only a null params falls back to the query's own; an empty array replaces them.
        return readCollection(session, query.buildQuery(), params != null ? params : query.getParams());
    }

    /** pageNumber counts from 1; pageSize 0 reads every row. */
    public CdtDACList readCollection(AutCFGUserSession session, final String hql, final Object[] params, final int pageSize, final int pageNumber) throws SagaException {
        return CdtPersistence.execute(new CdtPersistence.Work<CdtDACList>() {
            public CdtDACList execute(Session s) throws SagaException {
                Query q = s.createQuery(CdtPersistence.prepareHql(hql));
                CdtPersistence.bindParameters(s, q, params);
                if (pageSize > 0) {
                    // e.g. pageSize 20 and pageNumber 3 read rows 40 to 59; a pageNumber of 0 or
                    // less reads the first page.
                    q.setFirstResult(Math.max(pageNumber - 1, 0) * pageSize);
                    q.setMaxResults(pageSize);
                }
                return new CdtDACList(q.list());
            }
        });
    }

    public CdtReadCollectionIterator readCollectionIterator(AutCFGUserSession session, String hql, Object[] params) {
        return new CdtReadCollectionIterator(this, session, hql, params);
    }

    /** Rows of an SQL query: one value per row for a single column, else an Object[]. */
    public List readCollectionSQL(AutCFGUserSession session, final String sql, final Object[] params) throws SagaException {
        return CdtPersistence.execute(new CdtPersistence.Work<List>() {
            public List execute(Session s) throws SagaException {
                NativeQuery q = s.createNativeQuery(CdtPersistence.numberParameters(sql));
                CdtPersistence.bindParameters(s, q, params);
                return q.list();
            }
        });
    }

    /**
     * Counts the rows of an HQL query: "from …", "select count(…) from …" or any "select …
     * from …" (its fetch joins and order by are left out). A query with group by, or a
     * distinct on more values, is counted by its rows.
     */
    public int count(AutCFGUserSession session, final String hql, final Object[] params) throws SagaException {
        return CdtPersistence.execute(new CdtPersistence.Work<Integer>() {
            public Integer execute(Session s) throws SagaException {
                // A null count query means every row is loaded and counted in memory.
                String query = toCountQuery(hql);
                boolean byRows = query == null;
                Query q = s.createQuery(CdtPersistence.prepareHql(byRows ? withoutFetch(hql) : query));
                CdtPersistence.bindParameters(s, q, params);
                if (byRows) return Integer.valueOf(q.list().size());
                Object result = q.uniqueResult();
                // A null count result gives 0.
                return Integer.valueOf(result == null ? 0 : ((Number) result).intValue());
            }
        }).intValue();
    }

    /** The "select count" form of the query, null when it must be counted by its rows. */
    static String toCountQuery(String hql) {
        String q = hql.trim();
        String lower = q.toLowerCase();
        // (?s) lets ".*" run over line breaks in a multi-line query; a query that already counts
        // is kept as written, order by included.
        if (lower.matches("(?s)select\\s+count\\s*\\(.*")) return q;
        // count(*) with group by would give one count per group, so the rows are counted instead.
        if (topLevelIndex(lower, "group by") >= 0) return null;
        String count = "count(*)";
        String rest = q;
        if (lower.startsWith("select")) {
            int from = topLevelIndex(lower, "from");
            // A select without a top-level from cannot be rewritten.
            if (from < 0) return null;
            String selectList = q.substring("select".length(), from).trim();
            if (selectList.toLowerCase().startsWith("distinct")) {
                // count(distinct a, b) is not accepted, so a distinct on more values is counted by
                // its rows.
                if (topLevelIndex(selectList, ",") >= 0) return null;
                count = "count(" + selectList + ")";
            }
            // Without distinct and group by, each result row is one matched row, so the select
            // list can go: "select x.a, x.b from Foo x" becomes "select count(*) from Foo x".
            rest = q.substring(from);
        }
        int order = topLevelIndex(rest.toLowerCase(), "order by");
        // order by is cut off, e.g. "from Foo x where x.a=? order by x.b" becomes "select count(*)
        // from Foo x where x.a=? ".
        if (order >= 0) rest = rest.substring(0, order);
        // e.g. "select distinct x.a from Foo x" becomes "select count(distinct x.a) from Foo x".
        return "select " + count + " " + withoutFetch(rest);
    }

    private static String withoutFetch(String hql) {
        // Hibernate rejects join fetch when the owner is not selected, as in a count; a plain join
        // keeps the same rows.
        return hql.replaceAll("(?i)\\bjoin\\s+fetch\\b", "join");
    }

    /** Position of the word (or ",") outside brackets and quotes, -1 when absent. */
    private static int topLevelIndex(String text, String word) {
        // The search is case-sensitive: callers pass lower-cased text for keywords.
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each quote toggles the quoted state, so an escaped '' inside a literal leaves it
            // quoted.
            if (c == '\'') quoted = !quoted;
            if (quoted) continue;
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (depth == 0 && text.startsWith(word, i)) {
                // Word edges count only letters and digits, so a word inside a longer name, e.g.
                // "from" in "fromdate", is not found; a comma needs no edges.
                boolean startOk = word.equals(",") || i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
                int end = i + word.length();
                boolean endOk = word.equals(",") || end >= text.length() || !Character.isLetterOrDigit(text.charAt(end));
                if (startOk && endOk) return i;
            }
        }
        return -1;
    }

    public int count(AutCFGUserSession session, CdtDACQuery query) throws SagaException {
        // The query's own parameters are used.
        return count(session, query.buildQuery(), query.getParams());
    }

    // ---------------------------------------------------------------- updates

    public int executeHQL(AutCFGUserSession session, final String hql, final Object[] params) throws SagaException {
        return CdtPersistence.execute(new CdtPersistence.Work<Integer>() {
            public Integer execute(Session s) throws SagaException {
                Query q = s.createQuery(CdtPersistence.prepareHql(hql));
                CdtPersistence.bindParameters(s, q, params);
                // Bulk HQL writes the rows directly; DACs already loaded keep their old values
                // until they are re-read, see refreshDAC.
                return Integer.valueOf(q.executeUpdate());
            }
        }).intValue();
    }

    public int executeSQL(AutCFGUserSession session, String sql) throws SagaException {
        return executeSQL(session, sql, null);
    }

    public int executeSQL(AutCFGUserSession session, final String sql, final Object[] params) throws SagaException {
        return CdtPersistence.execute(new CdtPersistence.Work<Integer>() {
            public Integer execute(Session s) throws SagaException {
                NativeQuery q = s.createNativeQuery(CdtPersistence.numberParameters(sql));
                CdtPersistence.bindParameters(s, q, params);
                return Integer.valueOf(q.executeUpdate());
            }
        }).intValue();
    }

    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac) throws SagaException {
        // The outer flag is restored afterwards, so a save nested inside this one leaves it as it
        // was found.
        boolean previous = inBaseSave;
        // Called directly, a save rolls back on error. A flag redirected from save(session, dac,
        // rollback) is used once and cleared at once, so a nested save does not inherit it.
        boolean rollback = redirectedRollback != null ? redirectedRollback.booleanValue() : true;
        redirectedRollback = null;
        inBaseSave = true;
        try {
            return save(session, dac, rollback);
        } finally {
            inBaseSave = previous;
        }
    }

    /**
     * A subclass overriding save(session, dac) sees this call too: it is sent there first,
     * and reaches save(session, dac, CdtSaveParams) through the base save(session, dac).
     */
    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac, boolean rollback) throws SagaException {
        // e.g. save(s, d, false) on a subclass overriding save(s, d): the override runs, and its
        // super.save(s, d) arrives here with inBaseSave set and goes on with rollback false.
        // Without inBaseSave this would loop.
        if (!inBaseSave && overrides("save", CdtDACPkBaseClass.class)) {
            redirectedRollback = Boolean.valueOf(rollback);
            try {
                return save(session, dac);
            } finally {
                redirectedRollback = null;
            }
        }
        return save(session, dac, new CdtSaveParams(rollback));
    }

    /**
     * Stores the DAC after its CRUD state (a DAC marked deleted is deleted). The DAC is
     * validated first: with errors it is returned, unsaved, with the errors in its messages.
     * The log fields are stamped, a historic DAC gets its start date and historic code (a
     * current one saved with another start date keeps its stored state as a closed version),
     * and the DAC comes back with its pkid and state read.
     */
    public <T extends CdtDACPkBaseClass> T save(final AutCFGUserSession session, final T dac, CdtSaveParams saveParams) throws SagaException {
        // A deleted DAC is deleted without destoricize, so a historic one is closed, not removed.
        if (dac.isDeleted()) {
            return delete(session, dac, new CdtDeleteParams(saveParams.isRollback(), false));
        }
        // Runs before validate, so the values it fills in are validated too.
        dac.beforeSaveServerSide(session);
        dac.validate();
        // With errors nothing is written and no interceptor runs.
        if (dac.checkForErrors(null)) {
            if (saveParams.isRollback()) rollback(session);
            return dac;
        }
        T result;
        try {
            // The document list is stored first, by its own bean, so the record is written with
            // the list's id.
            if (dac instanceof DocCollegatiInterface) saveDocCollegati(session, (DocCollegatiInterface) dac, saveParams.isRollback());
            // The before-interceptors run ahead of the uniqueness check and the log fields, so
            // what they change is checked and stored.
            intercept(session, dac, false, true);
            result = CdtPersistence.execute(new CdtPersistence.Work<T>() {
                public T execute(Session s) throws SagaException {
                    // Decided before s.save gives the DAC its pkid.
                    boolean isNew = dac.getPkid() == null;
                    if (violatesLogicalUniqueKey(s, dac)) {
                        dac.addErrorMessage(CdtBLGPkBaseClassBean.class, "logicalUniqueKeyViolation");
                        if (saveParams.isRollback()) rollback(session);
                        // The DAC returns with the error, and the after-interceptors then do not
                        // run.
                        return dac;
                    }
                    if (dac instanceof CdtDACLogBaseClass) {
                        ((CdtDACLogBaseClass) dac).setLogFields(session);
                    }
                    // Only a new version without a start date gets one; a stored DAC keeps its
                    // own.
                    if (dac instanceof CdtDACHistoricBaseClass && isNew
                            && ((CdtDACHistoricBaseClass) dac).getDataIni() == null) {
                        ((CdtDACHistoricBaseClass) dac).setDataIni(new Date());
                    }
                    T stored = dac;
                    if (isNew) {
                        s.save(dac);
                    } else {
                        // Must run before update and flush, while the row read back still holds
                        // the values from before this save.
                        if (dac instanceof CdtDACHistoricBaseClass) keepClosedVersion(s, (CdtDACHistoricBaseClass) dac);
                        try {
                            s.update(dac);
                        } catch (NonUniqueObjectException ex) {
                            // Another instance with this id is already in the session: merge
                            // copies dac onto it, and that instance is the one returned.
                            stored = (T) s.merge(dac);
                        }
                    }
                    // The flush makes the insert give the pkid and lets data base errors surface
                    // inside the try.
                    s.flush();
                    // The first version of a chain takes its own pkid as hcod, which is known only
                    // after the insert, hence the second flush. e.g. a new row with pkid 57 gets
                    // hcod 57, and the chain's later versions keep 57.
                    if (stored instanceof CdtDACHistoricBaseClass && ((CdtDACHistoricBaseClass) stored).getHcod() == null) {
                        ((CdtDACHistoricBaseClass) stored).setHcod(stored.getPkid());
                        s.flush();
                    }
                    // The stored state is used once: the next save reads the row again unless a
                    // new state is set.
                    if (stored instanceof CdtDACHistoricBaseClass) ((CdtDACHistoricBaseClass) stored).setStoredState(null);
                    // When merged, the caller's dac gets the pkid too.
                    dac.setPkid(stored.getPkid());
                    stored.setRead();
                    dac.setRead();
                    return stored;
                }
            });
            // The after-interceptors see the stored instance, and run only for a save without
            // errors.
            if (!result.checkForErrors(null)) intercept(session, result, false, false);
        } catch (SagaException ex) {
            // Any failure, including one from the document list or an interceptor, marks the
            // rollback when asked and is rethrown.
            if (saveParams.isRollback()) rollback(session);
            throw ex;
        }
        return result;
    }

    /**
     * True when another record (for a historic DAC, another current version) has the values
     * of the DAC's logical unique key: the fields marked CdtLogicalUniqueKeyConstraintProvider.Field,
     * or the columns of useColumns. With IGNORE_NULL a key holding a null is not checked.
     */
    private static boolean violatesLogicalUniqueKey(Session s, CdtDACPkBaseClass dac) {
        Class dacClass = CdtUtils.getPersistentClassNoProxy(dac);
        CdtLogicalUniqueKeyConstraintProvider key = null;
        // The annotation nearest to the DAC's class wins.
        for (Class c = dacClass; c != null && key == null; c = c.getSuperclass()) {
            key = (CdtLogicalUniqueKeyConstraintProvider) c.getAnnotation(CdtLogicalUniqueKeyConstraintProvider.class);
        }
        if (key == null) return false;
        MetamodelImplementor metamodel = (MetamodelImplementor) s.getSessionFactory().getMetamodel();
        EntityPersister persister = metamodel.entityPersister(dacClass);
        List<String> properties = new ArrayList<String>();
        // The columns of useColumns take precedence over annotated fields.
        if (key.useColumns().length > 0) {
            for (String column : key.useColumns()) {
                String property = propertyOfColumn(persister, column);
                if (property == null) {
                    log.warn("chiave logica di " + dacClass.getName() + ": colonna " + column + " non mappata");
                    // An unmapped column disables the check with a warning instead of failing the
                    // save.
                    return false;
                }
                properties.add(property);
            }
        } else {
            // Annotated fields are gathered from the whole class chain, the subclass's first.
            for (Class c = dacClass; c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(CdtLogicalUniqueKeyConstraintProvider.Field.class)) properties.add(f.getName());
                }
            }
        }
        if (properties.isEmpty()) return false;
        List<String> mapped = Arrays.asList(persister.getPropertyNames());
        StringBuilder hql = new StringBuilder("select count(*) from " + persister.getEntityName() + " x where 1=1");
        List<Object> values = new ArrayList<Object>();
        for (String property : properties) {
            if (!mapped.contains(property)) {
                log.warn("chiave logica di " + dacClass.getName() + ": proprieta' " + property + " non mappata");
                return false;
            }
            Object value = persister.getPropertyValue(dac, property);
            // With IGNORE_NULL any null part skips the check. Otherwise a null part is matched
            // with "is null", so two rows null in the same part clash.
            if (value == null && key.type() == CdtLogicalUniqueKeyConstraintProvider.Type.IGNORE_NULL) return false;
            if (value == null) {
                hql.append(" and x.").append(property).append(" is null");
            } else {
                values.add(value);
                // e.g. parts code "A1" and number 7 on pkid 15 give "select count(*) from Foo x
                // where 1=1 and x.code=?1 and x.number=?2 and x.pkid<>?3".
                hql.append(" and x.").append(property).append("=?").append(values.size());
            }
        }
        // An update does not clash with its own row.
        if (dac.getPkid() != null) {
            values.add(dac.getPkid());
            hql.append(" and x.pkid<>?").append(values.size());
        }
        // Closed versions of a historic chain may repeat the key; only current ones count.
        if (dac instanceof CdtDACHistoricBaseClass && mapped.contains("dataFin")) hql.append(" and x.dataFin is null");
        Query q = s.createQuery(hql.toString());
        for (int i = 0; i < values.size(); i++) q.setParameter(i + 1, values.get(i));
        return ((Number) q.uniqueResult()).longValue() > 0;
    }

    private static String propertyOfColumn(EntityPersister persister, String column) {
        // Other persisters have no column names here; null disables the check.
        if (!(persister instanceof AbstractEntityPersister)) return null;
        AbstractEntityPersister p = (AbstractEntityPersister) persister;
        String[] names = p.getPropertyNames();
        for (int i = 0; i < names.length; i++) {
            for (String c : p.getPropertyColumnNames(i)) {
                // Column names are compared ignoring case.
                if (c.equalsIgnoreCase(column)) return names[i];
            }
        }
        return null;
    }

    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac) throws SagaException {
        // Rolls back on error.
        return delete(session, dac, true);
    }

    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac, boolean rollback) throws SagaException {
        // A historic DAC is closed, not removed.
        return delete(session, dac, rollback, false);
    }

    public <T extends CdtDACPkBaseClass> T delete(AutCFGUserSession session, T dac, boolean rollback, boolean destoricize) throws SagaException {
        return delete(session, dac, new CdtDeleteParams(rollback, destoricize));
    }

    /**
     * Deletes the DAC's record. For a historic DAC, without destoricize the current version is
     * closed (end date now); with destoricize the version is removed and, when it was the
     * current one, the version before it becomes current again in its row. The DAC comes back
     * marked deleted.
     */
    public <T extends CdtDACPkBaseClass> T delete(final AutCFGUserSession session, final T dac, CdtDeleteParams deleteParams) throws SagaException {
        // An unsaved DAC is only marked deleted: no data base work and no interceptors.
        if (dac.getPkid() == null) {
            dac.setDeleted();
            return dac;
        }
        final boolean destoricize = deleteParams.isDestoricize();
        try {
            // The before-interceptors see the caller's dac, not the stored row.
            intercept(session, dac, true, true);
            CdtPersistence.execute(new CdtPersistence.Work<Object>() {
                public Object execute(Session s) throws SagaException {
                    Object stored = s.get(CdtUtils.getPersistentClassNoProxy(dac), dac.getPkid());
                    // A row already gone deletes nothing, but the after-interceptors still run and
                    // the dac is marked deleted.
                    if (stored == null) return null;
                    if (stored instanceof CdtDACHistoricBaseClass && !destoricize) {
                        CdtDACHistoricBaseClass historic = (CdtDACHistoricBaseClass) stored;
                        // Closing counts as a change: the log fields are stamped and the row
                        // stays, ending now.
                        historic.setLogFields(session);
                        historic.setDataFin(new Date());
                    } else if (stored instanceof CdtDACHistoricBaseClass) {
                        CdtDACHistoricBaseClass historic = (CdtDACHistoricBaseClass) stored;
                        // Removed outright when already closed, without a chain code, or with no
                        // closed version to reopen. Otherwise the row is kept and takes the older
                        // version's values.
                        if (historic.getDataFin() != null || historic.getHcod() == null || !reopenLastVersion(s, historic)) s.delete(stored);
                    } else {
                        s.delete(stored);
                    }
                    // Flushed inside the try, so data base errors reach the rollback handling.
                    s.flush();
                    return stored;
                }
            });
            intercept(session, dac, true, false);
        } catch (SagaException ex) {
            if (deleteParams.isRollback()) rollback(session);
            throw ex;
        }
        // Marked deleted only on success.
        dac.setDeleted();
        return dac;
    }

    /**
     * A record that carries its document list (DocCollegatiInterface) has the list and its
     * documents saved by their own bean first; the list's id is then written into the record.
     */
    private static void saveDocCollegati(AutCFGUserSession session, DocCollegatiInterface owner, boolean rollback) throws SagaException {
        DocDACCollegatiMaster master = owner.getDocCollegati();
        if (master == null) return;
        // A pkid of -1 is taken as unsaved, so the list is inserted.
        if (Long.valueOf(-1).equals(master.getPkid())) master.setPkid(null);
        // The owner is set before the save so the list's bean can reach the record.
        master.setCollegatiOwnerInstance(owner);
        try {
            master = ((DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class)).save(session, master, rollback);
        } catch (RemoteException ex) {
            // A RemoteException is turned into a SagaException.
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
        // A list with errors stops the record's save; save's catch then rolls back when asked.
        if (master.checkForErrors(null)) throw new SagaException(master.getMessages());
        owner.setDocCollegati(master);
        // Written before the record is stored, so the record points at the list.
        owner.setMasterId(master.getPkid());
    }

    /**
     * Calls the data modify interceptors that the installed applications provide
     * (CdtDataModifyInterceptorHandlerInterface) for the DACs of their managed classes. The
     * application descriptors are those of CmnBLGCommonBean.getAppDescriptorsByInterface, in
     * the common part of the suite, reached by name as this framework is built before it.
     */
    private static void intercept(AutCFGUserSession session, CdtDACPkBaseClass dac, boolean deleting, boolean beforeOp) throws SagaException {
        Object[] apps;
        try {
            // Looked up by name at run time; when the class is absent the operation runs with no
            // interceptors.
            Class commonBean = Class.forName(APP_DESCRIPTORS_PROVIDER, true, CdtBLGPkBaseClassBean.class.getClassLoader());
            apps = (Object[]) commonBean.getMethod("getAppDescriptorsByInterface", AutCFGUserSession.class, Class.class)
                    .invoke(null, session, CdtDataModifyInterceptorHandlerInterface.class);
        } catch (ClassNotFoundException ex) {
            log.debug("nessun descrittore delle applicazioni: nessun interceptor");
            return;
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            // The provider's own SagaException reaches the caller unwrapped.
            throw cause instanceof SagaException ? (SagaException) cause : new SagaException(ex);
        } catch (ReflectiveOperationException ex) {
            throw new SagaException(ex);
        }
        for (Object app : apps) {
            CdtDataModifyInterceptorInterface[] interceptors = ((CdtDataModifyInterceptorHandlerInterface) app).getAllInterceptor();
            if (interceptors == null) continue;
            for (CdtDataModifyInterceptorInterface interceptor : interceptors) {
                // Every matching interceptor of every application runs in turn; an exception from
                // one stops the rest and the operation.
                if (manages(interceptor, dac)) {
                    interceptor.handleDataModify(new CdtDataModifyInterceptorParams(dac, session, deleting, beforeOp));
                }
            }
        }
    }

    private static final String APP_DESCRIPTORS_PROVIDER = "it.saga.library.common.impl.CmnBLGCommonBean";

    private static boolean manages(CdtDataModifyInterceptorInterface interceptor, CdtDACPkBaseClass dac) {
        Class[] managed = interceptor.getManagedClasses();
        if (managed == null) return false;
        for (Class c : managed) {
            // Uses isInstance, so a managed superclass or interface also covers its subclasses.
            if (c.isInstance(dac)) return true;
        }
        return false;
    }

    /**
     * A current version saved with another start date is a new version: its stored state (as it was before
     * the changes written since its last save) stays in the chain as a closed version, a new row with the
     * same hcod and its own start date, ending where the new one starts.
     */
    private static void keepClosedVersion(Session s, CdtDACHistoricBaseClass dac) {
        EntityPersister persister = ((MetamodelImplementor) s.getSessionFactory().getMetamodel()).entityPersister(CdtUtils.getPersistentClassNoProxy(dac));
        Object[] state = dac.getStoredState();
        // Without a stored state, the row is read through a second session on the same connection.
        // It sees the row as this transaction last flushed it, not the changed object in s.
        if (state == null) {
            Session stored = s.sessionWithOptions().connection().openSession();
            try {
                Object row = stored.get(persister.getMappedClass(), dac.getPkid());
                // No stored row, nothing to keep.
                if (row == null) return;
                state = persister.getPropertyValues(row);
            } finally {
                // Closing the second session leaves the shared connection to s.
                stored.close();
            }
        }
        // The identifier is not among the property values, so the copy has no pkid and s.save
        // inserts a new row.
        CdtDACHistoricBaseClass version = (CdtDACHistoricBaseClass) persister.instantiate(null, (SessionImplementor) s);
        persister.setPropertyValues(version, state);
        // Nothing is kept when the stored version was already closed, when no new start date is
        // set, or when the start date is unchanged to the millisecond.
        if (version.getDataFin() != null || dac.getDataIni() == null || version.getDataIni().getTime() == dac.getDataIni().getTime()) return;
        // e.g. stored from A and saved with start B: a new row runs from A to B, and the current
        // row goes on from B.
        version.setDataFin(dac.getDataIni());
        s.save(version);
    }

    /**
     * The version of the chain closed last becomes current (end date null) again in the current one's row,
     * which keeps its id; its own row goes. False when the chain has no closed version.
     */
    private static boolean reopenLastVersion(Session s, CdtDACHistoricBaseClass current) {
        Query q = s.createQuery("from " + CdtUtils.getPersistentClassNoProxy(current).getName()
                + " x where x.hcod=?1 and x.dataFin is not null order by x.dataFin desc, x.pkid desc");
        q.setParameter(1, current.getHcod());
        q.setMaxResults(1);
        List previous = q.list();
        if (previous.isEmpty()) return false;
        EntityPersister persister = ((MetamodelImplementor) s.getSessionFactory().getMetamodel()).entityPersister(CdtUtils.getPersistentClassNoProxy(current));
        // The current row takes every value of the older version, hcod and start date included,
        // and keeps its own pkid. e.g. with chain rows 10 (closed) and 12 (current), deleting 12
        // leaves row 12 with 10's values, current again, and row 10 gone.
        persister.setPropertyValues(current, persister.getPropertyValues(previous.get(0)));
        current.setDataFin(null);
        // The older row goes so the chain does not hold that version twice.
        s.delete(previous.get(0));
        return true;
    }

    /**
     * Saves or deletes each DAC of the list after its CRUD state, in one transaction: an error
     * is reported in the returned messages and rolls the whole list back.
     */
    public MsgDACContainer updateCollection(AutCFGUserSession session, List dacs) throws SagaException {
        MsgDACContainer messages = new MsgDACContainer();
        updateCollection(session, dacs, messages);
        return messages;
    }

    public CdtDACList updateCollectionAndReturnNewObjects(AutCFGUserSession session, List dacs) throws SagaException {
        MsgDACContainer messages = new MsgDACContainer();
        // The created DACs come back with the messages of the whole run.
        CdtDACList result = new CdtDACList(updateCollection(session, dacs, messages));
        result.getMessages().add(messages);
        return result;
    }

    private List updateCollection(final AutCFGUserSession session, final List dacs, final MsgDACContainer messages) throws SagaException {
        final List created = new ArrayList();
        // A null list changes nothing and returns an empty one.
        if (dacs == null) return created;
        CdtPersistence.execute(new CdtPersistence.Work<Object>() {
            public Object execute(Session s) throws SagaException {
                for (Object item : dacs) {
                    CdtDACPkBaseClass dac = (CdtDACPkBaseClass) item;
                    try {
                        if (dac.isDeleted()) {
                            // A deleted DAC that was never stored is skipped.
                            if (dac.getPkid() != null) dac = delete(session, dac);
                        } else if (dac.isCreated() || dac.isUpdated() || dac.getPkid() == null) {
                            // isNew is read before save gives the DAC its pkid and clears its
                            // state.
                            boolean isNew = dac.getPkid() == null || dac.isCreated();
                            dac = save(session, dac);
                            if (isNew) created.add(dac);
                        }
                        messages.add(dac.getMessages());
                        // The loop goes on after an error, so the messages of the later DACs are
                        // still gathered.
                        if (dac.checkForErrors(null)) rollback(session);
                    } catch (SagaException ex) {
                        messages.add(ex);
                        rollback(session);
                    }
                }
                return null;
            }
        });
        return created;
    }

    public boolean isRecordReferenziato(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException {
        return isRecordReferenziato(session, dac, new String[0]);
    }

    /** As isRecordReferenziato(session, dac, tables), leaving out the tables of the given classes. */
    public boolean isRecordReferenziato(AutCFGUserSession session, CdtDACPkBaseClass dac, Class[] excludedClasses) throws SagaException {
        List<String> tables = new ArrayList<String>();
        if (excludedClasses != null) {
            for (Class c : excludedClasses) {
                // An excluded class with no table is ignored.
                String table = getTableNameFromClass(CdtUtils.getPersistentClassNoProxy(c), null);
                if (table != null) tables.add(table);
            }
        }
        return isRecordReferenziato(session, dac, tables.toArray(new String[tables.size()]));
    }

    /**
     * True when a row of another table points at the record of dac through a foreign key of the
     * database; the tables named in excludedTables are left out.
     */
    public boolean isRecordReferenziato(AutCFGUserSession session, CdtDACPkBaseClass dac, String[] excludedTables) throws SagaException {
        return isRecordReferenziato(session, dac, excludedTables, null);
    }

    /**
     * As isRecordReferenziato(session, dac, excludedTables), leaving out as well the foreign
     * keys named in excludedForeignKeys.
     */
    public boolean isRecordReferenziato(AutCFGUserSession session, final CdtDACPkBaseClass dac, final String[] excludedTables,
            final String[] excludedForeignKeys) throws SagaException {
        // An unsaved DAC, or one of a class with no table, is referenced by nothing.
        if (dac == null || dac.getPkid() == null) return false;
        final String table = getTableNameFromClass(CdtUtils.getPersistentClassNoProxy(dac), null);
        if (table == null) return false;
        return CdtPersistence.execute(new CdtPersistence.Work<Boolean>() {
            public Boolean execute(Session s) throws SagaException {
                return s.doReturningWork(new ReturningWork<Boolean>() {
                    public Boolean execute(Connection connection) throws SQLException {
                        for (String[] fk : exportedKeys(connection, table)) {
                            // fk holds table, column and key name; excluded names are compared
                            // ignoring case.
                            if (isExcluded(fk[0], excludedTables) || isExcluded(fk[2], excludedForeignKeys)) continue;
                            // Table and column names come from the data base metadata; the pkid is
                            // bound as a parameter.
                            PreparedStatement ps = connection.prepareStatement("select count(*) from " + fk[0] + " where " + fk[1] + "=?");
                            try {
                                ps.setLong(1, dac.getPkid().longValue());
                                ResultSet rs = ps.executeQuery();
                                // Stops at the first referencing row; a foreign key of the table
                                // to itself counts as well unless excluded.
                                if (rs.next() && rs.getLong(1) > 0) return Boolean.TRUE;
                            } finally {
                                // Closing the statement also closes its result set.
                                ps.close();
                            }
                        }
                        return Boolean.FALSE;
                    }
                });
            }
        }).booleanValue();
    }

    /** Table, column and name of each foreign key pointing at the table. */
    private static List<String[]> exportedKeys(Connection connection, String table) throws SQLException {
        List<String[]> result = new ArrayList<String[]>();
        DatabaseMetaData md = connection.getMetaData();
        // Stored table names may be in any case: the name as given, then upper and lower case are
        // tried, stopping at the first that has keys.
        for (String name : new String[]{table, table.toUpperCase(), table.toLowerCase()}) {
            ResultSet rs = md.getExportedKeys(null, null, name);
            try {
                while (rs.next()) result.add(new String[]{rs.getString("FKTABLE_NAME"), rs.getString("FKCOLUMN_NAME"), rs.getString("FK_NAME")});
            } finally {
                rs.close();
            }
            if (!result.isEmpty()) break;
        }
        return result;
    }

    private static boolean isExcluded(String name, String[] excludedNames) {
        if (excludedNames == null || name == null) return false;
        for (String excluded : excludedNames) {
            if (excluded.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     * Locks the table for the rest of the transaction, so that concurrent work on it waits.
     * tableName is a name of the code, never a value entered by the user.
     */
    public void lockTable(AutCFGUserSession session, String tableName) throws SagaException {
        // SQL Server is told by the type and H2 by the URL, as the type groups H2 with Oracle.
        int dbType = CdtBLGServerUtils.getDBType(null);
        if (dbType == CdtBLGServerUtils.DB_SQLSERVER) {
            // tablockx with holdlock keeps an exclusive table lock until the transaction ends;
            // count(*) makes the statement read the table.
            readCollectionSQL(session, "select count(*) from " + tableName + " with (tablockx, holdlock)", null);
        } else if (CdtPersistence.getUrl().startsWith("jdbc:h2")) {
            // for update locks every row the select reads, here all of them.
            readCollectionSQL(session, "select 1 from " + tableName + " for update", null);
        } else {
            // The lock is held until the transaction ends.
            executeSQL(session, "lock table " + tableName + " in exclusive mode", null);
        }
    }

    /** The table a DAC class is mapped to. */
    public String getTableNameFromClass(Class dacClass, SessionContext ctx) {
        MetamodelImplementor metamodel = (MetamodelImplementor) CdtPersistence.getSessionFactory().getMetamodel();
        EntityPersister persister = metamodel.entityPersister(dacClass);
        // Null when the persister is not an AbstractEntityPersister.
        return persister instanceof AbstractEntityPersister ? ((AbstractEntityPersister) persister).getTableName() : null;
    }

    // ---------------------------------------------------------------- helpers

    /** Whether a subclass declares the public method name(AutCFGUserSession, argType). */
    private boolean overrides(String name, Class argType) {
        // Walks from the runtime class up to, but not including, this class.
        for (Class c = getClass(); c != CdtBLGPkBaseClassBean.class && c != null; c = c.getSuperclass()) {
            try {
                // T erases to CdtDACPkBaseClass, so any override of save(session, dac) matches
                // exactly.
                c.getDeclaredMethod(name, AutCFGUserSession.class, argType);
                return true;
            } catch (NoSuchMethodException ex) {
                log.trace(name + " non ridefinito in " + c.getName());
            }
        }
        return false;
    }

    /**
     * Initializes the requested details of a DAC: each is a property path, steps separated by
     * ">", followed through collections.
     */
    static void fetchDetails(Object dac, Vector details) throws SagaException {
        if (details == null) return;
        for (Object detail : details) {
            // e.g. "lines>item" initializes lines and then the item of each line.
            fetchPath(dac, ((String) detail).split(CdtDACPkBaseClass.DETAIL_SEPARATOR), 0);
        }
    }

    private static void fetchPath(Object owner, String[] path, int step) throws SagaException {
        // A null value or the end of the path ends the walk quietly.
        if (owner == null || step >= path.length) return;
        if (owner instanceof Collection) {
            // The same step applies to each element, so a path goes on through collections.
            for (Object item : (Collection) owner) fetchPath(item, path, step);
            return;
        }
        Object value = readProperty(owner, path[step].trim());
        if (value == null) return;
        // Loads a lazy proxy or collection while the Hibernate session is open.
        Hibernate.initialize(value);
        fetchPath(value, path, step + 1);
    }

    private static Object readProperty(Object bean, String name) throws SagaException {
        // The name must not be empty: "code" tries getCode, then isCode.
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Searched up the class chain; setAccessible lets non-public getters be used.
        for (Class c = bean.getClass(); c != null; c = c.getSuperclass()) {
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    Method m = c.getDeclaredMethod(prefix + cap);
                    m.setAccessible(true);
                    return m.invoke(bean);
                } catch (NoSuchMethodException ex) {
                    log.trace(prefix + cap + " non dichiarato in " + c.getName());
                } catch (Exception ex) {
                    // Any other failure, including a getter's own exception, becomes a
                    // SagaException.
                    throw new SagaException(ex);
                }
            }
        }
        // An unknown property is only logged, and that path stops here.
        log.warn("dettaglio richiesto '" + name + "' non trovato in " + bean.getClass().getName());
        return null;
    }
}
