package it.saga.library.controls;

import javax.swing.JToolBar;

/** A fixed (not floatable) toolbar with no buttons of its own. */
public class CtlWCNToolBarEmpty extends JToolBar {
    public CtlWCNToolBarEmpty() {
        super();
        // Not floatable, so it cannot be dragged out of its form; with rollover on, button borders
        // show only under the mouse.
        setFloatable(false);
        setRollover(true);
    }

    public CtlWCNToolBarEmpty(int orientation) {
        super(orientation);
        setFloatable(false);
        setRollover(true);
    }
}
