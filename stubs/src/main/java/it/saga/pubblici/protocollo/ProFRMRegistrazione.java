// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Registration window of a protocol: direction, subject, sender/recipient and notes. Saving a
 * new protocol registers it (it gets its number); in "non salvare" mode the window only hands
 * the edited protocol back (getProtocolloDaForm) for the caller to save with its document.
 */
public class ProFRMRegistrazione extends BsfFRMPkBaseInternalFrame {
    private static final String[] DIREZIONI = {ProDACProtocollo.ENTRATA, ProDACProtocollo.USCITA, ProDACProtocollo.INTERNO};
    private static final String[] DES_DIREZIONI = {"In entrata", "In uscita", "Interno"};

    private final JLabel lblNumero = new JLabel();
    private final JComboBox cmbDirezione = new JComboBox(DES_DIREZIONI);
    private final JTextArea txtOggetto = new JTextArea(3, 40);
    private final JTextField txtCorrispondente = new JTextField(40);
    private final JTextArea txtNote = new JTextArea(3, 40);
    private boolean nonSalvare;
    private boolean enabledFascicolazione = true;
    private ProDACProtocollo protocolloDaForm;

    public ProFRMRegistrazione(ProDACProtocollo protocollo) {
        setTitle("Registrazione protocollo");
        setDataSourceType(ProDACProtocollo.class);
        JPanel p = new JPanel(new GridBagLayout());
        addRow(p, 0, "Numero", lblNumero);
        addRow(p, 1, "Direzione", cmbDirezione);
        addRow(p, 2, "Oggetto", new JScrollPane(txtOggetto));
        addRow(p, 3, "Mittente/Destinatario", txtCorrispondente);
        addRow(p, 4, "Note", new JScrollPane(txtNote));
        getContentPane().add(p, BorderLayout.CENTER);
        setSize(600, 320);
        setData(protocollo);
    }

    private static void addRow(JPanel p, int row, String label, java.awt.Component c) {
        p.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        p.add(c, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    }

    /** The protocol to edit. */
    public void setData(ProDACProtocollo protocollo) {
        setDataSource(protocollo);
    }

    public ProDACProtocollo getData() {
        return (ProDACProtocollo) getDataSource();
    }

    /** In this mode saving does not store the protocol: the caller saves it with its document. */
    public ProFRMRegistrazione nonSalvare(boolean value) {
        this.nonSalvare = value;
        return this;
    }

    public void setNonSalvare(boolean value) {
        this.nonSalvare = value;
    }

    public boolean getNonSalvare() {
        return nonSalvare;
    }

    /** Whether the user may file the protocol in a folder from here. */
    public boolean getEnabledFascicolazione() {
        return enabledFascicolazione;
    }

    public void setEnabledFascicolazione(boolean enabledFascicolazione) {
        this.enabledFascicolazione = enabledFascicolazione;
    }

    /** The protocol confirmed by the user, or null when the window was closed without confirming. */
    public ProDACProtocollo getProtocolloDaForm() {
        return protocolloDaForm;
    }

    /** The protocol will have the repository document as its main document. */
    public void protocollaDaDocER(RepDACDocument documento, ProDACProtocollo protocollo, Object mittente, Object classifica, Object fascicolo) {
        protocollo.setDocumentoFromAttachment(documento);
        if (protocollo.getOggetto() == null && documento != null)
            protocollo.setOggetto(documento.getDocumentDescription());
        setData(protocollo);
    }

    /** After the caller saved the protocol with its document: shows its number. */
    public void doPostSaveTasks() {
        ProDACProtocollo p = getData();
        if (p != null && p.getPkid() != null)
            setStatusMessage("Registrato il protocollo " + p.getDesProtocollo());
        putDataSourceToUI(p);
    }

    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        ProDACProtocollo p = (ProDACProtocollo) dac;
        if (p == null)
            return;
        lblNumero.setText(p.getDesProtocollo());
        for (int i = 0; i < DIREZIONI.length; i++)
            if (DIREZIONI[i].equals(p.getTipoEui())) cmbDirezione.setSelectedIndex(i);
        txtOggetto.setText(p.getOggetto());
        txtCorrispondente.setText(p.getNominativo());
        txtNote.setText(p.getNote());
        cmbDirezione.setEnabled(p.getPkid() == null);
    }

    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        ProDACProtocollo p = (ProDACProtocollo) dac;
        if (p == null)
            return null;
        p.setTipoEui(DIREZIONI[cmbDirezione.getSelectedIndex()]);
        p.setOggetto(txtOggetto.getText());
        p.setNominativo(txtCorrispondente.getText());
        p.setDesMittente(txtCorrispondente.getText());
        p.setNote(txtNote.getText());
        return p;
    }

    protected boolean validateUI() {
        if (txtOggetto.getText() == null || txtOggetto.getText().trim().length() == 0) {
            setStatusMessage("L'oggetto e' obbligatorio");
            return false;
        }
        return true;
    }

    /** Registers a new protocol (it gets its number) or saves an existing one; in "non salvare" mode only keeps it. */
    protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) {
        ProDACProtocollo p = (ProDACProtocollo) dac;
        if (nonSalvare) {
            protocolloDaForm = p;
            return p;
        }
        try {
            ProDACProtocollo saved = p.getPkid() == null ? ProService.getBLG().registra(AutCFGClientSession.getUserSession(), p)
                                                         : ProService.getBLG().save(AutCFGClientSession.getUserSession(), p);
            protocolloDaForm = saved;
            return saved;
        } catch (Exception ex) {
            setStatusMessage("Registrazione non riuscita: " + ex.getMessage());
            return null;
        }
    }

    /** Shows the attachments of a protocol in a window opened from the given one. */
    public static void showAllegatiInFaldone(DocFRMDocumenti parent, ProDACProtocollo protocollo) {
        try {
            try {
                List allegati = ProService.getBLG().readAllegati(AutCFGClientSession.getUserSession(), protocollo);
                BsfFRMBaseInternalFrame frm = new BsfFRMBaseInternalFrame();
                frm.setTitle("Allegati del protocollo " + protocollo.getDesProtocolloBreve());
                frm.getContentPane().add(new JScrollPane(new JList(allegati.toArray())), BorderLayout.CENTER);
                frm.setSize(400, 300);
                parent.openForm(frm);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
