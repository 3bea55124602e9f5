// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;

/** The index of public administrations (IndicePA), as kept in the local tables. */
public class ProIndicePA {

    /** Administrations whose name or code matches the filter, one chosen by the user (null for none). */
    public static ProDACAmministrazione chooseAmministrazione(BsfFRMBaseInternalFrame parent, String filtro, boolean soloConMail) {
        try {
            String f = "%" + filtro.trim().toUpperCase() + "%";
            List l;
            try {
                l = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                    "from ProDACAmministrazione a where (upper(a.denominazione) like ? or upper(a.codiceAmministrazione) like ?)"
                    + (soloConMail ? " and a.mail is not null" : "") + " order by a.denominazione", new Object[]{f, f}).getList();
            } catch (RemoteException ex) {
                throw new SagaException(ex);
            }
            if (l.isEmpty())
                return null;
            if (l.size() == 1)
                return (ProDACAmministrazione) l.get(0);
            Object[] items = l.toArray();
            return (ProDACAmministrazione) JOptionPane.showInputDialog(parent, "Scegliere l'amministrazione", "IndicePA",
                                                                       JOptionPane.PLAIN_MESSAGE, null, items, items[0]);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** The AOO with the code within the administration (only those with an address when asked). */
    public static ProDACAoo readAoo(String codiceAmministrazione, String codAoo, boolean soloConMail) throws SagaException {
        try {
            List l = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                "from ProDACAoo a where a.codiceAmministrazione=? and a.codice=?" + (soloConMail ? " and a.email is not null" : ""),
                new Object[]{codiceAmministrazione, codAoo}).getList();
            return l.isEmpty() ? null : (ProDACAoo) l.get(0);
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
