package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.messages.SagaException;

/**
 * Parametri di configurazione dei driver documentali (globali dell'applicazione "pro"), con un
 * prefisso facoltativo che li rende specifici di un'A.O.O. (es. "aoo.12.auriga.username").
 * In lettura un parametro assente per l'A.O.O. si cerca senza prefisso.
 */
public class DocFlowsDriverParamsManager extends DocCFGParamsManager {

    public static final String APP_PREFIX = "pro";
    /** Scope globale dei parametri. */
    public static final int SCOPE = 4;

    private String prefix;

    /**
     * Without a session. The constructor below reads and writes through the given user session.
     */
    public DocFlowsDriverParamsManager(String prefix) {
        super(APP_PREFIX, SCOPE);
        this.prefix = prefix;
    }

    public DocFlowsDriverParamsManager(AutCFGUserSession session, String prefix) {
        super(session, APP_PREFIX, SCOPE);
        this.prefix = prefix;
    }

    /** Nome completo del parametro: prefisso dell'A.O.O. (se c'e') seguito dal nome. */
    public static String getParameterName(String prefix, String name) {
        // The prefix is joined with no separator, so it must carry its own trailing dot: "aoo.12."
        // + "auriga.username" gives "aoo.12.auriga.username". A null prefix returns the bare name.
        return prefix != null ? prefix + name : name;
    }

    /**
     * The bare name is tried only when a prefix is set and the prefixed read returns null. Any
     * non-null value stored for the A.O.O., even an empty one, hides the global value.
     */
    public String readString(String name) throws SagaException {
        String value = readParameter(getParameterName(prefix, name));
        if (value == null && prefix != null) {
            value = readParameter(name);
        }
        return value;
    }

    /**
     * Writes only under the prefixed name. With a prefix set, the global value is never touched.
     */
    public void writeString(String name, String value) throws SagaException {
        writeParameter(getParameterName(prefix, name), value);
    }
}
