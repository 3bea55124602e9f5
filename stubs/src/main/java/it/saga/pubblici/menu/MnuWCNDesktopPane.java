// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.awt.Dimension;

import javax.swing.JScrollPane;

/** The host's desktop inside a scroll pane, so frames moved beyond the window stay reachable. */
public class MnuWCNDesktopPane extends JScrollPane {
    private final MnuDesktopPane desktop = new MnuDesktopPane();

    public MnuWCNDesktopPane() {
        setViewportView(desktop);
    }

    public MnuDesktopPane getDesktop() {
        return desktop;
    }

    /** The size of the whole desktop area, frames beyond the visible part included. */
    public Dimension getDesktopVirtualScrollerSize() {
        desktop.revalidate();
        return desktop.getPreferredSize();
    }
}
