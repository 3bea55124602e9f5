package it.saga.library.messages;

/**
 * L'esito di un messaggio mostrato all'utente: il valore dell'azione scelta (es. 3 = sì).
 */
public interface MsgACTException {

    public int getValue();
}
