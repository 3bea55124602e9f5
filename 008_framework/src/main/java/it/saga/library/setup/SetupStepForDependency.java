package it.saga.library.setup;

/**
 * Porta un'altra applicazione almeno alla versione indicata, sulla stessa connessione, prima
 * dei passi che ne usano le tabelle.
 */
public class SetupStepForDependency extends SetupStep {

    private final SetupApp dependency;
    private final int dependencyVersion;

    public SetupStepForDependency(SetupVersion setupVersion, SetupApp dependency, int dependencyVersion) {
        super(setupVersion, "Dipendenza: " + dependency.getAppName() + " versione " + dependencyVersion);
        this.dependency = dependency;
        this.dependencyVersion = dependencyVersion;
    }

    public SetupApp getDependency() {
        return dependency;
    }

    public int getDependencyVersion() {
        return dependencyVersion;
    }

    public void execute(SetupContext context) throws SetupException {
        // This builds a new context for the other application. It shares this connection and user
        // session, and runTo brings that application at least to dependencyVersion.
        dependency.runTo(new SetupContext(context.getConnection(), context.getUserSession()), dependencyVersion);
    }
}
