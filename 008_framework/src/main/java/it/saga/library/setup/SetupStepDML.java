/*
 * A base class for setup steps that write data, mixing plain SQL with saving mapped objects
 * through Hibernate. execute binds the context only while executeDML runs; the first insert lazily
 * builds a session factory for the persisted classes, opens a session on the context's own
 * connection and begins a transaction. Afterwards the session is flushed and committed, or rolled
 * back on failure, and in every case session, factory and context are released so the step can run
 * again.
 */
package it.saga.library.setup;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Passo che scrive dati: executeDML() usa executeUpdate per l'SQL e insert per salvare oggetti
 * delle classi dichiarate in getPersistedClasses() (mappate dal loro .hbm.xml).
 */
public abstract class SetupStepDML extends SetupStep {

    private static final String SCHEMA_FACTORY_PROPERTY = "javax.xml.validation.SchemaFactory:http://www.w3.org/2001/XMLSchema";

    /**
     * Non-null only while execute runs; its finally block clears all three.
     */
    private SetupContext context;
    private SessionFactory sessionFactory;
    private Session session;

    public SetupStepDML(SetupVersion setupVersion, String des) {
        super(setupVersion, des);
    }

    /** Classi persistenti che il passo salva con insert. */
    public Class[] getPersistedClasses() {
        return new Class[0];
    }

    public abstract void executeDML() throws SetupException;

    /**
     * RuntimeExceptions from subclass code are wrapped with the step's name, while SetupExceptions
     * pass through unchanged; both roll back the Hibernate transaction first.
     */
    public void execute(SetupContext context) throws SetupException {
        this.context = context;
        try {
            executeDML();
            // A step that only used executeUpdate never opened a session, so there is nothing on
            // the Hibernate side to commit.
            if (session != null) {
                session.flush();
                session.getTransaction().commit();
            }
        } catch (RuntimeException e) {
            rollbackSession();
            throw new SetupException("Passo \"" + this + "\" non riuscito: " + e.getMessage(), e);
        } catch (SetupException e) {
            rollbackSession();
            throw e;
        } finally {
            if (session != null)
                session.close();
            if (sessionFactory != null)
                sessionFactory.close();
            session = null;
            sessionFactory = null;
            this.context = null;
        }
    }

    private void rollbackSession() {
        if (session != null && session.getTransaction().isActive())
            session.getTransaction().rollback();
    }

    /**
     * Stops the helper methods from being used outside execute, e.g. from a constructor, where
     * there is no connection.
     */
    private SetupContext context() throws SetupException {
        if (context == null)
            throw new SetupException("Il passo \"" + this + "\" non e' in esecuzione");
        return context;
    }

    /** Esegue un'istruzione SQL e ritorna le righe toccate. */
    public int executeUpdate(String sql) throws SetupException {
        return executeUpdate(sql, null);
    }

    public int executeUpdate(String sql, Object[] params) throws SetupException {
        // Flushing first sends pending saved objects to the database, so SQL here sees rows added
        // by insert earlier in the same step.
        if (session != null)
            session.flush();
        return context().executeUpdate(sql, params);
    }

    /** Salva un nuovo oggetto di una delle classi persistenti del passo. */
    public void insert(Object obj) throws SetupException {
        Session s = session();
        // Subclasses of a declared class are accepted through isAssignableFrom; the session is
        // built before this check, so a rejected object still leaves a session for execute to
        // close.
        if (!isPersisted(obj.getClass()))
            throw new SetupException(obj.getClass().getName() + " non e' tra le classi persistenti del passo \"" + this + "\"");
        try {
            s.save(obj);
        } catch (RuntimeException e) {
            throw new SetupException("Inserimento di " + obj + " non riuscito: " + e.getMessage(), e);
        }
    }

    private boolean isPersisted(Class cls) {
        for (Class c : getPersistedClasses()) {
            if (c.isAssignableFrom(cls))
                return true;
        }
        return false;
    }

    private Session session() throws SetupException {
        if (session == null) {
            SetupContext ctx = context();
            try {
                // Hibernate validates the .hbm.xml files with the JDK's W3C schema factory; naming it
                // keeps a RELAX NG factory registered by a library on the class path out of the lookup.
                if (System.getProperty(SCHEMA_FACTORY_PROPERTY) == null)
                    System.setProperty(SCHEMA_FACTORY_PROPERTY, "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory");
                Configuration cfg = new Configuration();
                cfg.setProperty("hibernate.dialect", dialectOf(ctx.getDatabaseProductName()));
                cfg.setProperty("hibernate.temp.use_jdbc_metadata_defaults", "false");
                for (Class c : getPersistedClasses())
                    cfg.addClass(c);
                sessionFactory = cfg.buildSessionFactory();
                // The session uses the context's connection instead of opening its own, so SQL
                // from executeUpdate and saved objects go through one connection.
                session = sessionFactory.withOptions().connection(ctx.getConnection()).openSession();
                session.beginTransaction();
            } catch (RuntimeException e) {
                // If the failure came after the factory was built, e.g. while opening the session,
                // the factory is closed here and cleared so execute's finally does not close it a
                // second time.
                if (sessionFactory != null)
                    sessionFactory.close();
                sessionFactory = null;
                throw new SetupException("Mappatura delle classi del passo \"" + this + "\" non riuscita: " + e.getMessage(), e);
            }
        }
        return session;
    }

    /**
     * Matching is by case-insensitive substring; an unknown or null product name falls back to the
     * H2 dialect, while e.g. PostgreSQL gives the PostgreSQL95 dialect.
     */
    private static String dialectOf(String productName) {
        String p = productName == null ? "" : productName.toLowerCase();
        if (p.contains("oracle"))
            return "org.hibernate.dialect.Oracle10gDialect";
        if (p.contains("microsoft") || p.contains("sql server"))
            return "org.hibernate.dialect.SQLServer2012Dialect";
        if (p.contains("postgres"))
            return "org.hibernate.dialect.PostgreSQL95Dialect";
        if (p.contains("informix"))
            return "org.hibernate.dialect.InformixDialect";
        return "org.hibernate.dialect.H2Dialect";
    }
}
