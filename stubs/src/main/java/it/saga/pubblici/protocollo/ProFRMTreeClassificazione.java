// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

public class ProFRMTreeClassificazione extends BsfFRMBaseInternalFrame {
    private CtlTreeViewAdapter selectedObject;

    public CtlTreeViewAdapter getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(CtlTreeViewAdapter selectedObject) {
        this.selectedObject = selectedObject;
    }
}
