/*
 * Creates, as version 1 of the messaging setup, the tables for mail accounts, folders, messages
 * and the outgoing mail queue, for persisted message containers and their parts, and for SMS
 * accounts, messages and recipients, plus the sequence msg_email_send_session. Every statement
 * uses if not exists, so running the steps where an object already exists leaves that object
 * unchanged. Each table has a BIGINT pkid primary key. The links between tables are plain BIGINT
 * columns such as id_email_account or id_sms, with no foreign key constraints, and
 * MsgSetupApplication declares their indexes.
 */
package it.saga.library.messages.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Crea le tabelle dei messaggi (mapping MsgDACEmailAccounts, MsgDACEmailFolders, MsgDACEmailMessages,
 * MsgDACEmailSend, MsgDACPersistedContainer, MsgDACPersistedContainerPart, MsgDACSMSAccount, MsgDACSMS
 * e MsgDACSMSDetail).
 */
public class MsgSetupVersion_01 extends SetupVersion {

    /**
     * Audit columns that come right after pkid in every table except msg_persisted_container_part:
     * insertion timestamp and user, last update timestamp and user, and an update counter. The
     * part table holds only the container id, the part number and the text.
     */
    private static final String LOG = "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT";

    public MsgSetupVersion_01(SetupApp setupApp) {
        // Version number 1, the first of the two listed by MsgSetupApplication.
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The statements become steps in the order written. The sequence comes after
        // msg_email_send, whose BIGINT send_session column also appears in msg_email_messages.
        // msg_sms.testo is VARCHAR(160), the limit MsgBLGSMSBean enforces before saving.
        // msg_email_send.body_part and the text_part columns of both container tables are CLOBs,
        // and only msg_email_send and msg_persisted_container carry a partitioned flag. Password
        // columns are VARCHAR(500) and the patch_props columns VARCHAR(4000).
        return new SetupStep[] {
            executeUpdate("create table if not exists msg_email_accounts (pkid BIGINT not null primary key, " + LOG + ", "
                + "tipo INTEGER, tipo_ricevuta_pec INTEGER, associazione_ricevute_pec INTEGER, des VARCHAR(200), "
                + "email_address VARCHAR(255), inbound_protocol INTEGER, outgoing_protocol INTEGER, "
                + "pop3_server VARCHAR(255), pop3_port INTEGER, pop3_ssl SMALLINT, pop3_user VARCHAR(255), "
                + "pop3_password VARCHAR(500), pop3_patch_props VARCHAR(4000), "
                + "imap_server VARCHAR(255), imap_port INTEGER, imap_ssl SMALLINT, imap_user VARCHAR(255), "
                + "imap_password VARCHAR(500), imap_folder VARCHAR(255), imap_trash_folder VARCHAR(255), "
                + "imap_patch_props VARCHAR(4000), inbound_timeout_secs INTEGER, "
                + "smtp_server VARCHAR(255), smtp_port INTEGER, smtp_ssl SMALLINT, smtp_auth SMALLINT, smtp_starttls SMALLINT, "
                + "smtp_user VARCHAR(255), smtp_password VARCHAR(500), smtp_patch_props VARCHAR(4000), "
                + "date_last_update TIMESTAMP, id_acl BIGINT, flags INTEGER, id_run_as_user BIGINT, "
                + "cron_app_prefix VARCHAR(50), cron_job_name VARCHAR(255))"),
            executeUpdate("create table if not exists msg_email_folders (pkid BIGINT not null primary key, " + LOG + ", "
                + "id_email_account BIGINT, des VARCHAR(255), folder VARCHAR(255), ordine INTEGER, icon_idx INTEGER, "
                + "status INTEGER, id_folder_padre BIGINT)"),
            executeUpdate("create table if not exists msg_email_messages (pkid BIGINT not null primary key, " + LOG + ", "
                + "id_email_folder BIGINT, id_email_parent BIGINT, applicazione VARCHAR(50), codice_trasco VARCHAR(100), "
                + "sender VARCHAR(4000), recipients VARCHAR(4000), cc_recipients VARCHAR(4000), bcc_recipients VARCHAR(4000), "
                + "reply_to VARCHAR(4000), read_receipt_to VARCHAR(4000), request_read_receipt SMALLINT, subject VARCHAR(4000), "
                + "priority INTEGER, send_date TIMESTAMP, received_date TIMESTAMP, send_count BIGINT, send_result VARCHAR(4000), "
                + "send_session BIGINT, message_size INTEGER, attachment_count INTEGER, message_id VARCHAR(1000), "
                + "message_id_pec VARCHAR(1000), callback_class_name VARCHAR(255), callback_custom_params VARCHAR(4000), "
                + "sha256_digest VARCHAR(100), message_uid VARCHAR(1000), id_user_reader BIGINT, flg_star SMALLINT, "
                + "status INTEGER, deletion_status INTEGER, flg_reply SMALLINT, flg_forward SMALLINT, flg_completed SMALLINT, "
                + "flg_on_mail_server SMALLINT, id_tag BIGINT, message_id_originale VARCHAR(1000), tipo_messaggio INTEGER, "
                + "tipo_msg_postacert VARCHAR(100), tipo_msg_interop VARCHAR(100), id_documento BIGINT, "
                + "id_elemento_documentale BIGINT, id_protocollo BIGINT, note VARCHAR(4000), pec_send_status INTEGER, "
                + "pec_recipients_count INTEGER, tot_recipients_count INTEGER, pec_delivery_ok_count INTEGER, "
                + "pec_delivery_errors_count INTEGER, pec_other_errors_count INTEGER, id_locker BIGINT)"),
            executeUpdate("create table if not exists msg_email_send (pkid BIGINT not null primary key, " + LOG + ", "
                + "id_email_message BIGINT, smtp_server VARCHAR(255), smtp_port BIGINT, smtp_username VARCHAR(255), "
                + "smtp_password VARCHAR(500), sender VARCHAR(4000), recipient VARCHAR(4000), subject VARCHAR(4000), "
                + "priority BIGINT, flags BIGINT, status BIGINT, send_count BIGINT, last_send TIMESTAMP, "
                + "send_result VARCHAR(4000), send_session BIGINT, partitioned SMALLINT, body_part CLOB)"),
            executeUpdate("create sequence if not exists msg_email_send_session"),
            executeUpdate("create table if not exists msg_persisted_container (pkid BIGINT not null primary key, " + LOG + ", "
                + "identifier VARCHAR(255), count_error BIGINT, count_warning BIGINT, count_info BIGINT, count_ignore BIGINT, "
                + "text_part CLOB, partitioned SMALLINT)"),
            executeUpdate("create table if not exists msg_persisted_container_part (pkid BIGINT not null primary key, "
                + "id_container BIGINT, part BIGINT, text_part CLOB)"),
            executeUpdate("create table if not exists msg_sms_account (pkid BIGINT not null primary key, " + LOG + ", "
                + "name VARCHAR(100), des VARCHAR(200), driver_class_name VARCHAR(200), encoded_driver_parameters VARCHAR(2000))"),
            executeUpdate("create table if not exists msg_sms (pkid BIGINT not null primary key, " + LOG + ", "
                + "id_account BIGINT, testo VARCHAR(160), remote_status BIGINT, remote_driver_job_id VARCHAR(100), "
                + "remote_driver_id VARCHAR(100), remote_driver_status VARCHAR(4000), remote_driver_message VARCHAR(4000))"),
            executeUpdate("create table if not exists msg_sms_detail (pkid BIGINT not null primary key, " + LOG + ", "
                + "id_sms BIGINT, id_anagrafe_unica BIGINT, id_recapito BIGINT, telefono VARCHAR(50))")
        };
    }
}
