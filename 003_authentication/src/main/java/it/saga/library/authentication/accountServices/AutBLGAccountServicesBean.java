/*
 * Stores the portal password-recovery settings as six global-scope parameters (scope 4) under the
 * "aut" prefix, one key per field, through the caller's user session, and rebuilds the settings
 * object from them. The save writes every field, nulls included.
 */
package it.saga.library.authentication.accountServices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.messages.SagaException;

/**
 * Il bean dei servizi sugli account (AutBLGAccountServices): la configurazione del recupero
 * della password del portale, salvata tra i parametri globali di "aut".
 *
 * @ejb.bean name="AutBLGAccountServices" type="Stateless" view-type="both"
 */
public class AutBLGAccountServicesBean extends CdtBLGPkBaseClassBean {

    private static final int SCOPE_GLOBAL = 4;
    private static final String APP_PREFIX = "aut";
    private static final String USER_ADMIN = "recover_password.user_admin";
    private static final String EMAIL = "recover_password.email";
    private static final String VIRTUAL_HOST = "recover_password.virtual_host";
    private static final String SUBJECT = "recover_password.subject";
    private static final String BODY = "recover_password.body";
    private static final String PROTOCOL = "recover_password.protocol";

    public void saveRecoverSetting(AutCFGUserSession session, AutRecoverPortalPassword recoverPortalPassword) throws SagaException {
        session.put(SCOPE_GLOBAL, APP_PREFIX, USER_ADMIN, recoverPortalPassword.getUserAdmin());
        // The e-mail value is stored in its string form, and readRecoverSetting parses it back
        // with Long.valueOf.
        session.put(SCOPE_GLOBAL, APP_PREFIX, EMAIL, recoverPortalPassword.getEmail() == null ? null : recoverPortalPassword.getEmail().toString());
        session.put(SCOPE_GLOBAL, APP_PREFIX, VIRTUAL_HOST, recoverPortalPassword.getVirtualHost());
        session.put(SCOPE_GLOBAL, APP_PREFIX, SUBJECT, recoverPortalPassword.getSubject());
        session.put(SCOPE_GLOBAL, APP_PREFIX, BODY, recoverPortalPassword.getBody());
        session.put(SCOPE_GLOBAL, APP_PREFIX, PROTOCOL, recoverPortalPassword.getProtocol());
    }

    /** La configurazione salvata; finché non ne è stata salvata una, quella predefinita. */
    public AutRecoverPortalPassword readRecoverSetting(AutCFGUserSession session) throws SagaException {
        String subject = read(session, SUBJECT);
        String body = read(session, BODY);
        // If subject and body are both missing, nothing counts as saved, so the default object is
        // returned and the other keys are not read; if only one is present, the saved settings are
        // rebuilt.
        if (subject == null && body == null) return new AutRecoverPortalPassword();
        String email = read(session, EMAIL);
        AutRecoverPortalPassword result = new AutRecoverPortalPassword(read(session, USER_ADMIN),
            email == null || email.length() == 0 ? null : Long.valueOf(email), read(session, VIRTUAL_HOST), subject, body);
        result.setProtocol(read(session, PROTOCOL));
        return result;
    }

    private static String read(AutCFGUserSession session, String key) throws SagaException {
        Object value = session.get(SCOPE_GLOBAL, APP_PREFIX, key);
        return value == null ? null : value.toString();
    }
}
