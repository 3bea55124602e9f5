package it.saga.library.controls;

import it.saga.library.expressions.ExpCriteria;

/** Settings handed to a search control in one go. */
public class CtlSearchControlConfig {
    private ExpCriteria systemCriteria;

    public ExpCriteria getSystemCriteria() {
        return systemCriteria;
    }

    public CtlSearchControlConfig setSystemCriteria(ExpCriteria systemCriteria) {
        this.systemCriteria = systemCriteria;
        return this;
    }

    /** Applies these settings to the control. */
    public void applyTo(CtlWCNSearchControl control) {
        // Applied even when null, replacing the criteria the control had.
        control.setSystemCriteria(systemCriteria);
    }
}
