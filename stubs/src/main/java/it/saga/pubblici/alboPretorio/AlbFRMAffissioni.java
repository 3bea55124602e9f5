// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

import java.awt.GridLayout;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Window of a publication: number, period, state and subject. */
public class AlbFRMAffissioni extends BsfFRMBaseInternalFrame {

    public AlbFRMAffissioni(Long idAffissione, boolean readOnly) {
        setTitle("Affissione");
        setReadOnly(readOnly);
        JPanel p = new JPanel(new GridLayout(4, 2, 4, 4));
        try {
            AlbDACAffissioni a = ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class))
                .read(AutCFGClientSession.getUserSession(), new AlbDACAffissioni(), idAffissione);
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            p.add(new JLabel("Registrazione"));
            p.add(new JLabel(a.toString()));
            p.add(new JLabel("Periodo"));
            p.add(new JLabel((a.getDataInizioAffissione() != null ? f.format(a.getDataInizioAffissione()) : "") + " - "
                             + (a.getDataFineAffissione() != null ? f.format(a.getDataFineAffissione()) : "")));
            p.add(new JLabel("Stato"));
            p.add(new JLabel(a.desStatoPubblicazione()));
            p.add(new JLabel("Oggetto"));
            p.add(new JLabel(a.getOggetto()));
        } catch (Exception ex) {
            new SagaException(ex).show(this);
        }
        getContentPane().add(p);
        setSize(480, 170);
    }
}
