package it.saga.library.reports.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Base of the panels asking the parameters of a report (see RptReportParametersBuilder). */
public class RptWCNReportParametersPanel extends JPanel {

    public RptWCNReportParametersPanel() {
    }

    /** As getParentForm. */
    public BsfFRMBaseInternalFrame getParentInternalFrame() {
        return getParentForm();
    }

    /** The frame holding the panel (null when not shown in one). */
    public BsfFRMBaseInternalFrame getParentForm() {
        // This walks up the containers and is null until the panel sits inside a
        // BsfFRMBaseInternalFrame, so it returns null when called from a constructor.
        return (BsfFRMBaseInternalFrame) SwingUtilities.getAncestorOfClass(BsfFRMBaseInternalFrame.class, this);
    }
}
