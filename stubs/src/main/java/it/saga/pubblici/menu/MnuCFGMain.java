// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.net.MalformedURLException;
import java.net.URL;

/** The host's settings: where its code comes from, what started it, and the module in use. */
public class MnuCFGMain {
    private static Object menuStarter;
    private static String currentAppPrefix;

    /** The window holding the frames: the main window, when there is one. */
    public static MnuCFGFramesContainer getFramesContainer() {
        return MnuFRMMain.getCurInstance();
    }

    /**
     * The location (jar or folder) the host's classes were loaded from; with the server's web
     * container on (saga.http.port), the server's address, as a host started from the server has it.
     */
    public static URL getJarLocation() {
        String port = System.getProperty("saga.http.port");
        try {
            return port != null ? new URL("http://127.0.0.1:" + port + "/") : MnuCFGMain.class.getProtectionDomain().getCodeSource().getLocation();
        }
        catch (MalformedURLException exc) {
            throw new IllegalArgumentException(exc);
        }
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
