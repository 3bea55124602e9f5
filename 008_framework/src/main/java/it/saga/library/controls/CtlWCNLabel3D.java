/*
 * Label that paints its own text with a translucent shadow two pixels down and right. When the
 * label has an icon or no text, it falls back to the normal JLabel painting.
 */
package it.saga.library.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

/** Label whose text is drawn with a shadow, for titles. */
public class CtlWCNLabel3D extends CtlWCNLabel {
    public CtlWCNLabel3D() {
        this(null);
    }

    public CtlWCNLabel3D(String text) {
        super(text);
        setForeground(CtlLook.HEADING_COLOR);
    }

    protected void paintComponent(Graphics g) {
        String text = getText();
        // Icon labels and null text use the standard painting, so the shadow is drawn only for
        // plain text.
        if (text == null || getIcon() != null) {
            super.paintComponent(g);
            return;
        }
        // The work is done on a copy of the Graphics, so the hint and colours set here do not leak
        // to other painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (isOpaque()) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        g2.setFont(getFont());
        Insets in = getInsets();
        // Centres the baseline vertically: height 24, no insets, ascent 12, descent 4 gives y =
        // (24 + 12 - 4) / 2 = 16.
        int y = in.top + (getHeight() - in.top - in.bottom + g2.getFontMetrics().getAscent()
                - g2.getFontMetrics().getDescent()) / 2;
        // Black at alpha 70 of 255 gives a faint shadow, drawn before the text so the text lies on
        // top of it.
        g2.setColor(new Color(0, 0, 0, 70));
        g2.drawString(text, in.left + 2, y + 2);
        g2.setColor(getForeground());
        // The text always starts at the left inset; horizontal alignment is not applied here.
        g2.drawString(text, in.left, y);
        g2.dispose();
    }
}
