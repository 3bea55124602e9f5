package it.saga.library.controls;

import javax.swing.BorderFactory;

/** Heading of a form: bold text in the heading colour. */
public class CtlWCNHeadTitle extends CtlWCNLabel {
    public CtlWCNHeadTitle() {
        this(null);
    }

    public CtlWCNHeadTitle(String text) {
        super(text);
        setFont(CtlLook.HEADING_FONT);
        setForeground(CtlLook.HEADING_COLOR);
        // Empty border of 2 pixels above and below and 4 pixels left and right.
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
}
