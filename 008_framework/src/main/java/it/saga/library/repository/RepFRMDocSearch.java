/*
 * Builds a search frame with three text filters, a results table and a select button that is
 * visible only in chooser mode. search builds a RepSearchDataSource from the trimmed filters with
 * contains matching, reads its first page and mirrors it into the read-only table. The documents
 * are kept in rows, so table row indexes map straight to them. A double click opens a document
 * when browsing or selects it in chooser mode. select stores the picked documents and disposes the
 * frame, and getDocumentSearchList reads them right after calling openModal.
 */
package it.saga.library.repository;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.datasource.RepSearchDataSource;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Searches the documents of the repository by name, description and text of the content; opened
 * as a chooser (getDocumentSearchList) it gives back the documents selected.
 */
public class RepFRMDocSearch extends BsfFRMBaseInternalFrame {

    /**
     * Null when the frame is built through the public constructor; it is passed to the data source
     * as the library filter.
     */
    private final String libraryName;
    private final JTextField txtName = new JTextField(15);
    private final JTextField txtDescription = new JTextField(20);
    private final JTextField txtContent = new JTextField(15);
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Descrizione", "Nome", "Versione", "Dimensione"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(model);
    private final JButton btnSelect = new JButton("Seleziona");
    /**
     * Replaced on each search together with the table model, in the same order; no row sorter is
     * set, so view rows index this list directly.
     */
    private List<RepDACDocument> rows = new ArrayList<RepDACDocument>();
    /**
     * Stays null until select runs, which tells a caller that the frame was closed without a
     * choice.
     */
    private List<RepDACDocument> selected;

    public RepFRMDocSearch() {
        this(null, "Ricerca documenti", false);
    }

    private RepFRMDocSearch(String libraryName, String title, boolean chooser) {
        this.libraryName = libraryName;
        setTitle(title);
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        JPanel north = new JPanel();
        north.add(new JLabel("Nome"));
        north.add(txtName);
        north.add(new JLabel("Descrizione"));
        north.add(txtDescription);
        north.add(new JLabel("Testo"));
        north.add(txtContent);
        JButton btnSearch = new JButton("Cerca");
        btnSearch.addActionListener(e -> search());
        north.add(btnSearch);
        // The double-click handler checks this visibility to tell chooser mode from browsing.
        btnSelect.setVisible(chooser);
        btnSelect.addActionListener(e -> select());
        JPanel south = new JPanel();
        south.add(btnSelect);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) return;
                if (btnSelect.isVisible()) select();
                else show(table.getSelectedRow());
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(760, 420);
    }

    private void search() {
        try {
            RepSearchDataSource ds = new RepSearchDataSource(libraryName, blank(txtName.getText()), blank(txtDescription.getText()), null, null,
                    RepSearchDataSource.MATCH_CONTAINS, false, false, null, null, blank(txtContent.getText()), null);
            ds.setUserSession(AutCFGClientSession.getUserSession());
            // Only the page at index 0 is read, so results beyond the first page are not listed.
            rows = ds.getPage(0);
            // getPage runs before the model is cleared, so a search that throws leaves the
            // previous results in both rows and the table.
            model.setRowCount(0);
            for (RepDACDocument d : rows) {
                model.addRow(new Object[] {d.getDocumentDescription(), d.getDocumentName(), d.getDocumentVersion(), d.getDocumentSize()});
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    private static String blank(String s) {
        // "  abc " becomes "abc", while "" or spaces alone become null.
        return s == null || s.trim().length() == 0 ? null : s.trim();
    }

    private void show(int row) {
        // getSelectedRow gives -1 when nothing is selected, and this guard ignores it.
        if (row < 0 || row >= rows.size()) return;
        rows.get(row).show();
    }

    private void select() {
        selected = new ArrayList<RepDACDocument>();
        // Several rows may be picked, and indexes past the current list are skipped; picking
        // nothing gives an empty list rather than null.
        for (int r : table.getSelectedRows()) if (r < rows.size()) selected.add(rows.get(r));
        dispose();
    }

    /** The documents chosen (null when the search was closed without choosing). */
    public List<RepDACDocument> getSelectedDocuments() {
        return selected;
    }

    public static List getDocumentSearchList(BsfFRMBaseInternalFrame parent) {
        return getDocumentSearchList(parent, null, "Ricerca documenti");
    }

    /** Opens the search modal to the parent, on the library (all when null), and gives the documents chosen. */
    public static List getDocumentSearchList(BsfFRMBaseInternalFrame parent, String libraryName, String title) {
        RepFRMDocSearch frm = new RepFRMDocSearch(libraryName, title, true);
        // With a null parent the frame is built but never shown, and null is returned.
        if (parent == null) return null;
        frm.centerOnFrame(parent);
        parent.openModal(frm);
        return frm.getSelectedDocuments();
    }
}
