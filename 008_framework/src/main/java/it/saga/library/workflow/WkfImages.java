/*
 * Loads the workflow module's icons once, when the class is initialised. Each public constant is
 * built by getImage from a file name, so every caller shares the same ImageIcon instance for a
 * given picture.
 */
package it.saga.library.workflow;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

public class WkfImages {
    /**
     * Prefixes the name with "images/" and resolves it against WkfImages.class, e.g. "eye.png"
     * becomes "images/eye.png". The result is stored in fields declared as ImageIcon, so
     * CmnImageIcon must be assignable to it.
     */
    private static CmnImageIcon getImage(String imageName) {
        return new CmnImageIcon(WkfImages.class, "images/" + imageName);
    }

    /**
     * The fields are final and static, so each icon is built only once. To change a picture,
     * change only the file name passed here; the field name can stay as it is.
     */
    public static final ImageIcon alarm24 = getImage("alarm24.png");
    public static final ImageIcon configPanel = getImage("config_panel.png");
    public static final ImageIcon documentInfo24 = getImage("document_info24.png");
    public static final ImageIcon earth = getImage("earth.png");
    public static final ImageIcon eye = getImage("eye.png");
    public static final ImageIcon flash_16 = getImage("flash_16.png");
    public static final ImageIcon flowRunningSmall = getImage("flow_running_small.png");
    public static final ImageIcon flowStoppedSmall = getImage("flow_stopped_small.png");
    public static final ImageIcon folderDocument24 = getImage("folder_document24.png");
    public static final ImageIcon folderInformation24 = getImage("folder_information24.png");
    public static final ImageIcon infoWhite = getImage("info_white.png");
    public static final ImageIcon instanceRunningSmall = getImage("instance_running_small.png");
    public static final ImageIcon instanceStoppedSmall = getImage("instance_stopped_small.png");
    public static final ImageIcon label = getImage("label.png");
    public static final ImageIcon mail = getImage("mail.png");
    public static final ImageIcon mailDelete = getImage("mail_delete.png");
    public static final ImageIcon navigateRight2 = getImage("navigate_right2.png");
    public static final ImageIcon skull24 = getImage("skull24.png");
    public static final ImageIcon step = getImage("step.png");
    public static final ImageIcon warningSmall = getImage("warning_small.png");
}
