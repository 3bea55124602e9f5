package it.saga.library.common.mobile;

import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

/**
 * Base dei metodi SMC chiamati dal client mobile: ricevono i parametri JSON della richiesta e
 * rispondono in JSON, lavorando con la sessione del logon del dispositivo.
 */
public abstract class CmnAbstractSMCSubscriptorMobileMethod {

    /**
     * Kept per instance, so an instance serves one call at a time.
     */
    private AutDACServerSideLogonResult logonDescriptor;

    /** Il logon del dispositivo per cui il metodo è eseguito. */
    public AutDACServerSideLogonResult getLogonDescriptor() {
        return logonDescriptor;
    }

    public void setLogonDescriptor(AutDACServerSideLogonResult logonDescriptor) {
        this.logonDescriptor = logonDescriptor;
    }

    /** Esegue il metodo per il logon dato. */
    public JSONObject invoke(AutDACServerSideLogonResult logon, JSONObject params) throws SagaException, JSONException {
        // The descriptor must be set before delegating so the subclass can read it inside
        // invoke(params).
        setLogonDescriptor(logon);
        return invoke(params);
    }

    /**
     * Implemented by each mobile method; may return null.
     */
    public abstract JSONObject invoke(JSONObject params) throws SagaException, JSONException;
}
