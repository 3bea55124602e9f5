// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.misc.debug.MnuJVMProperty;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamClass;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

/**
 * The host's modes and settings, and its services to the modules (opening frames, files, URLs).
 * Modes are read from system properties and are off unless set:
 * saga.debug, saga.versioniProvvisorie.skip, saga.autRemoteServlet (URL of the remote
 * authentication servlet), saga.iconSerialUID (the CmnImageIcon serial UID of the server).
 */
public class MnuUtils {

    public static boolean isDebug() {
        return Boolean.getBoolean("saga.debug");
    }

    public static boolean isVersioniProvvisorieSkip() {
        return Boolean.getBoolean("saga.versioniProvvisorie.skip");
    }

    public static String getAutRemoteServlet() {
        return System.getProperty("saga.autRemoteServlet");
    }

    public static boolean isAutRemoteServlet() {
        String s = getAutRemoteServlet();
        return s != null && s.trim().length() > 0;
    }

    /** What started the host: its main window, or an applet. */
    public static Object getMenuStarter() {
        return MnuCFGMain.getMenuStarter();
    }

    public static boolean isRunningInApplet() {
        return getMenuStarter() instanceof java.applet.Applet;
    }

    /** Native 32-bit libraries load only in a 32-bit JVM. */
    public static boolean shouldLoad32BitNatives() {
        return "32".equals(System.getProperty("sun.arch.data.model"));
    }

    /** The logged user, or null before logon. */
    public static UtrDACUtentiruoli getCurrentUser() {
        try {
            return AutCFGClientSession.getLogonUser();
        } catch (SagaException ex) {
            return null;
        }
    }

    /** The prefix of the module in use (its menu window was the last one active). */
    public static String getCurrentAppPrefix() {
        return MnuCFGMain.getCurrentAppPrefix();
    }

    public static MnuFRMMain getMainMenuFrame() {
        return MnuFRMMain.getCurInstance();
    }

    public static void setWaitCursor(boolean wait) {
        MnuFRMMain main = MnuFRMMain.getCurInstance();
        if (main != null)
            main.setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /** Recomputes the items of every open module menu (after permissions or settings change). */
    public static void refreshMenus() {
        MnuFRMMain main = MnuFRMMain.getCurInstance();
        if (main != null)
            for (MnuFRMBaseMenu m : main.getMenus())
                m.refreshMenu();
    }

    public static void openForm(BsfFRMBaseInternalFrame frm) {
        new HostFrame().openForm(frm);
    }

    public static void openModal(BsfFRMBaseInternalFrame frm) {
        new HostFrame().openModal(frm);
    }

    /** Opens a file with the program the system associates to it. */
    public static void openNativeFile(File file) throws SagaException {
        try {
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public static void openURL(URL url) throws SagaException {
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (IOException ex) {
            throw new SagaException(ex);
        } catch (URISyntaxException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Icons travel between client and server serialized: when the server's serial UID of the
     * icon class is known (saga.iconSerialUID) it must match the client's.
     */
    public static void checkIconSerialUID() throws SagaException {
        String server = System.getProperty("saga.iconSerialUID");
        if (server == null)
            return;
        long client = ObjectStreamClass.lookup(CmnImageIcon.class).getSerialVersionUID();
        if (Long.parseLong(server) != client)
            throw new SagaException(new Exception("Versione delle icone del client (" + client + ") diversa da quella del server (" + server + ")"));
    }

    /** The client's JVM properties, one per line. */
    public static String getSystemInfos() {
        StringBuilder sb = new StringBuilder();
        List props = MnuJVMProperty.getAllProperties();
        for (Object o : props) {
            MnuJVMProperty p = (MnuJVMProperty) o;
            sb.append(p.getKey()).append('=').append(p.getValue()).append('\n');
        }
        return sb.toString();
    }

    public static MnuBLG getBLG() throws SagaException {
        return (MnuBLG) CdtBeanBuilder.getBlg(MnuBLG.class);
    }

    /** An invisible frame of the host that opens frames in the host desktop. */
    private static class HostFrame extends BsfFRMBaseInternalFrame {
    }
}
