package it.saga.library.controls;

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
}
