package it.saga.library.common.smc;

import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

/**
 * Risposte dei metodi SMC (servizi per il client mobile).
 */
public class CmnSMCSubscriptorManager {

    /**
     * Only static methods, so the class is never instantiated.
     */
    private CmnSMCSubscriptorManager() {
    }

    /**
     * La risposta di errore: codice (es. 512 parametri errati, 513 ricerca, 514 dettagli, 515
     * firma remota), messaggio per l'utente e dettaglio tecnico.
     */
    public static JSONObject getErrorResponseMessage(int code, String message, String detail) throws JSONException {
        // A null message or detail becomes "", so the client always finds all three keys, e.g.
        // {"error":{"code":512,"message":"…","detail":""}}.
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message != null ? message : "");
        error.put("detail", detail != null ? detail : "");
        JSONObject result = new JSONObject();
        result.put("error", error);
        return result;
    }
}
