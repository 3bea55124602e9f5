package it.saga.library.controls;

import javax.swing.JCheckBoxMenuItem;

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
}
