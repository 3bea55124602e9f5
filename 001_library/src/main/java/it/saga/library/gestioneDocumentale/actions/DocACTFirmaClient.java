/*
 * Workflow client action that digitally signs one repository document. It reads the document and
 * its library, then writes the content to a file named after the document in the temp directory.
 * It may offer PDF/A conversion, storing the PDF as a new document when id_document_pdf is a used
 * output. The signing form then opens, in timestamp mode when requested. The signed bytes become a
 * new signed document in the original's library; its pkid goes to id_signed_document, and the
 * signer's description is added when a certificate is available.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.digitalsignature.DsgCertificate;
import it.saga.library.digitalsignature.DsgFRMFirma;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.gestioneDocumentale.DocFRMPdfConvert;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * Classe client per l'action di firma documenti.
 */
public class DocACTFirmaClient implements WkfStateActionClientInterface
{
  private static final Log log = Log.getLog(DocACTFirmaClient.class);

  /**
   * Costruttore.
   */
  public DocACTFirmaClient()
  {
  }

  @Override
  public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException
  {
    Long idDoc = (Long) params.parameters.get("id_document");
    Long pdfConversion = (Long) params.parameters.get("pdf_conversion"); //pdf_conversion -> boolean: se vale 1 viene offerta la possibilità di convertire il documento in PDF/A.
    // Only an exact value of 1 enables the option. null, 0 or 2 all give false, because
    // Long.equals returns false for a null argument or a different value.
    boolean pdfConvert = new Long (1).equals(pdfConversion);
    Long marcatura = params.getLong("marcatura"); //marcatura -> boolean: se vale 1 viene offerta la possibilità di applicare una marcatura temporale al momento della firma.
    boolean marcaturaTemporale = new Long (1).equals(marcatura);
    String codServizioMarcatura = params.getString("servizio_marcatura"); //codServizioMarcatura -> select: permette di scegliere il servizio di marcatura preventivamente configurato (parametri di firma)
    // The timestamp account is looked up only when a service code is set. Otherwise it stays null
    // and is passed as it is to setMarcaturaTemporaleMode below.
    DsgDACTimestampAccount account = null;
    if (codServizioMarcatura != null)
    {
    	account = DsgDACTimestampAccount.readAccountByCodice(codServizioMarcatura);
    	System.out.println("servizio di marcatura ["+codServizioMarcatura+"]: "+account);
    }

    // A missing id is rejected before the wait cursor is set, so no cursor reset is needed on this
    // path.
    if (idDoc == null)
    {
      throw new SagaException(new Exception("id del documento non specificato!!"));
    }
    try
    {
      parent.setWaitCursor(true);
      if (log.isDebugEnabled())
      {
        log.debug("estrazione documento id=" + idDoc);
      }
      RepDACDocument doc = RepDACDocument.readDocument(idDoc);
      // Content is filled into the document object first, because writeToFile below writes this
      // object to disk.
      doc.docExtractAndFillContent();

      Long idLib = doc.getIdLibrary();

      if (log.isTraceEnabled())
      {
        log.trace("library id=" + idLib);
      }
      RepDACLibrary library = (RepDACLibrary) new RepDACLibrary().read(idLib);
      if (log.isDebugEnabled())
      {
        log.debug("library name=" + library.getName());
      }
      // The temp file keeps the stored document name, so its extension drives the PDF check. For
      // example, report.pdf is never offered for conversion, while report.docx is offered only if
      // isConvertibleToPDF accepts it.
      File file = new File(CmnEnvUtil.getTempDir(), doc.getDocumentName());
      if (log.isTraceEnabled())
      {
        log.trace("writing document to: " + file);
      }
      DocUtils.writeToFile(doc, file);
      // conversione PDF
      if (pdfConvert && !file.getName().toLowerCase().endsWith(".pdf") && DocUtils.isConvertibleToPDF(file.getName().toLowerCase()))
      {
    	  if (log.isDebugEnabled())
    	  {
    		  log.debug("PDF/A conversion: " + file);
    	  }
    	  // Reached only when conversion is enabled, the lower-cased name does not end in .pdf,
    	  // and DocUtils reports it convertible.
    	  DocFRMPdfConvert frm = new DocFRMPdfConvert(file);
    	  frm.centerOnDesktop();
    	  if (log.isTraceEnabled())
    	  {
    		  log.trace("open modal");
    	  }
    	  parent.openModal(frm);
    	  if (log.isTraceEnabled())
    	  {
    		  log.trace("fine conversione");
    	  }
    	  // controllare se in uscita è indicato il file PDF
    	  File pdfFile = frm.getFilePDF();
    	  // A null PDF after the dialog closes aborts the whole action with an exception; the
    	  // original is not signed in its place.
    	  if (pdfFile == null)
    	  {
    		  throw new SagaException(new Exception("Si è verificato un errore durante la conversione del documento in formato PDF/A."));
    	  }
    	  if (log.isDebugEnabled())
    	  {
    		  log.debug("PDF file: " + pdfFile);
    	  }
    	  // da qui in poi si firma il file PDF
    	  file = pdfFile;
    	  // From here on the signing form receives the PDF rather than the original file. The PDF
    	  // is stored as a repository document only when the workflow uses the id_document_pdf
    	  // output.
    	  if (params.isUsedOutputParameter("id_document_pdf"))
    	  {
    		  // se esiste l'id_document_pdf va inserito anche il file PDF
    		  RepDACDocument docPDF = new RepDACDocument(pdfFile.getName(), doc.getDocumentDescription() + " [PDF/A]", pdfFile);
    		  docPDF.setCreated();

    		  if (log.isDebugEnabled())
    		  {
    			  log.debug("inserting document into repository: " + docPDF.getDocumentName());
    		  }
    		  // docInsert returns the stored instance, and the id output is read from that
    		  // instance. Errors are checked with the parent frame and rethrown as a
    		  // SagaException.
    		  docPDF = docPDF.docInsert(library.getName());
    		  if (docPDF.checkForErrors(parent))
    		  {
    			  throw new SagaException(docPDF.getMessages());
    		  }
    		  if (log.isDebugEnabled())
    		  {
    			  log.debug("id_document_pdf=" + docPDF.getPkid());
    		  }
    		  params.parameters.put("id_document_pdf", docPDF.getPkid()); // -> impostare l'id_document_pdf
    	  }
      }
      // getSignedStream is later cast to ByteArrayOutputStream, matching the in-memory stream
      // handed to the form here.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DsgFRMFirma frm = new DsgFRMFirma(file, baos);
      // If timestamp mode cannot be set with the account (null when no service code was given),
      // the action returns 1 without opening the signing form.
      if(marcaturaTemporale)
      {
        boolean ok = frm.setMarcaturaTemporaleMode(account);
        if(!ok)
        {
          return 1L;
        }
      }
      frm.centerOnDesktop();
      parent.openModal(frm);

      // The signed stream and the certificate are read before dispose. A null stream means nothing
      // was signed, so the action returns 1 and stores nothing.
      ByteArrayOutputStream result = (ByteArrayOutputStream) frm.getSignedStream();

      DsgCertificate cert = frm.getSignerCertificate();
      frm.dispose();

      if (result == null)
      {
        return 1L;
      }

      // The signed copy takes the name from the signing form and the source description with a
      // [firmato] suffix; for example Contratto becomes Contratto [firmato]. It is inserted into
      // the original document's library, even when a PDF was signed.
      RepDACDocument docP7M = new RepDACDocument(frm.getSignedDocumentName(), doc.getDocumentDescription() + " [firmato]");
      docP7M.setCreated();
      byte[] data = result.toByteArray();
      docP7M.setContent(data);

      docP7M.setDocumentName(frm.getSignedDocumentName());
      docP7M.setFlgSigned(Boolean.TRUE);

      if (log.isDebugEnabled())
      {
        log.debug("inserting document into repository: " + docP7M.getDocumentName());
      }
      docP7M = docP7M.docInsert(library.getName());
      if (docP7M.checkForErrors(parent))
      {
        throw new SagaException(docP7M.getMessages());
      }
      if (log.isDebugEnabled())
      {
        log.debug("id_signed_document=" + docP7M.getPkid());
      }
      params.parameters.put("id_signed_document", docP7M.getPkid());
      // signer_description is written only when the form provides a certificate; otherwise that
      // output is left untouched.
      if(cert != null)
      {
        params.parameters.put("signer_description", cert.getSubjectDescription());
      }
      return 0L;
    }
    catch (FileNotFoundException ex)
    {
      // Only FileNotFoundException is converted through MsgUtils.handleException. A SagaException
      // or a runtime error propagates unchanged, and the wait cursor is still reset in finally.
      throw MsgUtils.handleException(ex);
    }
    finally
    {
      parent.setWaitCursor(false);
    }
  }
}
