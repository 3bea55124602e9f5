package it.saga.library.setup;

/**
 * Passo di una versione di setup. I passi di una versione si eseguono nell'ordine dell'array
 * ritornato da SetupVersion.getSetupSteps().
 */
public abstract class SetupStep {

    private final SetupVersion setupVersion;
    private final String des;

    protected SetupStep(SetupVersion setupVersion) {
        // Without a description, toString falls back to the class name.
        this(setupVersion, null);
    }

    protected SetupStep(SetupVersion setupVersion, String des) {
        this.setupVersion = setupVersion;
        this.des = des;
    }

    public SetupVersion getSetupVersion() {
        return setupVersion;
    }

    public String getDes() {
        return des;
    }

    /** Esegue il passo sulla connessione del contesto. */
    public abstract void execute(SetupContext context) throws SetupException;

    public String toString() {
        // This text goes into logs, error messages and the des column of set_passi_remoti.
        return des != null ? des : getClass().getSimpleName();
    }
}
