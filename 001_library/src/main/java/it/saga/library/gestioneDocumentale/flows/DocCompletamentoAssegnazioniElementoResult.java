/*
 * Serializable result holding two id lists, one for to-dos and one for assignments; both start
 * null and are set through setters that return this for chaining.
 */
package it.saga.library.gestioneDocumentale.flows;

import java.io.Serializable;
import java.util.List;

public class DocCompletamentoAssegnazioniElementoResult implements Serializable
{

    protected List<Long> idToDos;
    
    protected List<Long> idAssegnazioni;

    public DocCompletamentoAssegnazioniElementoResult setIdToDos(List<Long> idToDos)
    {
        this.idToDos=idToDos;
        return this;
    }

    public List<Long> getIdToDos()
    {
        return idToDos;
    }

    public DocCompletamentoAssegnazioniElementoResult setIdAssegnazioni(List<Long> idAssegnazioni)
    {
        this.idAssegnazioni=idAssegnazioni;
        return this;
    }

    public List<Long> getIdAssegnazioni()
    {
        return idAssegnazioni;
    }
    
}
