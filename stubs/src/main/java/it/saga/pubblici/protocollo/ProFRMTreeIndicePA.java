// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.email.addressbook.MsgFRMAddressBook;

public class ProFRMTreeIndicePA extends BsfFRMBaseInternalFrame {
    // CTOR[ProDACAmministrazione,boolean]
    public ProFRMTreeIndicePA(ProDACAmministrazione arg0, boolean arg1) {
        // STUBTODO
    }

    private CtlTreeViewAdapter selectedObject;

    public CtlTreeViewAdapter getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(CtlTreeViewAdapter selectedObject) {
        this.selectedObject = selectedObject;
    }
}
