// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The details of a change or cancellation of a protocol: who asked, when, why, and when it was carried out. */
public class ProFRMDatiAnnullamento extends BsfFRMBaseInternalFrame {

    public ProFRMDatiAnnullamento(ProDACProtocollo protocollo, ProDACProtocolloLog modifica) {
        boolean annullamento = ProDACProtocolloLog.TIPO_ANNULLAMENTO.equals(modifica.getTipo());
        setTitle((annullamento ? "Annullamento" : "Modifica") + " del protocollo " + protocollo);
        JTextArea text = new JTextArea(12, 60);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.append("Protocollo: " + protocollo + "\n");
        text.append("Richiesta da: " + (modifica.getUtenteRichiesta() != null ? modifica.getUtenteRichiesta() : "") + "\n");
        text.append("Data richiesta: " + date(modifica.getDtRichiesta()) + "\n");
        text.append("Motivo: " + (modifica.getDesRichiesta() != null ? modifica.getDesRichiesta() : "") + "\n");
        text.append("Stato: " + (ProDACProtocolloLog.STATO_ESECUTIVA.equals(modifica.getStato()) ? "eseguita" : "richiesta") + "\n");
        text.append("Data esecuzione: " + date(modifica.getDtEsecuzione()) + "\n");
        if (modifica.getDesMotivoAuth() != null)
            text.append("Autorizzazione: " + modifica.getDesMotivoAuth() + "\n");
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        pack();
    }

    private static String date(Date d) {
        return d == null ? "" : CmnDateUtil.datetimeToString(d);
    }
}
