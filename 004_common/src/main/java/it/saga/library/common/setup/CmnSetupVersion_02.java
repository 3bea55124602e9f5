/*
 * Version 2 of the cmn schema: adds the tables for registered temporary tables, mobile users,
 * their notification classes and long strings chained through id_next.
 */
package it.saga.library.common.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea le tabelle temporanee registrate e degli utenti mobile e delle stringhe lunghe (mapping CmnDACTmpTable, CmnDACMobileUser, CmnDACMobileNotifyClass, CmnDACLongString). */
public class CmnSetupVersion_02 extends SetupVersion {

    /**
     * A shared column list spliced into the tables that carry insert and update audit columns; it
     * has no leading or trailing comma, so the surrounding literals supply them.
     */
    private static final String LOG = "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT";

    public CmnSetupVersion_02(SetupApp setupApp) {
        super(setupApp, 2);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // As in version 1, if not exists makes each statement do nothing when the table already
        // exists. The column value is quoted because VALUE is a reserved word in some SQL
        // dialects, and quoting also makes that name case-sensitive.
        return new SetupStep[] {
            executeUpdate("create table if not exists cmn_tmp_table (pkid BIGINT not null primary key, "
                + "name_table VARCHAR(100), stato INTEGER, app_prefix VARCHAR(50))"),
            executeUpdate("create table if not exists cmn_mobile_user (pkid BIGINT not null primary key, " + LOG + ", "
                + "id_user BIGINT, activation_status BIGINT, guid VARCHAR(66), mobile_id VARCHAR(1000), "
                + "mobile_description VARCHAR(1000), note VARCHAR(2000), mobile_arch INTEGER, timeout_attivazione_ore INTEGER, "
                + "app_name VARCHAR(250), chat_message_class VARCHAR(250), status VARCHAR(50))"),
            executeUpdate("create table if not exists cmn_mobile_notify_class (pkid BIGINT not null primary key, "
                + "id_user BIGINT, message_class VARCHAR(250))"),
            executeUpdate("create table if not exists cmn_long_string (pkid BIGINT not null primary key, " + LOG + ", "
                + "\"value\" VARCHAR(2000), id_next BIGINT)")
        };
    }
}
