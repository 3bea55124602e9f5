package it.saga.library.messages.sms.drivers;

import javax.swing.JPanel;

/**
 * Pannello di configurazione di un driver SMS: legge e scrive la configurazione del driver come
 * testo e dice se l'utente l'ha modificata.
 */
public abstract class MsgWCNSMSAbstractConfigurator extends JPanel {

    /**
     * The text last passed to setConfiguration: the baseline isAltered compares against.
     */
    private String loadedConfiguration;

    /** La configurazione come appare ora nel pannello. */
    public abstract String getConfiguration();

    /** Mostra nel pannello la configurazione data. */
    protected abstract void showConfiguration(String configuration);

    public void setConfiguration(String configuration) {
        // Stored before the panel is filled, so isAltered called during showConfiguration already
        // compares against the new text.
        this.loadedConfiguration = configuration;
        showConfiguration(configuration);
    }

    /** Vero se la configurazione nel pannello differisce da quella impostata. */
    public boolean isAltered() {
        String current = getConfiguration();
        // With a null baseline, only non-empty panel text counts as altered. Null and "" therefore
        // count as the same.
        return loadedConfiguration == null ? (current != null && current.length() > 0) : !loadedConfiguration.equals(current);
    }
}
