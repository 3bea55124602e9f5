/*
 * Registers the "sec" setup module at version 1: one version step that creates the keyring table
 * and one index on its owner column.
 */
package it.saga.library.security.setup;

import it.saga.library.db.DbIndex;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup della sicurezza ("sec"): la tabella dei portachiavi degli utenti.
 */
public class SecSetupApplication extends SetupApp {

    private static final int CURRENT_VERSION = 1;

    public SecSetupApplication() {
        super("sec", "Sicurezza");
    }

    public Integer getCurrentVersion() {
        // 1, matching the single SecSetupVersion_01, which is built with version number 1.
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        return new SetupVersion[] {new SecSetupVersion_01(this)};
    }

    public DbIndex[] getIndexes() throws SetupException {
        // Indexes id_owner of sec_key_ring_record.
        return new DbIndex[] {
            new DbIndex("sec_key_ring_record", "sec_key_ring_record_idx1", "id_owner")
        };
    }
}
