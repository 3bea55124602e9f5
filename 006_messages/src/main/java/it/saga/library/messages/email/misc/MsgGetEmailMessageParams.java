/*
 * Gathers the inputs for getting one email message, named either by a stored message record or by
 * raw RFC 822 text with an optional account. The constructors pick one of the two sources and
 * leave the other's fields null. Only the message-record forms set autoUnwrapPECTransport, which
 * defaults to true there; the text forms leave it false. locationDes is set only through its
 * setter, and every setter returns this so calls can be chained.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgGetEmailMessageParams implements Serializable {
    private MsgDACEmailMessages messageDAC;
    private String messageRFC822;
    private MsgDACEmailAccounts emailAccount;
    private String locationDes;
    private boolean autoUnwrapPECTransport;
    
    public MsgGetEmailMessageParams(MsgDACEmailMessages messageDAC) {
        // Unwrapping is on by default when starting from a stored message.
        this(messageDAC,true);
    }
    
    public MsgGetEmailMessageParams(MsgDACEmailMessages messageDAC, boolean autoUnwrapPECTransport) {
        this.messageDAC = messageDAC;
        this.autoUnwrapPECTransport = autoUnwrapPECTransport;
    }
    
    public MsgGetEmailMessageParams(String messageRFC822) {
        // No account is given, so emailAccount stays null.
        this(messageRFC822,null);
    }
    
    public MsgGetEmailMessageParams(String messageRFC822, MsgDACEmailAccounts emailAccount) {
        // autoUnwrapPECTransport keeps the boolean default false here, unlike the message-record
        // constructors, and messageDAC stays null.
        this.messageRFC822 = messageRFC822;
        this.emailAccount = emailAccount;
    }

    public MsgDACEmailMessages getMessageDAC() {
        return messageDAC;
    }

    public MsgGetEmailMessageParams setMessageDAC(MsgDACEmailMessages messageDAC) {
        this.messageDAC = messageDAC;
        return this;
    }

    public String getMessageRFC822() {
        return messageRFC822;
    }

    public MsgGetEmailMessageParams setMessageRFC822(String messageRFC822) {
        this.messageRFC822 = messageRFC822;
        return this;
    }

    public MsgDACEmailAccounts getEmailAccount() {
        return emailAccount;
    }

    public MsgGetEmailMessageParams setEmailAccount(MsgDACEmailAccounts emailAccount) {
        this.emailAccount = emailAccount;
        return this;
    }

    public boolean isAutoUnwrapPECTransport() {
        return autoUnwrapPECTransport;
    }

    public MsgGetEmailMessageParams setAutoUnwrapPECTransport(boolean autoUnwrapPECTransport) {
        this.autoUnwrapPECTransport = autoUnwrapPECTransport;
        return this;
    }
    
    public String getLocationDes() {
        return locationDes;
    }
    
    public MsgGetEmailMessageParams setLocationDes(String locationDes) {
        this.locationDes = locationDes;
        return this;
    }
}
