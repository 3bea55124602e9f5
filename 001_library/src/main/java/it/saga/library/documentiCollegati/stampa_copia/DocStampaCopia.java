/*
 * Builds stamped PDF copies of linked documents. getDocPDFStamperDocumentSource pairs each
 * selected document with a data source of formula variables: signers, SHA-256 digest,
 * linked-document type, publish flag and the launch values. getPdfStamperParams chooses the stamp
 * text, position and page range from the copy type, and names the configuration keys after the DAC
 * class. buildPdfStamped writes each document to the temp dir, converts non-PDF files, can stamp
 * them and append a report page, then merges everything into one temporary PDF. The DAC given to
 * the constructor is shared state: it shapes the data sources and the configuration key names.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.formula.variable.CmnFormulaVariable_date;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.digitalsignature.DsgException;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.digitalsignature.dts.DsgContent;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.DocPdfUtils;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamper;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDocumentSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperJob;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperTransformer;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Group;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem_Text;
import it.saga.library.gestioneDocumentale.reports.DocRPTStampaCopiaParams;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACPrinterParameters;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.allegati.ProAllegatiCollegatiInterface;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocStampaCopia {

    /**
     * Kept for callers through the accessors below; methods that take a parameter of the same name
     * use that parameter, not the field.
     */
    private DocBuildStampParams stampLaunchParams;
    private List<DocPDFStamperDocumentSource> dsList;
    private DocFrmPdfStamperParams pdfStamperParams;
    private File mergedDocs;
    /**
     * DAC the copies are made for. If it is a DocModelDataSourceProvider, its model variables go
     * into every data source. If it is a DocCollegatiInterface, the linked-document lookup runs.
     * Its class name also goes into the configuration key names.
     */
    private CdtDACPkBaseClass baseDac;

    public DocStampaCopia(CdtDACPkBaseClass dac) {

        baseDac = dac;
    }

    /**
     * Returns one source per selected detail, in list order; a null or empty list gives an empty
     * list. The same stampLaunchParams object is handed to getPdfStamperDataSource for every
     * detail, which overwrites signer, type, flag and digest on it. Each data source copies the
     * values it has at that moment, and afterwards the object holds the last document's values.
     */
    public List<DocPDFStamperDocumentSource> getDocPDFStamperDocumentSource(AutCFGUserSession session,
            List<DocDACCollegatiDetails> detailsSelected, DocBuildStampParams stampLaunchParams) throws SagaException {

        List<DocPDFStamperDocumentSource> documentSourceList = new ArrayList<DocPDFStamperDocumentSource>();
        if (detailsSelected != null && detailsSelected.size() > 0) {
            for (int i = 0; i < detailsSelected.size(); i++) {
                DocDACCollegatiDetails d = detailsSelected.get(i);
                RepDACDocument docRep = d.getRepDocument();
                // Loads the stored content on demand so that later signature checks and digest
                // computation have bytes to read.
                if (docRep.getContent() == null) {
                    docRep.docExtractAndFillContent(session);
                }
                documentSourceList.add(new DocPDFStamperDocumentSource(docRep, getPdfStamperDataSource(session, docRep, stampLaunchParams)));
            }
        }
        return documentSourceList;
    }

    /**
     * Returns null when dsList is null or empty. Otherwise every entry is processed in order and
     * its temp files are collected in allegati, so the merged PDF follows dsList order. The same
     * printJob stamps every file when stamped is true. The output name carries the current time in
     * milliseconds, e.g. anteprima_copia_<millis>.pdf, so concurrent runs do not share a file.
     */
    public File buildPdfStamped(AutCFGUserSession session, List<DocPDFStamperDocumentSource> dsList, DocPDFStamperJob printJob,
            DocGeneraReportParams generaReportParams, boolean stamped) throws SagaException {

        File result = null;
        List allegati = new ArrayList();
        if (dsList != null && dsList.size() != 0) {

            String finalFileName = "anteprima_copia_" + CmnDateUtil.getCurrentTimestamp().getTime();

            try {
                for (int i = 0; i < dsList.size(); i++) {
                    stampWithPdfConversion(session, dsList, printJob, generaReportParams, stamped, allegati, i);

                }
                // The merge writes to a .tmp file, and the intermediate per-document files are
                // deleted once merged; only then is the result renamed to .pdf.
                File mergedFile = new File(CmnEnvUtil.getTempDir(), finalFileName + ".tmp");
                DocPdfUtils.merge((String[]) allegati.toArray(new String[allegati.size()]), mergedFile.getCanonicalPath(), true);
                DocUtils.deleteFiles(allegati);

                File finalFile = new File(CmnEnvUtil.getTempDir(), finalFileName + ".pdf");
                mergedFile.renameTo(finalFile);
                mergedFile.delete();
                // The result is removed when the JVM exits, so callers must use or copy it before
                // then.
                finalFile.deleteOnExit();
                result = finalFile;
            } catch (IOException exc) {

                // Temp-file and path IOExceptions reach callers as SagaException.
                throw MsgUtils.toSagaException(exc);

            }
        }
        return result;
    }

    /**
     * Handles entry i of dsList and appends the paths of its produced files to allegati. A
     * document signed in all formats is replaced by its extracted original before writing. If that
     * document or its name is null, nothing is added. The index prefix keeps equal names apart,
     * e.g. two "atto.docx" become "0_atto.docx" and "1_atto.docx".
     */
    private void stampWithPdfConversion(AutCFGUserSession session, List<DocPDFStamperDocumentSource> dsList, DocPDFStamperJob printJob,
            DocGeneraReportParams generaReportParams, boolean stamped, List allegati, int i) throws SagaException, IOException {

        RepDACDocument document = dsList.get(i).getDocument();
        if (document.getContent() == null) {
            document.docExtractAndFillContent(session);
        }
        if (DsgUtils.isSignedInAllFormats(document)) {
            document = DsgUtils.getDocumentoOriginale(document);
        }
        if (document != null && document.getDocumentName() != null) {

            File allegato = new File(CmnEnvUtil.getTempDir(), i + "_" + document.getDocumentName());
            DocUtils.writeToFile(document, allegato);

            // Non-PDF files are converted server side, the source file is deleted, and processing
            // continues on the PDF.
            if (!document.getDocumentName().toLowerCase().endsWith(".pdf")) {
                File allegatoToPdf = allegato;
                File pdfFile = DocUtils.convertToPDFServerSide(session, allegatoToPdf);
                allegatoToPdf.delete();
                allegato = pdfFile;
            }
            // When stamped, only the stamped copy's path is kept and the unstamped file is
            // deleted. The entry's own data source fills the stamp variables.
            if (stamped) {

                File stampedFile = DocPDFStamper.getStampedFile(allegato);
                DocPDFStamperParams stampParams = new DocPDFStamperParams(allegato, stampedFile, printJob).setDataSource(dsList.get(i).getDataSource());
                DocPDFStamper.stamp(session, stampParams);
                allegato.delete();
                allegati.add(stampedFile.getCanonicalPath());

            } else {
                allegati.add(allegato.getCanonicalPath());
            }
            // The report page is built for the entry's document as stored in dsList, not the
            // extracted original. It is added right after that document, so the merge yields
            // document, page, document, page. When stamped, it gets the same job and data source.
            if (generaReportParams != null) {
                generaReportParams.setRepDoc(dsList.get(i).getDocument());
                File signaturePage = buildFileFromReport(session, generaReportParams);
                if (stamped) {

                    File stampedFile = DocPDFStamper.getStampedFile(signaturePage);
                    DocPDFStamperParams stampParams = new DocPDFStamperParams(signaturePage, stampedFile, printJob).setDataSource(dsList.get(i).getDataSource());
                    DocPDFStamper.stamp(session, stampParams);
                    signaturePage.delete();
                    allegati.add(stampedFile.getCanonicalPath());
                } else {
                    allegati.add(signaturePage.getCanonicalPath());
                }
            }
        }
    }

    /**
     * Runs the named report into a PDF/A file in the temp dir and returns a File for that path.
     * The millisecond timestamp in the name separates successive pages. Run server side, the
     * report gets no parent; otherwise the parent from generaReportParams is passed.
     */
    private File buildFileFromReport(AutCFGUserSession session, DocGeneraReportParams generaReportParams) throws SagaException {

        DocRPTStampaCopiaParams rptParams = new DocRPTStampaCopiaParams();
        rptParams.setRepDocument(generaReportParams.getRepDoc());
        rptParams.setDataCopia(generaReportParams.getDataCopia());
        rptParams.setFilled(true);

        RptDACReportExecution execution = new RptDACReportExecution(session, Boolean.FALSE);
        String filename = "last_section_" + CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS") + ".pdf";
        String filepath = CmnEnvUtil.getTempDir() + File.separatorChar + filename;

        execution.setInteraction(0);

        execution.setPrinterParameters(RptDACPrinterParameters.newOutputToPDFFile(filepath));
        execution.setGlobalPDF_A(RptDACReportExecution.PDF_A_FORCE_ON);

        RptExecuteReportDescriptor execDesc = new RptExecuteReportDescriptor(generaReportParams.getNomeReport());
        execDesc.setReportParameters(rptParams);

        if (generaReportParams.isServerSide()) {
            RptReportEngine.execute(session, new RptExecuteParams().add(execDesc).setExecution(execution));
        } else {
            RptReportEngine.execute(session, new RptExecuteParams(generaReportParams.getParent()).add(execDesc).setExecution(execution));
        }

        return new File(filepath);
    }

    /**
     * Builds the stamping parameters for one data source. The stamp is anchored at the bottom
     * centre and offset by 0 and 5 mm. Conforme, conforme estesa and autentica stamp only the last
     * page. Semplice, or any other value, stamps all pages and uses the semplice prefix. With
     * COPIA_AUTENTICA and a DAC named "mydac", the keys become
     * "pdfstamp.copia_autentica.mydac.stamp" and "pdfstamp.copia_autentica.mydac.config".
     */
    public DocFrmPdfStamperParams getPdfStamperParams(AutCFGUserSession session, int tipoCopia, DocPDFStamperDocumentSource ds) throws SagaException {

        DocPDFStamperItem stamp = getDefaultStamp(tipoCopia);
        DocPDFStamperTransformer transformer = DocPDFStamperTransformer.newBottomCenterPosition();
        transformer.addOffsetMm(0, 5);

        DocPDFStamperJob job = new DocPDFStamperJob(stamp, transformer);
        if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME || tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA
                || tipoCopia == DocStampaCopiaConstants.COPIA_AUTENTICA) {
            job.setPageRangeLastPage();
        } else {
            job.setPageRangeAllPages();
        }

        DocFrmPdfStamperParams params = new DocFrmPdfStamperParams(ds, job);
        String stampParamName = DocStampaCopiaConstants.PREFIX_SEMPLICE;

        if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME) {
            stampParamName = DocStampaCopiaConstants.PREFIX_CONFORME;
        } else if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {
            stampParamName = DocStampaCopiaConstants.PREFIX_CONFORME_ESTESA;
        } else if (tipoCopia == DocStampaCopiaConstants.COPIA_AUTENTICA) {
            stampParamName = DocStampaCopiaConstants.PREFIX_AUTENTICA;
        }

        params.setAppPrefix("doc");
        
        String nameDac = getNameDac(baseDac);
        params.setCustomStampParamName(nameDac != null ? stampParamName + "." + nameDac + ".stamp"
                : stampParamName + ".stamp");
        params.setCustomConfigParamName(nameDac != null ? stampParamName + "." + nameDac + ".config"
                : stampParamName + ".config");

        // Anyone may change the configuration. Saving it as the default needs debug mode or the
        // stampa-copia configuration permission, and editing the stamp layout needs debug mode.
        params.setAllowConfigChange(true);
        params.setAllowedToSaveDefaultConfig(MnuUtils.isDebug() || DocPermessi.userHasPermissionConfigStampaCopia(session));
        params.setAllowStampChange(MnuUtils.isDebug());
        return params;

    }

    /**
     * Lower-case simple class name of the DAC, without the javassist proxy suffix.
     */
    private String getNameDac(CdtDACPkBaseClass baseDac) {
        
        String simpleName = baseDac.getClass().getSimpleName().toLowerCase();
        int index = simpleName.indexOf("_$$_javassist_");
        
        // A name that starts with the marker (index 0) or lacks it (index -1) is kept whole; e.g.
        // "mydac_$$_javassist_12" becomes "mydac".
        if(index > 0) {
            simpleName = simpleName.substring(0, index);
        }
        
        return simpleName;
    }

    /**
     * Starts from an empty data source, or from the DAC's model when it provides one; the session
     * is set on the DAC first. Signers are joined with ", " only for signed documents. A
     * DsgException is printed and leaves the signer empty. The collected values are written into
     * the launch params, or a fresh object when null, and then published as variables through
     * putStampParams.
     */
    private DocPDFStamperDataSource getPdfStamperDataSource(AutCFGUserSession session, RepDACDocument doc,
            DocBuildStampParams stampLaunchParams) throws SagaException {

        DocPDFStamperDataSource ds = new DocPDFStamperDataSource();

        String signerName = "";
        String tipoDocumentiCollegati = "";
        String impronta = "";
        boolean flgPubblica = false;

        if (baseDac instanceof DocModelDataSourceProvider) {
            baseDac.setUserSession(session);
            DocModelDataSourceProvider mdsp = (DocModelDataSourceProvider) baseDac;
            ds = new DocPDFStamperDataSource(mdsp);
        }

        if (doc.getContent() == null) {
            doc.docExtractAndFillContent(session);
        }

        try {
            if (DsgUtils.isSignedInAllFormats(doc, session)) {
                signerName = DsgUtils.extractSigners(new DsgContent(doc), ", ", null);
            }
        } catch (DsgException de) {
            de.printStackTrace();
        }

        impronta = doc.getSHA256EncodedString(session);
        
        // The lookup runs for linked-document DACs other than protocol attachment ones. The first
        // document-type detail whose repository pkid equals this document's supplies the context
        // description and the publish flag. If none matches, the type stays empty and the flag
        // stays false.
        if (!(baseDac instanceof ProAllegatiCollegatiInterface) && baseDac instanceof DocCollegatiInterface) {

            DocDACCollegatiMaster docCollegati = DocUtils.getDocMaster(session, (DocCollegatiInterface) baseDac);

            List<DocDACCollegatiDetails> details = docCollegati.getDetails();

            if (details != null && details.size() > 0) {
                for (int i = 0; i < details.size(); i++) {
                    DocDACCollegatiDetails detail = details.get(i);
                    if (detail.isTipoDocumento() && doc.getPkid().equals(detail.getRepDocument().getPkid())) {
                        tipoDocumentiCollegati = DocDACDocumenti.getDesContesto(detail.getContesto());
                        // A null flag on the detail leaves flgPubblica false.
                        if (detail.getFlgPubblica() != null) {
                            flgPubblica = detail.getFlgPubblica();
                        }
                        break;
                    }
                }
            }
        }

        DocBuildStampParams buildParams = new DocBuildStampParams();
        if (stampLaunchParams != null) {
            // The caller's object itself is modified here, not a copy.
            buildParams = stampLaunchParams;
        }

        buildParams.setDesFirmatario(signerName);
        buildParams.setTipoDocumentiCollegati(tipoDocumentiCollegati);
        buildParams.setFlgPubblica(flgPubblica);
        buildParams.setImpronta(impronta);

        ds = putStampParams(ds, buildParams);

        return ds;
    }

    /**
     * Registers fifteen variables whose names match the <%name%> placeholders in the stamp texts.
     * A null buildParams gives every variable a null value. The publish flag is stored as the
     * string "true" or "false".
     */
    public static DocPDFStamperDataSource putStampParams(DocPDFStamperDataSource ds, DocBuildStampParams buildParams) {

        ds.putVariable(new CmnFormulaVariable_string("testo_conforme", buildParams != null ? buildParams.getTestoConforme() : null).setDes("Testo copia conforme"));
        ds.putVariable(new CmnFormulaVariable_date("data_copia", buildParams != null ? buildParams.getDataCopia() : null).setDes("Data copia"));
        ds.putVariable(new CmnFormulaVariable_string("luogo_copia", buildParams != null ? buildParams.getLuogoCopia() : null).setDes("Luogo copia"));
        ds.putVariable(new CmnFormulaVariable_string("titolo_funzionario_conforme", buildParams != null ? buildParams.getTitoloCopia() : null).setDes("Titolo funzionario conforme"));
        ds.putVariable(new CmnFormulaVariable_string("firma_conforme", buildParams != null ? buildParams.getFirmaCopia() : null).setDes("Firma conforme"));
        ds.putVariable(new CmnFormulaVariable_string("pref_firma_conforme", buildParams != null ? buildParams.getPrefFirmaCopia() : null).setDes("Prefisso firma conforme"));
        ds.putVariable(new CmnFormulaVariable_string("firmatario", buildParams != null ? buildParams.getDesFirmatario() : null).setDes("Firmatario"));
        ds.putVariable(new CmnFormulaVariable_date("data_now", buildParams != null ? buildParams.getDateNow() : null).setDes("Data corrente"));
        ds.putVariable(new CmnFormulaVariable_string("utente_corrente", buildParams != null ? buildParams.getDesUtenteCorrente() : null).setDes("Utente corrente"));
        ds.putVariable(new CmnFormulaVariable_string("testo_autentica", buildParams != null ? buildParams.getTestoAutentica() : null).setDes("Testo copia autentica"));
        ds.putVariable(new CmnFormulaVariable_string("pref_autentica", buildParams != null ? buildParams.getPrefFirmaAutentica() : null).setDes("Prefisso firma autentica"));
        ds.putVariable(new CmnFormulaVariable_string("firma_autentica", buildParams != null ? buildParams.getFirmaAutentica() : null).setDes("Firma autentica"));
        ds.putVariable(new CmnFormulaVariable_string("tipo_documenti_collegati", buildParams != null ? buildParams.getTipoDocumentiCollegati() : null).setDes("Tipo documento collegato"));
        ds.putVariable(new CmnFormulaVariable_string("pubblica_documenti_collegati", buildParams != null ? String.valueOf(buildParams.isFlgPubblica()) : null).setDes("Pubblica documento collegato"));
        ds.putVariable(new CmnFormulaVariable_string("impronta", buildParams != null ? buildParams.getImpronta() : null).setDes("Impronta documento (SHA-256)"));

        return ds;
    }

    /**
     * Conforme and conforme estesa use the same five lines, and autentica uses four. Any other
     * code falls back to the three-line paper-copy text, which reads firmatario, data_now and
     * utente_corrente. The {if{...}} script lines make the signer sentence conditional on
     * firmatario.
     */
    private static DocPDFStamperItem getDefaultStamp(int tipoCopia) throws SagaException {

        if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME) {

            return buildSimpleStamp(new String[]{
                "{script}<%testo_conforme%>", "{script}{if{<%firmatario%>}!={}?{documento firmato digitalmente da <%firmatario%>.}}",
                "{script}<%luogo_copia%>, <%data_copia%>", "{script}<%titolo_funzionario_conforme%>",
                "{script}<%pref_firma_conforme%> <%firma_conforme%>"
            });

        } else if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {

            return buildSimpleStamp(new String[]{
                "{script}<%testo_conforme%>", "{script}{if{<%firmatario%>}!={}?{documento firmato digitalmente da <%firmatario%>.}}",
                "{script}<%luogo_copia%>, <%data_copia%>", "{script}<%titolo_funzionario_conforme%>",
                "{script}<%pref_firma_conforme%> <%firma_conforme%>"
            });

        } else if (tipoCopia == DocStampaCopiaConstants.COPIA_AUTENTICA) {
            return buildSimpleStamp(new String[]{
                "{script}<%testo_autentica%>", "{script}{if{<%firmatario%>}!={}?{documento firmato digitalmente da <%firmatario%>.}}",
                "{script}<%luogo_copia%>, <%data_copia%>",
                "{script}<%pref_autentica%> <%firma_autentica%>"
            });
        }

        return buildSimpleStamp(new String[]{
            "COPIA CARTACEA DI ORIGINALE DIGITALE.",
            "{script}{if{<%firmatario%>}!={}?{documento firmato digitalmente da <%firmatario%>}} e stampato il giorno <%data_now%> da <%utente_corrente%>.",
            "Riproduzione cartacea ai sensi del D.Lgs.82/2005 e successive modificazioni, di originale digitale."});
    }

    /**
     * Times Roman in CP1252, not embedded, 9 pt blue. Items share one height, with 5-point outer
     * borders, 2-point inner borders and a 2-point gap. Font loading errors are wrapped in
     * SagaException.
     */
    private static DocPDFStamperItem_Group buildSimpleStamp(String[] texts) throws SagaException {
        try {
            BaseFont defaultFont = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, false);
            DocPDFStamperItem_Group stamp = new DocPDFStamperItem_Group(toTextItems(texts, defaultFont, 9, Color.BLUE));
            stamp.setOuterBorders(5, 5, 5, 5);
            stamp.setInnerBorders(2, 2, 2, 2);
            stamp.setVerticalGap(2);
            stamp.setUniformItemHeight(true);
            return stamp;
        } catch (DocumentException ex) {
            throw new SagaException(ex);
        } catch (IOException ex) {
            throw new SagaException(ex);
        }

    }

    /**
     * Null entries are skipped and the order of the rest is kept, so each text becomes one line of
     * the stamp group.
     */
    private static DocPDFStamperItem_Text[] toTextItems(String[] texts, BaseFont font, int fontSize, Color stampColor) {
        List itemsList = new ArrayList();
        for (int c = 0; c < texts.length; c++) {
            if (texts[c] != null) {
                itemsList.add(new DocPDFStamperItem_Text(font, fontSize, texts[c]).setColor(stampColor));
            }
        }
        return DocPDFStamperUtils.toArrayOfTextItems(itemsList);
    }

    public void setStampLaunchParams(DocBuildStampParams stampLaunchParams) {
        this.stampLaunchParams = stampLaunchParams;
    }

    public DocBuildStampParams getStampLaunchParams() {
        return stampLaunchParams;
    }

    public void setDsList(List<DocPDFStamperDocumentSource> dsList) {
        this.dsList = dsList;
    }

    public List<DocPDFStamperDocumentSource> getDsList() {
        return dsList;
    }

    public void setPdfStamperParams(DocFrmPdfStamperParams pdfStamperParams) {
        this.pdfStamperParams = pdfStamperParams;
    }

    public DocFrmPdfStamperParams getPdfStamperParams() {
        return pdfStamperParams;
    }

    public void setMergedDocs(File mergedDocs) {
        this.mergedDocs = mergedDocs;
    }

    public File getMergedDocs() {
        return mergedDocs;
    }

}
