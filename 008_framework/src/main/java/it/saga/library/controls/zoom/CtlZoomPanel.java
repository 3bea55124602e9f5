/*
 * Lays its one content component out at the panel size divided by the scale and paints it through
 * a scaled Graphics, so it appears enlarged or reduced while the preferred size grows with the
 * scale.
 */
package it.saga.library.controls.zoom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/** Content pane that draws its content scaled by a zoom factor. */
public class CtlZoomPanel extends JPanel {
    private double scale = 1.0;
    private final Component content;

    public CtlZoomPanel(Component content) {
        super(new BorderLayout());
        this.content = content;
        add(content, BorderLayout.CENTER);
    }

    public Component getContent() {
        return content;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        // A zero or negative scale falls back to 1.0; revalidate makes the layout read the new
        // scaled preferred size.
        this.scale = scale <= 0 ? 1.0 : scale;
        revalidate();
        repaint();
    }

    public Dimension scaleDimension(Dimension d) {
        if (d == null) return null;
        return new Dimension((int) Math.round(d.width * scale), (int) Math.round(d.height * scale));
    }

    /** Preferred size of the content before scaling. */
    public Dimension getPreferredPanelSize() {
        return content.getPreferredSize();
    }

    public Dimension getPreferredSize() {
        // For example, content preferring 200x100 at scale 1.5 gives 300x150.
        return scaleDimension(getPreferredPanelSize());
    }

    public void doLayout() {
        // For example, a 300x150 panel at scale 1.5 gives the content 200x100, which paintChildren
        // then draws at 300x150.
        content.setBounds(0, 0, (int) Math.round(getWidth() / scale), (int) Math.round(getHeight() / scale));
        content.validate();
    }

    protected void paintChildren(Graphics g) {
        // Works on a copy so the scaling does not stay on the Graphics used for the rest of the
        // painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(scale, scale);
        super.paintChildren(g2);
        g2.dispose();
    }
}
