package it.saga.library.repository;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows the data of a repository document: name, description, version, type, size, dates, status. */
public class RepFRMDocInfo extends BsfFRMBaseInternalFrame {

    private final RepDACDocument document;

    public RepFRMDocInfo(RepDACDocument document) {
        this.document = document;
        setTitle("Informazioni documento");
        setClosable(true);
        JPanel grid = new JPanel(new GridLayout(0, 2, 8, 4));
        grid.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        row(grid, "Identificativo", document.getPkid());
        row(grid, "Nome", document.getDocumentName());
        row(grid, "Descrizione", document.getDocumentDescription());
        row(grid, "Versione", document.getDocumentVersion());
        row(grid, "Tipo", document.getContentType());
        row(grid, "Dimensione (byte)", document.getDocumentSize());
        row(grid, "Inserito il", date(document.getDataIns()));
        row(grid, "Modificato il", date(document.getDataUpd()));
        row(grid, "Firmato", document.isSigned() ? "si" : "no");
        row(grid, "Stato", status(document.getModifyStatus()));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(grid, BorderLayout.CENTER);
        JButton ok = new JButton("Chiudi");
        ok.addActionListener(e -> dispose());
        JPanel south = new JPanel();
        south.add(ok);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    public RepDACDocument getDocument() {
        return document;
    }

    private static void row(JPanel grid, String label, Object value) {
        grid.add(new JLabel(label + ":"));
        grid.add(new JLabel(value == null ? "" : value.toString()));
    }

    private static String date(Date d) {
        return d == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(d);
    }

    private static String status(int modifyStatus) {
        switch (modifyStatus) {
            case RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_ME:
                return "in modifica dall'utente";
            case RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS:
                return "in modifica da un altro utente";
            default:
                return "disponibile";
        }
    }
}
