/*
 * Groups two metadata buttons in one flow panel and shows exactly one of them, as the behavior
 * decides. Owner, owner mode, read-only mode, values mode and text go to the runtime button. Owner
 * info goes to the design button. Both buttons stay in the panel whatever the behavior, so the
 * setters work on the hidden one too.
 */
package it.saga.library.repository.meta.controls;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepMetaReadOnlyMode;
import it.saga.library.repository.meta.misc.RepMetaValuesMode;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The metadata buttons of a data frame's toolbar: the runtime one (values of the shown owner) or
 * the design one (mappings of an owner class and context), after the behavior.
 */
public class RepWCNMetaButtons extends JPanel {

    public enum Behavior {
        META_RUNTIME,
        META_DESIGN
    }

    private final RepWCNMetaRuntimeButton runtimeButton = new RepWCNMetaRuntimeButton();
    private final RepWCNMetaDesignButton designButton = new RepWCNMetaDesignButton();
    /**
     * Starts at META_RUNTIME; the constructor also calls setBehavior, so the design button starts
     * hidden.
     */
    private Behavior behavior = Behavior.META_RUNTIME;

    public RepWCNMetaButtons() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        add(runtimeButton);
        add(designButton);
        setBehavior(Behavior.META_RUNTIME);
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public void setBehavior(Behavior behavior) {
        // Null falls back to META_RUNTIME. Only the matching button is made visible, so exactly
        // one shows.
        this.behavior = behavior == null ? Behavior.META_RUNTIME : behavior;
        runtimeButton.setVisible(this.behavior == Behavior.META_RUNTIME);
        designButton.setVisible(this.behavior == Behavior.META_DESIGN);
    }

    public RepWCNMetaRuntimeButton getRuntimeButton() {
        return runtimeButton;
    }

    public RepWCNMetaDesignButton getDesignButton() {
        return designButton;
    }

    public RepMetaOwnerInterface getMetaOwner() {
        return runtimeButton.getMetaOwner();
    }

    /**
     * May read the owner's metadata at once when the runtime button is in EAGER mode, so it can
     * throw SagaException.
     */
    public void setMetaOwner(RepMetaOwnerInterface owner) throws SagaException {
        runtimeButton.setMetaOwner(owner);
    }

    public void setMetaOwnerInfo(RepMetaOwnerInterface.MetaOwnerInfo moi) {
        designButton.setMetaOwnerInfo(moi);
    }

    public void setOwnerMode(RepWCNMetaRuntimeButton.OwnerMode mode) throws SagaException {
        runtimeButton.setOwnerMode(mode);
    }

    public void setReadOnlyMode(RepMetaReadOnlyMode mode) {
        runtimeButton.setReadOnlyMode(mode);
    }

    public void setValuesMode(RepMetaValuesMode mode) {
        runtimeButton.setValuesMode(mode);
    }

    /**
     * Only the runtime button's text changes; the design button keeps its own label.
     */
    public void setText(String text) {
        runtimeButton.setText(text);
    }
}
