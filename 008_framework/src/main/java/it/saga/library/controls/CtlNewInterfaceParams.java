package it.saga.library.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

/** What a search control hands to an object asked to create a new one. */
public class CtlNewInterfaceParams {
    private final BsfFRMBaseInternalFrame parentFrame;
    private final String text;

    public CtlNewInterfaceParams(BsfFRMBaseInternalFrame parentFrame, String text) {
        this.parentFrame = parentFrame;
        this.text = text;
    }

    public BsfFRMBaseInternalFrame getParentFrame() {
        return parentFrame;
    }

    /** The text typed in the search control. */
    public String getText() {
        return text;
    }
}
