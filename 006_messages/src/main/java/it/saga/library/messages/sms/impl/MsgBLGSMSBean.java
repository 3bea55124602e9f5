/*
 * Sends SMS through a driver class named on the account and tracks the delivery status the
 * provider reports. sendSMS validates the text and recipients, stores one MsgDACSMS plus one
 * MsgDACSMSDetail per valid recipient, then hands them to a driver built by reflection.
 * refreshSMSRemoteStatus later asks the driver about messages still pending. Accounts are looked
 * up by name in accountByName, and provider texts are cut to column lengths before saving.
 */
package it.saga.library.messages.sms.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.dacs.MsgDACSMS;
import it.saga.library.messages.sms.dacs.MsgDACSMSAccount;
import it.saga.library.messages.sms.dacs.MsgDACSMSDetail;
import it.saga.library.messages.sms.drivers.MsgSMSDriverInterface_RefreshSMSRemoteStatus;
import it.saga.library.messages.sms.drivers.MsgSMSDriverInterface_SendSMS;
import it.saga.library.messages.sms.misc.MsgGetSMSDriverDescriptorsParams;
import it.saga.library.messages.sms.misc.MsgGetSMSDriverDescriptorsResult;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusParams;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusResult;
import it.saga.library.messages.sms.misc.MsgSMSDestinatario;
import it.saga.library.messages.sms.misc.MsgSMSDriverDescriptor;
import it.saga.library.messages.sms.misc.MsgSendSMSParams;
import it.saga.library.messages.sms.misc.MsgSendSMSResult;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.SessionBean;

/**
 * Bean di MsgBLGSMS: gli SMS (MsgDACSMS con un MsgDACSMSDetail per destinatario) inviati tramite il
 * driver del fornitore configurato nell'account (MsgDACSMSAccount.driverClassName), e il loro stato
 * presso il fornitore.
 *
 * @ejb.bean name="MsgBLGSMS" type="Stateless" view-type="both"
 * @ejb.transaction type="Required"
 */
public class MsgBLGSMSBean extends CdtBLGLogBaseClassBean implements SessionBean {

    /**
     * Same limit as the VARCHAR(160) testo column of msg_sms; longer text is either cut to it or
     * rejected below.
     */
    private static final int MAX_TEXT_LENGTH = 160;

