/*
 * Carries the three remote-signing credentials. buildFromJSON reads them from request parameters
 * and throws SagaException when no user is given.
 */
package it.saga.library.digitalsignature.remote;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.Serializable;

/**
 * Credenziali della firma remota: utente del servizio di firma, PIN e codice OTP.
 */
public class DsgRemoteSignCredentials implements Serializable {

    private final String username;
    private final String pin;
    private final String otp;

    public DsgRemoteSignCredentials(String username, String pin, String otp) {
        this.username = username;
        this.pin = pin;
        this.otp = otp;
    }

    /** Dai campi "username" (o "user"), "pin" (o "password") e "otp" della richiesta. */
    public static DsgRemoteSignCredentials buildFromJSON(JSONObject params) throws SagaException {
        // The primary key wins and the alternate key is only the fallback default, so when both
        // "username" and "user" are present, "username" is used.
        String user = params.optString("username", params.optString("user", null));
        String pin = params.optString("pin", params.optString("password", null));
        String otp = params.optString("otp", null);
        // Only the user is required; a missing pin or otp stays null and is passed on as is.
        if (user == null || user.length() == 0) {
            throw new SagaException(new Exception("Firma remota: utente del servizio di firma non indicato"));
        }
        return new DsgRemoteSignCredentials(user, pin, otp);
    }

    public String getUsername() {
        return username;
    }

    public String getPin() {
        return pin;
    }

    public String getOtp() {
        return otp;
    }
}
