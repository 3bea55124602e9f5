/*
 * Converts repository documents to PDF and stores each result as a new document, as a client-side
 * workflow state action. execute reads the Long[] parameter id_document. For each id it loads the
 * document, writes convertible ones to a file in the temp directory and remembers its library,
 * keeping three arrays aligned by position. It then opens DocFRMPdfConvert modally on those files.
 * Each returned PDF is inserted into the library of the source at the same position, and the new
 * ids are published as id_document_pdf. Missing ids, a null result from the form or an insert
 * error end in a SagaException.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.gestioneDocumentale.DocFRMPdfConvert;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;

import java.io.File;

public class DocACTPdfConvertClient implements WkfStateActionClientInterface
{
    private static final Log log = Log.getLog(DocACTPdfConvertClient.class);

    public long execute(BsfFRMBaseInternalFrame parent, 
                        WkfDACStateActionIOParameters params) throws SagaException
    {
        // The parameter is expected as a Long array; without it nothing is converted and the
        // action throws at once.
        Long[] idDocs  = (Long[]) params.parameters.get("id_document");
        if( idDocs == null ) throw new SagaException(new Exception("id dei documenti da convertire in PDF non specificati!"));
        
        try
        {
            parent.setWaitCursor(true);
            
            // Slot i of docs, libraries and files always belongs to idDocs[i]. An unsupported
            // document leaves null in all three slots, so the form can receive null entries in
            // files.
            RepDACDocument[] docs = new RepDACDocument[idDocs.length];
            RepDACLibrary[] libraries = new RepDACLibrary[idDocs.length];
            File[] files = new File[idDocs.length];
            int i = 0;
            
            for( Long idDoc : idDocs )
            {
                if( log.isDebugEnabled() ) log.debug("estrazione documento id=" + idDoc);
            
                // DOCUMENTO
                RepDACDocument doc = RepDACDocument.readDocument(idDoc);
                
                // Convertibility is judged from the document name alone. A rejected document is
                // only logged with its position, for example "documento #2", and processing
                // continues.
                if( !DocUtils.isConvertibleToPDF(doc.getDocumentName()) )
                {
                    log.warn("documento #" + i + ": tipo di documento non supportato per la conversione a PDF: " + doc.getDocumentName());
                }
                else
                {
                    // The content is extracted before DocUtils.writeToFile below writes the
                    // document to disk.
                    doc.docExtractAndFillContent();
                    
                    Long idLib = doc.getIdLibrary();
                    if( log.isTraceEnabled() ) log.trace("library id=" + idLib);
                    
                    // LIBRARY
                    RepDACLibrary library = (RepDACLibrary) new RepDACLibrary().read(idLib);
                    if( log.isDebugEnabled() ) log.debug("library name=" + library.getName());
                    
                    // The library is kept so the PDF produced from this document can later be
                    // inserted into the same library by name.
                    libraries[i] = library;
                    
                    // FILE
                    File file = new File(CmnEnvUtil.getTempDir(), doc.getDocumentName() );
                    
                    if( log.isTraceEnabled() ) log.trace("writing document to: " + file);
                    
                    DocUtils.writeToFile(doc, file);
                    
                    files[i] = file;
                    
                    docs[i] = doc;
                }
                // The index advances for skipped documents too; this is what keeps the three
                // arrays aligned with idDocs.
                ++i;
            }
            
            if( log.isTraceEnabled() ) log.trace("istanzio la maschera");
            
            // CONVERSIONE A PDF
            DocFRMPdfConvert frm = new DocFRMPdfConvert(files);
            
            frm.centerOnDesktop();
            
            if( log.isTraceEnabled() ) log.trace("open modal");
            
            parent.openModal(frm);
            
            if( log.isTraceEnabled() ) log.trace("fine conversione");
            
            // ritorno dei PDF
            File[] pdfFiles = frm.getPdfFiles();

            if( log.isTraceEnabled() ) log.trace("pdf files: " + pdfFiles);

            // A null array from the form is handled as a failed conversion and leads to the
            // exception in the else branch.
            if( pdfFiles != null )
            {
                if( log.isDebugEnabled() ) log.debug("PDF file: " + pdfFiles);
                
                // The loop reads docs[i] and libraries[i] by the same index as pdfFiles. It relies
                // on the form returning one entry per input file, in the same order.
                Long[] pdfDocIds = new Long[pdfFiles.length];
                
                i = 0;
                for( File pdfFile : pdfFiles )
                {
                    RepDACDocument doc = docs[i];
                    // A null entry means that file wasn't converted, so its slot in pdfDocIds
                    // stays null.
                    if( pdfFile == null )
                    {
                        log.warn("- file pdf #" + i + ": non convertito");
                    }
                    else
                    {
                        // aggiungo documento PDF al repository nella medesima libreria
                        
                        RepDACDocument docPDF = new RepDACDocument(pdfFile.getName(), doc.getDocumentDescription() + " [PDF/A]");
                        docPDF.setCreated();
                        
                        // Trasferisco il documento convertito all'interno dell'oggetto documento
                        docPDF.readFromFile(pdfFile);              
                        
                        if( log.isDebugEnabled() ) log.debug("inserting document into repository: " + docPDF.getDocumentName());
                        
                        // inserimento documento in libreria
                        docPDF = docPDF.docInsert(libraries[i].getName());
                        
                        // The first insert that reports errors throws with its messages, and
                        // id_document_pdf is then never written.
                        if( docPDF.checkForErrors(parent) )
                        {
                           throw new SagaException(docPDF.getMessages());
                        }
                        else
                        {
                            if( log.isDebugEnabled() ) log.debug("id_document_pdf=" + docPDF.getPkid());
                            
                            pdfDocIds[i] = docPDF.getPkid();
                        }
                    }
                    ++i;
                }
                
                // The output ids line up with the input ids by position, with null where a file
                // was skipped or not converted.
                params.parameters.put("id_document_pdf", pdfDocIds);
                
                return 0L;
            }
            else
            {
                throw new SagaException(new Exception("Si è verificato un errore durante la conversione del documento in formato PDF."));
            }
        }
        finally
        {
            parent.setWaitCursor(false);
        }
    }
}
