package it.saga.library.controls;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

/** Status line at the bottom of a form. */
public class CtlWCNStatusBar extends CtlWCNLabel {
    public CtlWCNStatusBar() {
        super(" ");
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(1, 4, 1, 4)));
    }

    public void setText(String text) {
        super.setText(text == null || text.length() == 0 ? " " : text);
    }
}
