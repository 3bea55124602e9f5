/*
 * Carries one deferred request across a serialized boundary. It holds the logon data plus either
 * MsgFetchMessagesParams or MsgProcessaRicevuteParams, flattened to JSON text and tagged with
 * which of the two it was. The constructor used sets the tag. On the receiving side, a caller
 * checks isFetchMessages or isProcessaRicevute and then calls the matching getter, which parses
 * the text back into a params object. The getters never read the tag, so calling the wrong one
 * tries to parse the JSON as the other type.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.misc.MsgFetchMessagesParams;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteParams;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.Serializable;

/**
 * La classe MsgBLGEmailFetchAsyncMessage rappresenta i messaggi che vengono inviati al gestore di messaggi Fetch.
 */

public class MsgBLGEmailFetchAsyncMessage implements Serializable {
    private AutDACLogonDescriptor logonData;
    /**
     * Holds one of the two TYPE_ constants and is set only by the constructors.
     */
    private String JSONParametersType;
    private String JSONParameters;
    private static final String TYPE_FETCHMESSAGES = "MsgFetchMessagesParams";
    private static final String TYPE_PROCESSARICEVUTE = "MsgProcessaRicevuteParams";
    
    public MsgBLGEmailFetchAsyncMessage(AutDACLogonDescriptor pLogonData, MsgFetchMessagesParams pFetchMessagesParams) throws SagaException {
        logonData = pLogonData;
        JSONParametersType = TYPE_FETCHMESSAGES;
        // A null params object is stored as null text, and both getters then return null without
        // parsing anything.
        JSONParameters = (pFetchMessagesParams != null)? pFetchMessagesParams.toJSONObject().toString(): null;
    }
    
    public MsgBLGEmailFetchAsyncMessage(AutDACLogonDescriptor pLogonData, MsgProcessaRicevuteParams pProcessaRicevuteParams) throws SagaException {
        logonData = pLogonData;
        JSONParametersType = TYPE_PROCESSARICEVUTE;
        JSONParameters = (pProcessaRicevuteParams != null)? pProcessaRicevuteParams.toJSONObject().toString(): null;
    }
    public AutDACLogonDescriptor getLogonData() {
        return logonData;
    }
    public boolean isFetchMessages() {
        return TYPE_FETCHMESSAGES.equals(JSONParametersType);
    }
    public MsgFetchMessagesParams getFetchMessagesParams() throws SagaException {
        try {
            // Builds a fresh params object on every call by parsing the stored text again.
            return (JSONParameters != null)? MsgFetchMessagesParams.fromJSONObject(new JSONObject(JSONParameters)) : null;
        }
        catch (JSONException exc) {
            // JSON parse failures are rethrown wrapped in SagaException, so callers handle a
            // single checked application exception.
            throw new SagaException(exc);
        }
    }
    public boolean isProcessaRicevute() {
        return TYPE_PROCESSARICEVUTE.equals(JSONParametersType);
    }
    public MsgProcessaRicevuteParams getProcessaRicevuteParams() throws SagaException {
        try {
            return (JSONParameters != null)? MsgProcessaRicevuteParams.fromJSONObject(new JSONObject(JSONParameters)) : null;
        }
        catch (JSONException exc) {
            throw new SagaException(exc);
        }
    }
}
