/*
 * Holds the options for reading the assignments of one document element: the element, an
 * assignment type, flags for which records to load and which related objects to fetch, ordering, a
 * custom query and a visibility user id. Every setter returns this, so options chain in one
 * expression. Most boolean options also have a no-argument shorthand that sets the flag to true.
 * All flags start false and the reference fields start null, so an instance built from only an
 * element asks for none of the extra loads, fetches or filters.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.expressions.ExpQuery;

import java.io.Serializable;

public class DocReadAssegnazioniParams implements Serializable {
	
	private DocDACElementi elemento;
	private Integer tipoAssegnazione;
	private boolean loadHistory = false;
	private boolean loadCessati = false;
	private boolean loadAssegnazioneIniziale = false;
	private Long idAssegnazioneOri;
	private boolean fetchElemento = false;
	private boolean fetchCarico = false;
	private boolean fetchDestinatario = false;
	private boolean fetchAssegnazioneOri = false;
	private boolean excludeRespinte = false;
	private boolean includeAssegnazioniFascicolo = false;
	private ExpQuery customQuery;
	private boolean orderReverse = false;
	private boolean orderByCreation = false;
	private boolean fetchHistoricDes = false;
	private Long idUtenteVisibilita = null;
	private boolean printQuery = false;

	/**
	 * This is the only constructor, so an element must be passed when the object is built. It can
	 * still be replaced, or set to null, later through setElemento.
	 */
	public DocReadAssegnazioniParams(DocDACElementi elemento) {
		this.elemento = elemento;
	}

	public DocReadAssegnazioniParams setElemento(
			DocDACElementi elemento) {
		this.elemento = elemento;
		return this;
	}
	public DocDACElementi getElemento() {
		return elemento;
	}

	/**
	 * This is an Integer, not an int, so null is a valid value and is the initial one.
	 */
	public DocReadAssegnazioniParams setTipoAssegnazione(Integer tipoAssegnazione) {
		this.tipoAssegnazione = tipoAssegnazione;
		return this;
	}
	public Integer getTipoAssegnazione() {
		return tipoAssegnazione;
	}

	public boolean isLoadHistory() {
		return loadHistory;
	}
	public DocReadAssegnazioniParams setLoadHistory(boolean loadHistory) {
		this.loadHistory = loadHistory;
		return this;
	}
	/**
	 * Shorthand for setLoadHistory(true). The same pattern repeats for the other boolean options:
	 * each shorthand delegates to its setter, so both forms leave the object in the same state.
	 */
	public DocReadAssegnazioniParams loadHistory() {
		return setLoadHistory(true);
	}

	public boolean isLoadCessati() {
		return loadCessati;
	}
	public DocReadAssegnazioniParams setLoadCessati(boolean loadCessati) {
		this.loadCessati = loadCessati;
		return this;
	}
	public DocReadAssegnazioniParams loadCessati() {
		return setLoadCessati(true);
	}

	public boolean isFetchElemento() {
		return fetchElemento;
	}
	public DocReadAssegnazioniParams setFetchElemento(boolean fetchElemento) {
		this.fetchElemento = fetchElemento;
		return this;
	}
	public DocReadAssegnazioniParams fetchElemento() {
		return setFetchElemento(true);
	}

	public boolean isFetchCarico() {
		return fetchCarico;
	}
	public DocReadAssegnazioniParams setFetchCarico(boolean fetchCarico) {
		this.fetchCarico = fetchCarico;
		return this;
	}
	public DocReadAssegnazioniParams fetchCarico() {
		return setFetchCarico(true);
	}

	public boolean isFetchDestinatario() {
		return fetchDestinatario;
	}
	public DocReadAssegnazioniParams setFetchDestinatario(boolean fetchDestinatario) {
		this.fetchDestinatario = fetchDestinatario;
		return this;
	}
	public DocReadAssegnazioniParams fetchDestinatario() {
		return setFetchDestinatario(true);
	}

	public boolean isFetchAssegnazioneOri() {
		return fetchAssegnazioneOri;
	}
	public DocReadAssegnazioniParams setFetchAssegnazioneOri(boolean fetchAssegnazioneOri) {
		this.fetchAssegnazioneOri = fetchAssegnazioneOri;
		return this;
	}
	public DocReadAssegnazioniParams fetchAssegnazioneOri() {
		return setFetchAssegnazioneOri(true);
	}

	/**
	 * orderReverse has no no-argument shorthand, so callers must pass the value explicitly.
	 */
	public DocReadAssegnazioniParams setOrderReverse(boolean orderReverse) {
		this.orderReverse = orderReverse;
		return this;
	}
	public boolean isOrderReverse() {		
		return orderReverse;
	}

	public boolean isLoadAssegnazioneIniziale() {
		return loadAssegnazioneIniziale;
	}
	public DocReadAssegnazioniParams setLoadAssegnazioneIniziale(
			boolean loadAssegnazioneIniziale) {
		this.loadAssegnazioneIniziale = loadAssegnazioneIniziale;
		return this;
	}
	public DocReadAssegnazioniParams loadAssegnazioneIniziale() {
		return setLoadAssegnazioneIniziale(true);
	}

	public boolean isIncludeAssegnazioniFascicolo() {
		return includeAssegnazioniFascicolo;
	}
	public DocReadAssegnazioniParams setIncludeAssegnazioniFascicolo(
			boolean includeAssegnazioniFascicolo) {
		this.includeAssegnazioniFascicolo = includeAssegnazioniFascicolo;
		return this;
	}
	public DocReadAssegnazioniParams includeAssegnazioniFascicolo() {
		return setIncludeAssegnazioniFascicolo(true);
	}

	public ExpQuery getCustomQuery() {
		return customQuery;
	}
	public DocReadAssegnazioniParams setCustomQuery(ExpQuery customQuery) {
		this.customQuery = customQuery;
		return this;
	}
	
	public boolean isExcludeRespinte() {
		return excludeRespinte;
	}
	public DocReadAssegnazioniParams setExcludeRespinte(boolean excludeRespinte) {
		this.excludeRespinte = excludeRespinte;
		return this;
	}	
	public DocReadAssegnazioniParams excludeRespinte() {
		return setExcludeRespinte(true);
	}
	
	public Long getIdAssegnazioneOri() {
		return idAssegnazioneOri;
	}
	/**
	 * This id is stored apart from fetchAssegnazioneOri; setting one does not change the other.
	 */
	public DocReadAssegnazioniParams setIdAssegnazioneOri(Long idAssegnazioneOri) {
		this.idAssegnazioneOri = idAssegnazioneOri;
		return this;
	}
	
	/**
	 * Still stored and returned like the other flags, but marked deprecated for callers.
	 */
	@Deprecated
	public boolean isOrderByCreation() {
		return orderByCreation;
	}
	@Deprecated
	public DocReadAssegnazioniParams setOrderByCreation(boolean orderByCreation) {
		this.orderByCreation = orderByCreation;
		return this;
	}
	
	public boolean isFetchHistoricDes() {
		return fetchHistoricDes;
	}
	public DocReadAssegnazioniParams setFetchHistoricDes(boolean fetchHistoricDes) {
		this.fetchHistoricDes = fetchHistoricDes;
		return this;
	}
	public DocReadAssegnazioniParams fetchHistoricDes() {
		return setFetchHistoricDes(true);
	}

	/**
	 * Like orderReverse, printQuery has a setter, a getter and a true-setting shorthand, but is
	 * read only through isPrintQuery.
	 */
	public DocReadAssegnazioniParams setPrintQuery(boolean printQuery) {
		this.printQuery = printQuery;
		return this;
	}
	public boolean isPrintQuery() {
		return printQuery;
	}
	public DocReadAssegnazioniParams printQuery() {
		return setPrintQuery(true);
	}
	
	/**
	 * null is the initial value. visibileAdUtenteCorrente below writes -1 here rather than a real
	 * user id.
	 */
	public DocReadAssegnazioniParams setIdUtenteVisibilita(Long idUtenteVisibilita) {
		this.idUtenteVisibilita = idUtenteVisibilita;
		return this;
	}
	public Long getIdUtenteVisibilita() {
		return idUtenteVisibilita;
	}
	/**
	 * Stores the marker value -1 instead of an actual id, so a caller does not need to know the
	 * current user's id. It calls the setter and returns this itself, which has the same effect as
	 * the other shorthands.
	 */
	public DocReadAssegnazioniParams visibileAdUtenteCorrente() {
		setIdUtenteVisibilita(new Long(-1));
		return this;
	}
	
}
