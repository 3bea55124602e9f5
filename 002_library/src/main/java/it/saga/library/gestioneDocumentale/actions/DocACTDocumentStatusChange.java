/*
 * A workflow state action that holds a closing state, which defaults to
 * DocDACDocumenti.STATO_CHIUSA_POSITIVO, and declares a single input, "id_elemento". execute
 * returns 0 straight away, without reading any parameters.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;

public class DocACTDocumentStatusChange implements WkfStateActionInterface, Serializable {
	
	private static final Log log = Log.getLog(DocACTDocumentStatusChange.class);

	/**
	 * Set only by the constructors.
	 */
	private Integer statoChiusura;

	/**
	 * The no-argument constructor delegates to the other one with the positive closed state.
	 */
	public DocACTDocumentStatusChange () {
		this (DocDACDocumenti.STATO_CHIUSA_POSITIVO);
	}
	
	public DocACTDocumentStatusChange (Integer stato) {
		// The given value is stored as is, including null.
		statoChiusura = stato;		
	}
	
	public WkfDACStateActionParameterDescriptor[] getParameters (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		return new WkfDACStateActionParameterDescriptor[] {
			new WkfDACStateActionParameterDescriptor (true, false, "id_elemento", 0),
		};
	}
	
	public long execute (AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
		return 0L;
	}
	
}
