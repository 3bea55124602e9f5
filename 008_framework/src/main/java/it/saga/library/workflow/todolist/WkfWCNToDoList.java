/*
 * Shows the logged-on user's open to-dos in a five-column Swing table. The table reads a list that
 * refresh replaces with the result of a server query. A double click executes the selected to-do
 * and then reloads. A popup trigger selects the row under the pointer and shows a menu built for
 * that to-do; its actions also reload after they run. Menu errors are shown to the user, while
 * refresh and requestNewOwner throw SagaException. The list starts empty and nothing is read until
 * refresh is first called.
 */
package it.saga.library.workflow.todolist;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.frames.WkfFRMToDoNewOwner;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.library.workflow.misc.WkfMenuWrapper;
import it.saga.library.workflow.misc.WkfRequestNewOwnerParams;
import it.saga.library.workflow.todoactions.WkfToDoPopupMenuActionsProviderInterface;
import it.saga.library.workflow.todoassigner.WkfToDoPopupAssignerInterface;
import it.saga.library.workflow.todoassigner.WkfToDoPopupAssignerProviderInterface;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteParams;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Lista delle attivita' (todo) da completare dell'utente collegato: quelle di cui e' titolare o
 * che sono assegnate a lui. Con un doppio clic si esegue il todo; il tasto destro ne apre il menu.
 */
public class WkfWCNToDoList extends JPanel {
    private static final String[] COLUMNS = { "Attivita'", "Riferimento", "Oggetto", "Richiedente", "Dal" };

    /**
     * Raw list of WkfDACToDo. refresh replaces it wholesale, and the model and getSelectedToDo
     * index into it by table row.
     */
    private List todos = new ArrayList();
    private final ToDoModel model = new ToDoModel();
    private final JTable table = new JTable(model);

    public WkfWCNToDoList() {
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The selection check skips double clicks on empty space. Execution uses the
                // enclosing form, or a new frame when the panel is not inside one. A SagaException
                // from either execution or reload is shown rather than thrown.
                if (e.getClickCount() == 2 && getSelectedToDo() != null) {
                    BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm(WkfWCNToDoList.this);
                    try {
                        WkfUtils.executeToDo(parent != null ? parent : new BsfFRMBaseInternalFrame(), getSelectedToDo());
                        // Reloads after execution so the table reflects whatever state the
                        // execution changed.
                        refresh();
                    } catch (SagaException ex) {
                        ex.show(parent);
                    }
                }
            }

