/*
 * Reads the installation's customer description, VAT number and fiscal code from the "cfg"
 * application parameters and holds them as a serializable value object. readParameters builds a
 * new instance from three lookups through read. Each lookup asks the given user session or, when
 * the session is null, the client session. The instance readParameters is called on is left
 * unchanged, so callers must use the returned object.
 */
package it.saga.library.configuration;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * The installation's customer (ente) data kept among the parameters of the configuration
 * application "cfg": description, VAT number, fiscal code.
 */
public class CfgDACParameters implements Serializable {

    public static final String APP_PREFIX = "cfg";
    public static final String KEY_DES_ENTE = "des_ente";
    public static final String KEY_IVA = "partita_iva";
    public static final String KEY_COD_FISCALE = "codice_fiscale";

    private String desEnte;
    private String iva;
    private String codFiscale;

    /** The parameters as held for the given session (the client's own when null). */
    public CfgDACParameters readParameters(AutCFGUserSession session) throws SagaException {
        CfgDACParameters result = new CfgDACParameters();
        result.desEnte = read(session, KEY_DES_ENTE);
        result.iva = read(session, KEY_IVA);
        result.codFiscale = read(session, KEY_COD_FISCALE);
        return result;
    }

    private static String read(AutCFGUserSession session, String key) throws SagaException {
        // A key with no stored value comes back as null. Any other value is turned into its
        // toString text, so a parameter stored as a number is returned as that number's text.
        Object value = session != null ? session.get(APP_PREFIX, key) : AutCFGClientSession.get(APP_PREFIX, key);
        return value != null ? value.toString() : null;
    }

    public String getDesEnte() {
        return desEnte;
    }

    public void setDesEnte(String desEnte) {
        this.desEnte = desEnte;
    }

    public String getIva() {
        return iva;
    }

    public void setIva(String iva) {
        this.iva = iva;
    }

    public String getCodFiscale() {
        return codFiscale;
    }

    public void setCodFiscale(String codFiscale) {
        this.codFiscale = codFiscale;
    }
}
