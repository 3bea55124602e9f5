package it.saga.library.workflow.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Storia delle attivita' (todo) di un'istanza di processo.
 */
public class WkfFRMInstanceToDoHistory extends BsfFRMBaseInternalFrame {
    /**
     * The order must match the case numbers in getValueAt. The last column is handled by its
     * default branch.
     */
    private static final String[] COLUMNS = { "Attivita'", "Assegnata a", "Titolare", "Inizio", "Fine", "Note" };

    private final List todos;

    public WkfFRMInstanceToDoHistory(Long idInstance) throws SagaException {
        this(idInstance, "Storia delle attivita' dell'istanza " + idInstance);
    }

    public WkfFRMInstanceToDoHistory(Long idInstance, String title) throws SagaException {
        try {
            todos = WkfUtils.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                "from WkfDACToDo t left join fetch t.owner left join fetch t.actorUserrole left join fetch t.actorOffice where t.idInstance=? order by t.pkid",
                new Object[] { idInstance }).getList();
        } catch (RemoteException ex) {
            // Remote failures become SagaException, so the constructor throws a single exception
            // type.
            throw MsgUtils.toSagaException(ex);
        }
        setTitle(title);
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        final JTable table = new JTable(new AbstractTableModel() {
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
                    // Shows the actor role's description, or the actor office's name when there is
                    // no role, or null when there is neither.
                    case 1: return t.getActorUserrole() != null ? t.getActorUserrole().getDescrizione()
                                 : t.getActorOffice() != null ? t.getActorOffice().getDenominazione() : null;
                    case 2: return t.getOwner() != null ? t.getOwner().getDescrizione() : null;
                    case 3: return t.getStartTime();
                    case 4: return t.getStopTime();
                    default: return t.getOwnerNote() != null ? t.getOwnerNote() : t.getNote();
                }
            }
        });
        // doppio clic su un'attivita' da completare: la si esegue
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Uses the selected row, not the clicked point. The model row is read with the
                // same index because no sorter is set on the table.
                int row = table.getSelectedRow();
                if (e.getClickCount() == 2 && row >= 0 && !((WkfDACToDo) todos.get(row)).isCompleted()) {
                    try {
                        todos.set(row, WkfUtils.executeToDo(WkfFRMInstanceToDoHistory.this, (WkfDACToDo) todos.get(row)));
                        table.repaint();
                    } catch (SagaException ex) {
                        ex.show(WkfFRMInstanceToDoHistory.this);
                    }
                }
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        // The size is set without pack, so the frame opens at 780x320 whatever the contents.
        setSize(780, 320);
    }
}
