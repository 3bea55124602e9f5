package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;
import java.util.List;

public class DocAssegnazioneDocumentale implements Serializable {

	private final static Log log = Log.getLog(DocAssegnazioneDocumentale.class);

	private DocDACElementi elemento;
	private DocDACAssegnazioni assegnazione;
	private WkfDACToDo todo;
	
	private DocAssegnazioniElemento assegnazioniElemento;
	
	public DocAssegnazioneDocumentale(DocDACElementi elemento, DocDACAssegnazioni assegnazione, WkfDACToDo todo) {
		this.elemento = elemento;
		this.assegnazione = assegnazione;
		this.todo = todo;
	}
	
	public DocAssegnazioneDocumentale(DocDACElementi elemento, DocAssegnazioniElemento assegnazioniElemento) {
		this.elemento = elemento;
		this.assegnazioniElemento = assegnazioniElemento;
	}

	public void setElemento(DocDACElementi elemento) {
		this.elemento = elemento;
	}
	
	public DocDACElementi getElemento() {
		return elemento;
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
	
	public void setAssegnazioniElemento(DocAssegnazioniElemento assegnazioniElemento) {
		this.assegnazioniElemento = assegnazioniElemento;
	}
	
	public DocAssegnazioniElemento getAssegnazioniElemento() {
		return assegnazioniElemento;
	}
	
	public DocAssegnazioniElemento getAssegnazioniElementoOrCreateNew() throws SagaException {
		
		if (assegnazioniElemento == null) {
			assegnazioniElemento = new DocAssegnazioniElemento(elemento);
		}
		return assegnazioniElemento;
	}
	
    public DocAssegnazioniElemento getAssegnazioniElementoOrCreateNew(AutCFGUserSession session) throws SagaException {
		
		if (assegnazioniElemento == null) {
			assegnazioniElemento = new DocAssegnazioniElemento(session, elemento);
		}
		return assegnazioniElemento;
	}	
	
	/**
	 * Indica se lo smistamento è stato eseguito all'interno di un flusso di workflow oppure no
	 * @throws SagaException 
	 */
	public boolean isWorkflowBound() throws SagaException {
		// versione senza sessione
		return isWorkflowBound(null);
	}

	/**
	 * Indica se lo smistamento è stato eseguito all'interno di un flusso di workflow oppure no
	 * @throws SagaException 
	 */	
	public boolean isWorkflowBound(AutCFGUserSession session) throws SagaException {
		
		// se è presente una singola assegnazione o un todo, verifico solo quello
		// NOTA: in questo caso, non controllo lo stato del flusso
		if (assegnazione != null && this.todo == null) {
			this.todo = DocService.readToDoAssegnazione(session, assegnazione);
		}
		if (this.todo != null) {
			// l'assegnazione fa parte di un flusso se c'è il riferimento all'istanza di workflow nel todo
			return this.todo.getIdFlow() != null;
		}

		// altrimenti verifico le assegnazioni correnti dell'elemento: basta che una di esse
		// abbia un todo legato a un flusso non ancora concluso
		if (assegnazioniElemento != null) {
			
			List<DocDACAssegnazioni> aa = assegnazioniElemento.getAssegnazioniCorrenti();
			
			int wkfFlows = 0;
			for (int j = 0; j < aa.size(); j++) {
				DocDACAssegnazioni a = aa.get(j);
				if (log.isTraceEnabled()) log.trace("ass #" + j + ": " + a);
				WkfDACToDo todo = DocService.readToDoAssegnazione(session, a);
				if (todo != null && todo.getIdFlow() != null && todo.getStopTime() == null) {
					wkfFlows++;
				}
			}
			return wkfFlows > 0;
		}
		
		// in mancanza di assegnazioni e todo, uso l'informazione del DAC sull'istanza di workflow in esecuzione
		return elemento.isWorkflowInstanceRunning();
		
	}
	
}
