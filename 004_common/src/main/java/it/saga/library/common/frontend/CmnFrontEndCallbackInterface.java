package it.saga.library.common.frontend;

import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Un frontend (form, console, mobile) che riceve dal backend le azioni di
 * CmnFrontEndCallbackAction.
 */
public interface CmnFrontEndCallbackInterface {

    /**
     * The action name selects the behaviour. Its arguments arrive through getParams in the order
     * given.
     */
    Result invokeAction(Params params) throws SagaException;

    /** L'azione richiesta, con i suoi argomenti. */
    public static class Params implements Serializable {
        private final String action;
        private final Object[] params;

        public Params(String action, Object... params) {
            this.action = action;
            // Null arguments become an empty array, so getParams never returns null.
            this.params = params != null ? params : new Object[0];
        }

        public String getAction() {
            return action;
        }

        public Object[] getParams() {
            return params;
        }
    }

    /** Il valore restituito dall'azione. */
    public static class Result implements Serializable {
        private final Object value;

        /**
         * The value may be null.
         */
        public Result(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }
}
