package it.saga.library.bonifiche;

import it.saga.library.authentication.AutCFGUserSession;

import java.util.Map;

/**
 * Parametri di un passo eseguito dopo un'importazione: la sessione, la mappa dal nome logico
 * delle tabelle temporanee (es. "tmp_doc_assegnazioni") al nome reale, e il bean che esegue
 * l'importazione.
 */
public class BonAfterImportParams {

    private final AutCFGUserSession userSession;
    /**
     * Maps logical temporary table names to real ones. SQL given to the bean must use the real
     * names taken from here.
     */
    private final Map mappaTmpTables;
    private final BonImportBean bean;

    public BonAfterImportParams(AutCFGUserSession userSession, Map mappaTmpTables, BonImportBean bean) {
        this.userSession = userSession;
        this.mappaTmpTables = mappaTmpTables;
        // The map is kept as given, not copied.
        this.bean = bean;
    }

    public AutCFGUserSession getUserSession() {
        return userSession;
    }

    public Map getMappaTmpTables() {
        return mappaTmpTables;
    }

    public BonImportBean getBean() {
        return bean;
    }
}
