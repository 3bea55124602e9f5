/*
 * Shows one dossier as a leaf of the object navigator tree, taking both its icon and its label
 * from the wrapped dossier.
 */
package it.saga.library.gestioneDocumentale.treenavigation;

import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Foglia del navigatore degli oggetti che rappresenta un fascicolo.
 */
public class DocFascicoloNavWrapper extends CtlDefaultTreeViewAdapter implements Serializable {

    private DocDACFascicoli fascicolo;

    public DocFascicoloNavWrapper(DocDACFascicoli fascicolo) {
        super();
        this.fascicolo = fascicolo;
    }

    public DocDACFascicoli getFascicolo() {
        return fascicolo;
    }

    @Override
    public boolean isDeferredLoaded() {
        // A false value means this leaf never offers children to be loaded lazily.
        return false;
    }

    @Override
    public Icon getIcon(int iconType) {
        // The icon type is ignored, so the leaf has the same icon whether it is expanded or
        // collapsed.
        return fascicolo.getIcon();
    }

    @Override
    public String toString() {
        return fascicolo.getDesElemento();
    }
}
