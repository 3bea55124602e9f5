package it.saga.library.common.diagnostic;

import it.saga.library.expressions.ExpQuery;

/**
 * Controllo diagnostico sul server con le azioni che correggono le anomalie trovate (query di
 * correzione HQL/SQL o classe di correzione).
 */
public class CmnResolutionQueryDescriptorServer extends CmnDiagnosticQueryDescriptorServer {

    private final CmnDiagnosticActionResultContainer resolution;

    public CmnResolutionQueryDescriptorServer(String name, String group, ExpQuery query, CmnDiagnosticActionResultContainer resolution) {
        super(name, group, query, CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA_CON_RISOLUZIONE);
        this.resolution = resolution;
    }

    public CmnDiagnosticActionResultContainer getResolution() {
        return resolution;
    }

    /** Il risultato è il contenitore delle azioni di correzione, così l'utente può avviarle. */
    protected CmnDiagnosticQueryResultContainer newResultContainer() {
        // The same resolution container is returned and filled by every execute, so each run
        // overwrites the previous result. Without one, a new action container is used.
        return resolution != null ? resolution : new CmnDiagnosticActionQueryResultContainer();
    }
}
