/*
 * Registers the digital-signature setup application under the prefix "dsg" and lists its schema
 * versions, which today are only DsgSetupVersion_01.
 */
package it.saga.library.digitalsignature.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup della firma digitale ("dsg"): la tabella dei servizi di marcatura temporale.
 */
public class DsgSetupApplication extends SetupApp {

    /**
     * Equal to the version number that DsgSetupVersion_01 passes to its superclass.
     */
    private static final int CURRENT_VERSION = 1;

    public DsgSetupApplication() {
        super("dsg", "Firma digitale");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        return new SetupVersion[] {new DsgSetupVersion_01(this)};
    }
}
