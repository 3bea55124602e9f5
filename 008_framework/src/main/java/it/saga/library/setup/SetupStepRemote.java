package it.saga.library.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/**
 * Passo eseguito attraverso i servizi dell'applicazione, con una sessione utente. Se il setup
 * gira senza sessione (prima del log-on) il passo resta in attesa e lo esegue
 * SetupApp.runRemoteSteps appena c'e' una sessione.
 */
public abstract class SetupStepRemote extends SetupStep {

    public SetupStepRemote(SetupVersion setupVersion) {
        super(setupVersion);
    }

    public SetupStepRemote(SetupVersion setupVersion, String des) {
        super(setupVersion, des);
    }

    public abstract void executeRemoteStep(AutCFGUserSession userSession) throws SagaException;

    public void execute(SetupContext context) throws SetupException {
        // Without a user session the step is queued on the SetupApp instead of run. It returns
        // normally, so the setup goes on with the following steps.
        if (context.getUserSession() == null) {
            context.getSetupApp().deferRemoteStep(context, this);
            return;
        }
        executeWith(context.getUserSession());
    }

    /**
     * This is package-private so SetupApp can run queued steps once a session exists.
     * SagaException is wrapped, so callers handle only SetupException.
     */
    void executeWith(AutCFGUserSession userSession) throws SetupException {
        try {
            executeRemoteStep(userSession);
        } catch (SagaException e) {
            throw new SetupException("Passo remoto \"" + this + "\" non riuscito: " + e.getMessage(), e);
        }
    }
}
