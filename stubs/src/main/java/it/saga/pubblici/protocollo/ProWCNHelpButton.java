// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlWCNButton;
import it.saga.library.localization.LocLocalizator;

import javax.swing.JOptionPane;

/**
 * A "?" button showing a help text: the resource "help_" + key of the class given (its
 * localization bundle), or a note that no help is available.
 */
public class ProWCNHelpButton extends CtlWCNButton {
    private final Class resourceClass;
    private final String key;

    public ProWCNHelpButton(Class resourceClass, String key) {
        super("?");
        this.resourceClass = resourceClass;
        this.key = key;
        setToolTipText("Aiuto");
        addActionListener(e -> showHelp());
    }

    private void showHelp() {
        String text = null;
        try {
            text = new LocLocalizator(resourceClass).get("help_" + key);
        } catch (RuntimeException ex) {
            // no bundle or no key
        }
        if (text == null || text.startsWith("help_") || text.startsWith("!"))
            text = "Nessun aiuto disponibile per \"" + key + "\".";
        JOptionPane.showMessageDialog(this, text, "Aiuto", JOptionPane.INFORMATION_MESSAGE);
    }
}
