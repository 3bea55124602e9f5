/*
 * Workflow client action that signs several repository documents in a single signing session. For
 * each id in id_documents it reads and extracts the document and finds its library in a map built
 * from all libraries. When PDF/A conversion is enabled and the name qualifies, it converts the
 * document through a modal form, storing the PDF only if id_documents_pdf is a used output. The
 * resulting array goes to one signing form. Each signed document is inserted into the library of
 * the document at the same index, and the new ids go to id_signed_documents.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.digitalsignature.DsgCertificate;
import it.saga.library.digitalsignature.DsgFRMFirma;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.gestioneDocumentale.DocFRMPdfConvert;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Classe client per l'action di firma documenti.
 */
public class DocACTFirmaMultiplaClient implements WkfStateActionClientInterface
{
  private static final Log log = Log.getLog(DocACTFirmaMultiplaClient.class);

  /**
   * Costruttore.
   */
  public DocACTFirmaMultiplaClient()
  {
  }

  @Override
  public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException
  {
    Long[] idDocs = params.getLongArray("id_documents");
    // pdf_conversion -> boolean: se vale 1 viene offerta la possibilità di convertire il documento in PDF/A.
    Long pdfConversion = params.getLong("pdf_conversion");
    // Only an exact value of 1 enables conversion; null or any other number gives false.
    boolean pdfConvert = new Long (1).equals(pdfConversion);
    // marcatura -> boolean: se vale 1 viene offerta la possibilità di applicare una marcatura temporale al momento della firma.
    Long marcatura = params.getLong("marcatura");
    boolean marcaturaTemporale = new Long (1).equals(marcatura);
    //codServizioMarcatura -> select: permette di scegliere il servizio di marcatura preventivamente configurato (parametri di firma)
    String codServizioMarcatura = params.getString("servizio_marcatura");
    DsgDACTimestampAccount account = null;
    // A service code triggers the account lookup. Without one, the account stays null, and null is
    // what timestamp mode receives.
    if (codServizioMarcatura != null)
    {
      account = DsgDACTimestampAccount.readAccountByCodice(codServizioMarcatura);
      if (log.isDebugEnabled())
      {
        log.debug("servizio di marcatura ["+codServizioMarcatura+"]: " + account);
      }
    }

    // Read once before the loop, this flag decides for every converted document whether its PDF is
    // inserted into the repository.
    boolean outputPdfIds = params.isUsedOutputParameter("id_documents_pdf");
    if (log.isDebugEnabled())
    {
      log.debug("attribute 'id_documents_pdf' is used? " + outputPdfIds);
    }
    // A null or empty id array is rejected before the libraries are read or the wait cursor is
    // set.
    if (idDocs == null || idDocs.length == 0)
    {
      throw new SagaException(new Exception("id dei documenti da firmare non specificati!!"));
    }
    if (log.isDebugEnabled())
    {
      log.debug("documenti da firmare=" + CmnUtils.asList(idDocs));
    }

    // All libraries are read once into a map that both loops query by library id, instead of
    // reading the library once per document.
    List librerie = CmnService.readCollection("from RepDACLibrary l");
    HashMap mapLibrerie = CmnUtils.asHashMap(librerie);

    try
    {
      parent.setWaitCursor(true);

      // docs and pdfIds run parallel to idDocs: position i always refers to the i-th requested id.
      RepDACDocument[] docs = new RepDACDocument[idDocs.length];
      Long[] pdfIds = new Long[idDocs.length];

      for (int i = 0; i < idDocs.length; i++)
      {
        Long idDoc = idDocs[i];
        if (log.isDebugEnabled())
        {
          log.debug("estrazione documento id=" + idDocs[i]);
        }
        RepDACDocument doc = RepDACDocument.readDocument(idDoc);
        // A read error on any id stops the whole batch through the container's SagaException,
        // before the signing form opens.
        if (doc.checkForErrors(parent))
        {
          throw doc.getMessages().getSagaException();
        }
        doc.docExtractAndFillContent();

        Long idLib = doc.getIdLibrary();
        if (log.isTraceEnabled())
        {
          log.trace("library id=" + idLib);
        }
        RepDACLibrary library = (RepDACLibrary) mapLibrerie.get(idLib);
        if (log.isDebugEnabled())
        {
          log.debug("library name=" + library.getName());
        }
        // The original is stored first and replaced by its PDF only when conversion happens.
        // Documents that already end in .pdf or are not convertible are signed as they are.
        docs[i] = doc;
        // conversione PDF
        if( pdfConvert )
        {
          if(!doc.getDocumentName().toLowerCase().endsWith(".pdf") && DocUtils.isConvertibleToPDF(doc.getDocumentName().toLowerCase()) )
          {
            // The temp file keeps the document name, and conversion applies only to names not
            // ending in .pdf (case-insensitive) that DocUtils reports convertible.
            File file = new File(CmnEnvUtil.getTempDir(), doc.getDocumentName()); 
            if (log.isTraceEnabled())
            {
              log.trace("writing document to: " + file);
            }
            DocUtils.writeToFile(doc, file);
            if (log.isDebugEnabled())
            {
              log.debug("PDF/A conversion: " + file);
            }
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
            // A null PDF aborts the whole batch with an exception, so no document is signed,
            // including those converted in earlier iterations.
            if (pdfFile == null)
            {
              throw new SagaException(new Exception("Si è verificato un errore durante la conversione del documento in formato PDF/A."));
            }
            if (log.isDebugEnabled())
            {
              log.debug("PDF file: " + pdfFile);
            }
            RepDACDocument docPDF = new RepDACDocument(pdfFile.getName(), doc.getDocumentDescription() + " [PDF/A]", pdfFile);
            docPDF.setCreated();
            // When the output is not used, the PDF is not inserted. It only borrows the original's
            // library id, so the second loop can still find the library for its signed copy.
            if (outputPdfIds)
            {
              // se voglio inserire anche il file PDF nel database
              if (log.isDebugEnabled())
              {
                log.debug("inserting document into repository: " + docPDF.getDocumentName());
              }
              docPDF = docPDF.docInsert(library.getName());
              if (docPDF.checkForErrors(parent))
              {
                throw new SagaException(docPDF.getMessages());
              }
    	    }
            else
            {
              docPDF.setIdLibrary(doc.getIdLibrary());
            }
            docs[i] = docPDF; // invio il docPDF filepdf in formato pdf
          }
          // With conversion enabled, each entry is the pkid of docs[i]: the inserted PDF when one
          // was stored, or the original when no conversion applied. With conversion disabled,
          // every entry stays null.
          pdfIds[i] = docs[i].getPkid();
        }
      }
      if (log.isDebugEnabled())
      {
        log.debug("id_documents_pdf=" + CmnUtils.asList(pdfIds));
      }
      // id_documents_pdf is written whether or not the workflow uses that output.
      params.parameters.put("id_documents_pdf", pdfIds);
      // invio la creazione della finestra di firma
      DsgFRMFirma frm = new DsgFRMFirma(docs);
      if(marcaturaTemporale)
      {
        // If timestamp mode cannot be set with the account, which may be null, the action returns
        // 1 before the form opens.
        boolean ok = frm.setMarcaturaTemporaleMode(account);
        if(!ok)
        {
          return 1L;
        }
      }
      frm.centerOnDesktop();
      // apertura finestra firma
      parent.openModal(frm);

      // The signed documents and the certificate are read before dispose. A null or empty result
      // returns 1, and nothing signed is inserted.
      RepDACDocument[] signedDocs = frm.getSignedDocuments();

      DsgCertificate cert = frm.getSignerCertificate();
      frm.dispose();

      if (signedDocs == null || signedDocs.length <= 0)
      {
        return 1L;
      }
      Long[] signedDocIds = new Long[signedDocs.length];
      // Signed document i is matched by position to docs[i], whose library id chooses where it is
      // stored. For example, if the second document belongs to library 7, its signed copy is
      // inserted under library 7's name.
      for (int i = 0; i < signedDocs.length; i++)
      {
        RepDACDocument doc = docs[i];

        RepDACDocument docP7M = signedDocs[i];

        Long idLib = doc.getIdLibrary();
        if (log.isTraceEnabled())
        {
          log.trace("library id=" + idLib);
        }
        RepDACLibrary library = (RepDACLibrary) mapLibrerie.get(idLib);
        if (log.isDebugEnabled())
        {
          log.debug("library name=" + library.getName());
        }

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
        signedDocIds[i] = docP7M.getPkid();
      }
      // The ids follow the order of the signed array. signer_description comes from the session's
      // single certificate and is set only when one is available.
      params.parameters.put("id_signed_documents", signedDocIds);
      if (cert != null)
      {
        params.parameters.put("signer_description", cert.getSubjectDescription());
      }
      return 0L;
    }
    finally
    {
      // There is no catch block, so any SagaException propagates; the finally block only resets
      // the wait cursor.
      parent.setWaitCursor(false);
    }
  }
}
