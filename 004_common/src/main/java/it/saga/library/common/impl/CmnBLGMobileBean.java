/*
 * Reads and maintains device activation records (CmnDACMobileUser) through HQL, and builds the
 * JSON text of activation QR codes. Most lookups go through the private read helper. The
 * notification lookups go through readForNotify, which builds an IN list with one placeholder per
 * id and can join the notify-class records. The three createCloudQR overloads all end in the
 * parameter version, which demotes the user's pending activations, saves a new pending one under a
 * random guid and returns that guid with the service address. testMobileMethod creates a mobile
 * method class by name through reflection and runs it on JSON parameters.
 */
package it.saga.library.common.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.mobile.CmnAbstractSMCSubscriptorMobileMethod;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.common.mobile.CmnMobileUtils;
import it.saga.library.common.mobile.CreateCloudQrParameter;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Il bean degli utenti mobile (CmnBLGMobile): le attivazioni dei dispositivi degli utenti
 * (cmn_mobile_user), il QR code di attivazione, gli utenti collegati e i destinatari delle
 * notifiche per classe di messaggio (cmn_mobile_notify_class).
 *
 * @ejb.bean name="CmnBLGMobile" type="Stateless" view-type="both"
 */
public class CmnBLGMobileBean extends CdtBLGLogBaseClassBean {

    /** L'indirizzo del servizio mobile che il dispositivo chiama per attivarsi (parametro globale "cmn"). */
    public static final String MOBILE_SERVLET_URL = "mobile.servlet_url";
    /**
     * Scope argument passed to session.get when reading the configured servlet address; only that
     * lookup uses it.
     */
    private static final int SCOPE_GLOBAL = 4;

    /**
     * HQL fragment that keeps only active activations. It assumes the activation entity is aliased
     * m, and every query that concatenates it follows that, including the join in readForNotify.
     */
    private static final String ACTIVE = "m.activationStatus=" + CmnDACMobileUser._STATO_ATTIVAZIONE_ATTIVO;

    /** Gli utenti con dispositivi (tutti per l'amministratore mobile, altrimenti l'utente collegato) e i dispositivi. */
    public CmnMobileUtils.MobileUserFrameInitParams getMobileUserFrameParams(AutCFGUserSession session) throws SagaException {
        // An administrator gets every activation record; any other session gets only the records
        // of its own logon user.
        CmnMobileUtils.MobileUserFrameInitParams result = new CmnMobileUtils.MobileUserFrameInitParams();
        List<CmnDACMobileUser> users;
        if (CmnMobileUtils.isMobileAdmin(session)) {
            users = read(session, "from CmnDACMobileUser m order by m.pkid");
        } else {
            users = read(session, "from CmnDACMobileUser m where m.user.pkid=? order by m.pkid", session.getLogonUser().getPkid());
            // The logon user is listed even when it has no activation record, so a non-admin frame
            // always shows at least itself.
            result.addUser(session.getLogonUser());
        }
        for (CmnDACMobileUser user : users) {
            // Records without a linked user add no user entry, but may still add a device.
            if (user.getUser() != null) result.addUser(user.getUser());
            // Only records that have a mobile ID become devices; the description is copied as is
            // and may be null.
            if (user.getMobileID() != null) {
                result.addDevice(new CmnMobileUtils.Device().setDeviceId(user.getMobileID()).setDeviceDescription(user.getMobileDescription()));
            }
        }
        return result;
    }

    /** Le attivazioni dei dispositivi dell'utente dato. */
    public List<CmnDACMobileUser> getActivatedUsers(AutCFGUserSession session, long organizzazioneId) throws SagaException {
        // organizzazioneId is matched against the user pkid, and the newest records come first
        // because the order is pkid descending.
        return read(session, "from CmnDACMobileUser m where m.user.pkid=? order by m.pkid desc", Long.valueOf(organizzazioneId));
    }

    public List<CmnDACMobileUser> getActivatedMobileUsers(AutCFGUserSession session, String appPrefix) throws SagaException {
        // A null appPrefix returns active records of every app; otherwise appName must equal
        // appPrefix exactly.
        if (appPrefix == null) return read(session, "from CmnDACMobileUser m where " + ACTIVE + " order by m.pkid");
        return read(session, "from CmnDACMobileUser m where " + ACTIVE + " and m.appName=? order by m.pkid", appPrefix);
    }

