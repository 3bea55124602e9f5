// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.pratiche.PraService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Panel of a task action: the object the tasks belong to (task master, shown in the given panel)
 * and the list of its tasks for the current workflow state, which the user marks as done.
 */
public class PraWCNTaskMulti extends BsfPanel {
    private final PraTaskFactory taskFactory;
    private final BsfPanel taskMasterPanel;
    private final String configWrapperName;
    private final WkfDACStateActionIOParameters params;
    private final boolean obbligatorieVincolanti;
    private CdtDACPkBaseClass taskMaster;
    private List<PraDACTask> tasks = new ArrayList<PraDACTask>();

    public PraWCNTaskMulti(PraTaskFactory taskFactory, BsfPanel taskMasterPanel, String configWrapperName,
                           WkfDACStateActionIOParameters params, Boolean attivitaObbligatorie) {
        super(new BorderLayout());
        this.taskFactory = taskFactory;
        this.taskMasterPanel = taskMasterPanel;
        this.configWrapperName = configWrapperName;
        this.params = params;
        this.obbligatorieVincolanti = attivitaObbligatorie == null || attivitaObbligatorie.booleanValue();
        add(taskMasterPanel, BorderLayout.CENTER);
        JScrollPane sp = new JScrollPane(new JTable(new TasksModel()));
        sp.setPreferredSize(new java.awt.Dimension(400, 150));
        add(sp, BorderLayout.SOUTH);
        try {
            load();
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    /** Reads the task master named by the workflow attribute and its tasks of the current state. */
    private void load() throws SagaException {
        Long idMaster = params.getLong(taskFactory.getTaskMasterWorkflowAttributeName());
        if (idMaster == null)
            return;
        taskMaster = taskFactory.readTaskMaster(idMaster);
        if (taskMaster instanceof PraTaskContextInterface)
            ((PraTaskContextInterface) taskMaster).setTaskContext(new PraTaskContext(params));
        taskMasterPanel.setDataSource(taskMaster);
        String hql = "from " + taskFactory.getTaskClass().getSimpleName() + " t where t." + taskFactory.getTaskMasterName()
                     + ".pkid=? and t.idWorkflowInstance=? order by t.ordine";
        try {
            tasks = PraService.getBLG().readCollection(AutCFGClientSession.getUserSession(), hql,
                                                       new Object[]{idMaster, params.getIdInstance()}).getList();
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public BsfPanel getTaskMasterPanel() {
        return taskMasterPanel;
    }

    public CdtDACPkBaseClass getTaskMaster() {
        return taskMaster;
    }

    public String getConfigWrapperName() {
        return configWrapperName;
    }

    public List<PraDACTask> getTasks() {
        return tasks;
    }

    /** Whether every compulsory task is done (always, when compulsory tasks do not bind). */
    public boolean isObbligatorieEseguite() {
        if (!obbligatorieVincolanti)
            return true;
        for (PraDACTask t : tasks)
            if (Boolean.TRUE.equals(t.getFlgObbligatorio()) && !t.isEseguita())
                return false;
        return true;
    }

    /** Saves the task master and the tasks marked as done. */
    public boolean saveAction() {
        if (!taskMasterPanel.saveAction())
            return false;
        try {
            for (PraDACTask t : tasks)
                PraService.getBLG().save(AutCFGClientSession.getUserSession(), t);
            return true;
        } catch (Exception ex) {
            new SagaException(ex).show(getParentForm());
            return false;
        }
    }

    private class TasksModel extends AbstractTableModel {
        public int getRowCount() {
            return tasks.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int c) {
            return c == 0 ? "Eseguita" : c == 1 ? "Attivita'" : "Obbligatoria";
        }

        public Class getColumnClass(int c) {
            return c == 1 ? String.class : Boolean.class;
        }

        public boolean isCellEditable(int r, int c) {
            return c == 0;
        }

        public Object getValueAt(int r, int c) {
            PraDACTask t = tasks.get(r);
            return c == 0 ? Boolean.valueOf(t.isEseguita()) : c == 1 ? t.getDes() : t.getFlgObbligatorio();
        }

        public void setValueAt(Object v, int r, int c) {
            PraDACTask t = tasks.get(r);
            t.setStato(Boolean.TRUE.equals(v) ? PraDACTask.STATO_ESEGUITA : PraDACTask.STATO_DA_ESEGUIRE);
            t.setUpdated();
        }
    }
}
