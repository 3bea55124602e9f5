package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.misc.MsgGetEmailMessageParams;
import it.saga.library.messages.email.misc.MsgGetEmailMessageResult;
import it.saga.library.repository.RepDACDocument;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Funzioni di utilità della posta elettronica lato client: indirizzi, dimensioni, account
 * dell'utente corrente, apertura delle finestre di composizione e visualizzazione.
 */
public class MsgEmailUtils {

    /** Timeout di connessione per l'invio, in secondi: minimo, massimo e valore predefinito. */
    public static final Long EMAILSEND_CONNECTION_TIMEOUT_MINVALUE = Long.valueOf(1);
    public static final Long EMAILSEND_CONNECTION_TIMEOUT_MAXVALUE = Long.valueOf(600);
    public static final Long EMAILSEND_CONNECTION_TIMEOUT_DEFAULTVALUE = Long.valueOf(60);

    private MsgEmailUtils() {
    }

    /** Come si apre un messaggio ricevuto: nel visualizzatore interno o con l'applicazione del sistema. */
    public static class ViewerMode {
        /**
         * Bit flags: internal is 1 and flexible is 2, so FLEXIBLE_INTERNAL is 3 and OSDEFAULT is
         * 0.
         */
        private static final int F_INTERNAL = 1;
        private static final int F_FLEXIBLE = 2;

        public static final ViewerMode OSDEFAULT = new ViewerMode(0);
        public static final ViewerMode INTERNAL = new ViewerMode(F_INTERNAL);
        public static final ViewerMode FLEXIBLE_OSDEFAULT = new ViewerMode(F_FLEXIBLE);
        public static final ViewerMode FLEXIBLE_INTERNAL = new ViewerMode(F_FLEXIBLE | F_INTERNAL);

        private final int value;

        /**
         * Private, so the four constants are the only instances; equality is decided by the flag
         * value.
         */
        private ViewerMode(int value) {
            this.value = value;
        }

        public boolean isInternalFlagSet() {
            return (value & F_INTERNAL) != 0;
        }

        /** L'utente può scegliere ogni volta tra i due modi (il predefinito è in grassetto). */
        public boolean isFlexibleFlagSet() {
            return (value & F_FLEXIBLE) != 0;
        }

        /** Dal valore del parametro msg/email_view_application. */
        public static ViewerMode valueOf(String param) {
            // Any other value, null or unknown text included, gives INTERNAL.
            if ("external".equals(param)) return OSDEFAULT;
            if ("flexible_external".equals(param)) return FLEXIBLE_OSDEFAULT;
            if ("flexible_internal".equals(param)) return FLEXIBLE_INTERNAL;
            return INTERNAL;
        }

        public boolean equals(Object o) {
            return (o instanceof ViewerMode) && ((ViewerMode) o).value == value;
        }

        /**
         * Consistent with equals: equal flags give equal hashes.
         */
        public int hashCode() {
            return value;
        }
    }

    /** Azioni offerte dal visualizzatore di un messaggio ricevuto e modo di apertura. */
    public static class ViewParams {
        private final MsgWCNEmailList.ListAction protocollaAction;
        private final MsgWCNEmailList.ListAction ripudiaAction;
        /**
         * Null means view() falls back to the configured getViewerMode().
         */
        private ViewerMode viewerMode;

        public ViewParams(MsgWCNEmailList.ListAction protocollaAction, MsgWCNEmailList.ListAction ripudiaAction) {
            this.protocollaAction = protocollaAction;
            this.ripudiaAction = ripudiaAction;
        }

        public MsgWCNEmailList.ListAction getProtocollaAction() {
            return protocollaAction;
        }

        public MsgWCNEmailList.ListAction getRipudiaAction() {
            return ripudiaAction;
        }

        public ViewerMode getViewerMode() {
            return viewerMode;
        }

        public ViewParams setViewerMode(ViewerMode viewerMode) {
            this.viewerMode = viewerMode;
            return this;
        }
    }

    // ---------------------------------------------------------------- addresses

