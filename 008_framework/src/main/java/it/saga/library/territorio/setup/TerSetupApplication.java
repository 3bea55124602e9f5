package it.saga.library.territorio.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup del territorio ("ter"): le tabelle di regioni, province, stati, comuni, consolati,
 * tribunali, specie, aree di circolazione e accessi.
 */
public class TerSetupApplication extends SetupApp {

    /**
     * Must equal the number of the last entry in getSetupVersions. Raising it requires adding the
     * new SetupVersion there.
     */
    private static final int CURRENT_VERSION = 1;

    public TerSetupApplication() {
        super("ter", "Territorio");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        return new SetupVersion[] {new TerSetupVersion_01(this)};
    }
}
