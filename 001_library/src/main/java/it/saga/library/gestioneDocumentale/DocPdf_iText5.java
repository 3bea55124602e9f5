/*
 * Concatenates PDF files page by page into one output, optionally marked as PDF/A-1b, and tells
 * whether a PDF declares PDF/A conformance in its XMP metadata. The merge counts pages while
 * copying. On request it rereads the output through DocPdf_iText2.getNumberOfPages and compares
 * the two totals.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Unione di PDF e riconoscimento PDF/A, sulla libreria iText del class path (com.lowagie 2.1.7).
 */
public class DocPdf_iText5 {
    private static final Log log = Log.getLog(DocPdf_iText5.class);

    private DocPdf_iText5() {
    }

    /**
     * Unisce i PDF in outFile, nell'ordine dato.
     * @param pdfA1B produce un PDF dichiarato conforme a PDF/A-1b (con metadati XMP)
     * @param integrityCheck rilegge il file prodotto e verifica che abbia tutte le pagine
     */
    public static void merge(String inputFiles[], String outFile, boolean pdfA1B, boolean integrityCheck) throws SagaException {
        // Running total of copied pages, compared with the reread output when integrityCheck is
        // set.
        int pagine = 0;
        Document document = null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            PdfCopy copy = null;
            for (int i = 0; i < inputFiles.length; i++) {
                PdfReader reader = new PdfReader(inputFiles[i]);
                // Named destinations are turned into explicit ones before copying, so links inside
                // each input keep working in the merged file.
                reader.consolidateNamedDestinations();
                // The output document is created from the first input, taking the size and
                // rotation of its first page; conformance and XMP metadata are set before the
                // document is opened.
                if (copy == null) {
                    document = new Document(reader.getPageSizeWithRotation(1));
                    copy = new PdfCopy(document, out);
                    if (pdfA1B) {
                        copy.setPDFXConformance(PdfWriter.PDFA1B);
                        copy.createXmpMetadata();
                    }
                    document.open();
                }
                int n = reader.getNumberOfPages();
                for (int p = 1; p <= n; p++) {
                    copy.addPage(copy.getImportedPage(reader, p));
                }
                // Releases what the copy holds for this reader once all its pages are added.
                copy.freeReader(reader);
                pagine += n;
                if (log.isDebugEnabled()) {
                    log.debug("unito " + inputFiles[i] + " (" + n + " pagine)");
                }
            }
        } catch (IOException ex) {
            throw new SagaException(ex);
        } catch (DocumentException ex) {
            throw new SagaException(ex);
        } finally {
            // Closing the document completes the PDF; it is skipped when no input was read, so an
            // empty inputFiles array leaves an empty output file.
            if (document != null && document.isOpen()) {
                document.close();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                // A failed close is only logged, so it does not replace an exception already
                // thrown from the try block.
                log.warn("chiusura di " + outFile + " fallita: " + ex.getMessage());
            }
        }
        if (integrityCheck) {
            int lette = DocPdf_iText2.getNumberOfPages(outFile);
            // Example: inputs of 3 and 5 pages give pagine 8; a reread count other than 8 raises a
            // SagaException.
            if (lette != pagine) {
                throw new SagaException(new IOException("Il PDF unito " + outFile + " ha " + lette + " pagine invece di " + pagine + "."));
            }
        }
    }

    /** Vero se il PDF dichiara nei metadati XMP la conformita' PDF/A (pdfaid:part). */
    public static boolean isPdfA(String inputFile) throws SagaException {
        PdfReader reader = null;
        try {
            reader = new PdfReader(inputFile);
            byte[] xmp = reader.getMetadata();
            // A PDF without an XMP metadata stream is reported as not PDF/A.
            if (xmp == null) {
                return false;
            }
            String text = new String(xmp, "UTF-8");
            // Plain text search, with no parsing of the metadata: either the pdfaid:part property
            // or the PDF/A identification namespace counts as a declaration.
            return text.contains("pdfaid:part") || text.contains("http://www.aiim.org/pdfa/ns/id/");
        } catch (IOException ex) {
            throw new SagaException(ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
