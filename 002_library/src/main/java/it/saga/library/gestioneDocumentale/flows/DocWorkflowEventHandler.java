package it.saga.library.gestioneDocumentale.flows;

/**
 * Gestore degli eventi delle istanze di workflow della gestione documentale: e' il gestore
 * indicato nei modelli di iter documentale (DocCFGAppDescriptor) e nelle istanze avviate per
 * documenti e fascicoli (DocBLGFlowsBean), che il motore di workflow registra per nome.
 */
public class DocWorkflowEventHandler {

    /**
     * Keep the public no-argument constructor: the handler is referenced by class name.
     */
    public DocWorkflowEventHandler() {
    }
}
