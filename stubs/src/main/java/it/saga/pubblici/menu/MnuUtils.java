// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.common.dangerZone.callback.CmnDangerZoneCallbackMessageHandler;
import it.saga.library.common.frames.CmnFRMDateSet;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.io.File;
import java.net.URL;

public class MnuUtils {
    public static boolean isDebug() {
        return false; // STUBTODO
    }

    public static UtrDACUtentiruoli getCurrentUser() {
        return null; // STUBTODO
    }

    public static void setWaitCursor(boolean arg0) {
        // STUBTODO
    }

    public static boolean shouldLoad32BitNatives() {
        return false; // STUBTODO
    }

    public static void refreshMenus() {
        // STUBTODO
    }

    public static void openNativeFile(File arg0) {
        // STUBTODO
    }

    public static boolean isRunningInApplet() {
        return false; // STUBTODO
    }

    public static boolean getMenuStarter() {
        return false; // STUBTODO
    }

    public static boolean isVersioniProvvisorieSkip() {
        return false; // STUBTODO
    }

    public static String getAutRemoteServlet() {
        return null; // STUBTODO
    }

    public static void checkIconSerialUID() {
        // STUBTODO
    }

    public static boolean isAutRemoteServlet() {
        return false; // STUBTODO
    }

    public static void openURL(URL arg0) {
        // STUBTODO
    }

    public static void openModal(CmnFRMDateSet arg0) {
        // STUBTODO
    }

    public static String getCurrentAppPrefix() {
        return null; // STUBTODO
    }

    public static void openForm(CmnDangerZoneCallbackMessageHandler arg0) {
        // STUBTODO
    }

    public static String getMainMenuFrame() {
        return null; // STUBTODO
    }

    public static String getSystemInfos() {
        return null; // STUBTODO
    }

    public static String getBLG() {
        return null; // STUBTODO
    }
}
