/*
 * Draws a titled border on one panel and lets a click in the title band collapse or expand it. The
 * border keeps the collapsed flag, and setCollapsed changes the title marker, the visibility of
 * the children and the preferred size of the panel together.
 */
package it.saga.library.reports;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * A titled border that collapses its panel: a click on the title hides or shows the panel's
 * children, leaving only the title.
 */
public class CtlWCNCollapsableBorder extends TitledBorder {

    private final JComponent owner;
    private boolean collapsed;

    public CtlWCNCollapsableBorder(final JComponent owner, String title) {
        super(title);
        this.owner = owner;
        owner.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only clicks whose y falls within the top inset, the title band, toggle the
                // state; clicks on the body of the panel are ignored.
                if (e.getY() <= getBorderInsets(owner).top) setCollapsed(!collapsed);
            }
        });
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // The "+ " marker is stripped before it is added back, so repeated calls never stack it:
        // "Totali" becomes "+ Totali" when collapsed and "Totali" again when expanded.
        setTitle((collapsed ? "+ " : "") + getTitle().replaceFirst("^\\+ ", ""));
        for (Component c : owner.getComponents()) c.setVisible(!collapsed);
        if (collapsed) {
            // When collapsed, the height is just the top plus the bottom inset, so only the title
            // stays; null on expand lets the layout compute the size again.
            owner.setPreferredSize(new Dimension(owner.getWidth(), getBorderInsets(owner).top + getBorderInsets(owner).bottom));
        } else {
            owner.setPreferredSize(null);
        }
        owner.revalidate();
        owner.repaint();
    }
}
