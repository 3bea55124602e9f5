// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.awt.Dimension;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class MnuFRMMain {
    public static JInternalFrame[] getDesktop() {
        return null; // STUBTODO
    }

    public static String getDummyParent() {
        return null; // STUBTODO
    }

    public static JFrame getCurInstance() {
        return null; // STUBTODO
    }

    public static Dimension getDesktopPane() {
        return null; // STUBTODO
    }
}
