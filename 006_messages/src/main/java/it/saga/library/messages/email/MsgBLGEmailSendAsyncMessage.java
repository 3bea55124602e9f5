/*
 * Serializable value object for one email-send request, holding the logon data, the send session
 * and email-send ids, a description and three boolean flags. All fields are assigned only in the
 * constructor and there are no setters, so the values stay as constructed.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutDACLogonDescriptor;

import java.io.Serializable;

/**
 * La classe MsgBLGEmailSendAsyncMessage rappresenta i messaggi che vengono inviati al gestore di messaggi Send.
 */

@SuppressWarnings("serial")
public class MsgBLGEmailSendAsyncMessage implements Serializable {
    private AutDACLogonDescriptor logonData;
    private Long sendSession;
    private Long idEmailSend;
    private String messageDescription;
    /**
     * warnIfError and warnIfOk are independent flags, so both, one or neither may be set.
     */
    private boolean warnIfError;
    private boolean warnIfOk;
    private boolean consoleOpenEnabled;
    
    /**
     * This six-argument form delegates to the full constructor with consoleOpenEnabled set to
     * true, so callers that omit that flag get it enabled.
     */
    public MsgBLGEmailSendAsyncMessage(
            AutDACLogonDescriptor session, Long sendSession, Long idEmailSend, 
            String messageDescription, boolean warnIfError, boolean  warnIfOk) {
        this(session, sendSession, idEmailSend, messageDescription, warnIfError, warnIfOk, true);
    }
    public MsgBLGEmailSendAsyncMessage(
            AutDACLogonDescriptor session, Long sendSession, Long idEmailSend, 
            String messageDescription, boolean warnIfError, boolean  warnIfOk, boolean consoleOpenEnabled) {
        this.logonData = session;
        this.sendSession = sendSession;
        this.idEmailSend = idEmailSend;
        this.messageDescription = messageDescription;
        this.warnIfError = warnIfError;
        this.warnIfOk = warnIfOk;
        this.consoleOpenEnabled = consoleOpenEnabled;
    }
    
    public AutDACLogonDescriptor getLogonData() {
        return logonData;
    }
    public Long getSendSession() {
        return sendSession;
    }
    public Long getIdEmailSend() {
        return idEmailSend;
    }
    public String getMessageDescription() {
        return messageDescription;
    }
    public boolean isWarnIfError() {
        return warnIfError;
    }
    public boolean isWarnIfOk() {
        return warnIfOk;
    }
    public boolean isConsoleOpenEnabled() {
        return consoleOpenEnabled;
    }
}
