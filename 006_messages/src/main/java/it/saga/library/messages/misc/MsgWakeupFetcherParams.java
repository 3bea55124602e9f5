/*
 * Wraps exactly one of two parameter objects: each constructor sets one and leaves the other null,
 * so a reader tells which was supplied by the non-null getter.
 */
package it.saga.library.messages.misc;

import it.saga.library.messages.email.misc.MsgFetchMessagesParams;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteParams;

import java.io.Serializable;

public class MsgWakeupFetcherParams implements Serializable
{
    private MsgFetchMessagesParams fetchMessagesParams;
    private MsgProcessaRicevuteParams processaRicevuteParams;
    
    public MsgWakeupFetcherParams(MsgFetchMessagesParams fetchMessagesParams)
    {
        this.fetchMessagesParams = fetchMessagesParams;
    }
    
    public MsgWakeupFetcherParams(MsgProcessaRicevuteParams processaRicevuteParams)
    {
        this.processaRicevuteParams = processaRicevuteParams;
    }
    
    public MsgFetchMessagesParams getFetchMessagesParams()
    {
        return fetchMessagesParams;
    }
    
    public MsgProcessaRicevuteParams getProcessaRicevuteParams()
    {
        return processaRicevuteParams;
    }
}