    /** I dispositivi attivi e collegati, di tutti o dell'utente dato. */
    public List<CmnDACMobileUser> listOnlineCloud(AutCFGUserSession session, Long organizzazioneId) throws SagaException {
        // A null id means every user; both branches require active status and the literal status
        // 'online'.
        if (organizzazioneId == null) {
            return read(session, "from CmnDACMobileUser m where " + ACTIVE + " and m.status='online' order by m.pkid");
        }
        return read(session, "from CmnDACMobileUser m where " + ACTIVE + " and m.status='online' and m.user.pkid=? order by m.pkid", organizzazioneId);
    }

    public String createCloudQR(AutCFGUserSession session, boolean useDump) throws SagaException {
        // Targets the session's logon user; the useDump flag is not forwarded.
        return createCloudQR(session, session.getLogonUser(), useDump);
    }

    public String createCloudQR(AutCFGUserSession session, UtrDACUtentiruoli utente, boolean useDump) throws SagaException {
        // The fresh parameter gets only the user set; the demo flag and the servlet override keep
        // whatever CreateCloudQrParameter starts with.
        CreateCloudQrParameter parameter = new CreateCloudQrParameter();
        parameter.setUtente(utente);
        return createCloudQR(session, parameter);
    }

    /**
     * Registra una nuova attivazione in attesa per l'utente (quelle ancora in attesa passano ad
     * "attivato altro token") e restituisce il testo del QR code: indirizzo del servizio, codice
     * dell'attivazione e login. In demo nessuna attivazione è registrata.
     */
    public String createCloudQR(AutCFGUserSession session, CreateCloudQrParameter parameter) throws SagaException {
        // With no user in the parameter, the logon user is the target of the activation.
        UtrDACUtentiruoli utente = parameter.getUtente() != null ? parameter.getUtente() : session.getLogonUser();
        // The same guid is stored on the new record and put in the QR text, so a device scanning
        // the code can be matched to that record; in demo it goes only into the text.
        String guid = UUID.randomUUID().toString();
        if (!parameter.isDemo()) {
            // Every still-pending activation of this user is moved to the "new activation" status
            // before the new pending one is saved, so within this method the user is left with one
            // pending record.
            executeHQL(session, "update CmnDACMobileUser m set m.activationStatus=? where m.user.pkid=? and m.activationStatus=?",
                new Object[] {CmnDACMobileUser._STATO_ATTIVAZIONE_NUOVA_ATTIVAZIONE, utente.getPkid(), CmnDACMobileUser._STATO_ATTIVAZIONE_DA_ATTIVARE});
            CmnDACMobileUser mobileUser = new CmnDACMobileUser();
            mobileUser.setUser(utente);
            mobileUser.setActivationStatus(CmnDACMobileUser._STATO_ATTIVAZIONE_DA_ATTIVARE);
            mobileUser.setGuid(guid);
            mobileUser.setTimeoutAttivazioneOre(Integer.valueOf(CmnDACMobileUser.TIMEOUT_ATTIVAZIONE_ORE_DEFAULT));
            mobileUser.setMobileArch(Integer.valueOf(CmnDACMobileUser.ARCH_UNKNOWN));
            // save returns the stored instance, so the error check runs on what was persisted; any
            // validation message aborts with a SagaException.
            mobileUser = save(session, mobileUser);
            if (mobileUser.checkForErrors(null)) throw new SagaException(mobileUser.getMessages());
        }
        // An explicit servlet override wins; otherwise the global "cmn" parameter is read, and a
        // missing value becomes an empty string rather than null.
        String servlet = parameter.getServletOverride();
        if (servlet == null) {
            Object configured = session.get(SCOPE_GLOBAL, "cmn", MOBILE_SERVLET_URL);
            servlet = configured != null ? configured.toString() : "";
        }
        // Example output shape: {"servlet":"...","guid":"<uuid>","login":"<user
        // login>","demo":false}.
        return new JSONObject().put("servlet", servlet).put("guid", guid).put("login", utente.getLogin())
            .put("demo", parameter.isDemo()).toString();
    }

