/*
 * Builds the parameter set for a standalone to-do that shows a message container. Description and
 * note go under their own keys, the container's resources are resolved for the user's locale, an
 * icon is picked by severity, and the container is stored as an XML string under "container". Two
 * flags are kept as strings: become_owner reads back as true, false or null, and force_completion
 * as true or false.
 */
package it.saga.library.messages.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStandaloneToDoParameters;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

public class MsgACTClientMessageStandaloneParams extends WkfDACStandaloneToDoParameters {
    public MsgACTClientMessageStandaloneParams(AutCFGUserSession session, String description, String note, MsgDACContainer msgs) throws SagaException {
        super(description, note, MsgACTClientMessage.class);
        
        // Salvo descrizione e nota
        this.put("description", description);
        this.put("note", note);
        
        // Serializzo il contenitore
        if (msgs == null) {
            // A null container fails here, after description and note have already been put, and
            // before anything is resolved or serialised.
            throw new SagaException(new Exception("Message container cannot be null"));
        }
        
        // On the client the locale comes from the current context; in any other case it is taken
        // from the session passed in.
        if (AutCFGClientSession.isClient()) {
            msgs.resolveResources(LocLocalizator.getUserLocale());
        } else {
            msgs.resolveResources(LocLocalizator.getUserLocale(session));
        }
        
        // Error takes precedence over warning, and a container that is neither gets the
        // information icon.
        if (msgs.isError()) {
            setIcon(WkfIndexedIcons.error);
        } else if (msgs.isWarning()) {
            setIcon(WkfIndexedIcons.warning);
        } else {
            setIcon(WkfIndexedIcons.information2);
        }
        
        String container = MsgUtils.getXMLStringFromContainer(msgs);
        this.put("container", container);
    }
    
    /**
     * Any stored value other than exactly "true" or "false", including a missing key, reads back
     * as null, so callers can tell "not set" apart from false.
     */
    public Boolean isBecomeOwner() {
        final Object value = this.get("become_owner");
        
        if ("true".equals(value)) {
            return Boolean.TRUE;
        } else if ("false".equals(value)) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }
    
    public void setBecomeOwner(final Boolean value) {
        this.put("become_owner", value != null ? (value ? "true" : "false") : null);
    }
    
    public boolean isForceCompletion() {
        final Object value = this.get("force_completion");
        return "true".equals(value);
    }
    
    public void setForceCompletion(final boolean value) {
        this.put("force_completion", value ? "true" : "false");
    }
}
