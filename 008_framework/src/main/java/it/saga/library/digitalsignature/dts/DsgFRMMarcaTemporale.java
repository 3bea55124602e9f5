/*
 * Internal frame where the user picks an active time-stamping service and stamps one document. The
 * constructor fills the combo box with non-ceased accounts ordered by description and lays out the
 * two buttons; "Applica marca" calls DsgService.applyTimeStamp with the chosen account and closes
 * the frame on success. The caller reads the result from getOutputDocuments once the frame has
 * closed.
 */
package it.saga.library.digitalsignature.dts;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.digitalsignature.DsgService;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Apposizione di una marca temporale a un documento con uno dei servizi configurati.
 */
public class DsgFRMMarcaTemporale extends BsfFRMBaseInternalFrame {

    private final RepDACDocument document;
    private RepDACDocument[] outputDocuments;
    private final JComboBox cmbServizio = new JComboBox();

    public DsgFRMMarcaTemporale(RepDACDocument document) {
        this.document = document;
        setTitle("Marca temporale - " + document.getDocumentName());
        try {
            // Only accounts with flgCessato 0 are offered; a read error is shown and the frame
            // still opens with an empty list.
            List accounts = CmnService.readCollection("from DsgDACTimestampAccount a where a.flgCessato=0 order by a.des");
            for (int i = 0; i < accounts.size(); i++) {
                // The combo box shows each account through its toString.
                cmbServizio.addItem(accounts.get(i));
            }
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        JButton btnMarca = new JButton("Applica marca");
        btnMarca.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                marca();
            }
        });
        JButton btnAnnulla = new JButton("Annulla");
        btnAnnulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeAction();
            }
        });
        JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
        center.add(new JLabel("Servizio di marcatura"));
        center.add(cmbServizio);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnMarca);
        buttons.add(btnAnnulla);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private void marca() {
        DsgDACTimestampAccount account = (DsgDACTimestampAccount) cmbServizio.getSelectedItem();
        // The selection is null only when no account was loaded.
        if (account == null) {
            BsfMsg.warn(this, "Nessun servizio di marcatura temporale configurato.");
            return;
        }
        // The wait cursor is reset in finally, whether stamping succeeds or fails.
        setWaitCursor(true);
        try {
            // The result is stored before closing so getOutputDocuments sees it; on failure the
            // error is shown, the frame stays open and the field keeps its earlier value.
            outputDocuments = new RepDACDocument[] {DsgService.applyTimeStamp(document, account)};
            closeAction();
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        finally {
            setWaitCursor(false);
        }
    }

    /** Il documento marcato (busta .tsd); null se l'utente ha annullato. */
    public RepDACDocument[] getOutputDocuments() {
        // Also null when stamping failed and the user then closed the frame; otherwise a
        // one-element array.
        return outputDocuments;
    }
}
