package it.saga.library.gestioneDocumentale.flows.infodoc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.dao.CmnDAO;

import java.util.HashMap;

/**
 * Parameters passed to DocInfoInterface: session, DAO, rendering context and free user parameters.
 */
public class DocInfoParams {
    /**
     * Contesto in caso di visualizzazione attraverso interfaccia swing di java
     */
    private final static String CONTESTO_SWING = "CONTESTO_SWING";
    private final static String CONTESTO_HTML = "CONTESTO_HTML";

    private AutCFGUserSession session;

    private CmnDAO dao;

    private HashMap htmlUserParams;

    /**
     * Only the two private constants are ever stored here; while it is null, both isContestoSwing
     * and isContestoHtml return false.
     */
    private String contesto;

    /**
     * Costruisce l'oggetto dei parametri
     */
    public DocInfoParams() {

    }

    /**
     * Carica la sessione utente nell'oggetto
     *
     * @param session AutCFGUserSession
     */
    public DocInfoParams setSession(AutCFGUserSession session) {
        this.session = session;
        return this;
    }

    public AutCFGUserSession getSession() {
        return session;
    }

    private DocInfoParams setContesto(String contesto) {
        this.contesto = contesto;
        return this;
    }

    private String getContesto() {
        return contesto;
    }

    public boolean isContestoSwing() {
        return CONTESTO_SWING.equals(getContesto());
    }

    public boolean isContestoHtml() {
        return CONTESTO_HTML.equals(getContesto());
    }

    public DocInfoParams setContestoHtml() {
        setContesto(CONTESTO_HTML);
        return this;
    }

    public DocInfoParams setContestoSwing() {
        setContesto(CONTESTO_SWING);
        return this;
    }

    /**
     * Imposta un parametro utilizzato dall'utente
     * @param key String
     * @param value Object
     */
    public void setUserParam(String key, Object value){
        // The map is created lazily on the first put, so a params object that never gets user
        // parameters holds no map.
        if (htmlUserParams == null)
            htmlUserParams = new HashMap();
        htmlUserParams.put(key, value);
    }

    /**
     * Ottiene un parametro previamente settato dall'utente
     * @param key String
     * @return Object
     */
    public Object getUserParam(String key){
        // A missing map and a missing key both return null, and so does a key stored with a null
        // value.
        if (htmlUserParams == null)
            return null;
        return htmlUserParams.get(key);
    }


    public DocInfoParams setDao(CmnDAO dao){
        this.dao = dao;
        return this;
    }

    public CmnDAO getDao(){
        return dao;
    }
}
