package it.saga.library.bonifiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/**
 * Il bean lato server che esegue un'importazione, come lo vedono i passi eseguiti dopo
 * l'importazione.
 */
public interface BonImportBean {

    /** Esegue un'istruzione SQL e ritorna il numero di righe toccate. */
    int executeSQL(AutCFGUserSession session, String sql) throws SagaException;
}
