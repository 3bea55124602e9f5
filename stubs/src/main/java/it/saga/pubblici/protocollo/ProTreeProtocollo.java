// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;

import javax.swing.Icon;

/** A protocol as a node of a tree of linked documents. */
public class ProTreeProtocollo extends CtlGenericTreeViewAdapter {
    private final ProDACProtocollo elemento;

    public ProTreeProtocollo(ProDACProtocollo elemento) {
        super(elemento);
        this.elemento = elemento;
    }

    public ProDACProtocollo getElemento() {
        return elemento;
    }

    public Icon getIcon(int iconType) {
        return elemento.getIcon();
    }

    public String toString() {
        return elemento.desProtocolloAlbero();
    }
}
