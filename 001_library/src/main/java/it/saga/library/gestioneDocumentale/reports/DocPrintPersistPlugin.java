/*
 * Report plugin that stores a printout as a linked document of the record passed in the
 * parameters. Before the export loop it adds a PDF output to a temporary file and records that
 * file's path under a private key. After the run, the end hook reads that path together with the
 * record. It marks as deleted any earlier detail with the same logical id, adds the PDF as a new
 * detail, saves the record and deletes the temporary file. Subclasses can change the temp-file
 * prefix, the stored document, the logical id and a client-side veto through the protected hooks.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACPrinterParameters;
import it.saga.library.reports.RptDACReport;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.plugin.RptReportPluginCallerFrameLooker;
import it.saga.library.reports.plugin.RptReportPluginRuntimeBeforeExportLoopInterface;
import it.saga.library.reports.plugin.RptReportPluginRuntimeBeginEndInterface;
import it.saga.library.repository.RepDACDocument;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DocPrintPersistPlugin 
	implements RptReportPluginRuntimeBeginEndInterface, RptReportPluginRuntimeBeforeExportLoopInterface, 
				RptReportPluginCallerFrameLooker
{
	/**
	 * The caller places the target record under this key; it must be a CdtDACPkBaseClass that also
	 * implements DocCollegatiInterface. After the save, the key holds the saved record returned by
	 * the server.
	 */
	public static final String PARAMS_DOC_COLLEGATI_MASTER = "doc_collegati_master";
	/**
	 * When this key holds Boolean.TRUE, no PDF output is added, so the end hook finds no temp
	 * filename and stores nothing.
	 */
	public static final String PARAMS_PRINT_PERSIST_DISABLED = "doc_print_persist_disabled";
	/**
	 * This key links the two phases: the export-loop hook writes the temp path under it and the
	 * end hook reads it back.
	 */
	private static final String PARAMS_PRINT_PDF_TMP_FILENAME = "params_print_pdf_tmp_filename";
	private static Log log = Log.getLog(DocPrintPersistPlugin.class);
	
	/**
	 * Set through the caller-frame looker and passed on to beforePersistAction; it stays null if
	 * no caller frame was given.
	 */
	private transient BsfFRMBaseInternalFrame parentFrame = null;
	
	public DocPrintPersistPlugin()
	{
	}

	/**
	 * Client-side entry point; it delegates to the session overload using the current client user
	 * session.
	 */
	public void reportPluginRuntimeBeginEndAfterEnd(RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec)
		throws SagaException
	{
		reportPluginRuntimeBeginEndAfterEnd(AutCFGClientSession.getUserSession(), report, params, exec);
	}
	
	/**
	 * Always lets the run go ahead; nothing is prepared at begin.
	 */
	public boolean reportPluginRuntimeBeginEndBeforeBegin(RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec)
		throws SagaException
	{
		return true;
	}

	public void reportPluginRuntimeBeginEndBeforeBegin(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec)
		throws SagaException
	{
	}

	public void reportPluginRuntimeBeginEndAfterEnd(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec)
	throws SagaException
	{
		try
		{
			// A preview never gets a PDF output from the export-loop hook, so there is nothing to
			// archive.
			if (exec.isPreview()) return;
			
			if (params.get(PARAMS_DOC_COLLEGATI_MASTER) == null) return;
			if (!(params.get(PARAMS_DOC_COLLEGATI_MASTER) instanceof CdtDACPkBaseClass)) return;
			// A missing path means the export loop added no PDF, for example because persistence
			// was disabled.
			if (params.get(PARAMS_PRINT_PDF_TMP_FILENAME) == null) return;
			
			File pdfFile = new File((String)params.get(PARAMS_PRINT_PDF_TMP_FILENAME));
			CdtDACPkBaseClass dac = (CdtDACPkBaseClass)params.get(PARAMS_DOC_COLLEGATI_MASTER);
			if (!(dac instanceof DocCollegatiInterface)) return;
			String absolutePath = pdfFile.getAbsolutePath();
		
			log.trace("DocPrintPersistPlugin - Trovato file pdf, preparazione per l'archiviazione");
			log.trace("DocPrintPersistPlugin - Validazione del file pdf per l'archiviazione");
			// The veto hook runs only on the client. When it returns false, the temp PDF is
			// deleted and nothing is saved.
			if (AutCFGClientSession.isClient())
			{
				if (!beforePersistAction(session, report, params, exec, pdfFile, parentFrame))
				{
					log.trace("DocPrintPersistPlugin - Archiviazione abortita!");
					log.trace("DocPrintPersistPlugin - Tentativo di elimizazione del file temporaneo");
					if (!pdfFile.delete())
						log.error("DocPrintPersistPlugin - Cancellazione del file temporaneo non riuscita: "+absolutePath);
					return;
				}
			}
				
			log.trace("DocPrintPersistPlugin - Ricavo il DocDACCollegatiMaster");
			DocCollegatiInterface dci = (DocCollegatiInterface)dac;
			DocDACCollegatiMaster docMaster = null;
			if (AutCFGClientSession.isClient())
				docMaster = DocUtils.getDocMasterOrCreateNew(dci);
			else
				docMaster = DocUtils.getDocMasterOrCreateNew(session, getContext(), dci);

			log.trace("DocDACCollegatiMaster - Creazione del RepDACDocument per l'archiviazione");
			RepDACDocument docToSave = getDocument(session, report, params, exec, pdfFile);
			
			log.trace("DocDACCollegatiMaster - Ricavo il logical id del documento");
			String logicalId = getLogicalId(session, report, params, exec, pdfFile);

			log.trace("DocDACCollegatiMaster - Cerco nei documenti un doc con il logical id specificato e li elimino");
			// For example, if the details hold logical ids "A" and "FATTURA" and logicalId is
			// "FATTURA", only that detail is marked deleted. The new detail then replaces it, so a
			// reprint replaces the earlier stored printout. getLogicalId must not return null,
			// because equals is called on it.
			if (docMaster.getDetails() != null && !docMaster.getDetails().isEmpty())
			{
				List details = docMaster.getDetails();
				for (int i = 0;i<details.size();i++)
				{
					DocDACCollegatiDetails det = (DocDACCollegatiDetails)details.get(i);
					if (logicalId.equals(det.getLogicalId()))
						det.setDeleted();
				}
			}
			
			log.trace("DocPrintPersistPlugin - Aggiunta nuovo documento e salvataggio, record di classe: "+dac.getClass().getName());
			DocDACCollegatiDetails newDet = new DocDACCollegatiDetails(docToSave);
			newDet.setLogicalId(logicalId);
			docMaster.addDetail(newDet);
			dci.setDocCollegati(docMaster);
			// The save returns the stored record, which is put back into the parameters so later
			// readers see the saved pkid.
			dac = dac.saveServerSideEx(session, getContext());
			if (dac.getPkid() != null)
				log.trace("DocPrintPersistPlugin - Salvataggio completato, pkid record: "+dac.getPkid().toString());
			else
				log.error("DocPrintPersistPlugin - Probabile errore in fase di salvataggio, pkid record nullo");
			params.put(PARAMS_DOC_COLLEGATI_MASTER, dac);
			
			log.trace("DocPrintPersistPlugin - Tentativo di elimizazione del file temporaneo");
			if (!pdfFile.delete())
				log.error("DocPrintPersistPlugin - Cancellazione del file temporaneo non riuscita: "+absolutePath);
			
		}
		catch (NamingException e)
		{
			// Lookup failures from getContext are converted and rethrown by CdtUtils.
			CdtUtils.handleNamingExceptionsAndThrow(e);
		}
	}
	
	/**
	 * On the client the session's context is reused; on the server a new InitialContext is made on
	 * every call.
	 */
	private static Context getContext() throws NamingException
	{
		if (AutCFGClientSession.isClient())
			return AutCFGClientSession.getContext();
		return new InitialContext();
	}
	
	public boolean reportPluginRuntimeBeforeExportLoop(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec)
		throws SagaException
	{
		try
		{
			// The disabled flag is checked first, so a disabled print also skips the preview
			// warning.
			if (Boolean.TRUE.equals(params.get(PARAMS_PRINT_PERSIST_DISABLED))) return true;
			// For a preview, a client user is warned that it will not be archived, and the preview
			// still goes ahead because the hook returns true.
			if (exec.isPreview())
			{
				if (AutCFGClientSession.isClient())
				{
					MsgDACMessage msg = new MsgDACMessage(MsgDACMessage.TYPE_WARNING,  DocPrintPersistPlugin.class, "msgPrintPreviewPersistDisabled");
					msg.show((BsfFRMBaseInternalFrame)null, new MsgACTOk());
				}
				return true;
			}
			
			log.trace("DocPrintPersistPlugin - Aggiungo alla stampa la creazione automatica del pdf");
			// File.createTempFile rejects a prefix shorter than three characters with
			// IllegalArgumentException, so getPdfFileName must return at least three characters.
			File tmpFile = File.createTempFile(getPdfFileName(session, report, params, exec), ".pdf");
			exec.pushPrinterParameters(RptDACPrinterParameters.newOutputToPDFFile(tmpFile.getPath()));
			params.put(PARAMS_PRINT_PDF_TMP_FILENAME, tmpFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			CdtUtils.handleIOExceptionAndThrow(e, "File temporaneo per il documento in pdf");
		}
		return true;
	}

	/**
	 * Client-side veto hook that receives the generated PDF and the caller frame; the default
	 * accepts every file.
	 */
	protected boolean beforePersistAction(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec, File pdfFile, BsfFRMBaseInternalFrame parentFrame)
		throws SagaException
	{
		return true;
	}

	/**
	 * The default prefix for the temporary PDF is the report name.
	 */
	protected String getPdfFileName(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec)
		throws SagaException
	{
		return report.getName();
	}

	/**
	 * The default stored document wraps the PDF file and takes its description from the report.
	 */
	protected RepDACDocument getDocument(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec, File pdfFile)
		throws SagaException
	{
		RepDACDocument result = new RepDACDocument(pdfFile);
		result.setDocumentDescription(report.getDescription());
		return result;
	}

	/**
	 * The default id is the report name passed to CmnStringUtils.truncate with a limit of 32.
	 * Reports whose limited names coincide share an id and so replace each other's stored PDF.
	 */
	protected String getLogicalId(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec, File pdfFile)
		throws SagaException
	{
		return CmnStringUtils.truncate(report.getName(), 32); 
	}

	
	public void reportPluginCallerFrameLookerSetCallerFrame(BsfFRMBaseInternalFrame caller)
	{
		parentFrame = caller;		
	}
}
