package it.saga.library.common.script;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONObject;

/**
 * Un file di script in uno degli archivi (file system, repository): sa descriversi, salvarsi
 * come riferimento JSON e dare il contenuto grezzo; dopo l'apertura contiene lo script letto.
 */
public abstract class CmnScriptFile {

    /**
     * Null until set. After an open it holds the script read from the file.
     */
    private CmnScript script;

    public CmnScript getScript() {
        return script;
    }

    public void setScript(CmnScript script) {
        this.script = script;
    }

    /** Dove si trova il file, per l'utente. */
    public abstract String getDescription();

    /** Il riferimento al file, da cui convertFromJson lo ritrova. */
    public abstract JSONObject convertToJson() throws SagaException;

    /**
     * Reads back the reference written by convertToJson.
     */
    public abstract void convertFromJson(JSONObject json) throws SagaException;

    /** Vero dopo che il file è stato aperto o salvato dal suo archivio. */
    public abstract boolean isOpen();

    /** Il contenuto del file così come è memorizzato. */
    public abstract byte[] getRawContent() throws SagaException;
}
