/*
 * Swing frame that lists the status of every zone and lets the administrator change it. The frame
 * keeps the last fetched status array, which the table model reads. Each button builds one pass
 * and apply sends it for the selected rows; refresh then fetches the full status again, so the
 * table shows what the server kept, not what was sent.
 */
package it.saga.library.common.dangerZone.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.dangerZone.CmnDangerZoneDescriptor;
import it.saga.library.common.dangerZone.CmnDangerZonePass;
import it.saga.library.common.dangerZone.CmnDangerZoneUtils;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneStatus;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneStatusParams;
import it.saga.library.common.dangerZone.misc.CmnSetDangerZoneStatusParams;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Stato delle zone a rischio di tutte le applicazioni: l'amministratore può bloccarle,
 * sbloccarle o concedere una deroga a tempo.
 */
public class CmnFRMDangerZones extends BsfFRMBaseInternalFrame {

    /**
     * Never null: it starts empty and refresh replaces a null answer with an empty array.
     */
    private CmnDangerZoneStatus[] statuses = new CmnDangerZoneStatus[0];

    private final AbstractTableModel model = new AbstractTableModel() {
        private final String[] cols = {"Applicazione", "Zona", "Descrizione", "Stato"};

        public int getRowCount() {
            return statuses.length;
        }

        public int getColumnCount() {
            return cols.length;
        }

        public String getColumnName(int c) {
            return cols[c];
        }

        public Object getValueAt(int r, int c) {
            CmnDangerZoneDescriptor d = statuses[r].getDescriptor();
            CmnDangerZonePass p = statuses[r].getPass();
            switch (c) {
                case 0: return d.getAppPrefix();
                case 1: return d.getZoneName();
                case 2: return d.getDes();
                // Status column: the pass description, or empty text when the status has no pass.
                default: return p != null ? p.getPassDescription() : "";
            }
        }
    };
    private final JTable table = new JTable(model);

    public CmnFRMDangerZones() {
        setTitle("Zone a rischio");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("Aggiorna", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        }));
        buttons.add(button("Sblocca", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A plain grant makes the bean drop the stored pass, reopening the zone.
                apply(CmnDangerZonePass.newGrant());
            }
        }));
        buttons.add(button("Blocca", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel returns null and nothing changes; an empty message is still applied as a
                // block.
                String msg = JOptionPane.showInputDialog(CmnFRMDangerZones.this, "Messaggio di blocco");
                if (msg != null) {
                    apply(CmnDangerZonePass.newRevoke(msg));
                }
            }
        }));
        buttons.add(button("Deroga (minuti)...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Minutes default to 30, giving 30 * 60000 = 1800000 ms; text that is not a whole
                // number shows an error instead.
                String min = JOptionPane.showInputDialog(CmnFRMDangerZones.this, "Durata della deroga in minuti", "30");
                if (min != null) {
                    try {
                        apply(CmnDangerZonePass.newOverrideGrant(Long.parseLong(min.trim()) * 60000L));
                    }
                    catch (NumberFormatException ex) {
                        BsfMsg.error(CmnFRMDangerZones.this, "Durata non valida: " + min);
                    }
                }
            }
        }));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(760, 400);
        // Loads the status once when the frame is built, so it opens already filled.
        refresh();
    }

    private static JButton button(String text, ActionListener l) {
        JButton b = new JButton(text);
        b.addActionListener(l);
        return b;
    }

    /**
     * Fetches all zones, since the params carry no filter, then tells the table to redraw; errors
     * are shown and the wait cursor is reset in finally.
     */
    private void refresh() {
        setWaitCursor(true);
        try {
            CmnDangerZoneStatus[] s = CmnDangerZoneUtils.getBLG().getDangerZoneStatus(AutCFGClientSession.getUserSession(),
                new CmnGetDangerZoneStatusParams()).getStatus();
            statuses = s != null ? s : new CmnDangerZoneStatus[0];
            model.fireTableDataChanged();
        }
        catch (RemoteException ex) {
            MsgUtils.toSagaException(ex).show(this);
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        finally {
            setWaitCursor(false);
        }
    }

    /** Applica il lasciapassare alle zone selezionate. */
    private void apply(CmnDangerZonePass pass) {
        int[] rows = table.getSelectedRows();
        // With nothing selected, warns and sends nothing.
        if (rows.length == 0) {
            BsfMsg.warn(this, "Selezionare almeno una zona.");
            return;
        }
        // Every selected zone gets the same pass instance, paired with its current descriptor.
        CmnDangerZoneStatus[] changed = new CmnDangerZoneStatus[rows.length];
        for (int i = 0; i < rows.length; i++) {
            changed[i] = new CmnDangerZoneStatus(statuses[rows[i]].getDescriptor(), pass);
        }
        setWaitCursor(true);
        try {
            // The returned status is not used, and no return filter is set.
            CmnDangerZoneUtils.getBLG().setDangerZoneStatus(AutCFGClientSession.getUserSession(), new CmnSetDangerZoneStatusParams(changed));
        }
        catch (RemoteException ex) {
            MsgUtils.toSagaException(ex).show(this);
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        finally {
            setWaitCursor(false);
        }
        // Refreshes even after a failure, so the table shows what the server actually holds.
        refresh();
    }
}
