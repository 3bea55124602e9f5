/*
 * Version 1 of the cmn schema: creates the hibernate_sequence sequence and the tables for the
 * diagnostic log, the event logger and the event logger configuration.
 */
package it.saga.library.common.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea le tabelle del registro dei diagnostici e del registro eventi (mapping CmnDACDiagnosticLog, CmnDACEventLogger, CmnDACEventLoggerConfig). */
public class CmnSetupVersion_01 extends SetupVersion {

    public CmnSetupVersion_01(SetupApp setupApp) {
        // Passes 1 as this version's number, matching its position as the first entry of
        // CmnSetupApplication.getSetupVersions.
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // Statements run in the listed order, with the sequence first. Each uses if not exists, so
        // rerunning this version on a database that already has these objects changes nothing. An
        // existing table also keeps its old columns, so editing a definition here does not reach
        // databases already set up and needs a later version instead.
        return new SetupStep[] {
            executeUpdate("create sequence if not exists hibernate_sequence"),
            executeUpdate("create table if not exists cmn_diagnostic_log (pkid BIGINT not null primary key, "
                + "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT, "
                + "execution INTEGER, app_prefix VARCHAR(50), diagnostic_key VARCHAR(100), description VARCHAR(1000), "
                + "diagnostic_type INTEGER, state INTEGER, resolve INTEGER, records INTEGER, mandatory BOOLEAN, obsolete BOOLEAN)"),
            executeUpdate("create table if not exists cmn_event_logger (pkid BIGINT not null primary key, data_eve TIMESTAMP, "
                + "id_utente BIGINT, des_utente VARCHAR(255), cod_operazione INTEGER, cod_operazione_dettaglio INTEGER, "
                + "des_operazione VARCHAR(4000), des_precedente VARCHAR(4000), des_attuale VARCHAR(4000), app_prefix VARCHAR(50), "
                + "contesto VARCHAR(255), classe_oggetto VARCHAR(255), id_oggetto BIGINT, registro INTEGER, livello INTEGER)"),
            executeUpdate("create table if not exists cmn_event_logger_config (pkid BIGINT not null primary key, "
                + "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT, "
                + "app_prefix VARCHAR(50), context VARCHAR(255), enabled_level INTEGER)")
        };
    }
}
