/*
 * Registers the cmn setup application at schema version 2, listing the two version classes that
 * build its tables and the indexes defined over those tables.
 */
package it.saga.library.common.setup;

import it.saga.library.db.DbIndex;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup dei servizi comuni ("cmn"): le tabelle del registro dei diagnostici e del registro eventi, le tabelle temporanee registrate e gli utenti mobile.
 */
public class CmnSetupApplication extends SetupApp {

    /**
     * Matches the number of the last entry in getSetupVersions; adding a third version class means
     * raising this to 3.
     */
    private static final int CURRENT_VERSION = 2;

    public CmnSetupApplication() {
        super("cmn", "Servizi comuni");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        return new SetupVersion[] {new CmnSetupVersion_01(this), new CmnSetupVersion_02(this)};
    }

    /**
     * Each index gives its table, its index name and its comma-separated column list; the tables
     * themselves are created by CmnSetupVersion_01 and CmnSetupVersion_02.
     */
    public DbIndex[] getIndexes() throws SetupException {
        return new DbIndex[] {
            new DbIndex("cmn_diagnostic_log", "cmn_diagnostic_log_idx1", "app_prefix, diagnostic_key"),
            new DbIndex("cmn_event_logger", "cmn_event_logger_idx1", "classe_oggetto, id_oggetto"),
            new DbIndex("cmn_event_logger", "cmn_event_logger_idx2", "data_eve"),
            new DbIndex("cmn_tmp_table", "cmn_tmp_table_idx1", "name_table"),
            new DbIndex("cmn_mobile_user", "cmn_mobile_user_idx1", "id_user")
        };
    }
}
