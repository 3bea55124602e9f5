/*
 * Signs a single document by turning it into a one-element list and reusing the multi-document
 * signing code. In a plain workflow run, execute only queues a to-do entry handled by
 * DocACTFirmaClient. On the mobile path, buildSMC and then executeSMC each read "id_document" from
 * the workflow parameters into idDocument. buildSMC hands the work to DocACTFirmaMultipla, while
 * executeSMC drives DsgSMCFirma directly and copies the first element of its array outputs into
 * the single-document outputs. workflowParams, stateActionSMC and idDocument live on the instance
 * between calls, and each entry point overwrites them before using them.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.digitalsignature.smc.DsgSMCFirma;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/** 
 * StateAction di firma digitale di un singolo documento. La predisposizione della firma
 * viene delegata a {@link DocACTFirmaMultipla} con il solo documento indicato.
 * <br><br>
 * Questa implementazione espone la possibilità di predisporre il file "id_document"
 * per la firma mediante ulteriori parametri di input:
 * <ul>
 * <li>"pdf_conversion" (NO=0, SI=1) se 1 il documento viene convertito in formato PDF
 * <li>"marcatura" (NO=0, SI=1) se 1 il documento viene marcato temporalmente
 * <li>"servizio_marcatura" (String) se valorizzato contiene il codice
 * del fornitore di servizio di marcatura da utilizzare.
 * </ul>
 * <br>
 * Gli id dei documenti generati dai precedenti steps sono disponibili alla successiva action
 * mediante i parametri di output:
 * <ul>
 * <li>"id_document_pdf" (long) id del documento dopo il processo di conversione in formato PDF 
 * <li>"id_signed_document" (long) id del documento dopo il processo di firma digitale
 * </ul>
 */
public class DocACTFirma implements WkfStateActionInterface, WkfSMCMobileInterface, Serializable {
	
	/**
	 * Logger for the debug and trace lines written while DsgSMCFirma is being configured.
	 */
	private static final Log log = Log.getLog(DocACTFirma.class);
	
	/**
	 * Parameters of the current mobile call. Each build or execute replaces them at the start, and
	 * a successful signing replaces them again with DsgSMCFirma's parameter object, which carries
	 * the single-document outputs.
	 */
	private WkfDACStateActionIOParameters workflowParams;
	
	/**
	 * JSON state passed between the mobile build and execute steps. After build it comes from
	 * DocACTFirmaMultipla, and after execute from DsgSMCFirma.
	 */
	private JSONArray stateActionSMC;
	
	/* (non-Javadoc)
	 * @see it.saga.library.workflow.WkfStateActionInterface#getParameters(it.saga.library.authentication.AutCFGUserSession, it.saga.library.workflow.WkfDACStateActionIOParameters)
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		// Entries flagged (true, false) are the inputs and (false, true) the outputs listed in the
		// class javadoc. "pdf_conversion" and "marcatura" default to 0 and offer only NO=0 and
		// SI=1.
		return new WkfDACStateActionParameterDescriptor[]{
				new WkfDACStateActionParameterDescriptor(true, false, "id_document", 0),
				new WkfDACStateActionParameterDescriptor(true, false, "pdf_conversion", new Long(0), new String[]{"NO", "SI"}, new Long[]{new Long(0), new Long(1)} ),
				new WkfDACStateActionParameterDescriptor(true, false, "marcatura", new Long(0), new String[]{"NO", "SI"}, new Long[]{new Long(0), new Long(1)} ),
				new WkfDACStateActionParameterDescriptor(true, false, "servizio_marcatura", (String)null),
				new WkfDACStateActionParameterDescriptor(false, true, "id_document_pdf", 0),
				new WkfDACStateActionParameterDescriptor(false, true, "id_signed_document", 0),
				new WkfDACStateActionParameterDescriptor(false, true, "signer_description", 3),
		};
	}

	/* (non-Javadoc)
	 * @see it.saga.library.workflow.WkfStateActionInterface#execute(it.saga.library.authentication.AutCFGUserSession, it.saga.library.workflow.WkfDACStateActionIOParameters)
	 */
	public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		Long idDocumento = (Long)params.parameters.get("id_document");
		
		Long pdfConversion = (Long)params.parameters.get("pdf_conversion");
		boolean pdfConvert = new Long(1).equals(pdfConversion);
		
