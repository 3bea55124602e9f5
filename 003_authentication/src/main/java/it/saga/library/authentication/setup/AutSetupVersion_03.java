/*
 * Version 3 creates the access log and the LDAP server table in one array of steps.
 */
package it.saga.library.authentication.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea il registro degli accessi e i server LDAP (mapping AutDACUserLog e AutDACLDAPServer). */
public class AutSetupVersion_03 extends SetupVersion {

    /**
     * The same audit column text as the other versions, used here only by aut_ldap_server.
     */
    private static final String LOG = "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT";

    public AutSetupVersion_03(SetupApp setupApp) {
        super(setupApp, 3);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // aut_user_log has only data_ins instead of the full audit block, and its index is on that
        // column. aut_ldap_server has the audit columns plus the URL, credentials, search DN and
        // filter, protocol and a default_server flag.
        return new SetupStep[] {
            executeUpdate("create table if not exists aut_user_log (pkid BIGINT not null primary key, id_utente_ruolo BIGINT, "
                + "des_utente_ruolo VARCHAR(255), data_ins TIMESTAMP, log_action VARCHAR(255), log_text VARCHAR(4000), "
                + "log_type BIGINT, logon_event BIGINT)"),
            executeUpdate("create table if not exists aut_ldap_server (pkid BIGINT not null primary key, " + LOG + ", "
                + "des VARCHAR(255), note VARCHAR(2000), default_server SMALLINT, server_url VARCHAR(500), "
                + "server_username VARCHAR(255), server_password VARCHAR(255), search_dn VARCHAR(500), "
                + "search_filter VARCHAR(500), security_protocol VARCHAR(50))")
        };
    }
}
