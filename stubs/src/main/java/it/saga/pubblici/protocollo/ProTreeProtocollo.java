// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;
public class ProTreeProtocollo extends CtlGenericTreeViewAdapter {
    // CTOR[ProDACProtocollo]
    public ProTreeProtocollo(ProDACProtocollo arg0) {
        // STUBTODO
    }

    private String elemento;

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }


}
