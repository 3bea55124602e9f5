package it.saga.library.controls;

/** A control that tells its focus parent (e.g. the grid it edits a cell of) when it takes and leaves the focus. */
public interface CtlFocusChild {
    /**
     * Called by the parent, so the control knows whom to tell when its focus changes.
     */
    public void setFocusParent(CtlFocusParent parent);
}
