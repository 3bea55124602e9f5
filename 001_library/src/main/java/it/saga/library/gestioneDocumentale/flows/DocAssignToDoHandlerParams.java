/*
 * Options for handling the to-do that belongs to an assignment. The assignment and the to-do come
 * from the constructor and can be replaced through setters. The remaining fields are flags and a
 * reason text, with preset defaults. Only storage is shown here, so what each flag triggers
 * depends on the code that reads it.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;

public class DocAssignToDoHandlerParams implements Serializable {

	private DocDACAssegnazioni assegnazione;
	private WkfDACToDo todo;
	private boolean todoCompleting = false;
	private boolean propagaUnione = true;
	private String motivo;
	private boolean internalOperation = false;
	private boolean updateACL = true;
	private boolean inverse = false;
	
	public DocAssignToDoHandlerParams (DocDACAssegnazioni assegnazione, WkfDACToDo todo) {
		this.assegnazione = assegnazione;
		this.todo = todo;
	}

	public void setAssegnazione(DocDACAssegnazioni assegnazione) {
		this.assegnazione = assegnazione;
	}

	public DocDACAssegnazioni getAssegnazione() {
		return assegnazione;
	}

	public void setTodo(WkfDACToDo todo) {
		this.todo = todo;
	}
	
	public WkfDACToDo getTodo() {
		return todo;
	}

	public boolean isPropagaUnione() {
		return propagaUnione;
	}

	public void setPropagaUnione(boolean propagaUnione) {
		this.propagaUnione = propagaUnione;
	}

	public void setTodoCompleting(boolean todoCompleting) {
		this.todoCompleting = todoCompleting;
	}

	public boolean isTodoCompleting() {
		return todoCompleting;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setInternalOperation(boolean internalOperation) {
		this.internalOperation = internalOperation;
	}

	public boolean isInternalOperation() {
		return internalOperation;
	}
	
	public void setUpdateACL(boolean updateACL) {
		this.updateACL = updateACL;
	}

	public boolean isUpdateACL() {
		return updateACL;
	}

    /**
     * Unlike the other setters, this one returns this, so it can be chained after the constructor.
     */
    public DocAssignToDoHandlerParams setInverse(boolean inverse) {
        this.inverse = inverse;
        return this;
    }

	public boolean isInverse() {
		return inverse;
	}

}
