// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.messages.SagaException;

import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

/** Menus of the case-files application. */
public class PraFRMMenu {

    /** Fills the menu with one item per procedure (the item's user object); choosing one calls the listener. */
    public static void buildMenuNuovo(BsfFRMBaseInternalFrame parent, CtlWCNMenu menu, ActionListener listener) throws SagaException {
        List procedimenti;
        try {
            procedimenti = PraService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                                                              "from PraDACProcedimenti p order by p.des", null).getList();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
        menu.removeAll();
        for (Object o : procedimenti) {
            CtlWCNMenuItem item = new CtlWCNMenuItem(o.toString());
            item.setUserObject(o);
            item.addActionListener(listener);
            menu.add(item);
        }
        menu.setEnabled(!procedimenti.isEmpty());
    }
}
