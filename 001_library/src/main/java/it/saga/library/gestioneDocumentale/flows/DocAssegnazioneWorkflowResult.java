/*
 * Pairs an assignment with its to-do parameters as a result object; both are set once by the
 * constructor and can only be read afterwards.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.workflow.WkfDACStateActionToDoParameters;

import java.io.Serializable;

public class DocAssegnazioneWorkflowResult implements Serializable {

	private DocDACAssegnazioni assegnazione;
	private WkfDACStateActionToDoParameters todoParams;

	public DocAssegnazioneWorkflowResult(DocDACAssegnazioni assegnazione,
										 WkfDACStateActionToDoParameters todoParams) {
		this.assegnazione = assegnazione;
		this.todoParams = todoParams;
	}
	
	public DocDACAssegnazioni getAssegnazione() {
		return assegnazione;
	}

	public WkfDACStateActionToDoParameters getTodoParams() {
		return todoParams;
	}

}
