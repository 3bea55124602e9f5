/*
 * Carries the send-session id, the email id, a description and three flags, all fixed by the
 * constructor since there are no setters. The ids are boxed Longs and so may be null.
 */
package it.saga.library.messages.misc;

import java.io.Serializable;

public class MsgWakeupSenderParams implements Serializable
{
    Long sendSession;
    Long idEmailSend;
    String messageDescription;
    boolean warnIfError;
    boolean warnIfOk;
    boolean consoleOpenEnabled;
    
    /**
     * Delegates with consoleOpenEnabled set to true.
     */
    public MsgWakeupSenderParams(Long sendSession, Long idEmailSend, String messageDescription, boolean warnIfError, boolean warnIfOk)
    {
        this(sendSession, idEmailSend, messageDescription, warnIfError, warnIfOk, true);
    }
    
    public MsgWakeupSenderParams(Long sendSession, Long idEmailSend, String messageDescription, boolean warnIfError, boolean warnIfOk, boolean consoleOpenEnabled)
    {
        this.sendSession = sendSession;
        this.idEmailSend = idEmailSend;
        this.messageDescription = messageDescription;
        this.warnIfError = warnIfError;
        this.warnIfOk = warnIfOk;
        this.consoleOpenEnabled = consoleOpenEnabled;
    }
        
    public Long getSendSession()
    {
        return sendSession;
    }

    public Long getIdEmailSend()
    {
        return idEmailSend;
    }

    public String getMessageDescription()
    {
        return messageDescription;
    }

    public boolean isWarnIfError()
    {
        return warnIfError;
    }

    public boolean isWarnIfOk()
    {
        return warnIfOk;
    }

    public boolean isConsoleOpenEnabled()
    {
        return consoleOpenEnabled;
    }
}
