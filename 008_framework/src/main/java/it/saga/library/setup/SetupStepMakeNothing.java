package it.saga.library.setup;

import it.saga.library.logging.Log;

/**
 * Passo vuoto: tiene il posto di un passo rimosso, cosi' la numerazione dei passi resta uguale.
 */
public class SetupStepMakeNothing extends SetupStep {

    private static final Log log = Log.getLog(SetupStepMakeNothing.class);

    public SetupStepMakeNothing(SetupVersion setupVersion) {
        super(setupVersion, "Nessuna azione");
    }

    public void execute(SetupContext context) {
        // getStepIndex counts from 0 but is shown from 1, so the first step of a version logs as
        // "passo 1".
        log.debug("Versione " + context.getVersion() + ", passo " + (context.getStepIndex() + 1) + ": nessuna azione");
    }
}
