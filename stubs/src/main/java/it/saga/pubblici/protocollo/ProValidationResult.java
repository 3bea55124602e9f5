// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Messages raised while checking a protocol before its registration. */
public class ProValidationResult implements Serializable {
    private List messages = new ArrayList();

    public List getMessages() {
        return messages;
    }

    public void add(ProValidationMessage message) {
        messages.add(message);
    }
}
