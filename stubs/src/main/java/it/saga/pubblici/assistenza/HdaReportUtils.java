// Stand-in for the help-desk application (it.saga.pubblici.assistenza); not part of this project.
package it.saga.pubblici.assistenza;

import it.saga.library.controls.treeview.CtlTreeViewNode;

public class HdaReportUtils {
    public static void createTicket(CtlTreeViewNode arg0) {
        // STUBTODO
    }
}
