package it.saga.library.workflow.esb;

import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfUtils;

/**
 * Accesso al bus dei messaggi (servizio del workflow).
 */
public class WkfESBUtils {
    /**
     * The bus is reached through the same workflow BLG that WkfUtils returns.
     */
    public static WkfBLG getBLG() throws SagaException {
        return WkfUtils.getBLG();
    }
}
