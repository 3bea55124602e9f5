package it.saga.library.controls;


import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/** Shared plumbing of the value controls: listener lists and label linking. */
final class CtlEventSupport {
    private CtlEventSupport() {
    }

    static void fireValueChanged(EventListenerList list, Object source, Object oldValue, Object newValue,
                                 boolean userChange) {
        ValueChangedListener[] ls = list.getListeners(ValueChangedListener.class);
        // No event is built when nobody listens.
        if (ls.length == 0) return;
        ValueChangedEvent e = new ValueChangedEvent(source, oldValue, newValue, userChange);
        for (ValueChangedListener l : ls) l.valueChanged(e);
    }

    /** Returns true when a listener vetoes the change. */
    static boolean fireValueChanging(EventListenerList list, Object source, Object oldValue, Object newValue,
                                     boolean userChange) {
        ValueChangingListener[] ls = list.getListeners(ValueChangingListener.class);
        if (ls.length == 0) return false;
        ValueChangingEvent e = new ValueChangingEvent(source, oldValue, newValue, userChange);
        // All listeners share one event; the first veto stops the loop, so later listeners are not
        // asked.
        for (ValueChangingListener l : ls) {
            l.valueChanging(e);
            if (e.isVeto()) return true;
        }
        return false;
    }

    /**
     * Null-safe: two nulls are equal.
     */
    static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The label names the control (mnemonic, accessibility) and follows its visibility. */
    static void link(CtlWCNLabel label, JComponent control) {
        // A control without a label is left alone.
        if (label == null) return;
        label.setLabelFor(control);
        // Only later show and hide events move the label; its current visibility is left as it is.
        control.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent e) {
                label.setVisible(true);
            }

            public void componentHidden(java.awt.event.ComponentEvent e) {
                label.setVisible(false);
            }
        });
    }

    static void setLabelEnabled(CtlWCNLabel label, boolean enabled) {
        if (label != null) label.setEnabled(enabled);
    }

    /**
     * The icon itself when it is an image icon whose image is absent (its file is missing): the
     * look and feel cannot grey an absent image, so the disabled button shows the same empty icon.
     * Null otherwise.
     */
    static Icon imagelessIcon(Icon icon) {
        return icon instanceof ImageIcon && ((ImageIcon) icon).getImage() == null ? icon : null;
    }

}
