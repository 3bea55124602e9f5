package it.saga.library.workflow.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Richiesta di riassegnazione di un todo: nuovo titolare oppure nuovo utente/ufficio
 * assegnatario, con una nota.
 */
public class WkfFRMToDoNewOwner extends BsfFRMBaseInternalFrame {
    private final WkfDACToDo todo;
    private final CtlWCNComboBox cmbOwner = new CtlWCNComboBox();
    private final CtlWCNComboBox cmbUser = new CtlWCNComboBox();
    private final CtlWCNComboBox cmbOffice = new CtlWCNComboBox();
    private final CtlWCNTextAreaBox edtNote = new CtlWCNTextAreaBox();
    /**
     * Set only by okAction after its check passes, so it stays false when the frame is closed
     * through Annulla or the frame's own close control.
     */
    private boolean proceed;

    public WkfFRMToDoNewOwner(WkfDACToDo todo) {
        this.todo = todo;
        setTitle("Riassegnazione attivita': " + todo.getDescription());
        setClosable(true);
        setResizable(true);
        JPanel pnl = new JPanel(new GridBagLayout());
        addRow(pnl, 0, "Nuovo titolare", cmbOwner);
        addRow(pnl, 1, "Assegna all'utente", cmbUser);
        addRow(pnl, 2, "Assegna all'ufficio", cmbOffice);
        addRow(pnl, 3, "Note", edtNote);
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        CtlWCNButton btnOk = new CtlWCNButton("Conferma");
        CtlWCNButton btnCancel = new CtlWCNButton("Annulla");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okAction();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDefaultCloseAction();
            }
        });
        pnlButtons.add(btnOk);
        pnlButtons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnl, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        // Loading comes after the layout is built, so any error from it is shown with this frame
        // as the parent.
        loadItems();
        setSize(460, 260);
    }

    /**
     * Puts the label in column 0 and the control in column 1 of the given row. The control fills
     * its cell and takes all extra width (weightx 1.0). Only row 3, the note, gets vertical
     * weight, so extra height on resize goes to the note area.
     */
    private static void addRow(JPanel pnl, int row, String label, java.awt.Component c) {
        pnl.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnl.add(c, new GridBagConstraints(1, row, 1, 1, 1.0, row == 3 ? 1.0 : 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }

    private void loadItems() {
        try {
            WkfBLG blg = WkfUtils.getBLG();
            // One user list feeds both the owner and the user combos. Offices are limited to
            // entries whose dataFin is null and are ordered by denominazione.
            Object[] users = blg.readCollection(AutCFGClientSession.getUserSession(),
                "from UtrDACUtentiruoli u order by u.descrizione", new Object[0]).getList().toArray();
            Object[] offices = blg.readCollection(AutCFGClientSession.getUserSession(),
                "from OrgDACOrganigramma o where o.dataFin is null order by o.denominazione", new Object[0]).getList().toArray();
            cmbOwner.setItems(users, true);
            cmbUser.setItems(users, true);
            cmbOffice.setItems(offices, true);
        } catch (RemoteException ex) {
            MsgUtils.toSagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    private void okAction() {
        // Any one selection is enough. More than one may be chosen at once, and the caller sees
        // every one of them through the getters.
        if (getNewOwner() == null && getNewUser() == null && getNewOffice() == null) {
            JOptionPane.showMessageDialog(this, "Indicare il nuovo titolare oppure l'utente o l'ufficio a cui assegnare l'attivita'.");
            return;
        }
        // Set before the close call, so the flag is already true by the time the frame closes.
        proceed = true;
        doDefaultCloseAction();
    }

    public WkfDACToDo getToDo() {
        return todo;
    }

    /** L'utente ha confermato la riassegnazione. */
    public boolean isProceed() {
        return proceed;
    }

    public UtrDACUtentiruoli getNewOwner() {
        // The cast relies on the combo holding the UtrDACUtentiruoli objects loaded by loadItems.
        return (UtrDACUtentiruoli) cmbOwner.getSelectedItemValue();
    }

    public UtrDACUtentiruoli getNewUser() {
        return (UtrDACUtentiruoli) cmbUser.getSelectedItemValue();
    }

    public OrgDACOrganigramma getNewOffice() {
        return (OrgDACOrganigramma) cmbOffice.getSelectedItemValue();
    }

    public String getNote() {
        return edtNote.getValue();
    }
}