    /**
     * Stores the SMS and its recipients and hands it to the driver of the account.
     *
     * @ejb.interface-method
     */
    public MsgSendSMSResult sendSMS(AutCFGUserSession userSession, MsgSendSMSParams sendSMSParams) throws SagaException {
        MsgDACSMSAccount account = accountByName(userSession, sendSMSParams.getAccountName());
        MsgDACContainer messages = new MsgDACContainer();
        // A null text is treated as empty, so it fails the blank check below instead of causing a
        // NullPointerException.
        String testo = sendSMSParams.getTesto() != null ? sendSMSParams.getTesto() : "";
        // Blank text and text over 160 characters both enter here, but only over-long text can be
        // rescued by auto-trim: 200 characters become the first 160. Otherwise the call throws or,
        // if isThrowOnInvalidText is false, returns 0 sent with an error message.
        if (testo.trim().length() == 0 || testo.length() > MAX_TEXT_LENGTH) {
            if (testo.length() > MAX_TEXT_LENGTH && sendSMSParams.isAutoTrimText()) {
                testo = testo.substring(0, MAX_TEXT_LENGTH);
            } else if (sendSMSParams.isThrowOnInvalidText()) {
                throw new SagaException(MsgBLGSMSBean.class, "invalidText", new LocParameter("max", MAX_TEXT_LENGTH));
            } else {
                messages.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGSMSBean.class, "invalidText", new LocParameter("max", MAX_TEXT_LENGTH)));
                return new MsgSendSMSResult(0, messages);
            }
        }
        // Invalid recipients are handled one by one: each either throws at once or adds a warning,
        // and the loop continues with the rest.
        List<MsgSMSDestinatario> valid = new ArrayList<MsgSMSDestinatario>();
        MsgSMSDestinatario[] destinatari = sendSMSParams.getDestinatari();
        for (int i = 0; destinatari != null && i < destinatari.length; i++) {
            String telefono = telefonoOf(destinatari[i]);
            // Spaces, slashes, dots and hyphens are removed only for this check: "+39
            // 333-123.4567" becomes "+393331234567", an optional plus and 12 digits, within the 6
            // to 16 allowed. A null number fails and shows as "null" in the message.
            if (telefono != null && telefono.replaceAll("[\\s/.-]", "").matches("\\+?[0-9]{6,16}")) {
                valid.add(destinatari[i]);
            } else if (sendSMSParams.isThrowOnInvalidDestinatario()) {
                throw new SagaException(MsgBLGSMSBean.class, "invalidDestinatario", new LocParameter("telefono", String.valueOf(telefono)));
            } else {
                messages.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgBLGSMSBean.class, "invalidDestinatario",
                    new LocParameter("telefono", String.valueOf(telefono))));
            }
        }
        // Also reached when destinatari is null; any warnings already collected are returned
        // together with the error.
        if (valid.isEmpty()) {
            if (sendSMSParams.isThrowOnMissingDestinatario()) throw new SagaException(MsgBLGSMSBean.class, "missingDestinatario");
            messages.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGSMSBean.class, "missingDestinatario"));
            return new MsgSendSMSResult(0, messages);
        }
        // The driver is checked before anything is saved, so an account whose driver cannot be
        // loaded or cannot send leaves no rows.
        Object driver = driverOf(account);
        if (!(driver instanceof MsgSMSDriverInterface_SendSMS)) {
            throw new SagaException(MsgBLGSMSBean.class, "sendNotSupported", new LocParameter("driver", account.getDriverClassName()));
        }

        // The SMS starts as pending and is saved before the details, so each detail refers to the
        // saved SMS.
        MsgDACSMS sms = new MsgDACSMS();
        sms.setAccount(account);
        sms.setTesto(testo);
        sms.setRemoteStatus(MsgDACSMS.REMOTESTATUS_PENDING_L);
        sms = save(userSession, sms);
        List<MsgDACSMSDetail> details = new ArrayList<MsgDACSMSDetail>();
        for (MsgSMSDestinatario d : valid) {
            MsgDACSMSDetail detail = new MsgDACSMSDetail();
            detail.setSms(sms);
            detail.setAnagrafeUnica(d.getAnagrafeUnica());
            detail.setRecapito(d.getRecapito());
            // The stored number is the one from telefonoOf, not the stripped form used for
            // validation.
            detail.setTelefono(telefonoOf(d));
            details.add(save(userSession, detail));
        }
        // On a driver failure the SMS is saved with error status and the exception text as remote
        // driver message, then the exception goes on to the caller.
        try {
            ((MsgSMSDriverInterface_SendSMS) driver).sendSMS(account.getEncodedDriverParameters(), sms, details);
        } catch (SagaException exc) {
            sms.setRemoteStatus(MsgDACSMS.REMOTESTATUS_ERROR_L);
            sms.setRemoteDriverMessage(cut(exc.getMessage(), MsgDACSMS.I_REMOTEDRIVERMESSAGE_LENGTH));
            save(userSession, sms);
            throw exc;
        }
        // The driver may set texts of any length; they are cut to the column sizes before the
        // final save.
        sms.setRemoteDriverStatus(cut(sms.getRemoteDriverStatus(), MsgDACSMS.I_REMOTEDRIVERSTATUS_LENGTH));
        sms.setRemoteDriverMessage(cut(sms.getRemoteDriverMessage(), MsgDACSMS.I_REMOTEDRIVERMESSAGE_LENGTH));
        sms = save(userSession, sms);
        // The driver reports the outcome through the remote status: an error counts 0 sent, and
        // any other status counts every stored recipient.
        long sent = MsgDACSMS.REMOTESTATUS_ERROR_L.equals(sms.getRemoteStatus()) ? 0 : details.size();
        return new MsgSendSMSResult(sms, sent, messages);
    }

    /**
     * The drivers named by parameter msg/sms_driver_classes (class names separated by commas).
     *
     * @ejb.interface-method
     */
    public MsgGetSMSDriverDescriptorsResult getSMSDriverDescriptors(AutCFGUserSession userSession, MsgGetSMSDriverDescriptorsParams params) throws SagaException {
        // Setup version 2 inserts this parameter empty, and "".split(",") yields a single empty
        // entry that is skipped below, so the result stays empty until classes are configured.
        Object names = userSession.get("msg", "sms_driver_classes");
        List<MsgSMSDriverDescriptor> result = new ArrayList<MsgSMSDriverDescriptor>();
        if (names != null) {
            String[] classes = names.toString().split(",");
            for (int i = 0; i < classes.length; i++) {
                // Blank entries, such as the middle one in "a.B, ,c.D", are ignored; the other
                // names are trimmed, giving two descriptors in that example.
                if (classes[i].trim().length() == 0) continue;
                try {
                    Class driverClass = Class.forName(classes[i].trim());
                    result.add(new MsgSMSDriverDescriptor("msg", driverClass, driverClass.getSimpleName()));
                } catch (ClassNotFoundException exc) {
                    throw new SagaException(exc);
                }
            }
        }
        return new MsgGetSMSDriverDescriptorsResult(result.toArray(new MsgSMSDriverDescriptor[result.size()]));
    }

    /**
     * Asks the driver the status of the SMS given, or of those of the account matching the filter,
     * and counts them by status.
     *
     * @ejb.interface-method
     */
    public MsgRefreshSMSRemoteStatusResult refreshSMSRemoteStatus(AutCFGUserSession userSession, MsgRefreshSMSRemoteStatusParams params) throws SagaException {
        List<MsgDACSMS> list = new ArrayList<MsgDACSMS>();
        // Explicit messages take precedence: when they are given, the account name and filter are
        // ignored, and pkids that no longer read back are skipped.
        if (params.getMessages() != null) {
            for (int i = 0; i < params.getMessages().length; i++) {
                MsgDACSMS sms = read(userSession, new MsgDACSMS(), params.getMessages()[i].getPkid());
                if (sms != null) list.add(sms);
            }
        } else {
            MsgDACSMSAccount account = accountByName(userSession, params.getAccountName());
            // Each appended condition adds its value to values in the same order as its
            // placeholder, which keeps the positional parameters aligned.
            StringBuilder hql = new StringBuilder("from MsgDACSMS m where m.account.pkid = ?");
            List<Object> values = new ArrayList<Object>();
            values.add(account.getPkid());
            MsgRefreshSMSRemoteStatusParams.AccountFilter filter = params.getAccountFilter();
            if (filter != null && filter.getRemoteStatus() != null) {
                hql.append(" and m.remoteStatus = ?");
                values.add(filter.getRemoteStatus().getValueAsLong());
            }
            if (filter != null && filter.getSentDateIni() != null) {
                // The sent date range is compared with the row's insertion time, and both ends are
                // inclusive.
                hql.append(" and m.dataIns >= ?");
                values.add(filter.getSentDateIni());
            }
            if (filter != null && filter.getSentDateFin() != null) {
                hql.append(" and m.dataIns <= ?");
                values.add(filter.getSentDateFin());
            }
            list.addAll(readCollection(userSession, hql.append(" order by m.pkid").toString(), values.toArray()).getList());
        }
        long sent = 0, pending = 0, errors = 0;
        boolean changed = false;
        for (MsgDACSMS sms : list) {
            // Only pending messages are queried, and the driver is instantiated again for each one
            // from that SMS's own account.
            if (MsgDACSMS.REMOTESTATUS_PENDING_L.equals(sms.getRemoteStatus())) {
                Object driver = driverOf(sms.getAccount());
                // A driver without refresh support leaves the SMS pending, so it is counted as
                // pending below.
                if (driver instanceof MsgSMSDriverInterface_RefreshSMSRemoteStatus) {
                    ((MsgSMSDriverInterface_RefreshSMSRemoteStatus) driver).refreshSMSRemoteStatus(sms.getAccount().getEncodedDriverParameters(), sms);
                    // Saved only when the status has moved off pending, so changed is true only if
                    // at least one row was updated.
                    if (!MsgDACSMS.REMOTESTATUS_PENDING_L.equals(sms.getRemoteStatus())) {
                        sms.setRemoteDriverStatus(cut(sms.getRemoteDriverStatus(), MsgDACSMS.I_REMOTEDRIVERSTATUS_LENGTH));
                        sms.setRemoteDriverMessage(cut(sms.getRemoteDriverMessage(), MsgDACSMS.I_REMOTEDRIVERMESSAGE_LENGTH));
                        save(userSession, sms);
                        changed = true;
                    }
                }
            }
            // Counted after the refresh, so an SMS that became sent during this call counts as
            // sent; any status other than sent or error counts as pending.
            if (MsgDACSMS.REMOTESTATUS_SENT_L.equals(sms.getRemoteStatus())) sent++;
            else if (MsgDACSMS.REMOTESTATUS_ERROR_L.equals(sms.getRemoteStatus())) errors++;
            else pending++;
        }
        return new MsgRefreshSMSRemoteStatusResult(sent, pending, errors, changed);
    }

    private MsgDACSMSAccount accountByName(AutCFGUserSession userSession, String name) throws SagaException {
        // The first account with that name is used; a null name shows as "null" in the
        // accountNotFound message.
        List accounts = readCollection(userSession, "from MsgDACSMSAccount a where a.name = ?", new Object[] {name}).getList();
        if (accounts.isEmpty()) throw new SagaException(MsgBLGSMSBean.class, "accountNotFound", new LocParameter("name", String.valueOf(name)));
        return (MsgDACSMSAccount) accounts.get(0);
    }

    private static Object driverOf(MsgDACSMSAccount account) throws SagaException {
        try {
            // Each call creates a new instance through the no-argument constructor; a missing
            // class, a null name or a failing constructor all become driverNotAvailable.
            return Class.forName(account.getDriverClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException exc) {
            throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgBLGSMSBean.class, "driverNotAvailable",
                new LocParameter("driver", String.valueOf(account.getDriverClassName()))), exc);
        }
    }

    private static String telefonoOf(MsgSMSDestinatario d) {
        // A directly given phone wins and is trimmed; otherwise getCellulare of the recapito is
        // used, falling back to its getTelefono, both untrimmed and possibly null.
        if (d.getTelefono() != null && d.getTelefono().trim().length() > 0) return d.getTelefono().trim();
        if (d.getRecapito() != null) return d.getRecapito().getCellulare() != null ? d.getRecapito().getCellulare() : d.getRecapito().getTelefono();
        return null;
    }

    private static String cut(String text, int length) {
        // Null passes through unchanged; longer text keeps its first length characters, so
        // "abcdef" with length 4 gives "abcd".
        return text != null && text.length() > length ? text.substring(0, length) : text;
    }
}
