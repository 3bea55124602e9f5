/*
 * Declares the remote operations on stored email: reading, deleting, moving and flagging
 * MsgDACEmailMessages rows, looking up accounts and folders, fetching and importing mail, and
 * resetting fetch sessions and the SMTP connection pool. Every method takes an AutCFGUserSession
 * as its first argument and declares both RemoteException and SagaException, so callers must
 * handle transport failures as well as application errors. Instances come from
 * MsgBLGEmailHome.create. Many operations take one parameter object and return one matching result
 * object, while others pass persistent entities in and out directly.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.misc.MsgConfigureStorageLibraryParams;
import it.saga.library.messages.email.misc.MsgEmailLinkParams;
import it.saga.library.messages.email.misc.MsgFetchMessagesParams;
import it.saga.library.messages.email.misc.MsgFetchMessagesResult;
import it.saga.library.messages.email.misc.MsgFetchSessionResetParams;
import it.saga.library.messages.email.misc.MsgFetchSessionResetResult;
import it.saga.library.messages.email.misc.MsgGetEmailMessageParams;
import it.saga.library.messages.email.misc.MsgGetEmailMessageResult;
import it.saga.library.messages.email.misc.MsgImportMailMessageParams;
import it.saga.library.messages.email.misc.MsgImportMailMessageResult;
import it.saga.library.messages.email.misc.MsgMoveMessagesParams;
import it.saga.library.messages.email.misc.MsgMoveMessagesResult;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteParams;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteResult;
import it.saga.library.messages.email.misc.MsgProtocollaParams;
import it.saga.library.messages.email.misc.MsgProtocollaResult;
import it.saga.library.messages.email.misc.MsgRepairMessageParams;
import it.saga.library.messages.email.misc.MsgRepairMessageResult;
import it.saga.library.messages.email.misc.MsgSetEmailMessageLockParams;
import it.saga.library.messages.email.misc.MsgSetEmailMessageLockResult;
import it.saga.library.messages.email.misc.MsgSetEmailMessagesFlagsParams;
import it.saga.library.messages.email.misc.MsgSetEmailMessagesFlagsResult;
import it.saga.library.messages.email.misc.MsgSetParentMessageParams;
import it.saga.library.messages.email.misc.MsgSetParentMessageResult;
import it.saga.library.messages.email.misc.MsgSmtpConnectionsPoolResetParams;
import it.saga.library.messages.email.misc.MsgSmtpConnectionsPoolResetResult;
import it.saga.library.messages.email.misc.MsgStartScheduledFetchParams;
import it.saga.library.messages.email.misc.MsgStartScheduledFetchResult;
import it.saga.library.messages.misc.MsgSaveEmailParams;
import it.saga.library.messages.misc.MsgSaveEmailResult;

import java.rmi.RemoteException;
import java.util.List;

/**
 * La classe MsgBLGEmail gestisce i messaggi email letti dal server di posta.
 */

public interface MsgBLGEmail extends CdtBLGPkBaseClass {
    /**
     * Entity-based overload that takes a stored MsgDACEmailMessages and returns a MsgDACEmail. The
     * other getEmailMessage takes MsgGetEmailMessageParams and returns MsgGetEmailMessageResult,
     * and the compiler picks between them from the static type of the second argument.
     */
    public abstract MsgDACEmail getEmailMessage(AutCFGUserSession pSession, MsgDACEmailMessages pEmailMessage)
            throws RemoteException, SagaException;

    /**
     * The identifiers arrive in a raw List, so the compiler does not check their element type. The
     * boolean pDeleteFromDB and an MsgDACEmailAccounts are passed with them, and the method
     * returns an int rather than the deleted rows.
     */
    public abstract int deleteEmailMessages(AutCFGUserSession pSession, List pEmailsToDeleteIDs, boolean pDeleteFromDB,
            MsgDACEmailAccounts emailAccount) throws RemoteException, SagaException;

    /**
     * Single-message variant that returns a MsgDACEmailMessages instead of the int returned by
     * deleteEmailMessages.
     */
    public abstract MsgDACEmailMessages deleteEmailMessage(AutCFGUserSession pSession, MsgDACEmailMessages pEmailMessage)
            throws SagaException, RemoteException;

    public abstract MsgEmailPlugin[] getEmailPlugins(AutCFGUserSession pSession)
            throws RemoteException, SagaException;

    /**
     * Has the same parameter and return types as the entity overload of getEmailMessage. The
     * interface does not tell the two apart, so check the implementation before replacing one with
     * the other.
     */
    public MsgDACEmail readEmail(AutCFGUserSession pSession, MsgDACEmailMessages pEmail)
            throws SagaException, RemoteException;

    public MsgSaveEmailResult saveEmail(AutCFGUserSession session, MsgSaveEmailParams params)
            throws SagaException, RemoteException;

    public MsgDACEmailAccounts getDefaultAccount(AutCFGUserSession pSession)
            throws SagaException, RemoteException;