    /** Gli indirizzi di una stringa separata da punto e virgola (o virgola); vuoto per null. */
    public static String[] getAddressArray(String addresses) {
        List result = new ArrayList();
        if (addresses != null) {
            // Both ';' and ',' separate; runs of separators and blank entries are skipped, so
            // "a@x; ,b@y" gives [a@x, b@y].
            StringTokenizer st = new StringTokenizer(addresses, ";,");
            while (st.hasMoreTokens()) {
                String a = st.nextToken().trim();
                if (a.length() > 0) {
                    result.add(a);
                }
            }
        }
        // Never null; null input gives an empty array.
        return (String[]) result.toArray(new String[result.size()]);
    }

    /** Gli indirizzi dell'array, ciascun elemento diviso come in getAddressArray(String). */
    public static String[] getAddressArray(String[] addresses) {
        if (addresses == null) {
            return new String[0];
        }
        // The addresses are joined and then split again, so an element "a@x,b@y" becomes two
        // addresses, and input with only blanks gives an empty array.
        return getAddressArray(getAddressString(addresses));
    }

    /** Gli indirizzi uniti da punto e virgola; null se non ce ne sono. */
    public static String getAddressString(String[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < addresses.length; i++) {
            // Null and blank entries are dropped and the rest are trimmed: [" a ", null, "b"]
            // gives "a;b".
            if (addresses[i] == null || addresses[i].trim().length() == 0) {
                continue;
            }
            if (sb.length() > 0) sb.append(';');
            sb.append(addresses[i].trim());
        }
        // Commas inside elements are kept; no entries at all give null, not an empty string.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** La dimensione in forma leggibile: 512 byte, 1,5 KB, 2,3 MB, 1,1 GB. */
    public static String getAttachmentSizeHuman(long size) {
        // At most one decimal, with the separator of the default locale: 1536 gives "1,5 KB" under
        // an Italian locale, and 1024 gives "1 KB".
        DecimalFormat df = new DecimalFormat("0.#");
        // Below 1024, negative sizes included, the raw number is shown: 1023 gives "1023 byte".
        if (size < 1024L) return size + " byte";
        if (size < 1024L * 1024L) return df.format(size / 1024d) + " KB";
        if (size < 1024L * 1024L * 1024L) return df.format(size / (1024d * 1024d)) + " MB";
        return df.format(size / (1024d * 1024d * 1024d)) + " GB";
    }

    // ----------------------------------------------------------------- accounts

    private static MsgDACEmailAccounts[] readAccounts(boolean outgoing, MsgDACEmailAccounts.AccountType type)
        throws SagaException {
        try {
            // All accounts are read, ordered by description, and filtered here; the filter keeps
            // that order.
            List all = MsgUtils.getEmailBLG().readCollection(AutCFGClientSession.getUserSession(),
                "select a from MsgDACEmailAccounts a order by a.des", new Object[0]).getList();
            List result = new ArrayList();
            // A null list from the server gives an empty array.
            if (all != null) {
                for (int i = 0; i < all.size(); i++) {
                    MsgDACEmailAccounts a = (MsgDACEmailAccounts) all.get(i);
                    // The direction is checked first; a null type accepts every account type.
                    if ((outgoing ? a.isOutgoingAccount() : a.isInboundAccount())
                        && (type == null || type.equals(a.getAccountType()))) {
                        result.add(a);
                    }
                }
            }
            return (MsgDACEmailAccounts[]) result.toArray(new MsgDACEmailAccounts[result.size()]);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Gli account di invio utilizzabili dall'utente corrente. */
    public static MsgDACEmailAccounts[] getEmailAccountsUscitaUtenteCorrente() throws SagaException {
        return readAccounts(true, null);
    }

    /**
     * Gli account di invio dell'utente corrente del tipo dato (tutti per tipo null); nell'ambiente
     * del protocollo solo gli account PEC o email, come per l'ambiente generico.
     */
    public static MsgDACEmailAccounts[] getEmailAccountsUscitaUtenteCorrente(MsgDACEmailAccounts.AccountType type,
                                                                            MsgEmailSendEnvironment environment)
        throws SagaException {
        return readAccounts(true, type);
    }

    /** Gli account di ricezione utilizzabili dall'utente corrente. */
    public static MsgDACEmailAccounts[] getEmailAccountsEntrataUtenteCorrente() throws SagaException {
        return readAccounts(false, null);
    }

    /** L'account di invio predefinito (parametro msg/emailsend_default_account_id). */
    public static MsgDACEmailAccounts getDefaultEmailAccount() throws SagaException {
        try {
            return MsgUtils.getEmailBLG().getDefaultAccount(AutCFGClientSession.getUserSession());
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** La posta è gestita se l'utente ha almeno un account di ricezione o di invio. */
    public static boolean isEmailManagementActivated() {
        try {
            // Inbound accounts are read first, and outgoing ones only if there are none.
            return readAccounts(false, null).length > 0 || readAccounts(true, null).length > 0;
        }
        catch (SagaException ex) {
            // Any read failure counts as not activated, so the error never reaches the caller.
            return false;
        }
    }

    public static MsgEmailPlugin[] getEmailPlugins() throws SagaException {
        try {
            MsgEmailPlugin[] result = MsgUtils.getEmailBLG().getEmailPlugins(AutCFGClientSession.getUserSession());
            // Never null: a null answer becomes an empty array.
            return result != null ? result : new MsgEmailPlugin[0];
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Il modo di apertura configurato (parametro msg/email_view_application). */
    public static ViewerMode getViewerMode() throws SagaException {
        Object value = AutCFGClientSession.get("msg", "email_view_application");
        // A missing parameter gives INTERNAL.
        return ViewerMode.valueOf(value != null ? value.toString() : null);
    }

    // -------------------------------------------------------------------- frames

    /** Apre la composizione dell'email e la invia alla conferma dell'utente. */
    public static String editAndSend(BsfFRMBaseInternalFrame parent, MsgDACEmail email) {
        return MsgFRMEmailSendInternal.send(parent, email);
    }

    public static String editAndSend(Frame parent, MsgDACEmail email) {
        return MsgFRMEmailSend.send(parent, email);
    }

    /** Fa modificare l'email all'utente; null se annulla. */
    public static MsgDACEmail edit(BsfFRMBaseInternalFrame parent, MsgEmailEditParameters params) {
        return MsgFRMEmailSendInternal.edit(parent, params);
    }

    public static void view(BsfFRMBaseInternalFrame parent, MsgEmailEditParameters params) {
        MsgFRMEmailSendInternal.view(parent, params);
    }

    /**
     * Mostra un messaggio ricevuto, nel visualizzatore interno (con le azioni Protocolla e
     * Ripudia) o con l'applicazione del sistema per i file .eml.
     */
    public static void view(BsfFRMBaseInternalFrame parent, MsgDACEmailMessages message, ViewParams viewParams)
        throws SagaException {
        // The mode in viewParams overrides the configured one.
        ViewerMode mode = viewParams.getViewerMode() != null ? viewParams.getViewerMode() : getViewerMode();
        if (!mode.isInternalFlagSet()) {
            RepDACDocument doc = message.getDocumento();
            byte[] content = doc != null ? doc.getContent() : null;
            // Without stored content the message opens in the internal viewer, even in an external
            // mode.
            if (content != null) {
                try {
                    // The .eml extension lets the operating system pick the mail application.
                    File f = File.createTempFile("email_", ".eml");
                    // Deleted only when the JVM exits, so the file stays in place for the external
                    // application.
                    f.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        fos.write(content);
                    }
                    finally {
                        fos.close();
                    }
                    CmnUtils.executeFile(f);
                    // The internal viewer is skipped once the file has been handed to the system.
                    return;
                }
                catch (IOException ex) {
                    throw new SagaException(ex);
                }
            }
        }
        try {
            // The message is read again from the server, which also returns the location
            // description passed to the viewer.
            MsgGetEmailMessageResult result = MsgUtils.getEmailBLG().getEmailMessage(
                AutCFGClientSession.getUserSession(), new MsgGetEmailMessageParams(message));
            // The Protocolla and Ripudia actions are passed on from viewParams exactly as given,
            // null included.
            MsgFRMEmailSendInternal.view(parent, new MsgEmailEditParameters(result.getEmailObject())
                .setOriginalMessage(message)
                .setLocationDes(result.getLocationDes())
                .setProtocollaAction(viewParams.getProtocollaAction())
                .setRipudiaAction(viewParams.getRipudiaAction()));
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}
