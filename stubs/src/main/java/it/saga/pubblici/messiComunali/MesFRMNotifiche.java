// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window of a service of an act: a new request for a document or protocol, or an existing
 * service (loadDataSource); the messenger fills in outcome and date.
 */
public class MesFRMNotifiche extends BsfFRMPkBaseInternalFrame {
    private final JLabel lblAtto = new JLabel();
    private final JLabel lblDestinatario = new JLabel();
    private final JTextField txtEsito = new JTextField(30);
    private final JTextField txtNote = new JTextField(30);

    public MesFRMNotifiche() {
        setTitle("Notifica");
        setDataSourceType(MesDACNotifiche.class);
        JPanel p = new JPanel(new GridLayout(4, 2, 4, 4));
        p.add(new JLabel("Atto"));
        p.add(lblAtto);
        p.add(new JLabel("Destinatario"));
        p.add(lblDestinatario);
        p.add(new JLabel("Esito"));
        p.add(txtEsito);
        p.add(new JLabel("Note"));
        p.add(txtNote);
        getContentPane().add(p);
        setSize(520, 180);
    }

    /** A new service request for the document. */
    public MesFRMNotifiche(DocDACDocumenti documento) {
        this();
        MesDACNotifiche n = new MesDACNotifiche();
        n.setDocumentoGen(documento);
        n.setDataRichiesta(new Date());
        setDataSource(n);
    }

    /** A new service request for the protocol. */
    public MesFRMNotifiche(ProDACProtocollo protocollo) {
        this();
        MesDACNotifiche n = new MesDACNotifiche();
        n.setProtocolloGen(protocollo);
        n.setDataRichiesta(new Date());
        setDataSource(n);
    }

    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        MesDACNotifiche n = (MesDACNotifiche) dac;
        if (n == null) return;
        lblAtto.setText(n.getProtocolloGen() != null ? n.getProtocolloGen().toString() : n.getDocumentoGen() != null ? n.getDocumentoGen().toString() : "");
        lblDestinatario.setText(n.getDestinatario() != null ? n.getDestinatario().toString() : "");
        txtEsito.setText(n.getEsito());
        txtNote.setText(n.getNote());
    }

    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        MesDACNotifiche n = (MesDACNotifiche) dac;
        if (n != null) {
            if (txtEsito.getText() != null && txtEsito.getText().length() > 0 && !txtEsito.getText().equals(n.getEsito()))
                n.setDataNotifica(new Date());
            n.setEsito(txtEsito.getText());
            n.setNote(txtNote.getText());
        }
        return n;
    }
}
