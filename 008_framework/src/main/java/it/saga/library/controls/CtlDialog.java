/*
 * Static helpers for modal Swing dialogs: message boxes with fixed titles, yes/no and ok/cancel
 * questions, and a prompt built around an input control. The text and password prompts build a
 * sized box and pass it to ask. ask wraps the box in a JOptionPane, shows it modally and returns
 * true only when Ok was chosen; the prompts then read the box's text.
 */
package it.saga.library.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Short modal messages and questions. */
public class CtlDialog {
    private CtlDialog() {
    }

    public static void info(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Informazione", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void warn(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Attenzione", JOptionPane.WARNING_MESSAGE);
    }

    public static void error(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Errore", JOptionPane.ERROR_MESSAGE);
    }

    /** Yes/No question; true on Yes. */
    public static boolean conferma(Component parent, String message) {
        return JOptionPane.showConfirmDialog(parent, message, "Conferma", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Ok/Cancel question; true on Ok. */
    public static boolean confermaOkAnnulla(Component parent, String message) {
        return JOptionPane.showConfirmDialog(parent, message, "Conferma", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /** Shows the message above the given input control, which has the focus (a text box's value selected, Return in it confirms); true when the user confirms. */
    public static boolean ask(Component parent, String title, String message, JComponent input) {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        if (message != null) panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(input, BorderLayout.CENTER);
        // Overriding selectInitialValue moves the focus to the input after the option pane has set
        // its own initial focus, so typing goes straight into the field rather than to a button.
        JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
            public void selectInitialValue() {
                super.selectInitialValue();
                input.requestFocusInWindow();
            }
        };
        if (input instanceof JTextField) {
            ((JTextField) input).selectAll();
            ((JTextField) input).addActionListener(e -> pane.setValue(JOptionPane.OK_OPTION));
        }
        JDialog dialog = pane.createDialog(parent, title);
        // setVisible blocks until the modal dialog closes. dispose then frees it, since every call
        // builds a new dialog.
        dialog.setVisible(true);
        dialog.dispose();
        // Only an Integer equal to OK_OPTION gives true. Cancel, closing the window or any other
        // pane value gives false.
        return Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
    }

    public static String askText(Component parent, String title, String label, int maxLength) {
        return askText(parent, title, label, maxLength, null);
    }

    /** Asks a text of at most maxLength characters; null when cancelled. */
    public static String askText(Component parent, String title, String label, int maxLength, String defaultValue) {
        CtlWCNTextBox box = new CtlWCNTextBox();
        box.setMaxLength(maxLength);
        box.setValue(defaultValue);
        // The width is 7 pixels per allowed character, kept between 150 and 400: maxLength 10
        // gives 150, 40 gives 280, 100 gives 400.
        box.setPreferredSize(new Dimension(Math.max(150, Math.min(400, maxLength * 7)), 20));
        return ask(parent, title, label, box) ? box.getString() : null;
    }

    /** Asks a password; null when cancelled. */
    public static String askPassword(Component parent, String title, String message, int width, String defaultValue,
                                     int maxLength) {
        CtlWCNPassword box = new CtlWCNPassword();
        box.setMaxLength(maxLength);
        box.setValue(defaultValue);
        box.setPreferredSize(new Dimension(width, 20));
        return ask(parent, title, message, box) ? box.getString() : null;
    }
}
