/*
 * Fixed result of getting an email message: the email object, a location description and whether a
 * PEC transport envelope was unwrapped. All three are set by the constructor and read only through
 * getters.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmail;

import java.io.Serializable;

public class MsgGetEmailMessageResult implements Serializable {
    private MsgDACEmail emailObject;
    private String locationDes;
    private boolean PECTransportUnwrap;
    
    public MsgGetEmailMessageResult(MsgDACEmail emailObject, String locationDes, boolean PECTransportUnwrap) {
        this.emailObject = emailObject;
        this.locationDes = locationDes;
        this.PECTransportUnwrap = PECTransportUnwrap;
    }

    public MsgDACEmail getEmailObject() {
        return emailObject;
    }

    public String getLocationDes() {
        return locationDes;
    }

    public boolean isPECTransportUnwrap() {
        return PECTransportUnwrap;
    }
}
