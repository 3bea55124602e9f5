package it.saga.library.common.timbro;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/**
 * Fluent parameter block: each setter returns this so calls can be chained after the constructor.
 */
public class CmnTimbroParams implements Serializable {

	private RepDACDocument docDaTimbrare;
	private String id;
	private String chiaveRicerca1;
	private String chiaveRicerca2;
	private RepDACDocument docOriginale;

	/**
	 * Only the document to stamp is required at construction; id, search keys and original
	 * document start as null.
	 */
	public CmnTimbroParams(RepDACDocument docDaTimbrare) {
		super();
		this.docDaTimbrare = docDaTimbrare;
	}

	/** *****************************************************************************
	 * Imposta il documento da timbrare.
	 * @param docDaTimbrare Documento da timbrare
	 */
	public CmnTimbroParams setDocDaTimbrare(RepDACDocument docDaTimbrare) {
		this.docDaTimbrare = docDaTimbrare;
		return this;
	}

	public RepDACDocument getDocDaTimbrare() {
		return docDaTimbrare;
	}

	/** *****************************************************************************
	 * Imposta un identificativo di riferimento per il documento originale da timbrare.
	 * @param id ID di riferimento per il documento
	 */
	public CmnTimbroParams setId(String id) {
		this.id = id;
		return this;
	}

	public String getId() {
		return id;
	}

	/** *****************************************************************************
	 * Imposta chiave di ricerca 1
	 */
	public CmnTimbroParams setChiaveRicerca1(String chiaveRicerca1) {
		this.chiaveRicerca1 = chiaveRicerca1;
		return this;
	}

	public String getChiaveRicerca1() {
		return chiaveRicerca1;
	}

	/** *****************************************************************************
	 * Imposta chiave di ricerca 2
	 */
	public CmnTimbroParams setChiaveRicerca2(String chiaveRicerca2) {
		this.chiaveRicerca2 = chiaveRicerca2;
		return this;
	}

	public String getChiaveRicerca2() {
		return chiaveRicerca2;
	}
	/** *****************************************************************************
	 * Imposta documento originale associato al documento da timbrare. Questo deve avere la stessa chiave di ricerca
	 * 1 rispetto al documento da timbrare
	 * @param docOriginale documento di riferimento
	 */
	public CmnTimbroParams setDocOriginale(RepDACDocument docOriginale) {
		// The original document is meant to share search key 1 with the document to stamp; this
		// setter does not check that.
		this.docOriginale = docOriginale;
		return this;
	}

	public RepDACDocument getDocOriginale() {
		return docOriginale;
	}
}
