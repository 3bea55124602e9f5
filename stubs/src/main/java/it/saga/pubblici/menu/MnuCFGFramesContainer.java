// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import javax.swing.JDesktopPane;

/** The window holding the desktop where the modules' frames are shown. */
public interface MnuCFGFramesContainer {
    JDesktopPane getFramesDesktop();
}
