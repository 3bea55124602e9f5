package it.saga.library.workflow;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

/**
 * Parte client di un'azione di workflow: esegue l'attivita' (todo) nell'interfaccia utente.
 */
public interface WkfStateActionClientInterface {
    /** 0 = attivita' completata, altro valore = non completata. */
    public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException;
}
