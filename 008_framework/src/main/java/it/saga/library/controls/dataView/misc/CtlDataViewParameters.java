package it.saga.library.controls.dataView.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.io.Serializable;
import java.util.Date;

/** What a data view passes to its root and elements when it builds or reloads itself. */
public class CtlDataViewParameters implements Serializable {
    private AutCFGUserSession session;
    /**
     * Transient, so a deserialized copy has a null frame.
     */
    private transient BsfFRMBaseInternalFrame frame;
    private Date referenceDate;

    /**
     * Leaves every field null.
     */
    public CtlDataViewParameters() {
    }

    public CtlDataViewParameters(AutCFGUserSession session, BsfFRMBaseInternalFrame frame, Date referenceDate) {
        this.session = session;
        this.frame = frame;
        this.referenceDate = referenceDate;
    }

    public AutCFGUserSession getSession() {
        return session;
    }

    public CtlDataViewParameters setSession(AutCFGUserSession session) {
        this.session = session;
        return this;
    }

    /** The frame showing the view. */
    public BsfFRMBaseInternalFrame getFrame() {
        return frame;
    }

    /** The moment the view shows the data of. */
    public Date getReferenceDate() {
        return referenceDate;
    }
}
