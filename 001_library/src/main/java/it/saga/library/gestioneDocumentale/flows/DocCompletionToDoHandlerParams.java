/*
 * Serializable bundle of an assignment and its workflow to-do, passed to a to-do completion
 * handler together with a reason and a flag. Both objects come from the constructor; motivo starts
 * null and propagaUnione starts true.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;

public class DocCompletionToDoHandlerParams implements Serializable
{
    private DocDACAssegnazioni assegnazione;
    
    private WkfDACToDo todo;
    
    /**
     * True unless setPropagaUnione switches it off, so callers that do not want propagation must
     * say so.
     */
    private boolean propagaUnione=true;
    
    private String motivo;

    public DocCompletionToDoHandlerParams(DocDACAssegnazioni assegnazione,WkfDACToDo todo)
    {
        this.assegnazione=assegnazione;
        this.todo=todo;
    }

    public void setAssegnazione(DocDACAssegnazioni assegnazione)
    {
        this.assegnazione=assegnazione;
    }

    public DocDACAssegnazioni getAssegnazione()
    {
        return assegnazione;
    }

    public void setTodo(WkfDACToDo todo)
    {
        this.todo=todo;
    }

    public WkfDACToDo getTodo()
    {
        return todo;
    }

    public boolean isPropagaUnione()
    {
        return propagaUnione;
    }

    public void setPropagaUnione(boolean propagaUnione)
    {
        this.propagaUnione=propagaUnione;
    }

    public void setMotivo(String motivo)
    {
        this.motivo=motivo;
    }

    public String getMotivo()
    {
        return motivo;
    }
    
}
