// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;

/** An AOO as a node of the tree of administrations and their offices. */
public class ProTreeAoo extends CtlGenericTreeViewAdapter {
    private final ProDACAoo elemento;

    public ProTreeAoo(ProDACAoo elemento) {
        super(elemento);
        this.elemento = elemento;
    }

    public ProDACAoo getElemento() {
        return elemento;
    }

    public String toString() {
        return elemento.toString();
    }
}
