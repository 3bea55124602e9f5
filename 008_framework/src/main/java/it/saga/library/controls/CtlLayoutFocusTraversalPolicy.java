package it.saga.library.controls;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.LayoutFocusTraversalPolicy;

/** Focus order by layout that skips labels and read-only controls. */
public class CtlLayoutFocusTraversalPolicy extends LayoutFocusTraversalPolicy {
    /**
     * Labels never take the focus. A read-only control is skipped only while it is read-only. The
     * layout policy decides the rest.
     */
    protected boolean accept(Component c) {
        if (c instanceof JLabel) return false;
        if (c instanceof CtlReadOnlyInterface && ((CtlReadOnlyInterface) c).isReadOnly()) return false;
        return super.accept(c);
    }
}
