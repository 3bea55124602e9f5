// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The log of a protocol (views, assignments, other events), oldest first. */
public class ProFRMLogView extends BsfFRMBaseInternalFrame {

    public ProFRMLogView(ProDACProtocollo protocollo) {
        setTitle("Log del protocollo " + protocollo);
        JTextArea text = new JTextArea(20, 70);
        text.setEditable(false);
        try {
            for (Object o : ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                    "from ProDACLog l where l.idProtocollo=? order by l.dtEvento, l.pkid", new Object[]{protocollo.getPkid()}).getList()) {
                ProDACLog l = (ProDACLog) o;
                text.append((l.getDtEvento() != null ? CmnDateUtil.datetimeToString(l.getDtEvento()) : "") + "  "
                        + (l.getIdUtente() != null ? UtrService.readUser(l.getIdUtente()) : "") + "  "
                        + (l.getTesto() != null ? l.getTesto() : "") + "\n");
            }
        } catch (SagaException ex) {
            ex.show(this);
        } catch (java.rmi.RemoteException ex) {
            new SagaException(ex).show(this);
        }
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        pack();
    }
}
