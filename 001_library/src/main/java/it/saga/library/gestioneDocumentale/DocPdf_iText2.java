/*
 * Reads page counts from PDF files or streams, writes an encrypted copy of a PDF and builds a
 * self-printing copy that the system viewer opens. Each method wraps iText's checked exceptions in
 * SagaException, though encrypt also lets IOException through. The page counter that takes a path
 * is also used by the merge in DocPdf_iText5 to check the page total of its output.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfEncryptor;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

/**
 * Operazioni sui PDF fatte con iText 2 (com.lowagie): numero di pagine, cifratura e stampa.
 */
public class DocPdf_iText2 {
    private static final Log log = Log.getLog(DocPdf_iText2.class);

    private DocPdf_iText2() {
    }

    public static int getNumberOfPages(String pdfFile) throws SagaException {
        PdfReader reader = null;
        try {
            reader = new PdfReader(pdfFile);
            return reader.getNumberOfPages();
        } catch (IOException ex) {
            // An unreadable file surfaces here as a SagaException wrapping the IOException.
            throw new SagaException(ex);
        } finally {
            // The reader is null when its constructor failed; otherwise it is closed whether or
            // not counting succeeded.
            if (reader != null) {
                reader.close();
            }
        }
    }

    public static int getNumberOfPages(InputStream pdfInputStream) throws SagaException {
        PdfReader reader = null;
        try {
            reader = new PdfReader(pdfInputStream);
            return reader.getNumberOfPages();
        } catch (IOException ex) {
            throw new SagaException(ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Cifra il PDF in encryptedFile.
     * @param strength true per la cifratura a 128 bit, false per quella a 40 bit
     * @param permissions i permessi PdfWriter.ALLOW_* concessi all'utente
     */
    public static void encrypt(String file, File encryptedFile, boolean strength, String userPassword,
            String ownerPassword, int permissions) throws IOException, SagaException {
        PdfReader reader = new PdfReader(file);
        OutputStream out = new FileOutputStream(encryptedFile);
        try {
            // Encryption writes straight into out; a DocumentException from iText becomes a
            // SagaException, while an IOException reaches the caller as declared.
            PdfEncryptor.encrypt(reader, out, strength, userPassword, ownerPassword, permissions);
        } catch (DocumentException ex) {
            throw new SagaException(ex);
        } finally {
            // Both are closed even when encryption fails, the output first.
            out.close();
            reader.close();
        }
    }

    /**
     * Stampa il PDF: ne fa una copia che all'apertura chiede la stampa (senza dialogo se silent)
     * e la apre con il visualizzatore di sistema.
     * @return il processo del visualizzatore
     */
    public static Process printPDF(File file, boolean silent) throws SagaException {
        // The copy goes in the temp directory under a name prefixed with the current time in
        // milliseconds, so repeated prints of the same file get distinct copies.
        File printFile = new File(CmnEnvUtil.getTempDir(), "print_" + System.currentTimeMillis() + "_" + file.getName());
        try {
            PdfReader reader = new PdfReader(file.getPath());
            OutputStream out = new FileOutputStream(printFile);
            try {
                PdfStamper stamper = new PdfStamper(reader, out);
                // With silent true the script reads this.print({bUI: false, bSilent: true,
                // bShrinkToFit: true}); with false the print dialog is shown and bSilent is false.
                String js = "this.print({bUI: " + !silent + ", bSilent: " + silent + ", bShrinkToFit: true});";
                // The script becomes the document's open action, so the viewer starts printing as
                // soon as it opens the copy.
                stamper.getWriter().setOpenAction(PdfAction.javaScript(js, stamper.getWriter()));
                // Closing the stamper writes the modified PDF into out, so it must come before out
                // is closed in the finally block.
                stamper.close();
            } finally {
                out.close();
                reader.close();
            }
        } catch (IOException ex) {
            throw new SagaException(ex);
        } catch (DocumentException ex) {
            throw new SagaException(ex);
        }
        if (log.isDebugEnabled()) {
            log.debug("stampa di " + file + " tramite " + printFile);
        }
        // The viewer is launched only after the copy is fully written and closed.
        return CmnUtils.executeFile(printFile);
    }
}
