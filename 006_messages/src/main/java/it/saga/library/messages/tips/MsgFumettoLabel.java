package it.saga.library.messages.tips;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Etichetta a forma di fumetto: il testo e l'icona su un riquadro dagli angoli arrotondati del
 * colore di sfondo.
 */
public class MsgFumettoLabel extends JLabel {

    private static final int ARC = 16;

    public MsgFumettoLabel() {
        // Not opaque, so the corners outside the rounded box show the parent behind.
        setOpaque(false);
        // Padding keeps the text and icon clear of the curved edge.
        setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        // Width - 1 and height - 1 keep the right and bottom edges of the outline inside the
        // component.
        g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
        g2.setColor(getForeground());
        g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
        g2.dispose();
        // Painted last so the text and icon sit over the bubble. The antialiasing hint was set
        // only on the disposed copy, so g is unaffected.
        super.paintComponent(g);
    }
}
