// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;

/** An administration as a node of the tree of administrations, AOOs and offices. */
public class ProTreeAmministrazioni extends CtlGenericTreeViewAdapter {
    private final ProDACAmministrazione elemento;

    public ProTreeAmministrazioni(ProDACAmministrazione elemento) {
        super(elemento);
        this.elemento = elemento;
    }

    public ProDACAmministrazione getElemento() {
        return elemento;
    }

    public String toString() {
        return elemento.getDenominazione();
    }
}
