// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

/** The services of acts of a document (or of its protocol), listed. */
public class MesFRMRiepilogo extends BsfFRMBaseInternalFrame {

    public MesFRMRiepilogo(DocDACDocumenti documento) {
        setTitle("Riepilogo notifiche");
        JList lst = new JList();
        getContentPane().add(new JScrollPane(lst), BorderLayout.CENTER);
        setSize(500, 300);
        try {
            List l = documento.getProtocollo() != null && documento.getProtocollo().getPkid() != null
                ? MesService.readNotificheByProtocollo(documento.getProtocollo().getPkid())
                : MesService.readNotificheByDocumento(documento.getPkid());
            lst.setListData(l.toArray());
        } catch (SagaException ex) {
            ex.show(this);
        }
    }
}
