/*
 * Signs several documents by handing the work to DsgSMCFirma. execute only queues a to-do entry
 * handled by DocACTFirmaMultiplaClient. buildSMC and executeSMC each create a new DsgSMCFirma,
 * pass it the incoming parameters, and keep its resulting workflow parameters and state in the
 * instance fields for the caller to read, which DocACTFirma does after build. Errors become JSON
 * responses: buildSMC uses code 513, and executeSMC uses failureSmcResult with actionResult 9,
 * which DocACTFirma also calls.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.digitalsignature.smc.DsgSMCFirma;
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
 * Questa implementazione coordina la predisposizione di più documenti per la Firma Digitale.
 * Riceve in input:
 * <ul>
 * <li><b>"id_documents"</b> (array) id dei documenti da firmare
 * <li><b>"pdf_conversion"</b> (NO=0, SI=1): in caso di valore 1 converte prima il file in formato PDF
 * <li><b>"marcatura"</b> (NO=0, SI=1): in caso di valore 1 esegue la marcatura temporale
 * <li><b>"servizio_marcatura"</b> (String) codice del fornitore di servizio di marcatura da utilizzare
 * </ul>
 * <br>
 * Parametri di output:
 * <ul>
 * <li>"id_documents_pdf" (array) id dei documenti dopo la conversione in formato PDF
 * <li>"id_signed_documents" (array) id dei documenti firmati
 * <li>"signer_description" (String) descrizione del firmatario
 * </ul>
 */
public class DocACTFirmaMultipla implements WkfStateActionInterface, WkfSMCMobileInterface, Serializable {
	
	/**
	 * Parameter set taken from DsgSMCFirma after the last successful build or execute. It is null
	 * until one of them succeeds.
	 */
	private WkfDACStateActionIOParameters workflowParams;
	
	/**
	 * State taken from DsgSMCFirma's getDatiStateActionSMC after the last successful build or
	 * execute.
	 */
	private JSONArray stateActionSMC;
	
	/* (non-Javadoc)
	 * @see it.saga.library.workflow.WkfStateActionInterface#getParameters(it.saga.library.authentication.AutCFGUserSession, it.saga.library.workflow.WkfDACStateActionIOParameters)
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		// Same layout as DocACTFirma, but the ids are array-typed: "id_documents" as input,
		// "id_documents_pdf" and "id_signed_documents" as outputs.
		return new WkfDACStateActionParameterDescriptor[]{
				new WkfDACStateActionParameterDescriptor(true, false, "id_documents", 4),
				new WkfDACStateActionParameterDescriptor(true, false, "pdf_conversion", new Long(0), new String[]{"NO", "SI"}, new Long[]{new Long(0), new Long(1)} ),
				new WkfDACStateActionParameterDescriptor(true, false, "marcatura", new Long(0), new String[]{"NO", "SI"}, new Long[]{new Long(0), new Long(1)} ),
				new WkfDACStateActionParameterDescriptor(true, false, "servizio_marcatura", (String)null),
				new WkfDACStateActionParameterDescriptor(false, true, "id_documents_pdf", 4),
				new WkfDACStateActionParameterDescriptor(false, true, "id_signed_documents", 4),
				new WkfDACStateActionParameterDescriptor(false, true, "signer_description", 3)
		};
	}

	/* (non-Javadoc)
	 * @see it.saga.library.workflow.WkfStateActionInterface#execute(it.saga.library.authentication.AutCFGUserSession, it.saga.library.workflow.WkfDACStateActionIOParameters)
	 */
	public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		// la firma viene demandata all'attivita' gestita da DocACTFirmaMultiplaClient
		params.setToDoParameters(new WkfDACStateActionToDoParameters("Firma Digitale", "", DocACTFirmaMultiplaClient.class));
		return 1;
	}
	
	/**
	 * Null params returns null. Any exception from the build is printed and answered with error
	 * 513 and its message, and null is returned only if that JSON cannot be built. The fields are
	 * set only on success, so after an error they keep their earlier values.
	 */
	@Override
	public WkfBuildSMCResult buildSMC(AutCFGUserSession session, WkfBuildSMCParams params) throws SagaException {
		if (params == null){
			return null;
		}
		
		try {
			DsgSMCFirma dsgSMCFirma = new DsgSMCFirma();
			JSONObject jsonDOC = dsgSMCFirma.buildSMCACTFirmaMultipla(
					session, params.getDac(), params.getPars(), params.getDetailParams());
			setWorkflowParams(dsgSMCFirma.getWorkflowParams());
			setStateActionSMC(dsgSMCFirma.getDatiStateActionSMC());
			return new WkfBuildSMCResult(jsonDOC);
		} catch (Exception ex) {
			CdtUtils.printExceptionStackTrace(ex);
			try{
				JSONObject jsonDOC = CmnSMCSubscriptorManager.getErrorResponseMessage(513, ex.getMessage(), "");
				return new WkfBuildSMCResult(jsonDOC);
			} catch (JSONException ej){
				CdtUtils.printExceptionStackTrace(ej);
				return null;
			}
		} 
	}
	
	/**
	 * Unlike buildSMC, null params returns a failure JSON rather than null. Only JSONException,
	 * RemoteException and CreateException are converted; SagaException and unchecked exceptions
	 * propagate.
	 */
	public WkfExecuteSMCResult executeSMC(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException {

		if (params == null){
			return failureSmcResult("parametri di chiamata non corretti");
		}
		
		try {
			DsgSMCFirma dsgSMCFirma = new DsgSMCFirma();
			JSONObject jsonDOC = dsgSMCFirma.executeSMCACTFirmaMultipla(
					session, params.getDac(), params.getPars(), params.getActionName(), 
					params.getStateActionSMC(), params.getDetailParams());
			setWorkflowParams(dsgSMCFirma.getWorkflowParams());
			setStateActionSMC(dsgSMCFirma.getDatiStateActionSMC());
			return new WkfExecuteSMCResult(jsonDOC);
		} catch (JSONException e) {
			return failureSmcResult(e);
		} catch (RemoteException e) {
			return failureSmcResult(e);
		} catch (CreateException e) {
			return failureSmcResult(e);
		}
	}
	
	@Deprecated
	static WkfExecuteSMCResult failureSmcResult(Exception ex){
		CdtUtils.printExceptionStackTrace(ex);
		return failureSmcResult(ex.getMessage());
	}
	
	@Deprecated
	static WkfExecuteSMCResult failureSmcResult(String message){
		try{
			JSONObject json = new JSONObject();
			json.put("actionResult", 9);
			json.put("actionMessage", message);
			return new WkfExecuteSMCResult(json);
		} catch (JSONException es){
			CdtUtils.printExceptionStackTrace(es);
			return null;
		}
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
}
