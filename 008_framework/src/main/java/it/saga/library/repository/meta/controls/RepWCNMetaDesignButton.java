/*
 * A button that opens the mapping designer for its stored owner class and context. The designer is
 * shown as a modal child of the enclosing internal frame.
 */
package it.saga.library.repository.meta.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.meta.frames.RepFRMMetaMappingDesigner;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** Opens the design of the metadata (the mappings) of an owner class and context. */
public class RepWCNMetaDesignButton extends JButton {

    private RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo;

    public RepWCNMetaDesignButton() {
        super("Metadati");
        setIcon(RepImages.formGreen);
        addActionListener(e -> open());
    }

    public RepMetaOwnerInterface.MetaOwnerInfo getMetaOwnerInfo() {
        return metaOwnerInfo;
    }

    public void setMetaOwnerInfo(RepMetaOwnerInterface.MetaOwnerInfo metaOwnerInfo) {
        this.metaOwnerInfo = metaOwnerInfo;
    }

    private void open() {
        // Does nothing until owner info has been set.
        if (metaOwnerInfo == null) return;
        BsfFRMBaseInternalFrame parent = (BsfFRMBaseInternalFrame) SwingUtilities.getAncestorOfClass(BsfFRMBaseInternalFrame.class, this);
        RepFRMMetaMappingDesigner frm = new RepFRMMetaMappingDesigner(metaOwnerInfo);
        // The designer is created in any case, but it is centred and opened only when the button
        // sits inside a BsfFRMBaseInternalFrame.
        if (parent != null) {
            frm.centerOnFrame(parent);
            parent.openModal(frm);
        }
    }
}
