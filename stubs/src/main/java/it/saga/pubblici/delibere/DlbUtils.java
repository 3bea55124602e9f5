// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/** Helpers of the resolutions application. */
public class DlbUtils {

    public static String getDesTipoAttoSingola(Integer tipoAtto) {
        if (DlbCostanti.TIPO_DELIBERA_GIUNTA.equals(tipoAtto)) return "Delibera di giunta";
        if (DlbCostanti.TIPO_DELIBERA_CONSIGLIO.equals(tipoAtto)) return "Delibera di consiglio";
        if (DlbCostanti.TIPO_DETERMINA.equals(tipoAtto)) return "Determina";
        if (DlbCostanti.TIPO_DECRETO.equals(tipoAtto)) return "Decreto";
        if (DlbCostanti.TIPO_ORDINANZA.equals(tipoAtto)) return "Ordinanza";
        return "Atto";
    }

    /** The application prefix of a kind of act: resolutions (dlb) or decisions (dtm). */
    public static String getAppPrefix(Integer tipoAtto) throws SagaException {
        if (tipoAtto == null)
            throw new SagaException(new IllegalArgumentException("Tipo atto non indicato"));
        return DlbCostanti.TIPO_DETERMINA.equals(tipoAtto) ? "dtm" : "dlb";
    }

    /** Lets the user choose the minutes of an act of the kind; null when none is chosen. */
    public static DlbDACVerbale searchVerbale(BsfFRMBaseInternalFrame parent, Integer tipoAtto) throws SagaException {
        List l;
        try {
            l = ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).readCollection(
                AutCFGClientSession.getUserSession(), "from DlbDACVerbale v where v.tipoAtto=? order by v.anno desc, v.numero desc",
                new Object[]{tipoAtto}).getList();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
        if (l.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "Nessun atto di tipo " + getDesTipoAttoSingola(tipoAtto) + ".");
            return null;
        }
        Object[] items = l.toArray();
        return (DlbDACVerbale) JOptionPane.showInputDialog(parent, "Scegliere l'atto", getDesTipoAttoSingola(tipoAtto),
                                                           JOptionPane.PLAIN_MESSAGE, null, items, items[0]);
    }

    /** A window showing the minutes. */
    public static BsfFRMPkBaseInternalFrame getFormVerbale(DlbDACVerbale verbale) {
        BsfFRMPkBaseInternalFrame frm = new BsfFRMPkBaseInternalFrame();
        frm.setTitle(getDesTipoAttoSingola(verbale.getTipoAtto()));
        frm.getContentPane().add(new JLabel(verbale.toString()), BorderLayout.CENTER);
        frm.setDataSource((CdtDACPkBaseClass) verbale);
        frm.setReadOnly(true);
        frm.setSize(500, 150);
        return frm;
    }
}
