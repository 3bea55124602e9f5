// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.pratiche.actions.PraACTAttivitaResultInterface;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;

import java.awt.BorderLayout;

/**
 * Window of a task action: the outcomes of the action in the toolbar, the task master and its
 * tasks below. Choosing an outcome saves and closes, once the compulsory tasks are done.
 */
public class PraFRMTaskMulti extends BsfFRMBaseInternalFrame implements PraACTAttivitaResultInterface {
    private final PraWCNTaskMulti pnlTasks;
    private final PraWCNActionToolbar actionToolbar = new PraWCNActionToolbar();
    private boolean completed;
    private String result;

    public PraFRMTaskMulti(PraWCNTaskMulti pnlTasks, WkfDACStateActionIOParameters params, Boolean attivitaObbligatorie) {
        this.pnlTasks = pnlTasks;
        setTitle("Attivita'");
        actionToolbar.setAttivitaResultHandler(this);
        actionToolbar.init(params.getString("action"));
        getContentPane().add(actionToolbar, BorderLayout.NORTH);
        getContentPane().add(pnlTasks, BorderLayout.CENTER);
        setSize(800, 600);
    }

    public PraWCNActionToolbar getActionToolbar() {
        return actionToolbar;
    }

    public BsfPanel getTaskMasterPanel() {
        return pnlTasks.getTaskMasterPanel();
    }

    public CdtDACPkBaseClass getTaskMaster() {
        return pnlTasks.getTaskMaster();
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String value, boolean isProceed) {
        if (isProceed) {
            if (!pnlTasks.isObbligatorieEseguite()) {
                setStatusMessage("Eseguire prima le attivita' obbligatorie");
                return;
            }
            if (!pnlTasks.saveAction())
                return;
        }
        result = value;
        completed = isProceed;
        doDefaultCloseAction();
    }
}