    public MsgDACEmailAccounts getEmailMessageAccount(AutCFGUserSession pSession, MsgDACEmailMessages pEmailMessage)
            throws SagaException, RemoteException;

    /**
     * Selects a folder of the given account by a plain String name, with no folder identifier
     * involved.
     */
    public MsgDACEmailFolders getAccountFolder(AutCFGUserSession pSession, MsgDACEmailAccounts pAccount, String pFolderName)
            throws SagaException, RemoteException;

    /**
     * Unlike the other parameter-object methods, it returns the same
     * MsgConfigureStorageLibraryParams type it receives rather than a separate result class.
     */
    public MsgConfigureStorageLibraryParams configureStorageLibrary(AutCFGUserSession pSession, MsgConfigureStorageLibraryParams pParams)
            throws SagaException, RemoteException;

    public MsgProtocollaResult protocolla(AutCFGUserSession pSession, MsgProtocollaParams params)
            throws SagaException, RemoteException;

    public MsgFetchMessagesResult fetchMessages(AutCFGUserSession session, MsgFetchMessagesParams params)
            throws SagaException, RemoteException;

    public MsgImportMailMessageResult importMailMessage(AutCFGUserSession session, MsgImportMailMessageParams params)
            throws SagaException, RemoteException;

    public MsgFetchSessionResetResult fetchSessionReset(AutCFGUserSession session, MsgFetchSessionResetParams params)
            throws SagaException, RemoteException;

    public MsgSetParentMessageResult setParentMessage(AutCFGUserSession session, MsgSetParentMessageParams params)
            throws SagaException, RemoteException;

    public MsgMoveMessagesResult moveMessages(AutCFGUserSession session, MsgMoveMessagesParams params)
            throws SagaException, RemoteException;

    /**
     * Takes only a Long account id and returns nothing, while startScheduledFetch below takes a
     * parameter object and returns MsgStartScheduledFetchResult. The only way a failure here
     * reaches the caller is through the declared exceptions.
     */
    public void scheduledFetch(AutCFGUserSession session, Long pAccountID)
            throws SagaException, RemoteException;

    public MsgStartScheduledFetchResult startScheduledFetch(AutCFGUserSession session, MsgStartScheduledFetchParams params)
            throws SagaException, RemoteException;

    public MsgSmtpConnectionsPoolResetResult smtpConnectionsPoolReset(AutCFGUserSession session, MsgSmtpConnectionsPoolResetParams params)
            throws SagaException, RemoteException;

    /**
     * Returns void and receives a CbkCallbackMessageAdapter alongside an array of Long
     * identifiers.
     */
    public void notifyNewTransaction(AutCFGUserSession session, Long[] idList, CbkCallbackMessageAdapter pCallback)
            throws SagaException, RemoteException;

    public MsgProcessaRicevuteResult processaRicevute(AutCFGUserSession pSession, MsgProcessaRicevuteParams pParams)
            throws SagaException, RemoteException;

    /**
     * Parameter-object overload of getEmailMessage; see the entity overload above for how the
     * compiler chooses between them.
     */
    public MsgGetEmailMessageResult getEmailMessage(AutCFGUserSession pSession, MsgGetEmailMessageParams pParams)
            throws SagaException, RemoteException;

    public MsgDACEmailMessages saveAndLinkDocumentoToEmail(AutCFGUserSession pSession, MsgEmailLinkParams pParams)
            throws SagaException, RemoteException;

    /**
     * Generic persistence entry point. It accepts any CdtDACPkBaseClass and returns a
     * CdtDACPkBaseClass, which callers must cast back to the concrete type they need.
     */
    public CdtDACPkBaseClass save(AutCFGUserSession pSession, CdtDACPkBaseClass persistentObj)
            throws SagaException, RemoteException;

    /**
     * Takes no account argument, only the session, so the accounts it acts on are decided entirely
     * by the implementation.
     */
    public void encodeAccountsPasswords(AutCFGUserSession pSession)
            throws SagaException, RemoteException;

    public MsgSetEmailMessagesFlagsResult setEmailMessagesFlags(AutCFGUserSession pSession, MsgSetEmailMessagesFlagsParams pParameters)
            throws SagaException, RemoteException;

    public MsgSetEmailMessageLockResult setEmailMessageLock(AutCFGUserSession pSession, MsgSetEmailMessageLockParams pParameters)
            throws SagaException, RemoteException;

    /**
     * First of two repairMessage overloads; this one passes and returns the entity itself.
     */
    public MsgDACEmailMessages repairMessage(AutCFGUserSession pSession, MsgDACEmailMessages pMessage)
            throws SagaException, RemoteException;

    /**
     * Parameter-object overload of repairMessage that returns a MsgRepairMessageResult instead of
     * the entity.
     */
    public MsgRepairMessageResult repairMessage(AutCFGUserSession pSession, MsgRepairMessageParams pParams)
            throws SagaException, RemoteException;
}
