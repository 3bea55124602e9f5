package it.saga.library.common.script;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

/**
 * Un archivio di file di script: apre e salva i file, anche facendoli scegliere all'utente.
 */
public interface CmnScriptFileStorage {

    /** Legge lo script del file; null se il file non è di questo archivio. */
    public CmnScriptFile open(CmnScriptFile file) throws SagaException;

    /** Fa scegliere un file all'utente e lo apre; null se annulla. */
    public CmnScriptFile chooseAndOpen(BsfFRMBaseInternalFrame parent) throws SagaException;

    /** Scrive lo script del file; null se il file non è di questo archivio. */
    public CmnScriptFile save(CmnScriptFile file) throws SagaException;

    /** Fa scegliere all'utente dove salvare lo script e lo salva; null se annulla. */
    public CmnScriptFile chooseAndSave(BsfFRMBaseInternalFrame parent, CmnScript script) throws SagaException;

    /**
     * The interface methods take no session, so the storage receives it here. Because open and
     * save return null for files that are not theirs, a caller can try each storage in turn.
     */
    public void setSession(AutCFGUserSession session);
}
