// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;
public class ProTreeAoo extends CtlGenericTreeViewAdapter {
    private ProDACAoo elemento;

    public ProDACAoo getElemento() {
        return elemento;
    }

    public void setElemento(ProDACAoo elemento) {
        this.elemento = elemento;
    }


}
