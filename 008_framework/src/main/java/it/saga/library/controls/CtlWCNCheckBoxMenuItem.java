package it.saga.library.controls;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check-box menu item; it differs from JCheckBoxMenuItem only in the disabled icon.
 */
public class CtlWCNCheckBoxMenuItem extends JCheckBoxMenuItem {
    public CtlWCNCheckBoxMenuItem() {
        super();
    }

    public CtlWCNCheckBoxMenuItem(String text) {
        super(text);
    }

    public CtlWCNCheckBoxMenuItem(String text, boolean selected) {
        super(text, selected);
    }

    /** A button whose icon file is missing shows the same empty icon when disabled. */
    public Icon getDisabledIcon() {
        Icon blank = CtlEventSupport.imagelessIcon(getIcon());
        // Falls back to the usual greyed icon when imagelessIcon gives null.
        return blank != null ? blank : super.getDisabledIcon();
    }
}
