package it.saga.library.controls;

import java.awt.Component;

/** A container (e.g. a grid) told by a child editor when it takes and leaves the focus. */
public interface CtlFocusParent {
    /**
     * Each call passes the child itself, so one parent can serve several editors.
     */
    public void aboutToGetFocus(Component child);

    public void aboutToReleaseFocus(Component child);
}
