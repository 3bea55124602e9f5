package it.saga.library.controls;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/** An object that can show itself in its detail form; returns the object shown (or chosen). */
public interface CtlShowDetailsInterface {
    /**
     * params says how the form opens. See CtlShowDetailsParams.show for what is returned.
     */
    public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params);
}
