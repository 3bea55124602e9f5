package it.saga.library.common.frontend;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

/**
 * Questa classe definisce il bean che viene passato a ogni backend per consentigli di interagire con l'interfaccia utente
 * in modo standard
 */
public class CmnFrontEndCallbackInvoker<T extends CmnFrontEndCallbackInterface> {
    private static final Log log = Log.getLog(CmnFrontEndCallbackInvoker.class);
    private T frontEnd;

    /**
     * The front end is stored as given with no null check, so a null value fails only when an
     * action is invoked.
     */
    public CmnFrontEndCallbackInvoker(T frontEnd) {
        this.frontEnd = frontEnd;
    }
    /**
     * Questo metodo deve esser utilizzato per inserire un messaggio di attività nello status (normalmente sotto forma di stringa)
     * 
     *
     */
    public void setStatusMessage(String testo) throws SagaException {
        // Both actions go through invokeAction with a Params built from the action name, so the
        // front end dispatches on that string.
        frontEnd.invokeAction(new CmnFrontEndCallbackInterface.Params(CmnFrontEndCallbackAction.SET_STATUS_MESSAGE,testo));
    }

    /**
     * Questo metodo comunica al frontend che il processo in erzoga ha terminato il proprio lavoro e quindi il 
     * frontend può deallocare le risorse che erano eventualmente riservate alla gestione della comunicazione.
     * 
     *
     */
    public void doDefaultCloseAction() throws SagaException {
        // This action carries no payload, only the action name, unlike the status message.
        frontEnd.invokeAction(new CmnFrontEndCallbackInterface.Params(CmnFrontEndCallbackAction.DO_DEFAULT_CLOSE_ACTION));
    }

    /**
     * Returns the same object as getFrontEnd.
     */
    @Deprecated
    public T getParent() {
        return frontEnd;
    }

    public T getFrontEnd() {
        return frontEnd;
    }
}
