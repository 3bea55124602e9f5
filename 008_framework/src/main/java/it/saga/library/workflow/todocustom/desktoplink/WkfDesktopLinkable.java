/*
 * Defines the three calls of a form that can be saved as a desktop link, and of the class that
 * reopens it. The calls ask whether a link can be made now, create the link, and activate a saved
 * link inside a parent frame. Each call takes a params holder and returns a result holder. The
 * status and create params carry no fields, while activation receives the parent frame and the
 * saved link. Every holder is immutable and keeps its values by reference.
 */
package it.saga.library.workflow.todocustom.desktoplink;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

/**
 * Maschera che si puo' salvare come collegamento sul desktop, e classe che riattiva il
 * collegamento salvato.
 */
public interface WkfDesktopLinkable {

    public GetStatusResult getStatus(GetStatusParams params) throws SagaException;

    public CreateLinkResult createLink(CreateLinkParams params) throws SagaException;

    public ActivateLinkResult activateLink(ActivateLinkParams params) throws SagaException;

    /** ON: il collegamento si puo' creare in questo momento. */
    public static enum Status {
        ON, OFF;

        /**
         * True only for ON. Calling it on a null status taken from GetStatusResult throws
         * NullPointerException.
         */
        public boolean isOn() {
            return this == ON;
        }
    }

    public static class GetStatusParams {
    }

    public static class GetStatusResult {
        private final Status status;

        public GetStatusResult(Status status) {
            this.status = status;
        }

        public Status getStatus() { return status; }
    }

    public static class CreateLinkParams {
    }

    /**
     * The link may carry the name of the class whose activateLink reopens it.
     */
    public static class CreateLinkResult {
        private final WkfDesktopLink link;

        public CreateLinkResult(WkfDesktopLink link) {
            this.link = link;
        }

        public WkfDesktopLink getLink() { return link; }
    }

    public static class ActivateLinkParams {
        private final BsfFRMBaseInternalFrame parentFrame;
        private final WkfDesktopLink link;

        public ActivateLinkParams(BsfFRMBaseInternalFrame parentFrame, WkfDesktopLink link) {
            this.parentFrame = parentFrame;
            this.link = link;
        }

        public BsfFRMBaseInternalFrame getParentFrame() { return parentFrame; }
        public WkfDesktopLink getLink() { return link; }
    }

    public static class ActivateLinkResult {
        private final boolean activated;
        private final MsgDACContainer messages;

        /**
         * Leaves messages null, so callers of getMessages must expect null when only the outcome
         * was given.
         */
        public ActivateLinkResult(boolean activated) {
            this(activated, null);
        }

        public ActivateLinkResult(boolean activated, MsgDACContainer messages) {
            this.activated = activated;
            this.messages = messages;
        }

        public boolean isActivated() { return activated; }
        public MsgDACContainer getMessages() { return messages; }
    }
}
