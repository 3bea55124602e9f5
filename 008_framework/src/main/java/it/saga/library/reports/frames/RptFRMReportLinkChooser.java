/*
 * Shows a modal OK/Cancel dialog listing the current client user's report links and returns the
 * ones chosen. Links come from RptReportEngine, are filtered by the params' report space, and the
 * start link is preselected.
 */
package it.saga.library.reports.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.reports.RptDACReportLink;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptChooserChooseParams;
import it.saga.library.reports.misc.RptChooserChooseResult;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Lets the user choose report links (those below the report space of the params). */
public class RptFRMReportLinkChooser {

    /**
     * Private, since the class only offers the static chooser.
     */
    private RptFRMReportLinkChooser() {
    }

    public static RptChooserChooseResult chooseReportLinks(RptChooserChooseParams params) {
        String space = params.getReportSpace();
        List<RptDACReportLink> links = new ArrayList<RptDACReportLink>();
        // Folders are skipped. With a space set, only names starting with the space plus a dot
        // pass: for space "doc", "doc.doc_registri" is kept and "docs.x" is dropped.
        for (RptDACReportLink l : RptReportEngine.getReportLinks(AutCFGClientSession.getUserSession())) {
            if (l.isFolder()) continue;
            if (space != null && (l.getName() == null || !l.getName().startsWith(space + "."))) continue;
            links.add(l);
        }
        JList<RptDACReportLink> list = new JList<RptDACReportLink>(links.toArray(new RptDACReportLink[links.size()]));
        list.setSelectionMode(params.isMultiSelectionEnabled() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        for (int i = 0; i < links.size(); i++) {
            // There is no break, so if several links share the start name, the last one stays
            // selected. A null start link selects nothing.
            if (links.get(i).getName() != null && links.get(i).getName().equals(params.getStartLink())) list.setSelectedIndex(i);
        }
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(400, 250));
        int answer = JOptionPane.showConfirmDialog(params.getParent(), scroll, "Scelta report", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Any answer but OK, including closing the dialog, gives a result with no links.
        if (answer != JOptionPane.OK_OPTION) return new RptChooserChooseResult(null);
        List<RptDACReportLink> chosen = list.getSelectedValuesList();
        return new RptChooserChooseResult(chosen.toArray(new RptDACReportLink[chosen.size()]));
    }
}
