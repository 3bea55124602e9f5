// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window of a case file. A new case file of a procedure gets the next number of the year within
 * the procedure; the documents given when opening it become its first documents.
 */
public class PraFRMPratiche extends BsfFRMPkBaseInternalFrame {
    private final PraPraticheParams params;
    private final JLabel lblNumero = new JLabel();
    private final JLabel lblProcedimento = new JLabel();
    private final JTextField txtOggetto = new JTextField(40);
    private boolean saved;

    public PraFRMPratiche(PraPraticheParams params) {
        this.params = params;
        setTitle("Pratica");
        setDataSourceType(PraDACPratiche.class);
        JPanel p = new JPanel(new GridLayout(3, 2, 4, 4));
        p.add(new JLabel("Numero"));
        p.add(lblNumero);
        p.add(new JLabel("Procedimento"));
        p.add(lblProcedimento);
        p.add(new JLabel("Oggetto"));
        p.add(txtOggetto);
        getContentPane().add(p, BorderLayout.CENTER);
        setSize(560, 180);
        PraDACPratiche pratica = params.getPratica();
        if (pratica == null) {
            pratica = new PraDACPratiche();
            pratica.setProcedimento(params.getProcedimento());
        }
        setDataSource(pratica);
    }

    public boolean hasBeenSaved() {
        return saved;
    }

    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        PraDACPratiche p = (PraDACPratiche) dac;
        if (p == null) return;
        lblNumero.setText(p.getNumero() == null ? "(nuova)" : p.getNumero() + "/" + p.getAnno());
        lblProcedimento.setText(p.getProcedimento() != null ? p.getProcedimento().toString() : "");
        txtOggetto.setText(p.getOggetto());
    }

    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        PraDACPratiche p = (PraDACPratiche) dac;
        if (p != null)
            p.setOggetto(txtOggetto.getText());
        return p;
    }

    protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) {
        PraDACPratiche p = (PraDACPratiche) dac;
        try {
            boolean nuova = p.getPkid() == null;
            if (nuova) {
                Long anno = Long.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                int n = PraService.getBLG().count(AutCFGClientSession.getUserSession(),
                    "from PraDACPratiche p where p.anno=? and p.procedimento.pkid=?",
                    new Object[]{anno, p.getProcedimento() != null ? p.getProcedimento().getPkid() : null});
                p.setAnno(anno);
                p.setNumero(String.valueOf(n + 1));
                p.setDataApertura(new Date());
            }
            p = PraService.getBLG().save(AutCFGClientSession.getUserSession(), p);
            if (nuova && params.getDocumenti() != null)
                for (DocDACCollegatiDetails det : params.getDocumenti()) {
                    if (det != null && det.getElementoDocumentale() instanceof DocDACDocumenti) {
                        PraDACPraticheDocumenti pd = new PraDACPraticheDocumenti();
                        pd.setPratica(p);
                        pd.setElementoDocumentale((DocDACDocumenti) det.getElementoDocumentale());
                        PraService.getBLG().save(AutCFGClientSession.getUserSession(), pd);
                    }
                }
            saved = true;
            return p;
        } catch (Exception ex) {
            setStatusMessage("Salvataggio non riuscito: " + ex.getMessage());
            return null;
        }
    }
}
