/*
 * JLabel that keeps a required-field flag and shows a required label in bold by switching only the
 * bold bit of its current font.
 */
package it.saga.library.controls;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/** Label of a form field; a required field's label is shown in bold. */
public class CtlWCNLabel extends JLabel {
    /**
     * Stored apart from the font, so it is still kept when no font is set yet.
     */
    private boolean requiredField;

    public CtlWCNLabel() {
        super();
    }

    public CtlWCNLabel(String text) {
        super(text);
    }

    public CtlWCNLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public CtlWCNLabel(Icon icon) {
        super(icon);
    }

    public CtlWCNLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public boolean isRequiredField() {
        return requiredField;
    }

    public void setRequiredField(boolean requiredField) {
        this.requiredField = requiredField;
        Font f = getFont();
        // Only the bold bit changes, so other style bits survive: an italic font (2) turns
        // bold-italic (3) when required and goes back to 2 when it is not required. A null font is
        // skipped.
        if (f != null) setFont(f.deriveFont(requiredField ? f.getStyle() | Font.BOLD : f.getStyle() & ~Font.BOLD));
    }
}
