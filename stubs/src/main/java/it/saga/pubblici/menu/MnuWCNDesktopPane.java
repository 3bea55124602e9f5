// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import javax.swing.JDesktopPane;
public class MnuWCNDesktopPane extends JDesktopPane {
    private String horizontalScrollBar;

    public String getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    public void setHorizontalScrollBar(String horizontalScrollBar) {
        this.horizontalScrollBar = horizontalScrollBar;
    }
}
