/*
 * Front-end callback that handles one action, setStatusMessage, by writing the message to the log
 * at config level. Any other action name is logged as a warning, and invokeAction always returns
 * null.
 */
package it.saga.library.common.mobile;

import it.saga.library.common.frontend.CmnFrontEndCallbackInterface;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class CmnMobileBase implements CmnFrontEndCallbackInterface {
    private static final Log log = Log.getLog(CmnMobileBase.class);
    
    public void setStatusMessage(String message) {
        if (log.isConfigEnabled())
            log.config(message);
    }
    
    /** 
     * Esegue le azioni advanced previste dalle chiamate a CmnFrontEndCallbackAction 
   */
    @Override
    public CmnFrontEndCallbackInterface.Result invokeAction(CmnFrontEndCallbackInterface.Params params) throws SagaException {
        // The message is the first element of the params array, cast to String.
        if ("setStatusMessage".equals(params.getAction()))
            setStatusMessage((String)params.getParams()[0]);
        else
            log.warn("CmnFrontEndCallbackAction non supportata da CmnMobileBase: " + params.getAction());
        return null;
    }
}
