/*
 * A setup step that puts one server-side path into the shared resource table at a given position,
 * shifting the existing entries to make room for it.
 */
package it.saga.library.setup;

/**
 * Aggiunge una cartella al percorso delle librerie lato server, alla posizione data; e' tenuta in
 * set_risorse sotto la risorsa "#server_path".
 */
public class SetupStepCFGAddPathServerSide extends SetupStep {

    static final String SERVER_PATH = "#server_path";

    private final String path;
    private final int position;

    public SetupStepCFGAddPathServerSide(SetupVersion setupVersion, String path, int position) {
        super(setupVersion, "Percorso lato server " + path);
        this.path = path;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public void execute(SetupContext context) throws SetupException {
        SetupStepCFGUpdateSicrawebResource.ensureTable(context);
        String table = SetupStepCFGUpdateSicrawebResource.TABLE;
        // Deleting any earlier row for the same path first makes a rerun move it instead of
        // duplicating it; then every entry at or after position shifts by one, e.g. inserting at 2
        // turns positions 2 and 3 into 3 and 4, and the new row takes 2.
        context.executeUpdate("delete from " + table + " where risorsa=? and jar=?", new Object[] {SERVER_PATH, path});
        context.executeUpdate("update " + table + " set posizione=posizione+1 where risorsa=? and posizione>=?",
                              new Object[] {SERVER_PATH, Integer.valueOf(position)});
        context.executeUpdate("insert into " + table + " (risorsa, jar, posizione) values (?,?,?)",
                              new Object[] {SERVER_PATH, path, Integer.valueOf(position)});
    }
}
