// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.awt.Component;
import javax.swing.JOptionPane;
import it.saga.library.logging.Log;

/** The protocol register's plain-text message boxes. */
public class Msg {
    private static final Log log = Log.getLog("it.saga.pubblici.protocollo.Msg");

    public static void warn(Component parent, String text) {
        log.warn(text);
        if (!java.awt.GraphicsEnvironment.isHeadless())
            JOptionPane.showMessageDialog(parent, text, "Attenzione", JOptionPane.WARNING_MESSAGE);
    }

    public static boolean conferma(Component parent, String text) {
        if (java.awt.GraphicsEnvironment.isHeadless())
            return false;
        return JOptionPane.showConfirmDialog(parent, text, "Conferma", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static void exception(Exception ex) {
        log.error(ex.getMessage(), ex);
        if (!java.awt.GraphicsEnvironment.isHeadless())
            JOptionPane.showMessageDialog(null, String.valueOf(ex.getMessage()), "Errore", JOptionPane.ERROR_MESSAGE);
    }
}