    /** Esegue il metodo mobile della classe data (un CmnAbstractSMCSubscriptorMobileMethod) con i parametri JSON. */
    public String testMobileMethod(AutCFGUserSession session, String method, String params) throws SagaException {
        try {
            // method must be a fully qualified class name with a no-argument constructor; each
            // call creates a new instance.
            Object instance = Class.forName(method).getDeclaredConstructor().newInstance();
            // Any class that is not a mobile method is refused before anything is invoked on it.
            if (!(instance instanceof CmnAbstractSMCSubscriptorMobileMethod)) {
                throw new SagaException(new IllegalArgumentException(method + " non è un metodo mobile"));
            }
            // Null params become an empty JSON object. The one-argument invoke is used, so no
            // logon descriptor is passed in.
            JSONObject result = ((CmnAbstractSMCSubscriptorMobileMethod) instance).invoke(params == null ? new JSONObject() : new JSONObject(params));
            // A null result from the method comes back as null, not as the string "null".
            return result == null ? null : result.toString();
        } catch (SagaException ex) {
            // SagaExceptions pass through unchanged, so only other failures (class not found,
            // constructor, JSON parsing) get wrapped once.
            throw ex;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    public List<CmnDACMobileUser> readMobileUsersByAnagrafica(AutCFGUserSession session, Long... anagraficaIds) throws SagaException {
        // The four public lookups differ only in the id path (anagrafica pkid or user pkid) and in
        // whether a message class filter is applied.
        return readForNotify(session, null, "m.user.anagUnica.pkid", anagraficaIds);
    }

    public List<CmnDACMobileUser> readMobileUsersByUtr(AutCFGUserSession session, Long... utrIds) throws SagaException {
        return readForNotify(session, null, "m.user.pkid", utrIds);
    }

    /** I dispositivi attivi dei soggetti dati, iscritti alle notifiche della classe appPrefix. */
    public List<CmnDACMobileUser> readMobileUsersByAnagraficaForNotify(AutCFGUserSession session, String appPrefix, Long... anagraficaIds) throws SagaException {
        return readForNotify(session, appPrefix, "m.user.anagUnica.pkid", anagraficaIds);
    }

    public List<CmnDACMobileUser> readMobileUsersByUtrForNotify(AutCFGUserSession session, String appPrefix, Long... utrIds) throws SagaException {
        return readForNotify(session, appPrefix, "m.user.pkid", utrIds);
    }

    private List<CmnDACMobileUser> readForNotify(AutCFGUserSession session, String messageClass, String idPath, Long[] ids) throws SagaException {
        // A null or empty id array returns an empty list without running a query.
        if (ids == null || ids.length == 0) return new ArrayList<CmnDACMobileUser>();
        StringBuilder in = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        // One placeholder per id. Example: ids {5, 9} give in = "?,?" and params [5, 9].
        for (Long id : ids) {
            in.append(in.length() > 0 ? ",?" : "?");
            params.add(id);
        }
        String hql;
        if (messageClass == null) {
            hql = "from CmnDACMobileUser m where " + ACTIVE + " and " + idPath + " in (" + in + ") order by m.pkid";
        } else {
            // With a message class, the notify-class records are joined to their user, aliased m,
            // so ACTIVE and idPath apply to the joined activation.
            hql = "select m from CmnDACMobileNotifyClass n join n.user m where n.messageClass=? and " + ACTIVE
                + " and " + idPath + " in (" + in + ") order by m.pkid";
            // The message class placeholder comes first in the HQL, so its value goes to index 0.
            // Example: ["X", 5, 9].
            params.add(0, messageClass);
        }
        return readCollection(session, hql, params.toArray()).getList();
    }

    private List<CmnDACMobileUser> read(AutCFGUserSession session, String hql, Object... params) throws SagaException {
        // An empty varargs array is sent as null parameters rather than a zero-length array.
        return readCollection(session, hql, params.length == 0 ? null : params).getList();
    }
}
