package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.logging.Log;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Bean che incapsula i parametri necessari per eseguire un'assegnazione di un elemento ad un 
 * ufficio dell'organigramma, oppure a un suo dipendente.
 *
 */
public class DocAssegnazioneParams implements Serializable {

	private static final Log log = Log.getLog(DocAssegnazioneParams.class);
	
	private DocDACAssegnazioni assegnazioneOrigine;
	
	/**
	 * Both lists are created lazily by the add methods and may be null if nothing was added.
	 */
	private List<DocDACAssegnazioni> assegnazioni;   // assegnazioni da creare
	private List<DocDACAssegnazioni> assegnazioniToDelete;   // assegnazioni da cancellare
	
	private String motivo;        // motivo dell'assegnazione (es: se per conoscenza)
	
	private String noteTodo;      // blocco di note propagate al ToDo
	
	private boolean smistamentoDaWorkflow = false;
	
	private OrgDACOrganigramma ufficioMittenteIniziale;   // ufficio del mittente iniziale
	private DocDACAssegnazioni assegnazioneIniziale;  // assegnazione iniziale
	
	private boolean modificaAssegnazione = false;

	private Date dataEvento;
	
	/**
	 * Defaults to true, so union propagation happens unless turned off explicitly.
	 */
	private boolean propagaUnione = true;
	
	/**
	 * Defaults to true, so ACLs are updated unless turned off explicitly.
	 */
	private boolean updateACL = true;
	
	private List elementiAssegnati;   // quelli che sono stati assegnati effettivamente
	
	/**
	 * Defaults to false.
	 */
	private boolean estendiRiservatezza = false;  
	
	public DocAssegnazioneParams() {
	}
	
	/**
	 * A null assignment leaves the list of assignments to create null.
	 */
	public DocAssegnazioneParams(DocDACAssegnazioni ass) {
		addAssegnazione(ass);
	}
	
	/**
	 * Imposta il riferimento all'elenco delle assegnazioni da creare
	 * @param assegnazioni
	 */
	public void setAssegnazioni(List<DocDACAssegnazioni> assegnazioni) {
		// Stores the caller's list reference, so later changes to either side are shared.
		this.assegnazioni = assegnazioni;
	}
	
	/**
	 * Restituisce il riferimento all'elenco delle assegnazioni da creare
	 * @return assegnazioni
	 */
	public List<DocDACAssegnazioni> getAssegnazioni() {
		return assegnazioni;
	}
	
	/**
	 * Imposta l'assegnazione di origine.
	 * @param assegnazioneOrigine
	 */
	public void setAssegnazioneOrigine(DocDACAssegnazioni assegnazioneOrigine) {
		this.assegnazioneOrigine = assegnazioneOrigine;
	}
	
	/**
	 * Restituisce l'assegnazione di origine.
	 * @return assegnazioneOrigine
	 */
	public DocDACAssegnazioni getAssegnazioneOrigine() {
		return assegnazioneOrigine;
	}
	
	/**
	 * Imposta un riferimento all'elenco delle assegnazioni da cancellare.
	 * @param assegnazioniToDelete
	 */
	public void setAssegnazioniToDelete(List<DocDACAssegnazioni> assegnazioniToDelete) {
		this.assegnazioniToDelete = assegnazioniToDelete;
	}

	/**
	 * Restituisce un riferimento all'elenco delle assegnazioni da cancellare.
	 * @return assegnazioniToDelete
	 */
	public List<DocDACAssegnazioni> getAssegnazioniToDelete() {
		return assegnazioniToDelete;
	}	
	
	/**
	 * Imposta il motivo dell'assegnazione
	 * @param motivo
	 */
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	
	/**
	 * Restituisce il motivo dell'assegnazione
	 * @return motivo
	 */
	public String getMotivo() {
		return motivo;
	}
	
	/**
	 * Imposta l'eventuale blocco di note propagato al ToDo
	 * @param noteTodo
	 */
	public void setNoteTodo(String noteTodo) {
		this.noteTodo = noteTodo;
	}
	
