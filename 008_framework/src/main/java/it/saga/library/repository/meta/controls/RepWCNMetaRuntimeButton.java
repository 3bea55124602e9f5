/*
 * A button that opens RepFRMMeta on its owner's metadata and shows whether the owner has values.
 * In EAGER mode, setting the owner reads the metadata at once so the icon is right from the start.
 * In LAZY mode nothing is read until the button is pressed. A click first asks the enclosing frame
 * to copy its UI values into the owner, then opens the editor as a modal. The read-only mode and
 * values mode are passed on to the editor.
 */
package it.saga.library.repository.meta.controls;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.frames.RepFRMMeta;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepMetaReadOnlyMode;
import it.saga.library.repository.meta.misc.RepMetaValuesMode;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Opens the metadata of an owner (RepFRMMeta). EAGER reads the metadata when the owner is set,
 * LAZY when the button is pressed. The icon tells whether the owner has values.
 */
public class RepWCNMetaRuntimeButton extends JButton {

    public enum OwnerMode {
        EAGER,
        LAZY
    }

    private RepMetaOwnerInterface metaOwner;
    private OwnerMode ownerMode = OwnerMode.EAGER;
    private RepMetaReadOnlyMode readOnlyMode = RepMetaReadOnlyMode.DEFAULT;
    private RepMetaValuesMode valuesMode = RepMetaValuesMode.VALUES_MODE;

    public RepWCNMetaRuntimeButton() {
        setIcon(RepImages.formGreen);
        setToolTipText("Metadati");
        addActionListener(e -> open());
    }

    public RepMetaOwnerInterface getMetaOwner() {
        return metaOwner;
    }

    public void setMetaOwner(RepMetaOwnerInterface metaOwner) throws SagaException {
        this.metaOwner = metaOwner;
        // Reads only when the owner has a meta object that is not yet filled; a null meta or an
        // already filled one is left untouched.
        if (metaOwner != null && ownerMode == OwnerMode.EAGER && metaOwner.getMeta() != null && !metaOwner.getMeta().isFilled()) {
            metaOwner.setMeta(RepMetaUtils.getMeta(AutCFGClientSession.getUserSession(), metaOwner));
        }
        refreshIcon();
    }

    public OwnerMode getOwnerMode() {
        return ownerMode;
    }

    public void setOwnerMode(OwnerMode ownerMode) throws SagaException {
        this.ownerMode = ownerMode == null ? OwnerMode.EAGER : ownerMode;
        // Switching to EAGER calls setMetaOwner again, so an owner set earlier in LAZY mode gets
        // read now; switching to LAZY reads nothing.
        if (this.ownerMode == OwnerMode.EAGER) setMetaOwner(metaOwner);
    }

    public RepMetaReadOnlyMode getReadOnlyMode() {
        return readOnlyMode;
    }

    public void setReadOnlyMode(RepMetaReadOnlyMode readOnlyMode) {
        this.readOnlyMode = readOnlyMode == null ? RepMetaReadOnlyMode.DEFAULT : readOnlyMode;
    }

    public RepMetaValuesMode getValuesMode() {
        return valuesMode;
    }

    public void setValuesMode(RepMetaValuesMode valuesMode) {
        this.valuesMode = valuesMode == null ? RepMetaValuesMode.VALUES_MODE : valuesMode;
    }

    private void refreshIcon() {
        // The icon is red only for a meta that is both filled and valued. A LAZY owner not yet
        // read, or one with no values, shows green.
        boolean valued = metaOwner != null && metaOwner.getMeta() != null && metaOwner.getMeta().isFilled() && metaOwner.getMeta().isValued();
        setIcon(valued ? RepImages.formRed : RepImages.formGreen);
    }

    private BsfFRMBaseInternalFrame parentFrame() {
        return (BsfFRMBaseInternalFrame) SwingUtilities.getAncestorOfClass(BsfFRMBaseInternalFrame.class, this);
    }

    /** Lets a data frame bring the values of its UI into the owner (its method syncMetaOwnerFromUI). */
    private static void syncOwnerFromUI(BsfFRMBaseInternalFrame parent) {
        if (parent == null) return;
        try {
            parent.getClass().getMethod("syncMetaOwnerFromUI").invoke(parent);
        } catch (NoSuchMethodException ex) {
            // a frame without data source: the owner is already up to date
        } catch (ReflectiveOperationException ex) {
            // Other reflection failures become an unchecked exception. For
            // InvocationTargetException the cause is unwrapped, so the frame's own exception is
            // the one reported.
            throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
        }
    }

    private void open() {
        BsfFRMBaseInternalFrame parent = parentFrame();
        try {
            if (metaOwner == null) return;
            // Must run before RepFRMMeta is built, because its constructor reads the metadata from
            // the owner.
            syncOwnerFromUI(parent);
            RepFRMMeta frm = new RepFRMMeta(metaOwner, valuesMode);
            // FORCE_ON is always read-only. DEFAULT follows the parent frame, and with no parent
            // frame it is editable. Any other mode is editable.
            boolean readOnly = readOnlyMode == RepMetaReadOnlyMode.FORCE_ON
                    || (readOnlyMode == RepMetaReadOnlyMode.DEFAULT && parent != null && parent.isReadOnly());
            frm.setReadOnly(readOnly);
            if (parent != null) {
                frm.centerOnFrame(parent);
                parent.openModal(frm);
            }
            // Runs after openModal returns, so the icon can reflect values confirmed in the
            // editor.
            refreshIcon();
        } catch (SagaException ex) {
            ex.show(parent);
        }
    }
}
