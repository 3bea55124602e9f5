package it.saga.library.controls;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

public class CtlWCNRadioButtonMenuItem extends JRadioButtonMenuItem {
    public CtlWCNRadioButtonMenuItem() {
        super();
    }

    public CtlWCNRadioButtonMenuItem(String text) {
        super(text);
    }

    public CtlWCNRadioButtonMenuItem(String text, boolean selected) {
        super(text, selected);
    }

    /** A button whose icon file is missing shows the same empty icon when disabled. */
    public Icon getDisabledIcon() {
        // The same icon is returned for the disabled state whenever imagelessIcon gives one for
        // the current icon.
        Icon blank = CtlEventSupport.imagelessIcon(getIcon());
        // When imagelessIcon returns null, Swing's usual disabled icon is used.
        return blank != null ? blank : super.getDisabledIcon();
    }
}
