package it.saga.library.repository;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.RepScanParams;
import it.saga.library.repository.misc.RepScanResult;

import java.io.File;

import javax.swing.JFileChooser;

/** Takes a new document from a file or from the scanner. */
public class RepFRMDocInput {

    /**
     * Only static helpers; never instantiated.
     */
    private RepFRMDocInput() {
    }

    /** A new document with the content of the file the user chooses (null when cancelled or not readable: the error is shown). */
    public static RepDACDocument getDocumentFromFileNoUI(BsfFRMBaseInternalFrame parent) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        // Checked because the chooser can approve with no file selected.
        if (file == null) return null;
        try {
            return new RepDACDocument(file);
        } catch (SagaException ex) {
            ex.show(parent);
            return null;
        }
    }

    /** A new document scanned (the first, when several; null when nothing was scanned or the scan failed: the error is shown). */
    public static RepDACDocument getDocumentFromScanNoUI(BsfFRMBaseInternalFrame parent) {
        try {
            RepScanResult result = RepScanUtils.scan(new RepScanParams(parent));
            RepDACDocument[] docs = result.getDocuments();
            // Only the first document is kept. With a single-page encoding and several pages
            // scanned, the other pages are dropped.
            return docs.length == 0 ? null : docs[0];
        } catch (SagaException ex) {
            ex.show(parent);
            return null;
        }
    }
}
