/*
 * A thin drag handle that resizes another component vertically. A press records the pointer's
 * screen Y and the target's height. Each drag sets the target's preferred height to that height
 * plus the pointer's travel, and keeps its preferred width.
 */
package it.saga.library.controls;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A thin handle: dragging it up or down changes the preferred height of the target component. */
public class CtlWCNVerticalResizer extends JPanel {
    private final Component target;
    private int startY;
    private int startHeight;

    public CtlWCNVerticalResizer(Component target) {
        super();
        this.target = target;
        setPreferredSize(new Dimension(10, 5));
        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        MouseAdapter m = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Screen coordinates are used because the handle itself moves as the target grows,
                // and that would shift any Y measured from the handle.
                startY = e.getYOnScreen();
                startHeight = CtlWCNVerticalResizer.this.target.getHeight();
            }

            public void mouseDragged(MouseEvent e) {
                // The result never drops below the handle's own height. From height 200, pressed
                // at screen Y 500, dragging to 530 gives 230; dragging to 100 gives the handle
                // height.
                int h = Math.max(getHeight(), startHeight + e.getYOnScreen() - startY);
                Dimension d = CtlWCNVerticalResizer.this.target.getPreferredSize();
                CtlWCNVerticalResizer.this.target.setPreferredSize(new Dimension(d.width, h));
                if (CtlWCNVerticalResizer.this.target instanceof JComponent) {
                    ((JComponent) CtlWCNVerticalResizer.this.target).revalidate();
                }
                if (CtlWCNVerticalResizer.this.target.getParent() != null) {
                    CtlWCNVerticalResizer.this.target.getParent().validate();
                }
            }
        };
        addMouseListener(m);
        addMouseMotionListener(m);
    }
}