	/**
	 * Restituisce l'eventuale blocco di note propagato al ToDo
	 * @return noteTodo
	 */
	public String getNoteTodo() {
		return noteTodo;
	}
	
	/**
	 * Aggiunge un'assegnazione da creare, se non null.
	 * @param ass
	 */
	public DocAssegnazioneParams addAssegnazione(DocDACAssegnazioni ass) {
		if (ass != null) {
			if (assegnazioni == null) {
				assegnazioni = new ArrayList<DocDACAssegnazioni>();
			}
			assegnazioni.add(ass);
		}
		return this;
	}
	
	/**
	 * Unlike addAssegnazione, null entries inside the list are added as well, and a null list
	 * throws NullPointerException.
	 */
	public DocAssegnazioneParams addAssegnazioni(List<DocDACAssegnazioni> aass) {
		if (assegnazioni == null) {
			assegnazioni = new ArrayList<DocDACAssegnazioni>();
		}
		assegnazioni.addAll(aass);
		return this;
	}
	
	/**
	 * Consente di aggiungere un'assegnazione da cancellare.
	 * @param ass
	 */
	public DocAssegnazioneParams addAssegnazioneToDelete(DocDACAssegnazioni ass) {
		if (ass != null) {
			if (assegnazioniToDelete == null) {
				assegnazioniToDelete = new ArrayList<DocDACAssegnazioni>();
			}
			assegnazioniToDelete.add(ass);
		}
		return this;
	}	
	
	/**
	 * Imposta il flag che indica se lo smistamento avviene da workflow
	 * @param smistamentoDaWorkflow
	 */
	public void setSmistamentoDaWorkflow(boolean smistamentoDaWorkflow) {
		this.smistamentoDaWorkflow = smistamentoDaWorkflow;
	}
	
	/**
	 * Indica se lo smistamento avviene da workflow
	 * @return smistamentoDaWorkflow
	 */
	public boolean isSmistamentoDaWorkflow() {
		return smistamentoDaWorkflow;
	}
	
	/**
	 * Imposta l'assegnazione iniziale
	 * @param assegnazioneIniziale
	 */
	public void setAssegnazioneIniziale(DocDACAssegnazioni assegnazioneIniziale) {
		this.assegnazioneIniziale = assegnazioneIniziale;
	}
	
	/**
	 * Restituisce l'assegnazione iniziale.
	 * @see #setAssegnazioneIniziale(DocDACAssegnazioni)
	 * @return assegnazioneIniziale
	 */
	public DocDACAssegnazioni getAssegnazioneIniziale() {
		return assegnazioneIniziale;
	}
	
	/**
	 * Imposta l'ufficio di partenza
	 * @param ufficioMittenteIniziale
	 */
	public void setUfficioMittenteIniziale(OrgDACOrganigramma ufficioMittenteIniziale) {
		this.ufficioMittenteIniziale = ufficioMittenteIniziale;
	}
	
	/**
	 * Restituisce l'ufficio di partenza
	 * @return ufficioMittenteIniziale
	 */
	public OrgDACOrganigramma getUfficioMittenteIniziale() {
		return ufficioMittenteIniziale;
	}
	
	/**
	 * Imposta il flag di modifica dell'assegnazione
	 * @param modificaAssegnazione
	 */
	public void setModificaAssegnazione(boolean modificaAssegnazione) {
		this.modificaAssegnazione = modificaAssegnazione;
	}
	
	/**
	 * Indica se si tratta di una modifica dell'assegnazione
	 * @return modificaAssegnazione
	 */
	public boolean isModificaAssegnazione() {
		return modificaAssegnazione;
	}
	
	/**
	 * Imposta la data dell'evento di assegnazione. Di default non è impostata.
	 * @param dataEvento
	 */
	public void setDataEvento(Date dataEvento) {
		this.dataEvento = dataEvento;
	}
	
