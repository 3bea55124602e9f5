// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;

public class ProTreeAmministrazioni extends CtlGenericTreeViewAdapter {
    private ProDACAmministrazione elemento;

    public ProDACAmministrazione getElemento() {
        return elemento;
    }

    public void setElemento(ProDACAmministrazione elemento) {
        this.elemento = elemento;
    }
    private ProTreeAmministrazioni parentNode;

    public ProTreeAmministrazioni getParentNode() {
        return parentNode;
    }

    public void setParentNode(ProTreeAmministrazioni parentNode) {
        this.parentNode = parentNode;
    }
}
