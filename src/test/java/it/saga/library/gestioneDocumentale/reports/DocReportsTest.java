/*
 * Runs the module's reports through the report engine into temporary PDF files, then searches the
 * PDF text for the records. The print helper points a report execution at a PDF path and hands it
 * either a list of rows or parameters that carry a query or a record. It then runs the report
 * named with the "doc." prefix, reads every page back with the PDF text extractor, and deletes the
 * file. Each test builds its data with the flows business logic or in memory, calls print once or
 * twice, and asserts on the extracted text. That text is also the assertion's message, so a
 * failure shows what was printed.
 */
package it.saga.library.gestioneDocumentale.reports;

import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoField;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.reports.RptDACPrinterParameters;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportDescriptor;
import it.saga.library.repository.RepDACDocument;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The module's reports, each run as its caller runs it, to a PDF whose text shows the records.
 */
public class DocReportsTest {

    /** Runs the report "doc.name" to a PDF and gives back the PDF's text. */
    private static String print(AutCFGUserSession session, String name, RptDACReportParameters params, List rows) throws Exception {
        // createTempFile reserves a unique name. The file is deleted at once so that only the path
        // is kept, and the report writes the PDF there itself.
        File pdf = File.createTempFile(name, ".pdf");
        pdf.delete();
        RptDACReportExecution exec = new RptDACReportExecution(session, Boolean.FALSE);
        exec.setInteraction(0);
        exec.setPrinterParameters(RptDACPrinterParameters.newOutputToPDFFile(pdf.getAbsolutePath()));
        // rows may be null, as for the reports whose data come from the query or the record in the
        // parameters.
        exec.setLocalDataList(rows);
        params.setFilled(true);
        // The report name gets the "doc." prefix, so the name doc_registri runs doc.doc_registri.
        RptReportEngine.execute(session, new RptExecuteParams().add(new RptExecuteReportDescriptor("doc." + name).setReportParameters(params)).setExecution(exec));
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
        // Each page's text ends with a newline.
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        reader.close();
        // The PDF is deleted after reading, so repeated runs leave no files behind.
        pdf.delete();
        return text.toString();
    }

    /**
     * Saves a new folder with the given subject under the given parent, or with no parent when
     * padre is null, and returns the saved bean.
     */
    private static DocDACFascicoli fascicolo(AutCFGUserSession session, String oggetto, DocDACFascicoli padre) throws Exception {
        DocDACFascicoli f = new DocDACFascicoli();
        f.setOggetto(oggetto);
        f.setFascicoloPadre(padre);
        return (DocDACFascicoli) ((DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class)).save(session, f);
    }

    @Test
    public void aRegisterIsPrintedWithItsNumberedDocuments() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("DET");
        registro.setDes("Registro delle determine");
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro = (DocDACRegistri) blg.save(session, registro);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Determina");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        for (String oggetto : new String[] { "Acquisto arredi", "Manutenzione caldaia" }) {
            DocDACDocumenti documento = new DocDACDocumenti();
            documento.setOggetto(oggetto);
            documento.setTipoDocumento(tipo);
            // Each document is numbered by saving a number record for it directly, rather than
            // through iscrizioneRegistro.
            DocDACElementiNumeri numero = new DocDACElementiNumeri();
            numero.setElemento((DocDACDocumenti) blg.save(session, documento));
            numero.setRegistro(registro);
            // The subject's length gives each document its own number: 15 for "Acquisto arredi"
            // and 20 for "Manutenzione caldaia".
            numero.setNumero(oggetto.length());
            numero.setAnno(2026);
            numero.setData(new Date());
            numero.setFlgAnnullato(Boolean.FALSE);
            blg.save(session, numero);
        }

        // the query of the register's parameter panel, as its Ok builds it
        RptDACReportParameters params = new DocRptRegistriParams();
        params.put("registro", registro);
        // getDeclaredMethod finds the method whatever its visibility, and setAccessible lets
        // invoke call it even when it is not public.
        Method query = DocWCNRegistri.class.getDeclaredMethod("buildQueryHQLCarrier", AutCFGUserSession.class, RptDACReportParameters.class);
        query.setAccessible(true);
        params.put("query", query.invoke(new DocWCNRegistri(), session, params));
        String text = print(session, "doc_registri", params, null);
        // The subjects are searched for upper-cased, as the report prints them.
        assertTrue(text, text.contains("ACQUISTO ARREDI") && text.contains("MANUTENZIONE CALDAIA") && text.contains("Registro delle"));
    }

    @Test
    public void theFascicoliOfASearchArePrinted() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // The two saved folders are the report's rows, passed as a search would pass them, so the
        // report reads no query.
        List rows = Arrays.asList(fascicolo(session, "Lavori pubblici 2026", null), fascicolo(session, "Tributi locali", null));
        String text = print(session, "doc_fascicoli", new DocRPTFascicoliParams(), rows);
        assertTrue(text, text.contains("Lavori pubblici 2026") && text.contains("Tributi locali"));
    }

    @Test
    public void aFascicoloIsPrintedWithItsSubFascicoli() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // One parent with one child: the report gets only the parent and must list the child by
        // itself.
        DocDACFascicoli padre = fascicolo(session, "Edilizia privata", null);
        fascicolo(session, "Permesso di costruire via Roma", padre);
        RptDACReportParameters params = new RptDACReportParameters();
        params.put("fascicolo", padre);
        String text = print(session, "doc_fascicoli_contenuto", params, null);
        assertTrue(text, text.contains("Permesso di costruire via Roma"));
    }

    @Test
    public void theDocumentsDrawnArePrinted() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // The document is never saved; it reaches the report only as an in-memory row.
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Determina di impegno n. 12");
        DocRPTSorteggioParams params = new DocRPTSorteggioParams();
        params.put("titolo", "Controllo di regolarita'");
        String text = print(session, "doc_sorteggio_documenti", params, Arrays.asList(documento));
        assertTrue(text, text.contains("Determina di impegno n. 12") && text.contains("Controllo di regolarita'"));
    }

    @Test
    public void aPrintCopyCarriesTheDateOfTheCopyAndTheContrassegnoItsFootprint() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        RepDACDocument documento = new RepDACDocument("delibera.txt", "Delibera");
        documento.setContent("Delibera di giunta".getBytes("UTF-8"));

        DocRPTStampaCopiaParams copia = new DocRPTStampaCopiaParams();
        copia.setRepDocument(documento);
        // The copy date is the Date of zero milliseconds, and the assertion looks for it in the
        // report's day/month/year format.
        copia.setDataCopia(new Date(0));
        String text = print(session, "doc_stampacopia", copia, null);
        assertTrue(text, text.contains("01/01/1970"));

        DocRPTContrassegnoParams contrassegno = new DocRPTContrassegnoParams();
        contrassegno.setRepDocument(documento);
        // The contrassegno information has a description and no fields.
        contrassegno.setContrassegnoInfo(new DocContrassegnoInfo("Delibera", new DocContrassegnoField[0]));
        text = print(session, "doc_contrassegno", contrassegno, null);
        // The printed contrassegno must name SHA-256 as the digest of the file's footprint.
        assertTrue(text, text.contains("SHA-256"));
    }
}
