package it.saga.library.gestioneDocumentale.pdf_stamper;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * utilità per applicare su un documento PDF uno o più timbri di testo o di
 * immagine
 */
public class DocPDFStamper implements DocPDFStamperInterface {
	private static final Log log = Log.getLog(DocPDFStamper.class);

	private DocPDFStamperJob stampJob;
	private DocPDFStamperDataSource dataSource;

	/**
	 * @param stampJob
	 *          job di timbratura
	 */
	public DocPDFStamper(DocPDFStamperJob stampJob) {
		this(stampJob, null);
	}

	/**
	 * @param stampJob
	 *          job di timbratura
	 * @param dataSource
	 */
	public DocPDFStamper(DocPDFStamperJob stampJob, DocPDFStamperDataSource dataSource) {
		this.stampJob = stampJob;
		this.dataSource = dataSource;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperInterface#applyStamp
	 * (it.saga.library.repository.RepDACDocument, java.io.File)
	 */
	@Override
	public File applyStamp(RepDACDocument doc, File filePdf) throws SagaException {
		// The output file is always overwritten by name; two stamps on the same input write to the
		// same file.
		File stampedFile = getStampedFile(filePdf);
		DocPDFStamperParams stampParams = new DocPDFStamperParams(filePdf, stampedFile, stampJob);
		stampParams.setDataSource(dataSource);
		// The session comes from the current client session, not from the doc argument, which this
		// method does not use.
		stamp(AutCFGClientSession.getUserSession(), stampParams);
		return stampedFile;
	}

	/**
	 * restituisce il nome del file stampato relativo al file pdf in input, ma senza applicare il
	 * timbro
	 * 
	 * @param filePdf
	 *          file pdf
	 * @return
	 */
	public static File getStampedFile(File filePdf) {
		// Inserts ".stamped" before the last dot: "a.b.pdf" becomes "a.b.stamped.pdf"; with no dot
		// the suffix is appended, e.g. "doc" becomes "doc.stamped".
		String filename = filePdf.getName();
		int idx = filename.lastIndexOf('.');
		if (idx < 0)
			idx = filename.length(); // file senza estensione
		filename = filename.substring(0, idx) + ".stamped" + filename.substring(idx);
		// A null parent (bare file name) resolves the result against the current directory.
		File stampedFile = new File(filePdf.getParent(), filename);
		return stampedFile;
	}

	/**
	 * applica il timbro indicato nei parametri latti nel file PDF di partenza, anche con
	 * configurazione multipla per pagine
	 * 
	 * @param session
	 *          sessione logico-applicativa dell'utente
	 * @param params
	 *          insieme di parametri passati al metodo di applicazione del timbro
	 * 
	 */
	public static void stamp(AutCFGUserSession session, DocPDFStamperParams params)
	    throws SagaException {
		try {
			// Merges named destinations into direct references before the pages are changed.
			PdfReader reader = new PdfReader(params.getInputFile().getPath());
			reader.consolidateNamedDestinations();

			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(params.getOutputFile()));
			DocPDFStamperDataSource ds = params.getDataSource();

			// ---
			int numPages = reader.getNumberOfPages();
			// page_tot is set once before the loop so formulas evaluated on any page see the real
			// total.
			if (ds != null)
				ds.putVariablePageTot(numPages);
			if (log.isTraceEnabled())
				log.trace("- num.pages: " + numPages);
			// Start/end may be null, meaning first/last page; they are clamped below to [0,
			// numPages-1].
			Integer startPageIdx = params.getAbsoluteStartPageIdx(numPages);
			Integer endPageIdx = params.getAbsoluteEndPageIdx(numPages);
			// ---
			if (numPages > 0) {
				int lastIndex = numPages - 1;
				int startIdx = startPageIdx != null ? startPageIdx.intValue() : 0;
				int endIdx = endPageIdx != null ? endPageIdx.intValue() : lastIndex;
				// ---
				startIdx = Math.max(startIdx, 0);
				endIdx = Math.min(endIdx, lastIndex);
				// ---
				if (log.isTraceEnabled())
					log.trace("start page: " + startIdx + ", end page: " + endIdx);
				// ---
				// ciclo sulle jobs !!!
				DocPDFStamperJob[] jobs = params.getJobs();
				// Page indices here are zero-based, while iText pages are one-based, hence pageIdx
				// + 1 in every reader/stamper call.
				for (int pageIdx = startIdx; pageIdx <= endIdx; pageIdx++) {
					if (log.isTraceEnabled())
						log.trace("- processing page n." + pageIdx);
					// ---
					if (params.isPageIndexAffected(pageIdx, numPages)) {
						// page_num is overwritten per page, so the data source reflects only the
						// page currently being stamped.
						if (ds != null)
							ds.putVariablePageNum(pageIdx + 1);
						// ---
						Rectangle pageSize = reader.getPageSizeWithRotation(pageIdx + 1);
						// Both canvases are fetched per page even if only one is used; jobs choose
						// over or under the content via isLayerOver.
						PdfContentByte overCanvas = stamper.getOverContent(pageIdx + 1);
						PdfContentByte underCanvas = stamper.getUnderContent(pageIdx + 1);
						// ---
						for (int jobIdx = 0; jobIdx < jobs.length; jobIdx++) {
							DocPDFStamperJob job = jobs[jobIdx];
							// ---
							if (job.isPageIndexAffected(pageIdx, numPages)) {
								DocPDFStamperItem stamp = job.getStamp();
								if (stamp != null) {
									DocPDFStamperTransformer transformer = job.getTransformer();
									// A job without its own transformer falls back to a centred
									// position.
									if (transformer == null)
										transformer = DocPDFStamperTransformer.newCenterPosition(); // posizione predefinita per la stampa
									// ---
									if (log.isTraceEnabled())
										log.trace("applico il timbro - layerOver=" + job.isLayerOver());
									transformer.apply((job.isLayerOver() ? overCanvas : underCanvas), pageSize, stamp, ds);
								}
							}
						}
					} // end if: se la pagina è da considerare rispetto ai parametri della stampa
				} // end for: ciclo sulle pagine
			}
			// ---
			stamper.close();
			// Closing the stamper writes the output file; not reached on exception, so streams
			// stay open on failure.
			reader.close();
		} catch (IllegalArgumentException ex) {
			String message = ex.getMessage();
			System.out.println("message: " + message);
			// Maps iText's owner-password error text to a user message about encrypted PDFs;
			// matching depends on this exact message.
			if ("PdfReader not opened with owner password".equals(message))
				throw new SagaException(new Exception(
				    "Impossibile eseguire l'operazione in quanto il file PDF è criptato e protetto da password.",
				    ex));
			else
				// in ogni altro caso
				throw new SagaException(ex);
		} catch (NoClassDefFoundError ex) {
			String message = ex.getMessage();
			System.out.println("message: " + message);
			ex.printStackTrace();
			// A missing BouncyCastle class shows up when opening an encrypted PDF, so it is
			// reported as the same password-protection error; other NoClassDefFoundErrors
			// propagate unchanged.
			if ("org/bouncycastle/asn1/DEREncodable".equals(message))
				throw new SagaException(new Exception(
				    "Impossibile eseguire l'operazione in quanto il file PDF è criptato e protetto da password.",
				    ex));
			else
				// in ogni altro caso
				throw ex;
		} catch (IOException exc) {
			throw new SagaException(exc);
		} catch (DocumentException exc) {
			throw new SagaException(exc);
		} catch (NullPointerException ex) {
			System.out.println("si e' verificato un null pointer interno a iText");
			ex.printStackTrace();
			// NullPointerExceptions raised inside iText on damaged PDFs become a user message
			// asking to check the file.
			throw new SagaException(
			    new Exception(
			        "Impossibile eseguire l'operazione.\n\nSi è verificato un problema interno durante la timbratura del documento.\nVerificare che il docuemnto PDF sia integro.",
			        ex));
		}
	}
}