            // Both press and release are handled because, depending on the platform, Swing reports
            // isPopupTrigger on one or the other.
            public void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
        });
    }

    private void showPopupMenu(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 below the last row, so no menu appears there.
        if (e.isPopupTrigger() && row >= 0) {
            // Selects the clicked row first so getSelectedToDo returns the to-do under the
            // pointer, not an older selection.
            table.setRowSelectionInterval(row, row);
            getPopupMenu(getSelectedToDo()).show(table, e.getX(), e.getY());
        }
    }

    /**
     * Il menu contestuale del todo: la presa in carico (o il rilascio, se l'utente ne e' titolare),
     * lo smistamento del suo assegnatore e le azioni che offre il client del todo.
     */
    public JPopupMenu getPopupMenu(final WkfDACToDo todo) {
        BsfFRMBaseInternalFrame form = BsfUtils.lookForParentForm(this);
        final BsfFRMBaseInternalFrame parent = form != null ? form : new BsfFRMBaseInternalFrame();
        JPopupMenu popup = new JPopupMenu();
        try {
            // The user counts as owner only if the to-do has an owner with the same pkid as the
            // logged-on user. This picks between the release item and the take-ownership item,
            // each with its matching assign operation.
            boolean owner = todo.getOwner() != null && todo.getOwner().getPkid().equals(AutCFGClientSession.getUserSession().getLogonUser().getPkid());
            final WkfAssignToDoParams assign = owner ? new WkfAssignToDoParams(todo).setOpReleaseOwner() : new WkfAssignToDoParams(todo).setOpBecomeOwner();
            popup.add(new CtlPopupMenuAction(owner ? "Rilascia" : "Prendi in carico",
                (Runnable) () -> runAndRefresh(parent, () -> WkfUtils.getBLG().assignToDo(AutCFGClientSession.getUserSession(), assign))));
            // The to-do's client class is created through its no-argument constructor. With no
            // client class, neither the assigner item nor the extra actions are added.
            Object client = todo.getClientClass() != null ? todo.getClientClass().getDeclaredConstructor().newInstance() : null;
            final WkfToDoPopupAssignerInterface assigner = client instanceof WkfToDoPopupAssignerProviderInterface
                ? ((WkfToDoPopupAssignerProviderInterface) client).getToDoPopupAssigner(todo) : null;
            if (assigner != null) {
                popup.add(new CtlPopupMenuAction("Smista...", (Runnable) () -> runAndRefresh(parent,
                    () -> assigner.toDoPopupAssignerExecute(new WkfToDoPopupAssignerExecuteParams(parent, new WkfDACToDo[] { todo })))));
            }
            if (client instanceof WkfToDoPopupMenuActionsProviderInterface) {
                Action[] actions = ((WkfToDoPopupMenuActionsProviderInterface) client).getActions(new WkfToDoPopupMenuActionsProviderInterface.GetActionsParams(
                    parent, this, new WkfMenuWrapper(popup), new WkfDACToDo[] { todo }, WkfDACStateActionIOParameters.AccessMode.FULL)).getActions();
                for (int i = 0; i < actions.length; i++) {
                    popup.add(actions[i]);
                }
            }
        } catch (Exception ex) {
            // Any failure, reflective creation included, is shown here. The popup is still
            // returned with the items added before the failure.
            Msg.show(parent, ex);
        }
        return popup;
    }

    /**
     * refresh runs only after the operation succeeds. A failure in either one is shown instead of
     * thrown, since this runs from a menu action.
     */
    private void runAndRefresh(BsfFRMBaseInternalFrame parent, Callable operation) {
        try {
            operation.call();
            refresh();
        } catch (Exception ex) {
            Msg.show(parent, ex);
        }
    }

    /** Rilegge i todo dell'utente collegato: suoi, a lui assegnati o, senza titolare, dei suoi uffici. */
    public void refresh() throws SagaException {
        try {
            AutCFGUserSession session = AutCFGClientSession.getUserSession();
            Long idUser = session.getLogonUser().getPkid();
            todos = WkfUtils.getBLG().readCollection(session,
                "from WkfDACToDo t where t.stopTime is null and t.dataFin is null and (t.toDoType is null or t.toDoType<>?) and (t.owner.pkid=? or t.actorUserrole.pkid=?"
                + " or (t.owner is null and t.idActorOffice in (select m.idUfficio from UtrDACMembri m where m.idUtente=?))) order by t.startTime",
                new Object[] { WkfDACToDo.TYPEL_HIDDEN, idUser, idUser, idUser }).getList();
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        // Reached only after the read succeeds; on failure the old list and table stay as they
        // were.
        model.fireTableDataChanged();
    }

    public WkfDACToDo getSelectedToDo() {
        int r = table.getSelectedRow();
        // The bounds check covers a selection left over from before a reload that shortened the
        // list.
        return r >= 0 && r < todos.size() ? (WkfDACToDo) todos.get(r) : null;
    }

    /**
     * Chiede all'utente il nuovo titolare (o utente/ufficio) del todo, lo riassegna e aggiorna
     * la lista; restituisce il todo riassegnato (null se l'utente ha rinunciato).
     */
    public static WkfDACToDo requestNewOwner(WkfWCNToDoList list, WkfDACToDo todo) throws SagaException {
        // A null list is allowed. The dialog then opens from a new frame and no reload follows.
        BsfFRMBaseInternalFrame parent = list != null ? BsfUtils.lookForParentForm(list) : null;
        if (parent == null) {
            parent = new BsfFRMBaseInternalFrame();
        }
        WkfFRMToDoNewOwner frm = new WkfFRMToDoNewOwner(todo);
        parent.openModal(frm);
        // If the user cancels, the method returns before any server call, so the to-do is left
        // untouched.
        if (!frm.isProceed()) {
            return null;
        }
        try {
            // Sends the chosen owner, user, office and note together, and returns the to-do as the
            // server gives it back.
            todo = WkfUtils.getBLG().requestNewOwner(AutCFGClientSession.getUserSession(),
                new WkfRequestNewOwnerParams(todo, frm.getNewOwner(), frm.getNewUser(), frm.getNewOffice(), frm.getNote())).getToDo();
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        if (list != null) {
            list.refresh();
        }
        return todo;
    }

    private class ToDoModel extends AbstractTableModel {
        public int getRowCount() {
            return todos.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public Object getValueAt(int row, int column) {
            WkfDACToDo t = (WkfDACToDo) todos.get(row);
            switch (column) {
                case 0: return t.getDescription();
                // With type "Doc" and id 12 this shows "Doc 12"; with type "Doc" and a null id it
                // shows "Doc " with a trailing space; with no type it shows the id alone, which
                // may be null.
                case 1: return t.getTargetType() != null ? t.getTargetType() + " " + (t.getTargetID() != null ? t.getTargetID() : "") : t.getTargetID();
                case 2: return t.getGroupDescription();
                case 3: return t.getRequestor();
                // Column 4, and any index past it, shows the start time.
                default: return t.getStartTime();
            }
        }
    }
}
