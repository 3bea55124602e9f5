// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** The host's desktop: its preferred size grows to hold every frame, so the scroll pane can reach them. */
public class MnuDesktopPane extends JDesktopPane {

    public Dimension getPreferredSize() {
        Rectangle r = new Rectangle(0, 0, 0, 0);
        for (JInternalFrame f : getAllFrames())
            if (f.isVisible()) r = r.union(f.getBounds());
        Dimension d = getParent() != null ? getParent().getSize() : new Dimension(0, 0);
        return new Dimension(Math.max(d.width, r.x + r.width), Math.max(d.height, r.y + r.height));
    }
}
