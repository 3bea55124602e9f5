/*
 * An internal frame that edits an owner's metadata. The constructor reads the metadata and fills a
 * RepWCNMeta panel. Confirm validates the fields, then in VALUES_MODE saves the meta through the
 * metadata bean. It sets the result on the owner and closes. In SEARCH_MODE nothing is saved, and
 * the edited values are only set on the owner.
 */
package it.saga.library.repository.meta.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMeta;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepMetaValuesMode;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits the metadata of an owner. In VALUES_MODE the values are stored (and set on the owner);
 * in SEARCH_MODE they are only set on the owner, as criteria of a search.
 */
public class RepFRMMeta extends BsfFRMBaseInternalFrame {

    private final RepMetaOwnerInterface owner;
    private final RepMetaValuesMode valuesMode;
    private final RepWCNMeta pnlMeta = new RepWCNMeta();
    private final JButton btnOk = new JButton("Conferma");
    /**
     * Set only by a successful confirm; cancelling or failing leaves it false.
     */
    private boolean metaSetChanged;

    public RepFRMMeta(RepMetaOwnerInterface owner) throws SagaException {
        this(owner, RepMetaValuesMode.VALUES_MODE);
    }

    public RepFRMMeta(RepMetaOwnerInterface owner, RepMetaValuesMode valuesMode) throws SagaException {
        this.owner = owner;
        this.valuesMode = valuesMode == null ? RepMetaValuesMode.VALUES_MODE : valuesMode;
        setTitle("Metadati");
        setClosable(true);
        setResizable(true);
        // This is a server read during construction; a failure throws SagaException and no frame
        // is built.
        RepDACMeta meta = RepMetaUtils.getMeta(AutCFGClientSession.getUserSession(), owner);
        pnlMeta.setMeta(owner, meta);
        btnOk.addActionListener(e -> confirm());
        JButton btnCancel = new JButton("Annulla");
        btnCancel.addActionListener(e -> dispose());
        JPanel south = new JPanel();
        south.add(btnOk);
        south.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(pnlMeta), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(520, 420);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        // Read-only disables both the text fields and the Confirm button.
        pnlMeta.setReadOnly(readOnly);
        btnOk.setEnabled(!readOnly);
    }

    /** Whether the metadata were confirmed (and, in VALUES_MODE, stored). */
    public boolean isMetaSetChanged() {
        return metaSetChanged;
    }

    private void confirm() {
        String error = pnlMeta.applyValues();
        // On invalid input a warning is shown and the frame stays open for correction.
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Metadati", JOptionPane.WARNING_MESSAGE);
            return;
        }
        RepDACMeta meta = pnlMeta.getMeta();
        try {
            if (valuesMode == RepMetaValuesMode.VALUES_MODE) {
                meta.setUpdatedIfNotCreated();
                // The meta returned by saveMeta replaces the edited one, so the owner gets what
                // the save returned.
                meta = RepMetaUtils.getBLG().saveMeta(AutCFGClientSession.getUserSession(), meta);
            }
            if (owner != null) owner.setMeta(meta);
            metaSetChanged = true;
            // The frame closes only on success; save errors are shown and the frame stays open
            // with the edits.
            dispose();
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }
}
