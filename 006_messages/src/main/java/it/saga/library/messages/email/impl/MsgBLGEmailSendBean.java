/*
 * Queues outgoing e-mails and sends them through SMTP with javax.mail, either immediately or later
 * through the queue manager. saveEmail validates the e-mail and picks the account. It stores a
 * copy in the account's "sent" folder as MsgDACEmailMessages, then writes a MsgDACEmailSend queue
 * row that holds the serialized e-mail together with the account's SMTP server, port and encoded
 * credentials. sendQueued rebuilds the e-mail from that row, turns it into a MimeMessage and sends
 * it. It then records the status, count and error text in both the row and its message. Because of
 * this, a row must exist (through saveEmail) before any send, resend or queue-manager call can
 * work on it.
 */
package it.saga.library.messages.email.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.base64.Base64;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgBLGEmailSendQueueMan;
import it.saga.library.messages.email.MsgBLGEmailSendQueueManHome;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgDACEmailFolders;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.messages.email.MsgDACEmailSend;
import it.saga.library.messages.email.MsgEmailSendParams;
import it.saga.library.messages.email.MsgEmailSendResult;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.messages.email.MsgValidateEmailParameters;
import it.saga.library.messages.misc.MsgResendParams;
import it.saga.library.messages.misc.MsgResendResult;
import it.saga.library.messages.misc.MsgSaveEmailParams;
import it.saga.library.messages.misc.MsgSaveEmailResult;
import it.saga.library.messages.misc.MsgWakeupSenderParams;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.common.CmnUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.ejb.SessionBean;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Bean di MsgBLGEmailSend: le e-mail da inviare sono messe in coda (MsgDACEmailSend, con il messaggio
 * serializzato e lo stato), copiate nella cartella "sent" dell'account come MsgDACEmailMessages e
 * inviate con javax.mail tramite il server SMTP dell'account: subito, o dal gestore della coda
 * (MsgBLGEmailSendQueueMan) per gli invii asincroni.
 *
 * @ejb.bean name="MsgBLGEmailSend" type="Stateless" view-type="both"
 * @ejb.transaction type="Required"
 */
public class MsgBLGEmailSendBean extends CdtBLGLogBaseClassBean implements SessionBean {
    /**
     * Static so that the static helper patch can log unreadable account properties as well as
     * failed sends.
     */
    private static final Log log = Log.getLog(MsgBLGEmailSendBean.class);

    // ---------------------------------------------------------------- invio

