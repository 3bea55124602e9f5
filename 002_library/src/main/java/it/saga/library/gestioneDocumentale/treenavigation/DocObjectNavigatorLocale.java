package it.saga.library.gestioneDocumentale.treenavigation;

import java.util.ListResourceBundle;

/**
 * Testi dei nodi che la gestione documentale aggiunge al navigatore degli oggetti (chiavi dei
 * titoli delle NavNodeDescription di DocCFGAppDescriptor).
 */
public class DocObjectNavigatorLocale extends ListResourceBundle {

    /**
     * The keys are what the nodes pass to getString. DocTreeViewNodeFigli uses its identifier as
     * the key, so every identifier needs an entry here.
     */
    private static final Object[][] CONTENTS = {
        {"generalNodeTitle", "Affari generali"},
        {"navGestioneDocumentale", "Gestione documentale"},
        {"navDocumentiGenerici", "Documenti generici"},
        {"navFascicoliDocumentali", "Fascicoli documentali"}
    };

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
