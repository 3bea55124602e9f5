package it.saga.library.setup;

/**
 * Setup le cui versioni sono date per nome di classe (SetStepDescriptor) e istanziate solo quando
 * servono: getLazySetupVersions() ritorna i descrittori dalla versione 1 in poi, in ordine.
 */
public abstract class SetupLazyApp extends SetupApp {

    protected SetupLazyApp(String appName, String des) {
        super(appName, des);
    }

    protected abstract SetStepDescriptor[] getLazySetupVersions();

    /**
     * Instantiates every version. runVersion and the remote steps go through getSetupVersion
     * below, which instantiates only one.
     */
    public SetupVersion[] getSetupVersions() throws SetupException {
        SetStepDescriptor[] descriptors = getLazySetupVersions();
        SetupVersion[] versions = new SetupVersion[descriptors.length];
        for (int i = 0; i < descriptors.length; i++)
            versions[i] = descriptors[i].newSetupVersion(this);
        return versions;
    }

    /** Istanzia solo la versione richiesta: il descrittore di indice version-1. */
    public SetupVersion getSetupVersion(int version) throws SetupException {
        SetStepDescriptor[] descriptors = getLazySetupVersions();
        // Versions map to array positions, version 3 to index 2; numbers outside 1 to length are
        // rejected.
        if (version < 1 || version > descriptors.length)
            throw new SetupException(getAppName() + ": versione di setup " + version + " non definita");
        // Each call builds a new instance.
        return descriptors[version - 1].newSetupVersion(this);
    }
}
