package it.saga.library.controls;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/** An object a search control can ask to create a new one of its kind. */
public interface CtlNewInterface {
    /**
     * The params carry the parent frame, the template and the user parameters.
     */
    public boolean isNewAllowed(CtlNewInterfaceParams params);

    public CdtDACPkBaseClass createNewDac(CtlNewInterfaceParams params);
}