	/**
	 * Restituisce la data dell'evento di assegnazione
	 * @return dataEvento
	 */
	public Date getDataEvento() {
		return dataEvento;
	}
	
	/**
	 * Imposta il flag di propagazione dell'unione.
	 * Se il valore non è impostato, il valore di default si intende TRUE
	 * @param propagaUnione
	 */
	public void setPropagaUnione(boolean propagaUnione) {
		this.propagaUnione = propagaUnione;
	}
	
	/**
	 * Restituisce il flag di propagazione dell'unione. Il valore di default si intende TRUE
	 * @return propagaUnione
	 */
	public boolean isPropagaUnione() {
		return propagaUnione;
	}
	
	/**
	 * Imposta l'elenco degli elementi effettivamente assegnati.
	 * @param elementiAssegnati
	 */
	public void setElementiAssegnati(List elementiAssegnati) {
		this.elementiAssegnati = elementiAssegnati;
	}
	
	/**
	 * Restituisce l'elenco degli elementi assegnati.
	 * @return elementiAssegnati
	 */
	public List getElementiAssegnati() {
		return elementiAssegnati;
	}
	
	/**
	 * Aggiunge un elemento all'elenco di quelli assegnati.
	 * L'elemento viene aggiunto solo se non già presente.
	 * @param elemento
	 */
	public void addElementoAssegnato(DocDACElementi elemento) {
		// Duplicates are detected with equals on the element.
		if (elementiAssegnati == null) {
			elementiAssegnati = new ArrayList();
		}
		if (!elementiAssegnati.contains(elemento)) {
			elementiAssegnati.add(elemento);
		} else {
			if (log.isTraceEnabled()) log.trace("non aggiungo l'elemento " + elemento + " perche' gia' presente");
		}
	}
	
	/**
	 * Versione a collezione di addElementoAssegnato
	 * @param elementi
	 */
	public void addElementiAssegnati(Collection elementi) {
		// Every item must be a DocDACElementi or the cast throws ClassCastException.
		if (elementi == null || elementi.size() == 0) {
			return;
		}
		if (elementiAssegnati == null) {
			elementiAssegnati = new ArrayList();
		}
		Iterator it = elementi.iterator();
		while (it.hasNext()) {
			addElementoAssegnato((DocDACElementi)it.next());
		}
	}
	
	/**
	 * Verifica se l'elenco degli elementi assegnati contiene l'elemento dato
	 * @param elemento
	 * @return true se l'elemento è presente
	 */
	public boolean containsElementoAssegnato(DocDACElementi elemento) {
		if (elementiAssegnati == null) {
			return false;
		}
		return elementiAssegnati.contains(elemento);
	}
	
	/**
	 * Valorizza il parametro che indica se il sistema dovrà gestire o no l'ACL.
	 * Il valore di default si intende TRUE, quindi l'ACL viene gestita
	 * @param updateACL
	 */
	public void setUpdateACL(boolean updateACL) {
		this.updateACL = updateACL;
	}
	
	/**
	 * Restituisce il valore per l'aggiornamento ACL. Se non impostato, il valore di default si intende TRUE
	 * @return updateACL
	 */
	public boolean isUpdateACL() {
		return updateACL;
	}
	
	/**
	 * Valorizza il flag di estensione della riservatezza.
	 * Il valore di default si intende FALSE
	 * @param estendiRiservatezza
	 */
	public void setEstendiRiservatezza(boolean estendiRiservatezza) {
		this.estendiRiservatezza = estendiRiservatezza;
	}
	
	/**
	 * Restituisce il valore di estensione della riservatezza.
	 * @return estendiRiservatezza
	 */
	public boolean isEstendiRiservatezza() {
		return estendiRiservatezza;
	}
	
	/**
	 * Wrapper for setEstendiRiservatezza(true)
	 */
	public DocAssegnazioneParams estendiRiservatezza() {
		setEstendiRiservatezza(true);
		return this;
	}
}
