// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JLabel;

/** A text drawn vertically, read bottom-up (or top-down when clockwise), for narrow side labels. */
public class ProVerticalTextIcon implements Icon {
    private final String text;
    private final boolean clockwise;
    private final Font font;
    private final FontMetrics fm;

    public ProVerticalTextIcon(String text, boolean clockwise, Font font) {
        this.text = text == null ? "" : text;
        this.clockwise = clockwise;
        this.font = font;
        this.fm = new JLabel().getFontMetrics(font);
    }

    public int getIconWidth() {
        return fm.getHeight();
    }

    public int getIconHeight() {
        return fm.stringWidth(text) + 4;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font);
        g2.setColor(c != null ? c.getForeground() : java.awt.Color.BLACK);
        AffineTransform t = g2.getTransform();
        if (clockwise) {
            g2.translate(x + fm.getDescent(), y + 2);
            g2.rotate(Math.PI / 2);
        } else {
            g2.translate(x + fm.getAscent(), y + getIconHeight() - 2);
            g2.rotate(-Math.PI / 2);
        }
        g2.drawString(text, 0, 0);
        g2.setTransform(t);
        g2.dispose();
    }
}
