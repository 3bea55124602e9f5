/*
 * Holds the module's constants: the application prefix and description, and two keystore
 * definitions, each with a name, description and validity. It also holds three event codes, each
 * paired with a description constant.
 */
package it.saga.library.security;

public class SecCostanti {

    public static final String APP_PREFIX = "sec";

    public static final String DESC = "Sicurezza dei Dati";

    public static final String KEYSTORE_TEST_NAME = "keystore_personal_data";
    public static final String KEYSTORE_TEST_DESC = "Dati Personali Generici";
    public static final long KEYSTORE_TEST_VALIDITY = 3600000;

    public static final String KEYSTORE_PRELOGIN_NAME = "keystore_pre_login";
    public static final String KEYSTORE_PRELOGIN_DESC = "Autenticazione Multi-Ente";
    /**
     * The prelogin validity is negative, unlike the positive test validity; what -1 means is up to
     * the code that reads it.
     */
    public static final long KEYSTORE_PRELOGIN_VALIDITY = -1;

    public static final String EVENT_KEYRING_UPDATED = "event_keyring_updated";
    public static final String EVENT_KEYRING_UPDATED_DESC = "Portachiavi Modificato";

    public static final String EVENT_CERT_TRUSTED = "event_cert_trusted";
    public static final String EVENT_CERT_TRUSTED_DESC = "Certificati importati";

    /**
     * The value is the key-ring destroy code, matching the description on the next line.
     */
    public static final String EVENT_CERT_DESTROY = "event_keyring_destroy";
    public static final String EVENT_CERT_DESTROY_DESC = "Portachiavi Distrutto";

}
