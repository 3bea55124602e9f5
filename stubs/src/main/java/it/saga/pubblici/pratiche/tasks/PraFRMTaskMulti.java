// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.pratiche.actions.PraACTAttivitaResultInterface;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;

import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Window of a task action: the outcomes of the action in the toolbar, the task master and its
 * tasks below. Choosing an outcome saves and closes, once the compulsory tasks are done (until
 * then a message box asks for them).
 */
public class PraFRMTaskMulti extends BsfFRMBaseInternalFrame implements PraACTAttivitaResultInterface {
    private final PraWCNTaskMulti pnlTasks;
    private final PraWCNActionToolbar actionToolbar = new PraWCNActionToolbar();
    private boolean completed;
    private String result;
    private final List<Long> insertedDocumentIds = new ArrayList<Long>();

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
                BsfMsg.warn(this, "Eseguire prima le attivita' obbligatorie");
                return;
            }
            if (!pnlTasks.saveAction())
                return;
        }
        result = value;
        completed = isProceed;
        doDefaultCloseAction();
    }

    /** Records a document inserted while the tasks were carried out. */
    public void addInsertedDocumentId(Long id) {
        if (id != null && !insertedDocumentIds.contains(id))
            insertedDocumentIds.add(id);
    }

    /** The ids of the documents inserted during the tasks (those recorded, and those of the task master's linked documents). */
    public List getInsertedDocumentIds() {
        List<Long> ids = new ArrayList<Long>(insertedDocumentIds);
        CdtDACPkBaseClass master = getTaskMaster();
        if (master instanceof DocDACCollegatiMaster) {
            List l = ((DocDACCollegatiMaster) master).getInsertedDocumentIds();
            if (l != null)
                for (Object o : l)
                    if (o instanceof Long && !ids.contains(o))
                        ids.add((Long) o);
        }
        return ids;
    }
}
