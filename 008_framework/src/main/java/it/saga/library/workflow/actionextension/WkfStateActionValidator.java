package it.saga.library.workflow.actionextension;

import it.saga.library.messages.MsgDACContainer;

/**
 * Controlla la configurazione di un'azione prima che il designer la accetti.
 */
public interface WkfStateActionValidator {
    /** Messaggi di errore/avviso (contenitore vuoto se la configurazione e' corretta). */
    public MsgDACContainer validate(WkfStateActionConfiguratorParameters params);
}
