package it.saga.library.controls;

import javax.swing.JMenuBar;

/** Menu bar of a frame. */
public class CtlWCNMenuBar extends JMenuBar {
    /**
     * Behaves exactly as JMenuBar; no member is added or overridden.
     */
    public CtlWCNMenuBar() {
        super();
    }
}
