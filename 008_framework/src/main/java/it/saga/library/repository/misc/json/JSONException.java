package it.saga.library.repository.misc.json;

/** Error of the JSON object model: text not parsable, key missing, value of another type. */
public class JSONException extends RuntimeException {

    /**
     * Unchecked, so parse and type errors surface wherever the model is read, with no throws
     * clauses needed.
     */
    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
