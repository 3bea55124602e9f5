package it.saga.library.gestioneDocumentale.treenavigation;

import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.gestioneDocumentale.DocImages;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Nodo "Gestione documentale" del navigatore degli oggetti, sotto "Affari generali": raccoglie
 * i documenti e i fascicoli legati all'anagrafica.
 */
public class DocTreeViewNodeGestioneDocumentale extends CtlDefaultTreeViewAdapter implements Serializable {

    public DocTreeViewNodeGestioneDocumentale() {
        super();
    }

    @Override
    public Icon getIcon(int iconType) {
        // The same icon is used whether the node is expanded or collapsed.
        return DocImages.FolderDocument;
    }

    @Override
    public String toString() {
        // The bundle is created directly, so the label is always the text in CONTENTS.
        return new DocObjectNavigatorLocale().getString("navGestioneDocumentale");
    }
}
