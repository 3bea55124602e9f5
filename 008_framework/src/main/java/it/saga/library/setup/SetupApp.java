package it.saga.library.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.db.DbConstraint;
import it.saga.library.db.DbIndex;
import it.saga.library.ddl.DDLException;
import it.saga.library.logging.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Setup del database di un'applicazione. La versione raggiunta e' registrata nella tabella
 * set_versioni sotto il nome dell'applicazione; run(connection) esegue in ordine i passi delle
 * versioni successive fino a getCurrentVersion(), poi crea gli indici e i vincoli
 * dell'applicazione. Un secondo run, con il database gia' aggiornato, non fa nulla.
 * I passi remoti (che usano i servizi con una sessione utente) eseguiti senza sessione restano in
 * attesa in set_passi_remoti e li esegue run(connection, session) o runRemoteSteps.
 */
public abstract class SetupApp {

    private static final Log log = Log.getLog(SetupApp.class);

    static final String VERSION_TABLE = "set_versioni";
    static final String REMOTE_TABLE = "set_passi_remoti";

    private final String appName;
    private final String des;

    protected SetupApp(String appName, String des) {
        this.appName = appName;
        this.des = des;
    }

    /** Nome (prefisso) dell'applicazione, chiave della sua riga in set_versioni. */
    public String getAppName() {
        return appName;
    }

    public String getDes() {
        return des;
    }

    /** Versione del database che questo codice richiede. */
    public abstract Integer getCurrentVersion();

    /** Le versioni di setup, dalla 1 a getCurrentVersion(). */
    public abstract SetupVersion[] getSetupVersions() throws SetupException;

    /** La versione di setup con quel numero. */
    public SetupVersion getSetupVersion(int version) throws SetupException {
        for (SetupVersion v : getSetupVersions()) {
            if (v.getVersion().intValue() == version)
                return v;
        }
        throw new SetupException(appName + ": versione di setup " + version + " non definita");
    }

    /** Vincoli creati a fine setup, quando le tabelle di tutte le versioni esistono. */
    public DbConstraint[] getDbConstraints() throws SetupException {
        return new DbConstraint[0];
    }

    /** Indici creati a fine setup. */
    public DbIndex[] getIndexes() throws SetupException {
        return new DbIndex[0];
    }

    public String toString() {
        return appName + " (" + des + ")";
    }

    /**
     * Porta il database alla versione corrente. I passi remoti restano in attesa di una sessione.
     * @return la versione raggiunta
     */
    public int run(Connection connection) throws SetupException {
        return run(connection, null);
    }

    /**
     * Porta il database alla versione corrente ed esegue, con la sessione data, i passi remoti
     * (anche quelli rimasti in attesa da esecuzioni precedenti).
     * @return la versione raggiunta
     */
    public int run(Connection connection, AutCFGUserSession userSession) throws SetupException {
        SetupContext context = new SetupContext(connection, userSession);
        // Remote steps come after the version steps, indexes and constraints, so they see the
        // updated schema.
        int reached = runTo(context, getCurrentVersion().intValue());
        if (userSession != null)
            runRemoteSteps(connection, userSession);
        return reached;
    }

    /** Versione registrata per questa applicazione, 0 se il setup non e' mai stato eseguito. */
    public int getInstalledVersion(Connection connection) throws SetupException {
        SetupContext context = new SetupContext(connection, null);
        ensureSetupTables(context);
        return readVersion(context);
    }

    /** Porta il database almeno alla versione target (non oltre la corrente). */
    int runTo(SetupContext context, int target) throws SetupException {
        // Sets the database type for the steps on this thread; the finally restores the previous
        // value, so a nested call leaves the caller's type intact.
        Integer oldDbType = SetUtils.setCurrentDbType(Integer.valueOf(SetUtils.dbTypeOf(context.getDatabaseProductName())));
        try {
            // Creates the bookkeeping tables on first use, so readVersion also works on an empty
            // database.
            ensureSetupTables(context);
            int current = getCurrentVersion().intValue();
            // A target above the current version is an error, not lowered to the current one.
            if (target > current)
                throw new SetupException(appName + ": richiesta la versione " + target + " ma la corrente e' " + current);
            int installed = readVersion(context);
            // At or beyond target nothing runs, not even indexes and constraints; this is why a
            // second run does nothing.
            if (installed >= target)
                return installed;
            log.info("Setup " + this + ": dalla versione " + installed + " alla " + target);
            // Versions run one by one from installed+1: with installed 3 and target 5, version 4
            // and then 5 run, each writing its own version row.
            for (int v = installed + 1; v <= target; v++)
                runVersion(context, v);
            // Indexes and constraints are created only on reaching the current version, when the
            // tables of every version exist.
            if (target == current)
                createIndexesAndConstraints(context);
            log.info("Setup " + this + ": raggiunta la versione " + target);
            return target;
        } finally {
            SetUtils.setCurrentDbType(oldDbType);
        }
    }

