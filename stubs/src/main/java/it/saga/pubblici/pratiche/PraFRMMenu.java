// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNMenu;
import java.awt.event.ActionListener;

public class PraFRMMenu {
    public static Object buildMenuNuovo(BsfFRMBaseInternalFrame arg0, CtlWCNMenu arg1, ActionListener arg2) {
        return null; // STUBTODO
    }
}
