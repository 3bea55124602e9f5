// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlGenericTreeViewAdapter;
import java.util.Date;

public class ProTreeTitolario extends CtlGenericTreeViewAdapter {
    private ProTreeTitolario voceTitolario;

    public ProTreeTitolario getVoceTitolario() {
        return voceTitolario;
    }

    public void setVoceTitolario(ProTreeTitolario voceTitolario) {
        this.voceTitolario = voceTitolario;
    }

    // CTOR[Date,boolean,boolean]
    public ProTreeTitolario(Date arg0, boolean arg1, boolean arg2) {
        // STUBTODO
    }


    // CTOR[Date]
    public ProTreeTitolario(Date arg0) {
        // STUBTODO
    }

    private boolean root;

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    private boolean elemento;

    public boolean isElemento() {
        return elemento;
    }

    public void setElemento(boolean elemento) {
        this.elemento = elemento;
    }
}
