package it.saga.library.repository.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup of the repository ("rep"): the tables of the documents, libraries, document classes and
 * metadata. It runs before the setups of the modules whose tables refer to them.
 */
public class RepSetupApplication extends SetupApp {

    /**
     * Kept in step with getSetupVersions, which lists RepSetupVersion_01 and RepSetupVersion_02.
     */
    private static final int CURRENT_VERSION = 2;

    public RepSetupApplication() {
        super("rep", "Repository documentale");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        return new SetupVersion[] {new RepSetupVersion_01(this), new RepSetupVersion_02(this)};
    }
}
