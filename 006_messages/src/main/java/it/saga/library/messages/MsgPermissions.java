/*
 * Names the permissions of the messages application and offers one check built on them. isAdmin
 * asks UtrService whether the current user holds ADMIN under APP_PREFIX msg; the other constants
 * are plain names for callers to use.
 */
package it.saga.library.messages;

import it.saga.pubblici.utentiruoli.UtrService;

public class MsgPermissions
{
    // -------------------------------------------------------------------------
    // costanti (utilizzo interno)
    // -------------------------------------------------------------------------
    public static final String APP_PREFIX = "msg";
    
    // -------------------------------------------------------------------------
    // costanti (utilizzo esterno)
    // -------------------------------------------------------------------------
    
    public static final String ADMIN = "admin";

    /**
     * Permission names for account actions, from reading, importing, receiving and sending through
     * moving, linking and unlinking mail to changing credentials, either fully or only the
     * password.
     */
    public static final String ACCOUNT_READ = "account_read";
    public static final String ACCOUNT_IMPORT = "account_import";
    public static final String ACCOUNT_RECEIVE = "account_receive";
    public static final String ACCOUNT_SEND = "account_send";
    public static final String ACCOUNT_SEND_PRO = "account_send_pro";
    public static final String ACCOUNT_DELETE = "account_delete";
    public static final String ACCOUNT_MAIL_MOVE = "account_mail_move";
    public static final String ACCOUNT_MAIL_LINK = "account_mail_link";
    public static final String ACCOUNT_MAIL_UNLINK = "account_mail_unlink";
    public static final String ACCOUNT_MAIL_SERVER_REMOVE = "account_mail_server_remove";
    public static final String ACCOUNT_FOLDERS_ADMIN = "account_folders_admin";
    public static final String ACCOUNT_CREDS_FULL_CHANGE = "account_creds_full_change";
    public static final String ACCOUNT_CREDS_PWD_CHANGE = "account_creds_pwd_change";
    
    /**
     * Unlike the other values this one has a file extension; it sits in the same block of external
     * constants.
     */
    public static final String LETTURA_MESSAGGI_XML = "lettura_messaggi.xml";

    // -------------------------------------------------------------------------
    // verifica se l'utente ha l'autorizzazione di amministratore per MSG
    // -------------------------------------------------------------------------
    public static boolean isAdmin()
    {
        // The application prefix and permission name are passed as two separate arguments; the
        // boolean comes straight from UtrService.
        return UtrService.userHasPermission(APP_PREFIX,MsgPermissions.ADMIN);
    }
    
}
