/*
 * Carries the inputs of one assignment workflow step. The constructor fixes the document element
 * id and the IO parameters, which have no setters. The to-do parameters can be replaced later. The
 * assignment type stays null until it is set through a setter that returns this object.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;

import java.io.Serializable;

public class DocAssegnazioneWorkflowParams implements Serializable {

	private Long idElementoDocumentale;
	private WkfDACStateActionIOParameters ioParameters;
    private Integer tipoAssegnazione;
	private WkfDACStateActionToDoParameters todoParameters;

	public DocAssegnazioneWorkflowParams(WkfDACStateActionToDoParameters todoParameters,
										 Long idElementoDocumentale,
										 WkfDACStateActionIOParameters ioParameters) {
		this.idElementoDocumentale = idElementoDocumentale;
        this.ioParameters = ioParameters;
        this.todoParameters = todoParameters;
	}
	public Long getIdElementoDocumentale() {
		return idElementoDocumentale;
	}

	/**
	 * Returns this so the type can be chained right after the constructor, for example new
	 * DocAssegnazioneWorkflowParams(t, id, io).setTipoAssegnazione(tipo).
	 */
	public DocAssegnazioneWorkflowParams setTipoAssegnazione(Integer tipoAssegnazione) {
		this.tipoAssegnazione = tipoAssegnazione;
        return this;
    }

	public Integer getTipoAssegnazione() {
		return tipoAssegnazione;
	}

	public WkfDACStateActionIOParameters getIOParameters() {
		return ioParameters;
	}

	public void setTodoParameters(WkfDACStateActionToDoParameters todoParameters) {
		this.todoParameters = todoParameters;
	}

	public WkfDACStateActionToDoParameters getTodoParameters() {
		return todoParameters;
	}

}
