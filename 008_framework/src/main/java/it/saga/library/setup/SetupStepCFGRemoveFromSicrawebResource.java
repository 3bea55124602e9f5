/*
 * A setup step that deletes every row, under any resource, whose jar equals one of the given
 * names.
 */
package it.saga.library.setup;

/**
 * Toglie dei jar da tutte le risorse registrate in set_risorse.
 */
public class SetupStepCFGRemoveFromSicrawebResource extends SetupStep {

    private final String[] jars;

    public SetupStepCFGRemoveFromSicrawebResource(SetupVersion setupVersion, String[] jars) {
        super(setupVersion, "Rimozione jar dalle risorse");
        this.jars = jars;
    }

    public String[] getJars() {
        return jars;
    }

    public void execute(SetupContext context) throws SetupException {
        // The table is created first if it is missing, so the deletes never run against an absent
        // table; an empty array deletes nothing.
        SetupStepCFGUpdateSicrawebResource.ensureTable(context);
        for (String jar : jars)
            context.executeUpdate("delete from " + SetupStepCFGUpdateSicrawebResource.TABLE + " where jar=?", new Object[] {jar});
    }
}
