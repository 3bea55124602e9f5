/*
 * Outcome of the standalone custom-data dialog: whether the user confirmed and which attributes
 * come back.
 */
package it.saga.library.workflow.actions.datainputextended.misc;

import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;

public class WkfStandaloneExecuteResult {
    /**
     * True only after OK, successful validation and, if enabled, a Yes to the confirmation prompt.
     */
    private final boolean confirmed;
    /**
     * When unconfirmed this is the caller's initial attribute array, possibly null, not the edited
     * values.
     */
    private final WkfDACInstanceAttributeDescriptor[] outputInstanceAttributesSubset;

    public WkfStandaloneExecuteResult(boolean confirmed, WkfDACInstanceAttributeDescriptor[] outputInstanceAttributesSubset) {
        this.confirmed = confirmed;
        this.outputInstanceAttributesSubset = outputInstanceAttributesSubset;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /** Gli attributi della maschera con il valore impostato dall'utente (anche null). */
    public WkfDACInstanceAttributeDescriptor[] getOutputInstanceAttributesSubset() {
        return outputInstanceAttributesSubset;
    }
}
