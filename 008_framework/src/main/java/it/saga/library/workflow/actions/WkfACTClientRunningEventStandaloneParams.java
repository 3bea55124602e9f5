package it.saga.library.workflow.actions;

import it.saga.library.workflow.WkfDACStandaloneToDoParameters;

/**
 * Todo standalone creato sul client all'avvio di un processo asincrono (es. per mostrarne
 * l'avanzamento all'utente che lo ha lanciato).
 */
public class WkfACTClientRunningEventStandaloneParams extends WkfDACStandaloneToDoParameters {
    public WkfACTClientRunningEventStandaloneParams(String description, String note, Class clientClass) {
        super(description, note, clientClass);
    }
}
