package it.saga.library.gestioneDocumentale;

import it.saga.library.gestioneDocumentale.javaProcessor.DocAsposePdfWorker;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Classe di utilità per la gestione delle funzioni PDF
 * 
 */
public class DocPdfUtils {

    private static final Log log = Log.getLog(DocPdfUtils.class);

    private DocPdfUtils() {
        super();
    }

    public static void main(String[] args) {

        testPdfMerge();
    }
    
    private static void testPdfPageNum(String filename) {

        try {
            int n = getNumberOfPages(filename);

            System.out.println("file: " + filename + " --> pages: " + n);
        } catch (SagaException ex) {
            ex.printStackTrace();
        }
    }

    private static void testPdfMerge() {

        System.out.println("PdfCopy example");
        try {
            // In the call below, the first flag requests a PDF/A-1b merge and the second leaves
            // the integrity check off.
            DocPdf_iText5.merge(
                new String[] {
                              "c:\\test\\doc\\pdf\\merge\\pdfa-1b_valid.pdf",
                              "c:\\test\\doc\\pdf\\merge\\pdfa-1b_valid2.pdf"
                },
                "c:\\test\\doc\\pdf\\merge\\merged-pdfa.pdf",
                    true,
                    false);
        } catch (SagaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plain merge: not PDF/A and no integrity check.
     */
    public static void merge(String inputFiles[], String outFile) throws SagaException {

        merge(inputFiles, outFile, false);
    }

    public static void merge(String inputFiles[], String outFile, boolean pdfA1B)
        throws SagaException {

        merge(inputFiles, outFile, pdfA1B, false);
    }

    /**
     * Unisce i file in <code>inputFiles</code> nel file indicato da <code>outFile</code>
     * 
     * @param inputFiles
     *            File da unire
     * @param outFile
     *            File in cui effettuare il merge
     * @param pdfA1B
     *            indica che si intende fare un merge PDF/A 1B
     */
    public static void merge(String inputFiles[], String outFile, boolean pdfA1B, boolean integrityCheck)
        throws SagaException {

        // The whole merge is delegated to the iText 5 implementation; page count and encryption
        // below use the iText 2 one instead.
        DocPdf_iText5.merge(inputFiles, outFile, pdfA1B, integrityCheck);
    }

    /**
     * Equivalent to merge(inputFiles, outFile, true, false).
     */
    public static void mergePdfA(String inputFiles[], String outFile) throws SagaException {

        DocPdf_iText5.merge(inputFiles, outFile, true, false);
    }

    /**
     * Determina se si tratta di un file PDF/A
     */
    public static boolean isPdfA(String inputFile) throws SagaException {

        return DocPdf_iText5.isPdfA(inputFile);
    }

    /**
     * @param pdfFile path del file.
     * @return numero di pagine
     */
    public static int getNumberOfPages(String pdfFile) throws SagaException {

        return DocPdf_iText2.getNumberOfPages(pdfFile);
    }

    /**
     * @param pdfInputStream stream del file.
     * @return numero di pagine
     */
    public static int getNumberOfPages(InputStream pdfInputStream) throws SagaException {

        return DocPdf_iText2.getNumberOfPages(pdfInputStream);
    }

    /**
     * Arguments pass through unchanged. The meaning of strength and the permissions bits is
     * defined by DocPdf_iText2.encrypt.
     */
    public static void encrypt(String file, File encryptedFile, boolean strength, String userPassword,
            String ownerPassword, int permissions) throws IOException, SagaException {
        DocPdf_iText2.encrypt(file, encryptedFile, strength, userPassword, ownerPassword, permissions);
    }

    /**
     * The worker's DocWordProcessorException is converted to SagaException, so every method in
     * this class reports failures the same way.
     */
    public static Map<String, String> extractPdfFields(File file) throws SagaException {
        try {
            DocAsposePdfWorker worker = new DocAsposePdfWorker();
            return worker.extractPdfFields(file);
        } catch (DocWordProcessorException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

}
