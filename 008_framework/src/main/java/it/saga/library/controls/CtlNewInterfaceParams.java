package it.saga.library.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * What an object asked to create a new one of its kind receives: the parent frame, the object used
 * as template, the user parameters; show opens the form of the new object and returns it once saved.
 */
public class CtlNewInterfaceParams extends CtlShowDetailsParams {
    private final CdtDACPkBaseClass dacTemplate;

    public CtlNewInterfaceParams(BsfFRMBaseInternalFrame parentFrame, CdtDACPkBaseClass dacTemplate) {
        super(parentFrame);
        this.dacTemplate = dacTemplate;
        // A new object is edited, not chosen. With selection off, a modal show returns it only if
        // it was saved.
        setSelectionMode(false);
        setEditMode(true);
    }

    /** The object the new one is made like (the one the request started from). */
    public CdtDACPkBaseClass getDacTemplate() {
        return dacTemplate;
    }

    /** Opens the form of the new object; returns it if the user saved it. */
    public CdtDACPkBaseClass show(BsfFRMPkBaseInternalFrame frm) {
        // No object is passed, so the form opens on its own data. When not modal, or with no
        // parent frame, this returns null.
        return show(frm, null);
    }
}
