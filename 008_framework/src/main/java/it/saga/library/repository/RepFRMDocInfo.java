/*
 * Builds an internal frame that lists document fields as label pairs in a two-column grid, with a
 * close button. The constructor first tries to read the document again through the user's session,
 * with RemoteException rethrown wrapped in SagaException. The document finally shown is kept and
 * exposed through getDocument.
 */
package it.saga.library.repository;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows the data of a repository document: name, description, version, type, size, dates, status. */
public class RepFRMDocInfo extends BsfFRMBaseInternalFrame {

    /**
     * The document read from the repository when that read returned one, otherwise the argument.
     */
    private final RepDACDocument document;

    /** Shows the document as stored (read again from the repository when it has an id). */
    public RepFRMDocInfo(RepDACDocument doc) throws SagaException {
        RepDACDocument stored = null;
        if (doc.getPkid() != null) {
            try {
                stored = RepUtils.getBLG().readDocument(AutCFGClientSession.getUserSession(), doc.getPkid());
            } catch (RemoteException ex) {
                throw new SagaException(ex);
            }
        }
        // A null result from the read is treated like a missing id, and the passed document is
        // shown.
        RepDACDocument document = stored != null ? stored : doc;
        this.document = document;
        setTitle("Informazioni documento");
        setClosable(true);
        // With zero rows the grid adds one row for every two components, so each row() call adds
        // one line; the gaps are 8 px between columns and 4 px between rows.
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
        // The close button only disposes the frame; nothing is saved.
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
        // Null values show as empty labels and others go through toString, so numbers such as the
        // size appear unformatted.
        grid.add(new JLabel(value == null ? "" : value.toString()));
    }

    private static String date(Date d) {
        // Returns null for a missing date, which row then shows as an empty label.
        return d == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(d);
    }

    private static String status(int modifyStatus) {
        // Any status other than the two checkout codes is shown as available.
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