    private void runVersion(SetupContext context, int number) throws SetupException {
        SetupVersion version = getSetupVersion(number);
        // Guards against getSetupVersion returning a class that reports another number, as can
        // happen with SetupLazyApp, which picks by array position.
        if (version.getVersion().intValue() != number)
            throw new SetupException(appName + ": la classe " + version.getClass().getName() + " e' la versione "
                                     + version.getVersion() + ", attesa la " + number);
        // Dependencies run before this version's steps, with the same context.
        if (version instanceof SetupDependencyInterface) {
            SetupStepForDependency[] deps = ((SetupDependencyInterface) version).getDependenciesVersion();
            if (deps != null) {
                for (SetupStepForDependency dep : deps)
                    dep.execute(context);
            }
        }
        SetupStep[] steps;
        try {
            steps = version.getSetupSteps();
        } catch (DDLException e) {
            throw new SetupException(version + ": " + e.getMessage(), e);
        }
        for (int i = 0; i < steps.length; i++) {
            // The position is recorded before each step so that a remote step deferred here can
            // store its version and step index.
            context.setPosition(this, number, i);
            log.debug(version + ", passo " + (i + 1) + ": " + steps[i]);
            try {
                steps[i].execute(context);
                // Each step commits by itself. After a failure the earlier steps stay applied but
                // the version row is not written, so the next run repeats the whole version from
                // the first step; steps must therefore bear running again.
                context.commit();
            } catch (SetupException e) {
                // Undoes the failed step's uncommitted work, then rethrows with the version and
                // the 1-based step number.
                context.rollback();
                throw new SetupException(version + ", passo " + (i + 1) + " (" + steps[i] + "): " + e.getMessage(), e);
            }
        }
        // Written only after every step succeeded; the commit that follows makes the new version
        // final.
        writeVersion(context, number, version.getApplicationVersion());
        context.commit();
    }

    private void createIndexesAndConstraints(SetupContext context) throws SetupException {
        // Existing indexes are kept, not created again.
        for (DbIndex index : getIndexes()) {
            if (!context.indexExists(index.getTableName(), index.getName()))
                context.execute(index.getCreateSql());
        }
        for (DbConstraint constraint : getDbConstraints()) {
            // A constraint whose tables are missing is skipped with a warning instead of stopping
            // the setup.
            if (!allTablesExist(context, constraint.getRequiredTables())) {
                log.warn(appName + ": vincolo " + constraint.getName() + " non creato, manca una delle tabelle "
                         + String.join(", ", constraint.getRequiredTables()));
                continue;
            }
            if (!context.constraintExists(constraint.getTableName(), constraint.getName()))
                context.execute(constraint.getCreateSql());
        }
        // One commit covers all the indexes and constraints created above.
        context.commit();
    }

    private static boolean allTablesExist(SetupContext context, String[] tables) throws SetupException {
        for (String t : tables) {
            if (!context.tableExists(t))
                return false;
        }
        return true;
    }

    /** Chiamato da un passo remoto eseguito senza sessione: lo registra come in attesa. */
    void deferRemoteStep(SetupContext context, SetupStepRemote step) throws SetupException {
        // Delete then insert, so deferring the same step again leaves one row for (app, version,
        // step), the table's key.
        context.executeUpdate("delete from " + REMOTE_TABLE + " where app=? and versione=? and passo=?",
                              new Object[] {appName, Integer.valueOf(context.getVersion()), Integer.valueOf(context.getStepIndex())});
        String des = step.toString();
        // Cut to 300 characters, the width of the des column.
        if (des.length() > 300)
            des = des.substring(0, 300);
        context.executeUpdate("insert into " + REMOTE_TABLE + " (app, versione, passo, des) values (?,?,?,?)",
                              new Object[] {appName, Integer.valueOf(context.getVersion()), Integer.valueOf(context.getStepIndex()), des});
        log.info(appName + " versione " + context.getVersion() + ": passo remoto \"" + des + "\" in attesa di una sessione");
    }

