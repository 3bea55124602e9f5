package it.saga.library.repository;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.RepScanParams;
import it.saga.library.repository.misc.RepScanResult;

import java.io.File;

import javax.swing.JFileChooser;

/** Takes a new document from a file or from the scanner. */
public class RepFRMDocInput {

    private RepFRMDocInput() {
    }

    /** A new document with the content of the file the user chooses (null when cancelled). */
    public static RepDACDocument getDocumentFromFileNoUI(BsfFRMBaseInternalFrame parent) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        return file == null ? null : new RepDACDocument(file);
    }

    /** A new document scanned (the first, when several; null when nothing was scanned). */
    public static RepDACDocument getDocumentFromScanNoUI(BsfFRMBaseInternalFrame parent) throws SagaException {
        RepScanResult result = RepScanUtils.scan(new RepScanParams(parent));
        RepDACDocument[] docs = result.getDocuments();
        return docs.length == 0 ? null : docs[0];
    }
}