    /**
     * @ejb.interface-method
     */
    public MsgEmailSendResult send(AutCFGUserSession pSession, MsgEmailSendParams params) throws SagaException {
        // Each entry produces one queue row; the three arrays below are indexed in parallel with
        // this one.
        MsgEmailSendParams.EmailInfo[] infos = params.getEmailInfos();
        Long sendSession = params.getSendSession();
        // A session is drawn only when the caller gave none and there are several e-mails, so they
        // share it. For example, three entries with no session share one new sequence value, while
        // a single entry keeps a null session.
        if (sendSession == null && infos.length > 1) sendSession = getNewSendSession(pSession);
        // Filled only in the synchronous branch, so in async mode every entry stays null.
        String[] messageIds = new String[infos.length];
        Long[] sendIds = new Long[infos.length];
        Long[] messageDbIds = new Long[infos.length];
        for (int i = 0; i < infos.length; i++) {
            MsgEmailSendParams.EmailInfo info = infos[i];
            MsgDACEmailSend emailSend;
            // A non-null e-mail always wins. Only without one is an existing queue row (by its id)
            // or the latest row of a stored message reused, without saving anything new.
            if (info.getEmail() == null && info.getIdEmailSend() != null) {
                emailSend = readEmailSend(pSession, info.getIdEmailSend());
            } else if (info.getEmail() == null && info.getIdEmailMessage() != null) {
                emailSend = lastEmailSendOfMessage(pSession, info.getIdEmailMessage());
            } else {
                MsgSaveEmailParams saveParams = new MsgSaveEmailParams(info.getEmail())
                    .setSendSession(sendSession)
                    .setPreferredEmailAccount(params.getPreferredEmailAccount())
                    .setElementoDocumentaleToLink(info.getElementoDocumentaleToLink())
                    .setProtocolloToLink(info.getProtocolloToLink());
                // The delete-after-send flag is passed on only when the caller set it; otherwise
                // the MsgSaveEmailParams default applies.
                if (params.isDeleteAfterSend() != null) saveParams.setDeleteAfterSend(params.isDeleteAfterSend().booleanValue());
                MsgSaveEmailResult saved = saveEmail(pSession, saveParams);
                // The row is read back by its new pkid, so the rest of the loop works on the
                // stored entity, as in the other two branches.
                emailSend = readEmailSend(pSession, saved.getIdEmailSend());
                MsgDACEmailMessages message = saved.getEmailMessage();
                // Callback data is written, and the message saved a second time, only when at
                // least one of the two values was given.
                if (message != null && (info.getCallbackClassName() != null || info.getCallbackCustomParams() != null)) {
                    message.setCallbackClassName(info.getCallbackClassName());
                    message.setCallbackCustomParams(info.getCallbackCustomParams());
                    save(pSession, message);
                }
            }
            sendIds[i] = emailSend.getPkid();
            messageDbIds[i] = emailSend.getEmailMessage() != null ? emailSend.getEmailMessage().getPkid() : null;
            // Synchronous mode sends each e-mail in turn. The first failure throws, so later
            // entries of the array are never reached.
            if (!params.isAsyncSend()) {
                String error = sendQueued(pSession, emailSend);
                if (error != null) {
                    throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, "sendError",
                        new LocParameter[] {new LocParameter("subject", emailSend.getSubject()), new LocParameter("error", error)}));
                }
                // Uses the Message-ID that sendQueued stored on the message after a good send, or
                // the queue pkid as text when the row has no message.
                messageIds[i] = emailSend.getEmailMessage() != null ? emailSend.getEmailMessage().getMessageId() : String.valueOf(emailSend.getPkid());
                // By this point sendQueued may already have deleted the row because of its
                // delete-after-send flag. The HQL delete by pkid then simply matches nothing.
                if (!params.isSaveSyncEmail() && emailSend.getEmailMessage() != null) {
                    // the sent copy is not kept: the queue row (when still there) and the message go
                    executeHQL(pSession, "delete from MsgDACEmailSend s where s.pkid = ?", new Object[] {emailSend.getPkid()});
                    delete(pSession, emailSend.getEmailMessage());
                }
            }
        }
        // Async mode wakes the manager once, after all rows exist. Only a single e-mail passes its
        // row id; otherwise just the session goes along.
        if (params.isAsyncSend()) {
            wakeupSender(pSession, new MsgWakeupSenderParams(sendSession, infos.length == 1 ? sendIds[0] : null, null,
                params.isAsyncErrorMessage(), params.isAsyncOkMessage()));
        }
        return new MsgEmailSendResult(messageIds).setEmailSendIDs(sendIds).setEmailMessageIDs(messageDbIds);
    }

    /**
     * @ejb.interface-method
     */
    public String send(AutCFGUserSession pSession, MsgDACEmail email) throws SagaException {
        // Wraps the e-mail in default parameters and returns the single message id of the result.
        return send(pSession, new MsgEmailSendParams(email)).getMessageId();
    }

    /**
     * @ejb.interface-method
     */
    public String send(AutCFGUserSession pSession, Long idEmailSend) throws SagaException {
        // Throws on failure instead of returning the error text.
        return send(pSession, idEmailSend, true);
    }

    /**
     * Sends the queued e-mail; returns the error text, null when the send went well. With
     * warnIfError the error is thrown instead.
     *
     * @ejb.interface-method
     */
    public String send(AutCFGUserSession pSession, Long idEmailSend, boolean warnIfError) throws SagaException {
        // An unknown id throws from readEmailSend whatever warnIfError says; only a failed SMTP
        // send is governed by the flag.
        String error = sendQueued(pSession, readEmailSend(pSession, idEmailSend));
        if (error != null && warnIfError) {
            // Here the "subject" parameter carries the row id as text, since the subject is not
            // read.
            throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, "sendError",
                new LocParameter[] {new LocParameter("subject", String.valueOf(idEmailSend)), new LocParameter("error", error)}));
        }
        return error;
    }

    /**
     * Queues the e-mail and wakes the queue manager up.
     *
     * @ejb.interface-method
     */
    public void asyncSend(AutCFGUserSession pSession, MsgDACEmail email) throws SagaException {
        // The row and message are saved and the manager is woken, but nothing is sent within this
        // call.
        send(pSession, new MsgEmailSendParams(email).setAsyncSend(true));
    }

    /**
     * Send called by the queue manager: the error text, null when the send went well.
     *
     * @ejb.interface-method
     */
    public String sendForAsyncMBean(AutCFGUserSession pSession, Long idEmailSend) throws SagaException {
        // warnIfError is false so the manager gets the error text back; the outcome is already
        // stored in the row by sendQueued.
        return send(pSession, idEmailSend, false);
    }

    /**
     * @ejb.interface-method
     */
    public MsgResendResult resend(AutCFGUserSession pSession, MsgResendParams params) throws SagaException {
        // A null id array sends nothing and returns an empty result.
        Long[] ids = params.getIdEmails();
        MsgDACContainer errors = new MsgDACContainer();
        for (int i = 0; ids != null && i < ids.length; i++) {
            // With proxy ids these are queue row ids; otherwise they are message ids, resolved to
            // the latest row of each message. An unknown id throws at once.
            MsgDACEmailSend emailSend = params.isProxyID() ? readEmailSend(pSession, ids[i]) : lastEmailSendOfMessage(pSession, ids[i]);
            String error = sendQueued(pSession, emailSend);
            if (error != null) {
                // Errors are collected so that every id is tried before anything is thrown.
                errors.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, "sendError",
                    new LocParameter[] {new LocParameter("subject", emailSend.getSubject()), new LocParameter("error", error)}));
            }
        }
        if (params.isWarnIfError() && errors.getMessagesCount() > 0) throw new SagaException(errors);
        return new MsgResendResult();
    }

    /**
     * Sends again every queued e-mail not sent yet or in error.
     *
     * @ejb.interface-method
     */
    public void resendAll(AutCFGUserSession pSession) throws SagaException {
        // Rows in status "to be sent" or "error", oldest pkid first.
        List pending = readCollection(pSession, "select s.pkid from MsgDACEmailSend s where s.status = ? or s.status = ? order by s.pkid",
            new Object[] {MsgDACEmailSend.STATUS_TO_BE_SENT_L, MsgDACEmailSend.STATUS_ERROR_L}).getList();
        for (Iterator it = pending.iterator(); it.hasNext();) {
            // warnIfError is false, so one failing e-mail does not stop the loop; each outcome is
            // stored in its own row.
            send(pSession, (Long) it.next(), false);
        }
    }

    // ---------------------------------------------------------------- coda

    /**
     * @ejb.interface-method
     */
    public Long saveEmail(AutCFGUserSession pSession, MsgDACEmail email) throws SagaException {
        // Runs the full save path with default parameters and returns only the new queue row id.
        return saveEmail(pSession, new MsgSaveEmailParams(email)).getIdEmailSend();
    }

    /**
     * Stores the e-mail in the queue row idOrSendSession when one exists (an edited queued
     * e-mail), else as a new queued e-mail of that send session.
     *
     * @ejb.interface-method
     */
    public Long saveEmail(AutCFGUserSession pSession, MsgDACEmail email, Long idOrSendSession) throws SagaException {
        // The value is first tried as a queue row pkid. When no such row exists it becomes the
        // send session of a new row; for example 57 with no row 57 gives a new row in session 57.
        MsgDACEmailSend existing = idOrSendSession != null ? read(pSession, new MsgDACEmailSend(), idOrSendSession) : null;
        if (existing == null) return saveEmail(pSession, new MsgSaveEmailParams(email).setSendSession(idOrSendSession)).getIdEmailSend();
        // Recopies the SMTP settings from the current account and replaces the serialized e-mail.
        // The linked message copy is left as it was.
        fillEmailSend(existing, email, accountOf(pSession, email, null));
        // Resetting the status and clearing the old result puts an edited row back among the
        // pending ones that resendAll picks up.
        existing.setStatus(MsgDACEmailSend.STATUS_TO_BE_SENT_L);
        existing.setSendResult(null);
        return save(pSession, existing).getPkid();
    }

    /**
     * Queues the e-mail (status "to be sent") and stores its copy in the "sent" folder of the
     * account, linked to the document or protocol given.
     *
     * @ejb.interface-method
     */
    public MsgSaveEmailResult saveEmail(AutCFGUserSession pSession, MsgSaveEmailParams params) throws SagaException {
        MsgDACEmail email = params.getEmail();
        // Without an e-mail, the one kept in an existing queue row is reloaded, so a new row and
        // message copy of it are created.
        if (email == null && params.getIdEmail() != null) email = readEmail(pSession, readEmailSend(pSession, params.getIdEmail()));
        MsgDACContainer errors = validateEmail(new MsgValidateEmailParameters(email));
        if (errors.getMessagesCount() > 0) throw new SagaException(errors);
        // accountOf also attaches the account to the e-mail and fills in the sender when it is
        // missing; this happens after validation.
        MsgDACEmailAccounts account = accountOf(pSession, email, params.getPreferredEmailAccount());
        MsgDACEmailFolders folder = params.getPreferredEmailFolder();
        // Without a preferred folder, the account's "sent" folder is looked up through
        // MsgBLGEmailBean.
        if (folder == null) folder = MsgBLGEmailBean.folderOf(this, pSession, account, MsgDACEmailFolders.FOLDER_SENT);

        // The message copy starts as "to be sent" with a send count of zero; sendQueued later
        // updates its status, count, result, date and Message-ID.
        MsgDACEmailMessages message = new MsgDACEmailMessages();
        message.setEmailFolder(folder);
        message.setSender(email.getSender());
        message.setRecipients(email.getRecipient());
        message.setCCRecipients(email.getCCRecipient());
        message.setBCCRecipients(email.getBCCRecipient());
        message.setReplyTo(email.getReplyTo());
        message.setReadReceiptTo(email.getReadReceiptTo());
        message.setRequestReadReceipt(Boolean.valueOf(email.isRequestReadReceipt()));
        // Cut to the column length, so a longer subject is stored truncated while the serialized
        // e-mail keeps it whole.
        message.setSubject(cut(email.getSubject(), MsgDACEmailMessages.SUBJECT_LENGTH));
        message.setPriority(Integer.valueOf(email.getPriority()));
        message.setAttachmentCount(Integer.valueOf(email.getAttachments().length));
        message.setStatus(MsgDACEmailMessages.STATUS_TO_BE_SENT);
        message.setSendCount(Long.valueOf(0));
        message.setSendSession(params.getSendSession());
        message.setTipoMessaggio(MsgDACEmailMessages.TIPO_MESSAGGIO_TRASPORTO);
        message.setElementoDocumentale(params.getElementoDocumentaleToLink());
        message.setProtocollo(params.getProtocolloToLink());
        // A protocol registration, when given, replaces both of the links set just above.
        if (params.getProtocollazioneToLink() != null) {
            message.setElementoDocumentale(params.getProtocollazioneToLink().getElementoDocumentale());
            message.setProtocollo(params.getProtocollazioneToLink().getProtocollo());
        }
        // Saved first so that the queue row can refer to the stored message.
        message = save(pSession, message);

        MsgDACEmailSend emailSend = new MsgDACEmailSend();
        fillEmailSend(emailSend, email, account);
        emailSend.setEmailMessage(message);
        emailSend.setStatus(MsgDACEmailSend.STATUS_TO_BE_SENT_L);
        emailSend.setSendCount(Long.valueOf(0));
        emailSend.setSendSession(params.getSendSession());
        // The flag is a bit mask; sendQueued tests this bit to delete the row after a good send.
        emailSend.setFlags(Long.valueOf(params.isDeleteAfterSend() ? MsgDACEmailSend.FLAG_DELETE_AFTER_SEND : 0));
        emailSend = save(pSession, emailSend);
        return new MsgSaveEmailResult(emailSend.getPkid(), message);
    }

    /**
     * @ejb.interface-method
     */
    public void deleteEmail(AutCFGUserSession pSession, Long idEmail) throws SagaException {
        // An unknown id is ignored; only the queue row is removed, not its message copy.
        MsgDACEmailSend emailSend = read(pSession, new MsgDACEmailSend(), idEmail);
        if (emailSend != null) delete(pSession, emailSend);
    }

    /**
     * The e-mail kept in the queue row.
     *
     * @ejb.interface-method
     */
    public MsgDACEmail readEmail(AutCFGUserSession pSession, MsgDACEmailSend emailSend) throws SagaException {
        // A row without a body part (for example one loaded without it) is reloaded by pkid before
        // the e-mail is rebuilt.
        MsgDACEmailSend stored = emailSend.getBodyPart() != null ? emailSend : readEmailSend(pSession, emailSend.getPkid());
        MsgDACEmail email = new MsgDACEmail(stored.getBodyPart());
        // The account comes from the folder of the linked message; a row without a message yields
        // an e-mail with no account.
        if (stored.getEmailMessage() != null && stored.getEmailMessage().getEmailFolder() != null) {
            email.setEmailAccount(stored.getEmailMessage().getEmailFolder().getEmailAccount());
        }
        return email;
    }

    /**
     * @ejb.interface-method
     */
    public Long getNewSendSession(AutCFGUserSession pSession) throws SagaException {
        // Reads the next value of a database sequence through native SQL, taking the first column
        // of the first row.
        List next = readCollectionSQL(pSession, "select next value for msg_email_send_session", null);
        return Long.valueOf(((Number) next.get(0)).longValue());
    }

    // ---------------------------------------------------------------- validazione

    /**
     * @ejb.interface-method
     */
    public MsgDACContainer validateEmail(MsgDACEmail email) throws SagaException {
        return validateEmail(new MsgValidateEmailParameters(email));
    }

    /**
     * Every address of the e-mail must be valid; sender, a recipient and the subject must be there.
     *
     * @ejb.interface-method
     */
    public MsgDACContainer validateEmail(MsgValidateEmailParameters params) throws SagaException {
        MsgDACContainer result = new MsgDACContainer();
        MsgDACEmail email = params.getEmail();
        // A null e-mail gives a single error, and no other check runs.
        if (email == null) {
            result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, "missingEmail"));
            return result;
        }
        // Checks only that at least one sender is present; its syntax is checked further down.
        if (params.isValidateSender()) required(result, email.getSenders(), "missingSender");
        if (params.isValidateRecipient()) {
            // One address in any of TO, CC or BCC is enough.
            int count = email.getRecipients().length + email.getCCRecipients().length + email.getBCCRecipients().length;
            if (count == 0) result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, "missingRecipient"));
        }
        if (params.isValidateSubject() && (email.getSubject() == null || email.getSubject().trim().length() == 0)) {
            // A blank subject is reported as a warning, not an error.
            result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgBLGEmailSendBean.class, "missingSubject"));
        }
        // Each invalid address adds its own error, alongside the presence checks above.
        if (params.isValidateSender()) result.add(validateEmailAddress(email.getSenders()));
        if (params.isValidateReplyTo()) result.add(validateEmailAddress(email.getReplyTos()));
        if (params.isValidateRecipient()) result.add(validateEmailAddress(email.getRecipients()));
        if (params.isValidateRecipientCC()) result.add(validateEmailAddress(email.getCCRecipients()));
        if (params.isValidateRecipientBCC()) result.add(validateEmailAddress(email.getBCCRecipients()));
        if (params.isValidateReadReceiptTo()) result.add(validateEmailAddress(email.getReadReceiptTos()));
        return result;
    }

    /**
     * @ejb.interface-method
     */
    public MsgDACContainer validateEmailAddress(String... addresses) throws SagaException {
        MsgDACContainer result = new MsgDACContainer();
        // A null array and blank entries are skipped. Each entry is trimmed and parsed in strict
        // mode, but the error message shows the address as given.
        for (int i = 0; addresses != null && i < addresses.length; i++) {
            if (addresses[i] == null || addresses[i].trim().length() == 0) continue;
            try {
                new InternetAddress(addresses[i].trim(), true).validate();
            } catch (AddressException exc) {
                result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, "invalidAddress",
                    new LocParameter("address", addresses[i])));
            }
        }
        return result;
    }

    private static void required(MsgDACContainer result, String[] addresses, String key) {
        // Adds the error under the given key when the array is null or empty.
        if (addresses == null || addresses.length == 0) result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGEmailSendBean.class, key));
    }

    // ---------------------------------------------------------------- gestore della coda

    /** Wakes the queue manager up: it sends the queued e-mails after this transaction. */
    private void wakeupSender(AutCFGUserSession pSession, MsgWakeupSenderParams params) throws SagaException {
        try {
            // Looks up the manager's home through JNDI on every call. A SagaException is rethrown
            // as it is, and any other failure is wrapped in one.
            MsgBLGEmailSendQueueManHome home = (MsgBLGEmailSendQueueManHome) getInitialContext()
                .lookup(it.saga.library.common.CmnUtils.getLookupName(MsgBLGEmailSendQueueMan.class));
            home.create().wakeupSender(pSession, params);
        } catch (Exception exc) {
            throw exc instanceof SagaException ? (SagaException) exc : new SagaException(exc);
        }
    }

    // ---------------------------------------------------------------- javax.mail

    /**
     * Sends the queued e-mail through the SMTP server of its row and records the outcome in the row
     * and in its message: the error text, null when the send went well.
     */
    String sendQueued(AutCFGUserSession pSession, MsgDACEmailSend emailSend) throws SagaException {
        // The SMTP host, port and credentials come from the row, as copied at queue time. SSL,
        // STARTTLS and extra properties come from the account, which is null when the row has no
        // message.
        MsgDACEmail email = readEmail(pSession, emailSend);
        MsgDACEmailAccounts account = email.getEmailAccount();
        String error = null;
        String messageId = null;
        try {
            // A new session is built per send rather than the shared default session, so each
            // row's properties apply.
            Session mailSession = Session.getInstance(smtpProperties(emailSend, account));
            MimeMessage mime = toMimeMessage(mailSession, email);
            // The transport is always "smtp"; SSL is switched on through the mail.smtp.ssl.enable
            // property rather than the smtps protocol.
            Transport transport = mailSession.getTransport("smtp");
            try {
                String user = emailSend.getSmtpUsername();
                if (user != null && user.length() > 0) {
                    // With a username it connects to the row's server and port using the decoded
                    // password. Without one, connect() falls back to the host and port properties.
                    transport.connect(emailSend.getSmtpServer(), portOf(emailSend), user, decodePassword(emailSend.getSmtpPassword()));
                } else {
                    transport.connect();
                }
                // Needed because sendMessage does not update the headers by itself; this call sets
                // the Message-ID that is read just after the send.
                mime.saveChanges();
                transport.sendMessage(mime, mime.getAllRecipients());
                messageId = mime.getMessageID();
            } finally {
                // Closed even when connecting or sending fails.
                transport.close();
            }
        } catch (MessagingException exc) {
            log.warn("invio e-mail " + emailSend.getPkid() + " non riuscito: " + exc.getMessage());
            error = exc.getMessage() != null ? exc.getMessage() : exc.toString();
        }
        Date now = new Date();
        emailSend.setLastSend(now);
        // A null count counts as zero; for example, a row sent twice before that fails now gets
        // count 3 and status "error".
        emailSend.setSendCount(Long.valueOf((emailSend.getSendCount() != null ? emailSend.getSendCount().longValue() : 0) + 1));
        emailSend.setStatus(error == null ? MsgDACEmailSend.STATUS_SENT_L : MsgDACEmailSend.STATUS_ERROR_L);
        // A null error stays null, which clears the text of any earlier failure.
        emailSend.setSendResult(cut(error, MsgDACEmailSend.STATUS_TEXT_LENGTH));
        MsgDACEmailMessages message = emailSend.getEmailMessage();
        if (message != null) {
            message.setStatus(error == null ? MsgDACEmailMessages.STATUS_SENT : MsgDACEmailMessages.STATUS_SEND_ERROR);
            message.setSendCount(emailSend.getSendCount());
            message.setSendResult(emailSend.getSendResult());
            // Send date and Message-ID are set only on success, so a failed resend keeps earlier
            // values.
            if (error == null) {
                message.setSendDate(now);
                message.setMessageId(messageId);
            }
            save(pSession, message);
        }
        // A row is deleted only after a good send with the flag bit set; failed rows remain for
        // resend and resendAll.
        boolean deleteAfterSend = error == null && emailSend.getFlags() != null
            && (emailSend.getFlags().longValue() & MsgDACEmailSend.FLAG_DELETE_AFTER_SEND) != 0;
        if (deleteAfterSend) delete(pSession, emailSend);
        else save(pSession, emailSend);
        return error;
    }

    private static Properties smtpProperties(MsgDACEmailSend emailSend, MsgDACEmailAccounts account) throws SagaException {
        Properties props = new Properties();
        // SSL is on only when the account's flag is TRUE; with no account the connection is plain.
        boolean ssl = account != null && Boolean.TRUE.equals(account.getSmtpSsl());
        String prefix = ssl ? "mail.smtps." : "mail.smtp.";
        props.put("mail.transport.protocol", "smtp");
        if (emailSend.getSmtpServer() != null) props.put("mail.smtp.host", emailSend.getSmtpServer());
        // The port is always set, defaulting to 25 through portOf.
        props.put("mail.smtp.port", String.valueOf(portOf(emailSend)));
        props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
        // Authentication is on exactly when the row carries a username, matching the connect
        // branch in sendQueued.
        props.put("mail.smtp.auth", String.valueOf(emailSend.getSmtpUsername() != null && emailSend.getSmtpUsername().length() > 0));
        props.put("mail.smtp.starttls.enable", String.valueOf(account != null && Boolean.TRUE.equals(account.getSmtpStarttls())));
        // The constant is in seconds and is turned into milliseconds; a value of 30 would give
        // "30000".
        String timeout = String.valueOf(MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_DEFAULTVALUE.longValue() * 1000);
        // For plain SMTP this key is the same as the next line; the smtps one is set only when SSL
        // is on.
        props.put(prefix + "connectiontimeout", timeout);
        props.put("mail.smtp.connectiontimeout", timeout);
        props.put("mail.smtp.timeout", timeout);
        // Applied last, so the account's own settings replace any default set above.
        if (account != null) patch(props, account.getSmtpPatchProps());
        return props;
    }

    /** Adds the account's own settings: "key=value" lines, or a JSON object of them. */
    static void patch(Properties props, String patchProps) {
        // Null or blank text leaves the properties unchanged.
        if (patchProps == null || patchProps.trim().length() == 0) return;
        String text = patchProps.trim();
        try {
            // Text starting with "{" is read as a JSON object. Null values and nested objects are
            // skipped, and every other value is stored as text.
            if (text.startsWith("{")) {
                Map map = new com.google.gson.Gson().fromJson(text, Map.class);
                for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (e.getValue() != null && !(e.getValue() instanceof Map)) props.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            } else {
                // Any other text is read in Properties format, for example
                // "mail.smtp.localhost=host" lines.
                props.load(new StringReader(text));
            }
        } catch (Exception exc) {
            log.warn("proprieta' aggiuntive dell'account non leggibili: " + exc.getMessage());
        }
    }

    private static int portOf(MsgDACEmailSend emailSend) {
        // Defaults to 25 when the row has no port.
        return emailSend.getSmtpPort() != null ? emailSend.getSmtpPort().intValue() : 25;
    }

    static MimeMessage toMimeMessage(Session mailSession, MsgDACEmail email) throws MessagingException {
        MimeMessage mime = new MimeMessage(mailSession);
        String[] senders = email.getSenders();
        // Only the first sender goes into From.
        if (senders != null && senders.length > 0) mime.setFrom(new InternetAddress(senders[0]));
        // Blank entries are dropped by addresses(), so an empty list sets no recipients of that
        // kind.
        mime.setRecipients(Message.RecipientType.TO, addresses(email.getRecipients()));
        mime.setRecipients(Message.RecipientType.CC, addresses(email.getCCRecipients()));
        mime.setRecipients(Message.RecipientType.BCC, addresses(email.getBCCRecipients()));
        if (email.getReplyTos() != null && email.getReplyTos().length > 0) mime.setReplyTo(addresses(email.getReplyTos()));
        // The read-receipt header is added only when a receipt was requested and an address for it
        // exists.
        if (email.isRequestReadReceipt() && email.getReadReceiptTos().length > 0) {
            mime.setHeader("Disposition-Notification-To", MsgEmailUtils.getAddressString(email.getReadReceiptTos()));
        }
        // Only high and low priority set X-Priority; normal priority adds no header.
        if (email.getPriority() == MsgDACEmail.PRIORITY_HIGH) mime.setHeader("X-Priority", "1");
        if (email.getPriority() == MsgDACEmail.PRIORITY_LOW) mime.setHeader("X-Priority", "5");
        mime.setSubject(email.getSubject(), "UTF-8");
        mime.setSentDate(new Date());
        // A null text is sent as an empty body.
        String text = email.getText() != null ? email.getText() : "";
        // The body is sent as HTML when it contains one of the tags checked by isHtml, and as
        // plain text otherwise.
        String subtype = isHtml(text) ? "html" : "plain";
        RepDACDocument[] attachments = email.getAttachments();
        // Without attachments the message is a single text part.
        if (attachments.length == 0) {
            mime.setText(text, "UTF-8", subtype);
            return mime;
        }
        // The text is always the first part, followed by one part per attachment in array order.
        Multipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText(text, "UTF-8", subtype);
        multipart.addBodyPart(body);
        for (int i = 0; i < attachments.length; i++) {
            RepDACDocument doc = attachments[i];
            byte[] content = doc.getContent();
            // Missing content is loaded from the repository. A failure becomes a
            // MessagingException, so sendQueued records it as a send error instead of aborting.
            if (content == null) {
                try {
                    doc.docExtractAndFillContent();
                    content = doc.getContent();
                } catch (Exception exc) {
                    throw new MessagingException("allegato " + doc.getDocumentName() + " non leggibile", exc);
                }
            }
            MimeBodyPart part = new MimeBodyPart();
            // Without a content type the part is generic binary, and null content gives an empty
            // attachment.
            String type = doc.getContentType() != null ? doc.getContentType() : "application/octet-stream";
            part.setDataHandler(new DataHandler(new ByteArrayDataSource(content != null ? content : new byte[0], type)));
            part.setFileName(doc.getDocumentName());
            multipart.addBodyPart(part);
        }
        mime.setContent(multipart);
        return mime;
    }

    private static boolean isHtml(String text) {
        // Lower-casing makes the match case-insensitive; only "<html", "<br", "<p>" and "<div"
        // count, so "<p class=...>" alone does not.
        String lower = text.toLowerCase();
        return lower.contains("<html") || lower.contains("<br") || lower.contains("<p>") || lower.contains("<div");
    }

    private static Address[] addresses(String[] list) throws AddressException {
        // Entries are trimmed, and blanks are skipped. An address that cannot be parsed throws
        // AddressException, which is a MessagingException.
        List<Address> result = new ArrayList<Address>();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].trim().length() > 0) result.add(new InternetAddress(list[i].trim()));
        }
        return result.toArray(new Address[result.size()]);
    }

    // ---------------------------------------------------------------- account e password

    /** The account of the e-mail, else the preferred one, else the default sending account. */
    private MsgDACEmailAccounts accountOf(AutCFGUserSession pSession, MsgDACEmail email, MsgDACEmailAccounts preferred) throws SagaException {
        // The e-mail's own account comes first, then the preferred one, then the default sending
        // account. When none of them exists the method throws.
        MsgDACEmailAccounts account = email.getEmailAccount() != null ? email.getEmailAccount() : preferred;
        if (account == null) account = MsgBLGEmailBean.defaultAccount(this, pSession);
        if (account == null) throw new SagaException(MsgBLGEmailSendBean.class, "missingAccount");
        // An account with a pkid is reread, so the SMTP settings copied below are the stored ones.
        if (account.getPkid() != null) account = read(pSession, new MsgDACEmailAccounts(), account.getPkid());
        email.setEmailAccount(account);
        // Changes the caller's e-mail: the account is attached, and a missing sender becomes the
        // account address.
        if (email.getSenders() == null || email.getSenders().length == 0) email.setSender(account.getEmailAddress());
        return account;
    }

    private static void fillEmailSend(MsgDACEmailSend emailSend, MsgDACEmail email, MsgDACEmailAccounts account) throws SagaException {
        // The SMTP settings are copied into the row, so later sends use them even after the
        // account changes.
        emailSend.setSmtpServer(account.getSmtpServer());
        emailSend.setSmtpPort(account.getSmtpPort() != null ? Long.valueOf(account.getSmtpPort().longValue()) : null);
        // Credentials are copied only when the account requires authentication. The row always
        // holds the Base64 form of the clear password, which decodePassword reverses.
        if (Boolean.TRUE.equals(account.getSmtpAuth())) {
            emailSend.setSmtpUsername(account.getSmtpUser());
            emailSend.setSmtpPassword(encodePassword(clearPassword(account, account.getSmtpPassword())));
        } else {
            emailSend.setSmtpUsername(null);
            emailSend.setSmtpPassword(null);
        }
        // Cut to 4000 characters; the full values stay in the serialized body.
        emailSend.setSender(cut(email.getSender(), 4000));
        emailSend.setRecipient(cut(email.getRecipient(), 4000));
        emailSend.setSubject(cut(email.getSubject(), 4000));
        emailSend.setPriority(Long.valueOf(email.getPriority()));
        emailSend.setPartitioned(Boolean.FALSE);
        // The whole e-mail, attachments included, is serialized into the row; readEmail rebuilds
        // it from here.
        emailSend.setBodyPart(email.serialize());
    }

    /** The password as typed: the stored one is encoded when the account says so. */
    static String clearPassword(MsgDACEmailAccounts account, String stored) {
        if (stored == null) return null;
        // Account passwords are Base64 only when the account's encoded-passwords bit is set;
        // otherwise they are taken as they are.
        int flags = account.getFlags() != null ? account.getFlags().intValue() : 0;
        return (flags & MsgDACEmailAccounts.FLAG_ENCODED_PASSWORDS) != 0 ? Base64.decode(stored) : stored;
    }

    static String encodePassword(String clear) {
        return clear != null ? Base64.encode(clear) : null;
    }

    static String decodePassword(String encoded) {
        return encoded != null ? Base64.decode(encoded) : null;
    }

    // ---------------------------------------------------------------- letture

    private MsgDACEmailSend readEmailSend(AutCFGUserSession pSession, Long idEmailSend) throws SagaException {
        MsgDACEmailSend emailSend = read(pSession, new MsgDACEmailSend(), idEmailSend);
        // Unknown ids throw instead of returning null, so callers never see a null row.
        if (emailSend == null) throw new SagaException(MsgBLGEmailSendBean.class, "emailSendNotFound", new LocParameter("id", idEmailSend));
        return emailSend;
    }

    private MsgDACEmailSend lastEmailSendOfMessage(AutCFGUserSession pSession, Long idEmailMessage) throws SagaException {
        // Descending pkid order puts the most recent row of the message first, and a single row is
        // fetched.
        List rows = readCollection(pSession, "select s from MsgDACEmailSend s where s.emailMessage.pkid = ? order by s.pkid desc",
            new Object[] {idEmailMessage}, 1, 1).getList();
        // A message with no queue row throws the same error as an unknown row id.
        if (rows.isEmpty()) throw new SagaException(MsgBLGEmailSendBean.class, "emailSendNotFound", new LocParameter("id", idEmailMessage));
        return (MsgDACEmailSend) rows.get(0);
    }

    static String cut(String text, int length) {
        // Null passes through; for example, a 4005-character text comes back as its first 4000
        // characters.
        return text != null && text.length() > length ? text.substring(0, length) : text;
    }
}
