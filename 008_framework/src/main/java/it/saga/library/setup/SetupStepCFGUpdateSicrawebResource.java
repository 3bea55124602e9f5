/*
 * A setup step that rewrites the set_risorse rows of one resource, and whose ensureTable creates
 * that table on first use for the other resource steps in the package as well.
 */
package it.saga.library.setup;

/**
 * Registra una risorsa della suite (nome, package servito e jar che la compongono) nella tabella
 * delle risorse set_risorse; i jar gia' registrati per la risorsa sono sostituiti.
 */
public class SetupStepCFGUpdateSicrawebResource extends SetupStep {

    /**
     * Shared with the path and removal steps, which use it together with ensureTable.
     */
    static final String TABLE = "set_risorse";

    private final String packagePattern;
    private final String resourceName;
    private final String[] jars;

    public SetupStepCFGUpdateSicrawebResource(SetupVersion setupVersion, String resourceName, String[] jars) {
        // Without a pattern, package_pattern is stored as null on every row.
        this(setupVersion, null, resourceName, jars);
    }

    public SetupStepCFGUpdateSicrawebResource(SetupVersion setupVersion, String packagePattern, String resourceName, String[] jars) {
        super(setupVersion, "Aggiornamento risorsa " + resourceName);
        this.packagePattern = packagePattern;
        this.resourceName = resourceName;
        this.jars = jars;
    }

    public String getPackagePattern() {
        return packagePattern;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String[] getJars() {
        return jars;
    }

    public void execute(SetupContext context) throws SetupException {
        ensureTable(context);
        // All old rows of the resource are removed first, so the stored list equals jars exactly;
        // each jar gets its array index as posizione, e.g. {a.jar, b.jar} gives 0 and 1.
        context.executeUpdate("delete from " + TABLE + " where risorsa=?", new Object[] {resourceName});
        for (int i = 0; i < jars.length; i++) {
            context.executeUpdate("insert into " + TABLE + " (risorsa, package_pattern, jar, posizione) values (?,?,?,?)",
                                  new Object[] {resourceName, packagePattern, jars[i], Integer.valueOf(i)});
        }
    }

    /**
     * Existence goes through tableExists, so the name in any of its case spellings counts as
     * present.
     */
    static void ensureTable(SetupContext context) throws SetupException {
        if (!context.tableExists(TABLE))
            context.execute("CREATE TABLE " + TABLE + " (risorsa VARCHAR(100) NOT NULL, package_pattern VARCHAR(200), "
                            + "jar VARCHAR(300) NOT NULL, posizione INTEGER)");
    }
}
