// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche.plugin;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.io.Serializable;

/** How a case-file window is opened: from which window, modal or not, read only or not. */
public class PraOpenFrameParams implements Serializable {
    private final transient BsfFRMBaseInternalFrame parent;
    private boolean modal = true;
    private boolean readOnly;

    public PraOpenFrameParams(BsfFRMBaseInternalFrame parent) {
        this.parent = parent;
    }

    public BsfFRMBaseInternalFrame getParent() {
        return parent;
    }

    public boolean getModal() {
        return modal;
    }

    public PraOpenFrameParams setModal(boolean modal) {
        this.modal = modal;
        return this;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public PraOpenFrameParams setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }
}
