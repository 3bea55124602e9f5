// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chooses the open case file to file a document in: the case files of the office's procedures
 * (all open ones when no office is given). getPratica is null when nothing was chosen.
 */
public class PraFRMAssociaPratica extends BsfFRMBaseInternalFrame {
    private final JList lstPratiche = new JList();
    private PraDACPratiche pratica;

    public PraFRMAssociaPratica(PraAssociaPraticaParams params) {
        setTitle("Associa a pratica");
        getContentPane().add(new JScrollPane(lstPratiche), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton ok = new JButton("Associa");
        ok.addActionListener(e -> {
            pratica = (PraDACPratiche) lstPratiche.getSelectedValue();
            doDefaultCloseAction();
        });
        JButton cancel = new JButton("Annulla");
        cancel.addActionListener(e -> {
            pratica = null;
            doDefaultCloseAction();
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 400);
        try {
            List l = params.getUfficio() == null
                ? PraService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                      "from PraDACPratiche p where p.dataChiusura is null order by p.anno desc, p.numero desc", null).getList()
                : PraService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                      "from PraDACPratiche p where p.dataChiusura is null and p.procedimento.ufficioResp.pkid=? order by p.anno desc, p.numero desc",
                      new Object[]{params.getUfficio().getPkid()}).getList();
            lstPratiche.setListData(l.toArray());
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    public PraDACPratiche getPratica() {
        return pratica;
    }
}
