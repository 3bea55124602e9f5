package it.saga.library.gestioneDocumentale.treenavigation;

import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Nodo "Affari generali" del navigatore degli oggetti, sotto l'anagrafica: raccoglie i nodi
 * delle applicazioni degli affari generali (gestione documentale).
 */
public class DocTreeViewNodeAffariGenerali extends CtlDefaultTreeViewAdapter implements Serializable {

    public DocTreeViewNodeAffariGenerali() {
        super();
    }

    @Override
    public Icon getIcon(int iconType) {
        // Any iconType other than ICON_EXPANDED gets the collapsed folder.
        return iconType == ICON_EXPANDED ? CmnImages.TreeExpandedFolder : CmnImages.TreeCollapsedFolder;
    }

    @Override
    public String toString() {
        // The bundle is created directly, not looked up by locale, so the label is always the text
        // in CONTENTS.
        return new DocObjectNavigatorLocale().getString("generalNodeTitle");
    }
}
