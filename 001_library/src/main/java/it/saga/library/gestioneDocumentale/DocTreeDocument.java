/*
 * Leaf tree node that wraps one repository document, shown with the fixed document icon and
 * labelled by its description.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.repository.RepDACDocument;

import javax.swing.Icon;

/**
 * Nodo foglia dell'albero di navigazione per metadati: un documento del repository.
 */
public class DocTreeDocument extends CtlDefaultTreeViewAdapter {

    private RepDACDocument document;

    public DocTreeDocument(RepDACDocument document) {
        super();
        this.document = document;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    @Override
    public boolean isDeferredLoaded() {
        // False: no loading is deferred for this node.
        return false;
    }

    @Override
    public Icon getIcon(int iconType) {
        return DocImages.Documento;
    }

    @Override
    public String toString() {
        // The description is preferred; the name is used when it is null.
        if (document.getDocumentDescription() != null) {
            return document.getDocumentDescription();
        }
        return document.getDocumentName();
    }
}
