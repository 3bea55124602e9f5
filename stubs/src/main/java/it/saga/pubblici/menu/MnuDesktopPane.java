// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import javax.swing.JDesktopPane;
import it.saga.library.messages.test.MsgWCNBalloon;

public class MnuDesktopPane extends JDesktopPane {
    public void add(MsgWCNBalloon arg0) {
        // STUBTODO
    }

    public void moveToFront(MsgWCNBalloon arg0) {
        // STUBTODO
    }

    public void remove(MsgWCNBalloon arg0) {
        // STUBTODO
    }

    public void repaint() {
        // STUBTODO
    }
}
