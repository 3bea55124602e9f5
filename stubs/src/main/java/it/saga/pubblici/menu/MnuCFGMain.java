// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.net.URL;

/** The host's settings: where its code comes from, what started it, and the module in use. */
public class MnuCFGMain {
    private static Object menuStarter;
    private static String currentAppPrefix;

    /** The window holding the frames: the main window, when there is one. */
    public static MnuCFGFramesContainer getFramesContainer() {
        return MnuFRMMain.getCurInstance();
    }

    /** The location (jar or folder) the host's classes were loaded from. */
    public static URL getJarLocation() {
        return MnuCFGMain.class.getProtectionDomain().getCodeSource().getLocation();
    }

    /** What started the host (its main window, or an applet); set by the start class. */
    public static Object getMenuStarter() {
        return menuStarter;
    }

    public static void setMenuStarter(Object starter) {
        menuStarter = starter;
    }

    public static String getCurrentAppPrefix() {
        return currentAppPrefix;
    }

    public static void setCurrentAppPrefix(String appPrefix) {
        currentAppPrefix = appPrefix;
    }
}
