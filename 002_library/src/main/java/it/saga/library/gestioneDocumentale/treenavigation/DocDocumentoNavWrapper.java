/*
 * Shows one document as a leaf of the object navigator tree, taking both its icon and its label
 * from the wrapped document.
 */
package it.saga.library.gestioneDocumentale.treenavigation;

import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Foglia del navigatore degli oggetti che rappresenta un documento.
 */
public class DocDocumentoNavWrapper extends CtlDefaultTreeViewAdapter implements Serializable {

    private DocDACDocumenti documento;

    public DocDocumentoNavWrapper(DocDACDocumenti documento) {
        super();
        this.documento = documento;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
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
        return documento.getIcon();
    }

    @Override
    public String toString() {
        return documento.getDesElemento();
    }
}