		// No signing happens here: the step records a to-do named "Firma Digitale" whose handler
		// class is DocACTFirmaClient, then returns 1.
		params.setToDoParameters(new WkfDACStateActionToDoParameters("Firma Digitale", "", DocACTFirmaClient.class));
		return 1;
	}
	
	/**
	 * Set from "id_document" by initSMCParams. When it is null, buildSMCACTFirma returns an error
	 * response instead of calling the delegate.
	 */
	private Long idDocument = null;
	
	/**
	 * Wraps buildSMCACTFirma. Null params returns null, and any exception becomes an error
	 * response with code 513 and the exception message. Null is also returned if that error JSON
	 * cannot be built.
	 */
	@Override
	public WkfBuildSMCResult buildSMC(AutCFGUserSession session, WkfBuildSMCParams params) throws SagaException {
		JSONObject jsonDOC = null;
		
		if (params != null){
			try{
				jsonDOC = buildSMCACTFirma(session, params);
			} catch (Exception ex){
				ex.printStackTrace();
				try{
					jsonDOC = CmnSMCSubscriptorManager.getErrorResponseMessage(513, ex.getMessage(), "");
				} catch (JSONException ej){
					ej.printStackTrace();
					return null;
				}
			}
		}else{
			return null;
		}
		
		return new WkfBuildSMCResult(jsonDOC);
	}
	
	/**
	 * The cast requires the stored "id_document" value to be a Long or null.
	 */
	private void initSMCParams(AutCFGUserSession session, WkfDACStateActionIOParameters params)
			throws SagaException, CreateException, RemoteException {			
		setIdDocument((Long)params.parameters.get("id_document"));
	}
	
	private JSONObject buildSMCACTFirma(AutCFGUserSession session, WkfBuildSMCParams params) throws SagaException,JSONException, 
			CreateException, RemoteException, IllegalAccessException, InstantiationException {
		
		JSONObject jsonDOC = new JSONObject();
		
		// Parameters must be stored before initSMCParams runs, because it reads them back through
		// getWorkflowParams.
		setWorkflowParams(params.getPars());
		initSMCParams(session, getWorkflowParams());
		
		if (getIdDocument() == null) {
			return CmnSMCSubscriptorManager.getErrorResponseMessage(513, "id del documento non specificato", "");
		}
		
		// The delegate is created by reflection through its no-arg constructor. It receives the
		// same params object, so the "id_documents" entry written below is the input it reads.
		DocACTFirmaMultipla docACTFirmaMultipla = DocACTFirmaMultipla.class.newInstance();
		Long[] id_documents = new Long[1];
		id_documents[0] = getIdDocument();
		// Writes a one-element array into the shared parameter map, e.g. id_document 42 becomes
		// id_documents [42], which is the input DocACTFirmaMultipla declares.
		params.getPars().parameters.put("id_documents", id_documents);
		
		jsonDOC = docACTFirmaMultipla.buildSMC(session, params).getJson();
		// Makes the delegate's state available through getStateActionSMC.
		setStateActionSMC(docACTFirmaMultipla.getStateActionSMC());
		
		return jsonDOC;
	}

	/**
	 * Same wrapping as buildSMC: null params returns null, and exceptions become error 513 with
	 * their message.
	 */
	public WkfExecuteSMCResult executeSMC(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException {
		JSONObject jsonDOC = null;
		if (params != null){
			try{
				jsonDOC = executeSMCACTFirma(session, params);
			} catch (Exception ex){
				ex.printStackTrace();
				try{
					jsonDOC = CmnSMCSubscriptorManager.getErrorResponseMessage(513, ex.getMessage(), "");
				} catch (JSONException ej){
					ej.printStackTrace();
					return null;
				}
			}
		}else{
			return null;
		}
		return new WkfExecuteSMCResult(jsonDOC);
	}

	/**
	 * Same setup as the build step, followed by signing. Afterwards, getDatiStateActionSMC
	 * replaces a null state with an empty JSON array.
	 */
	private JSONObject executeSMCACTFirma(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException, JSONException,
				CreateException, RemoteException, IllegalAccessException, InstantiationException {
		
		JSONObject jsonDOC = new JSONObject();
			
		setWorkflowParams(params.getPars());
		initSMCParams(session, getWorkflowParams());
		
		// The incoming state is stored first, so it stays in place if signing fails before
		// replacing it.
		setStateActionSMC(params.getStateActionSMC());
		
		jsonDOC = executeDsgSMCFirma(session, params).getJson();
				
		setStateActionSMC(getDatiStateActionSMC());
		
		return jsonDOC;
	}
	
	/**
	 * Runs signing with DsgSMCFirma configured for the single id, then maps the array outputs to
	 * scalars. A JSONException or null params gives DocACTFirmaMultipla's failure JSON with
	 * actionResult 9, and other exceptions reach executeSMC.
	 */
	private WkfExecuteSMCResult executeDsgSMCFirma(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException {
		if (params != null){
			try {	
					DsgSMCFirma dsgSMCFirma = new DsgSMCFirma(session);
					initSMCFirmaParams(session, dsgSMCFirma, params.getPars());
					
					WkfExecuteSMCResult result = dsgSMCFirma.executeSMC(session, params.getDac(), params.getPars(),
							params.getActionName(), params.getStateActionSMC(), params.getDetailParams());
					if (result == null){
						return null;
					}
					
					JSONObject jsonDOC = result.getJson();
								
					// riporta sui parametri a singolo documento i risultati della firma multipla
					Long[] idSignedDocs = (Long[])dsgSMCFirma.getWorkflowParams().parameters.get("id_signed_documents");
					Long[] idDocumentsPdf = (Long[])dsgSMCFirma.getWorkflowParams().parameters.get("id_documents_pdf");
					Long idSignedDoc = null;
					// Only index 0 is read, because a single id was submitted. For example, [57]
					// gives 57, while a null or empty array leaves the output null.
					if (idSignedDocs != null && idSignedDocs.length > 0){
						idSignedDoc = idSignedDocs[0];
					}
					dsgSMCFirma.getWorkflowParams().parameters.put("id_signed_document", idSignedDoc);
					Long idDocumentPdf = null;
					if (idDocumentsPdf != null && idDocumentsPdf.length > 0){
						idDocumentPdf = idDocumentsPdf[0];
					}
					dsgSMCFirma.getWorkflowParams().parameters.put("id_document_pdf", idDocumentPdf);
					
					// Adopting DsgSMCFirma's parameter object makes the scalar outputs just
					// written, and its array outputs, visible through getWorkflowParams.
					setWorkflowParams(dsgSMCFirma.getWorkflowParams());
					setStateActionSMC(dsgSMCFirma.getDatiStateActionSMC());
					
					return new WkfExecuteSMCResult(jsonDOC);
				} catch (JSONException e) {
						return DocACTFirmaMultipla.failureSmcResult(e);
				}
		}
		return DocACTFirmaMultipla.failureSmcResult("parametri di chiamata non corretti");
	}
	
	/**
	 * Copies this action's inputs onto DsgSMCFirma: the id as a one-element array, and the two
	 * NO/SI flags as booleans that are true only for 1, so null or 0 give false. It also passes
	 * whether the "id_document_pdf" output is used and, when a service code is given, the
	 * timestamp account read by that code.
	 */
	private void initSMCFirmaParams(AutCFGUserSession session, DsgSMCFirma dsgSMCFirma, WkfDACStateActionIOParameters params) throws SagaException {
		Long[] id_documents = new Long[1];
		id_documents[0] = getIdDocument();
		dsgSMCFirma.setIdDocs(id_documents);
		Long pdfConversion = (Long)params.parameters.get("pdf_conversion");
		dsgSMCFirma.setPdfConvert(new Long(1).equals(pdfConversion));
		
		Long marcatura = params.getLong("marcatura", null);
		dsgSMCFirma.setMarcaturaTemporale(new Long(1).equals(marcatura));
		
		String codServizioMarcatura = params.getString("servizio_marcatura", null);
		
		boolean outputPdfIds = params.isUsedOutputParameter("id_document_pdf");
		dsgSMCFirma.setOutputPdfIds(outputPdfIds);
		if(log.isDebugEnabled())log.debug("attribute 'id_document_pdf' is used? " + outputPdfIds);

		// Without a service code, no timestamp account is set on DsgSMCFirma.
		if(codServizioMarcatura != null) {
			DsgDACTimestampAccount accountMarcaTemporale = DsgDACTimestampAccount.readAccountByCodice(session, codServizioMarcatura);
			dsgSMCFirma.setAccountMarcaTemporale(accountMarcaTemporale);
			if(log.isTraceEnabled())log.trace("servizio di marcatura [" + codServizioMarcatura + "]: " + accountMarcaTemporale);
		}
		
	}
	
	/**
	 * Returns the stored state, or a new empty array when none is stored, so this never returns
	 * null.
	 */
	private JSONArray getDatiStateActionSMC() throws JSONException{
		JSONArray stateActionSMC = null;
		if (getStateActionSMC() != null){
			stateActionSMC = getStateActionSMC();
		}else{
			stateActionSMC = new JSONArray();
		}
		return stateActionSMC;
	}
	
	public WkfDACStateActionIOParameters getWorkflowParams() {
		return workflowParams;
	}

	public void setWorkflowParams(WkfDACStateActionIOParameters workflowParams) {
		this.workflowParams = workflowParams;
	}
	
	@Override
	public JSONArray getStateActionSMC() {
		return stateActionSMC;
	}

	public void setStateActionSMC(JSONArray stateActionSMC) {
		this.stateActionSMC = stateActionSMC;
	}

	private Long getIdDocument() {
		return idDocument;
	}

	/**
	 * @param idDocument the idDocument to set
	 */
	private void setIdDocument(Long idDocument) {
		this.idDocument = idDocument;
	}

}