    /**
     * Esegue con la sessione data i passi remoti rimasti in attesa, in ordine di versione e di
     * passo; ciascuno, eseguito, e' tolto dalla lista.
     * @return il numero di passi eseguiti
     */
    public int runRemoteSteps(Connection connection, AutCFGUserSession userSession) throws SetupException {
        if (userSession == null)
            throw new SetupException("I passi remoti richiedono una sessione utente");
        SetupContext context = new SetupContext(connection, userSession);
        Integer oldDbType = SetUtils.setCurrentDbType(Integer.valueOf(SetUtils.dbTypeOf(context.getDatabaseProductName())));
        try {
            return runPendingRemoteSteps(context, userSession);
        } finally {
            SetUtils.setCurrentDbType(oldDbType);
        }
    }

    private int runPendingRemoteSteps(SetupContext context, AutCFGUserSession userSession) throws SetupException {
        Connection connection = context.getConnection();
        ensureSetupTables(context);
        // All pending positions are read before any step runs, since each executed step then
        // deletes its own row and commits.
        List<int[]> pending = new ArrayList<int[]>();
        try (PreparedStatement ps = connection.prepareStatement("select versione, passo from " + REMOTE_TABLE
                                                                + " where app=? order by versione, passo")) {
            ps.setString(1, appName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    pending.add(new int[] {rs.getInt(1), rs.getInt(2)});
            }
        } catch (SQLException e) {
            throw new SetupException(e);
        }
        for (int[] p : pending) {
            SetupVersion version = getSetupVersion(p[0]);
            SetupStep[] steps;
            try {
                steps = version.getSetupSteps();
            } catch (DDLException e) {
                throw new SetupException(version + ": " + e.getMessage(), e);
            }
            // The stored index is 0-based and must still point at a SetupStepRemote in that
            // version; otherwise the run stops here, and later pending steps stay waiting.
            if (p[1] >= steps.length || !(steps[p[1]] instanceof SetupStepRemote))
                throw new SetupException(version + ": il passo " + (p[1] + 1) + " in attesa non e' un passo remoto");
            log.info(version + ", passo remoto " + (p[1] + 1) + ": " + steps[p[1]]);
            ((SetupStepRemote) steps[p[1]]).executeWith(userSession);
            // The row is removed only after executeWith returns, so a step that throws stays
            // pending for the next call.
            context.executeUpdate("delete from " + REMOTE_TABLE + " where app=? and versione=? and passo=?",
                                  new Object[] {appName, Integer.valueOf(p[0]), Integer.valueOf(p[1])});
            context.commit();
        }
        return pending.size();
    }

    /**
     * Both tables are created if missing; the commit keeps them when a later step is rolled back.
     */
    private static void ensureSetupTables(SetupContext context) throws SetupException {
        if (!context.tableExists(VERSION_TABLE))
            context.execute("CREATE TABLE " + VERSION_TABLE + " (app VARCHAR(30) NOT NULL, versione INTEGER NOT NULL, "
                            + "versione_applicazione VARCHAR(30), data_upd TIMESTAMP, CONSTRAINT " + VERSION_TABLE
                            + "_pk PRIMARY KEY (app))");
        if (!context.tableExists(REMOTE_TABLE))
            context.execute("CREATE TABLE " + REMOTE_TABLE + " (app VARCHAR(30) NOT NULL, versione INTEGER NOT NULL, "
                            + "passo INTEGER NOT NULL, des VARCHAR(300), CONSTRAINT " + REMOTE_TABLE
                            + "_pk PRIMARY KEY (app, versione, passo))");
        context.commit();
    }

    private int readVersion(SetupContext context) throws SetupException {
        try (PreparedStatement ps = context.getConnection().prepareStatement("select versione from " + VERSION_TABLE + " where app=?")) {
            ps.setString(1, appName);
            try (ResultSet rs = ps.executeQuery()) {
                // No row means the setup has never run: version 0, so runTo starts from version 1.
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    private void writeVersion(SetupContext context, int version, String applicationVersion) throws SetupException {
        Object now = new java.sql.Timestamp(System.currentTimeMillis());
        // Update first and insert only when no row matched; coalesce keeps the stored application
        // version when the new one is null.
        int n = context.executeUpdate("update " + VERSION_TABLE + " set versione=?, versione_applicazione=coalesce(?, versione_applicazione), data_upd=? where app=?",
                                      new Object[] {Integer.valueOf(version), applicationVersion, now, appName});
        if (n == 0)
            context.executeUpdate("insert into " + VERSION_TABLE + " (app, versione, versione_applicazione, data_upd) values (?,?,?,?)",
                                  new Object[] {appName, Integer.valueOf(version), applicationVersion, now});
    }
}
