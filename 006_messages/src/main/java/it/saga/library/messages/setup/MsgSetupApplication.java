/*
 * Declares the setup of the "msg" application: its current version, the ordered list of version
 * steps that build it, and the indexes on its tables.
 */
package it.saga.library.messages.setup;

import it.saga.library.db.DbIndex;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup dei messaggi ("msg"): account, cartelle, messaggi e coda di invio e-mail, contenitori di
 * messaggi salvati, account e messaggi SMS; il parametro dei driver SMS.
 */
public class MsgSetupApplication extends SetupApp {

    /**
     * Equals the number of the last step in getSetupVersions, whose two steps are built with
     * versions 1 and 2.
     */
    private static final int CURRENT_VERSION = 2;

    public MsgSetupApplication() {
        super("msg", "Messaggi");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        // Listed in version order: version 1 creates the tables and the sequence, and version 2
        // inserts the SMS driver parameter.
        return new SetupVersion[] {new MsgSetupVersion_01(this), new MsgSetupVersion_02(this)};
    }

    public DbIndex[] getIndexes() throws SetupException {
        // Each entry gives the table, the index name and the indexed columns in order; for example
        // msg_persisted_container_part is indexed on id_container together with part.
        return new DbIndex[] {
            new DbIndex("msg_email_folders", "msg_email_folders_idx1", "id_email_account, id_folder_padre"),
            new DbIndex("msg_email_messages", "msg_email_messages_idx1", "id_email_folder"),
            new DbIndex("msg_email_messages", "msg_email_messages_idx2", "id_elemento_documentale"),
            new DbIndex("msg_email_send", "msg_email_send_idx1", "status, send_session"),
            new DbIndex("msg_persisted_container_part", "msg_persisted_container_part_idx1", "id_container, part"),
            new DbIndex("msg_sms_detail", "msg_sms_detail_idx1", "id_sms")
        };
    }
}
