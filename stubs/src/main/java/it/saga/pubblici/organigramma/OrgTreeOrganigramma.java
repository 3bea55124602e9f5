// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.CtlGenericTreeViewAdapter;

public class OrgTreeOrganigramma extends CtlGenericTreeViewAdapter {
    private OrgDACOrganigramma elemento;

    public OrgDACOrganigramma getElemento() {
        return elemento;
    }

    public void setElemento(OrgDACOrganigramma elemento) {
        this.elemento = elemento;
    }


}
