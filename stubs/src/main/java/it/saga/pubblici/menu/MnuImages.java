// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

public class MnuImages {
    public static final ImageIcon MainFrameIcon16x16 = new CmnImageIcon(MnuImages.class, "main_frame_icon16x16.png");
    public static final ImageIcon MainFrameIcon32x32 = new CmnImageIcon(MnuImages.class, "main_frame_icon32x32.png");
}
