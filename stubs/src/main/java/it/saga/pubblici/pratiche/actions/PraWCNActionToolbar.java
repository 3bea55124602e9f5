// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche.actions;

import it.saga.library.gestioneDocumentale.actions.DocFlowsWorkflowTaskActionsDescriptor;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar with one button per outcome of a workflow action, the outcomes read from the action
 * text as the document module writes it (DocFlowsWorkflowTaskActionsDescriptor: none gives a
 * single confirm); each button hands its name to the result handler, a cancel one not proceeding.
 */
public class PraWCNActionToolbar extends JToolBar {
    private PraACTAttivitaResultInterface attivitaResultHandler;

    public PraWCNActionToolbar() {
        setFloatable(false);
    }

    public PraACTAttivitaResultInterface getAttivitaResultHandler() {
        return attivitaResultHandler;
    }

    public void setAttivitaResultHandler(PraACTAttivitaResultInterface attivitaResultHandler) {
        this.attivitaResultHandler = attivitaResultHandler;
    }

    /** Replaces the buttons with those of the action's outcomes. */
    public void init(String action) {
        removeAll();
        for (final DocFlowsWorkflowTaskActionsDescriptor.Action a : DocFlowsWorkflowTaskActionsDescriptor.deserialize(action).getActions()) {
            JButton b = new JButton(a.getDescription(), a.getIcon());
            b.addActionListener(e -> {
                if (attivitaResultHandler != null)
                    attivitaResultHandler.setResult(a.getName(), !a.isTypeCancel());
            });
            add(b);
        }
        revalidate();
        repaint();
    }
}
