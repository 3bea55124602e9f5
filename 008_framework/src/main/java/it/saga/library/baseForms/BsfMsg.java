package it.saga.library.baseForms;

import it.saga.library.messages.MsgDACMessage;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * The message boxes of the frames: information, warning, error and the questions whose answer is
 * returned (true for yes / ok).
 */
public class BsfMsg {

    private static final String TITLE_INFO = "Informazione";
    private static final String TITLE_WARN = "Attenzione";
    private static final String TITLE_ERROR = "Errore";
    private static final String TITLE_QUESTION = "Conferma";

    private static final String YES = "Sì";
    private static final String NO = "No";

    private BsfMsg() {
    }

    public static void info(Component parent, String message) {
        show(parent, message, TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void warn(Component parent, String message) {
        show(parent, message, TITLE_WARN, JOptionPane.WARNING_MESSAGE);
    }

    public static void error(Component parent, String message) {
        show(parent, message, TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
    }

    /** Ok / Annulla question: true when the user confirms. */
    public static boolean conferma(Component parent, String message) {
        // Without a display no dialog can be shown, so the question counts as declined.
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        int ret = JOptionPane.showConfirmDialog(parent, message, TITLE_QUESTION, JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);
        // Cancel and closing the dialog both give false.
        return ret == JOptionPane.OK_OPTION;
    }

    /** As conferma, with the message type (MsgDACMessage.TYPE_*) giving the icon. */
    public static boolean conferma(Component parent, int type, String message) {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        int ret = JOptionPane.showConfirmDialog(parent, message, TITLE_QUESTION, JOptionPane.OK_CANCEL_OPTION,
                                                toOptionPaneType(type));
        return ret == JOptionPane.OK_OPTION;
    }

    /** Yes / No question with "Yes" as the default button: true when the user answers yes. */
    public static boolean confermaYesNo(Component parent, String message) {
        return ask(parent, JOptionPane.QUESTION_MESSAGE, message, YES);
    }

    /** As confermaYesNo, with the message type (MsgDACMessage.TYPE_*) giving the icon. */
    public static boolean confermaYesNo(Component parent, int type, String message) {
        return ask(parent, toOptionPaneType(type), message, YES);
    }

    /** Yes / No question with "No" as the default button: true when the user answers yes. */
    public static boolean confermaNoYes(Component parent, String message) {
        return confermaNoYes(parent, MsgDACMessage.TYPE_INFORMATION, message);
    }

    /** As confermaNoYes, with the message type (MsgDACMessage.TYPE_*) giving the icon. */
    public static boolean confermaNoYes(Component parent, int type, String message) {
        return ask(parent, toOptionPaneType(type), message, NO);
    }

    public static MsgDACMessage newInfoMessage(String text) {
        return newMessage(MsgDACMessage.TYPE_INFORMATION, text);
    }

    public static MsgDACMessage newErrorMessage(String text) {
        return newMessage(MsgDACMessage.TYPE_ERROR, text);
    }

    private static MsgDACMessage newMessage(int type, String text) {
        MsgDACMessage msg = new MsgDACMessage();
        msg.setType(type);
        msg.setBody(text);
        return msg;
    }

    private static boolean ask(Component parent, int messageType, String message, String defaultOption) {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        // showOptionDialog returns the index of the chosen option, so YES must stay first to equal
        // YES_OPTION (0) and NO second.
        Object[] options = new Object[] { YES, NO };
        // The default must be one of the options to be the initially selected button.
        int ret = JOptionPane.showOptionDialog(parent, message, TITLE_QUESTION, JOptionPane.YES_NO_OPTION,
                                               messageType, null, options, defaultOption);
        // Closing the dialog returns CLOSED_OPTION (-1), which counts as no.
        return ret == JOptionPane.YES_OPTION;
    }

    private static void show(Component parent, String message, String title, int messageType) {
        if (GraphicsEnvironment.isHeadless()) {
            // With no display, messages go to standard error with their title, and nothing waits
            // for the user.
            System.err.println(title + ": " + message);
            return;
        }
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    private static int toOptionPaneType(int msgType) {
        switch (msgType) {
            case MsgDACMessage.TYPE_WARNING:
                return JOptionPane.WARNING_MESSAGE;
            case MsgDACMessage.TYPE_ERROR:
                return JOptionPane.ERROR_MESSAGE;
            case MsgDACMessage.TYPE_INFORMATION:
                // This mapping serves only the questions, so information gets the question icon.
                return JOptionPane.QUESTION_MESSAGE;
            default:
                // Any other type shows no icon.
                return JOptionPane.PLAIN_MESSAGE;
        }
    }
}
