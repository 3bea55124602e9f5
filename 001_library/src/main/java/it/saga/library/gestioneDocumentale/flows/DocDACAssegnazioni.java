/*
 * Models one assignment of a document element to an office, a user or both, with its type
 * (competence or knowledge), state, destination, holder, sender and notes. New assignments are
 * built by the static create methods, which funnel through createAssegnazione and
 * nuovaAssegnazione; accettaAssegnazione later moves the destination pair into the holder pair.
 * The same fields feed every display path: state and recipient strings, HTML tooltips, icons
 * stacking a state image over the assignee image, grey grid rows, a note button and a lazily
 * expanded tree node. The node's children are the assignments read with this one's pkid as their
 * original. Persistence goes through the inherited historic base class, with getBlg supplying the
 * flows service.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACCessatiBool;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.commonDataTypes.diagnostic.CdtDIAExcludeDACInterface;
import it.saga.library.commonDataTypes.exceptions.CdtEXCPersistenceException;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.workflow.WkfCoreImages;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrImages;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.Icon;
import javax.swing.JButton;

public class DocDACAssegnazioni extends CdtDACHistoricBaseClass
		implements Serializable, SchSearchInterface, CdtDACCessatiBool, CtlGridMethodsProvider, ActionListener,
		CtlGridParentFrameBoundedRow, CtlTreeViewAdapter, CdtDIAExcludeDACInterface {
	/**
	 * Used for trace output in getToDoDescription, the timestamp warning in
	 * setDataIniToCurrentTimestamp and the level checks in exludeClassFromCdtDiagnostic.
	 */
	private static final Log log = Log.getLog(DocDACAssegnazioni.class);

	/**
	 * Values held in tipoAssegnazione; they are matched with equals, so any Integer of equal value
	 * is recognised.
	 */
	public static final Integer ASSEGNAZIONE_PER_COMPETENZA = new Integer(0);
	public static final Integer ASSEGNAZIONE_PER_CONOSCENZA = new Integer(1);

	/**
	 * State codes held in stato are not contiguous and are each tested with equals. A value
	 * outside this set reads as "Non definita" in getDesStatoAssegnazione and gets no state image
	 * in getIcon.
	 */
	public static final Integer STATO_ASSEGNATA = new Integer(1);
	public static final Integer STATO_RESPINTA = new Integer(4);
	public static final Integer STATO_ACCETTATA = new Integer(5);
	public static final Integer STATO_COMPLETATA = new Integer(7);
	/**
	 * The same object as STATO_COMPLETATA, so isLavorato and isCompletata always agree.
	 */
	public static final @Deprecated Integer STATO_LAVORATO = DocDACAssegnazioni.STATO_COMPLETATA;

	public static final Integer STATO_SMISTATO = new Integer(8); // perdita di carico

	public static final Integer STATO_ACCETTA_RIFIUTO = new Integer(9);
	public static final Integer STATO_MODIFICATA = new Integer(10);
	public static final Integer STATO_RIMOSSA = new Integer(11);

	/**
	 * Element being assigned; getToDoDescription picks its text from it, and
	 * readAssegnazioniFiglie uses it to scope the child read.
	 */
	private DocDACElementi elemento;
	private Integer tipoAssegnazione; // Per competenza o conoscenza
	private Integer stato;
	/**
	 * Destination pair: who the assignment is addressed to; either side may be null.
	 */
	private OrgDACOrganigramma ufficioDest;
	private UtrDACUtentiruoli utenteDest;
	/**
	 * Holder pair: filled by accettaAssegnazione by copying the destination pair; getAssegnatario
	 * and equalsCarico read it.
	 */
	private OrgDACOrganigramma ufficioCarico;
	private UtrDACUtentiruoli utenteCarico;
	private String note;
	private String noteTodo;
	/**
	 * Assignment this one derives from; while the state is ASSEGNATA, a null value makes
	 * getDesStatoAssegnazione describe a plain request to take charge.
	 */
	private DocDACAssegnazioni assegnazioneOri;

	public DocDACAssegnazioni() {
		super();
	}

	/**
	 * Used only by createAssegnazione; it fixes the type at construction and marks the object as
	 * created through the inherited setCreated.
	 */
	private DocDACAssegnazioni(Integer tipoAssegnazione) {
		this();
		this.tipoAssegnazione = tipoAssegnazione;
		setCreated();
	}

	/**
	 * Starts as FALSE; getColorValues treats null as not ceased as well.
	 */
	private Boolean flgCessato = Boolean.FALSE;
	private String codiceTrasco;
	/**
	 * Nullable; isCopia reads null as false.
	 */
	private Boolean flgCopia;

	private OrgDACOrganigramma ufficioMitt;
	private UtrDACUtentiruoli utenteMitt;

	/**
	 * Only changes the tooltip text built in getAssegnazioneTooltipValue.
	 */
	private boolean ereditata= false;

	/**
	 * Only stored and returned here.
	 */
	private boolean flgManuale= false;
//==================================================== getter e setter ===================================================

	public DocDACElementi getElemento() {
		return elemento;
	}

	public void setElemento(DocDACElementi elemento) {
		this.elemento = elemento;
	}

	public Integer getTipoAssegnazione() {
		return tipoAssegnazione;
	}

	public void setTipoAssegnazione(Integer tipoAssegnazione) {
		this.tipoAssegnazione = tipoAssegnazione;
	}

	public Integer getStato() {
		return stato;
	}

	public void setStato(Integer stato) {
		this.stato = stato;
	}

	public OrgDACOrganigramma getUfficioDest() {
		return ufficioDest;
	}

	public void setUfficioDest(OrgDACOrganigramma ufficioDest) {
		this.ufficioDest = ufficioDest;
	}

	public UtrDACUtentiruoli getUtenteDest() {
		return utenteDest;
	}

	public void setUtenteDest(UtrDACUtentiruoli utenteDest) {
		this.utenteDest = utenteDest;
	}

	public OrgDACOrganigramma getUfficioCarico() {
		return ufficioCarico;
	}

	public void setUfficioCarico(OrgDACOrganigramma ufficioCarico) {
		this.ufficioCarico = ufficioCarico;
	}

	public UtrDACUtentiruoli getUtenteCarico() {
		return utenteCarico;
	}

	public void setUtenteCarico(UtrDACUtentiruoli utenteCarico) {
		this.utenteCarico = utenteCarico;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNoteWithTruncation(String note) {
		// Cuts the text to at most 500 characters before storing it; setNote itself stores any
		// length.
		setNote(CmnStringUtils.truncate(note, 500));
	}
	
	
	public void setAssegnazioneOri(DocDACAssegnazioni assegnazioneOri) {
		this.assegnazioneOri = assegnazioneOri;
	}

	public DocDACAssegnazioni getAssegnazioneOri() {
		return assegnazioneOri;
	}

	
	public void setFlgCessato(Boolean flgCessato) {
		this.flgCessato = flgCessato;
	}

	public Boolean getFlgCessato() {
		return flgCessato;
	}

	public void setCodiceTrasco(String codiceTrasco) {
		this.codiceTrasco = codiceTrasco;
	}

	public String getCodiceTrasco() {
		return codiceTrasco;
	}

	public Class getDataIniBehaviourClassValue(CtlWCNGrid grid) {
		// Returns the same behaviour class as the no-argument variant further down.
		return CtlTableCellBehaviour_Timestamp.class; // Data lunga, la grid passata viene ignorata
	}

	public DocDACAssegnazioni setEreditata(boolean ereditata) {
		// Returns this so the call can be chained after construction.
		this.ereditata = ereditata;
		return this;
	}

	public boolean isEreditata() {
		return ereditata;
	}
	
	public String getNoteTodo() {
		return noteTodo;
	}

	public void setNoteTodo(String noteTodo) {
		this.noteTodo = noteTodo;
	}

	public void selUfficioDest() {
		// Each sel method registers the name of its matching field as a requested detail through
		// the inherited addRequestedDetail.
		addRequestedDetail("ufficioDest");
	}

	public void selUtenteDest() {
		addRequestedDetail("utenteDest");
	}

	public void selUfficioCarico() {
		addRequestedDetail("ufficioCarico");
	}

	public void selUtenteCarico() {
		addRequestedDetail("utenteCarico");
	}

	/**
	 * Nessun dettaglio aggiuntivo richiesto per il toString.
	 */
	public void sel4ToString() {
	}

	/**
	 * Stringa con la data di inizio, lo stato con il destinatario e, sul client, l'utente dell'ultimo aggiornamento.
	 */
	public String toString() {

		// Produces start date and time, then "  -  " and the state with recipient, for example
		// "<date time>  -  In carico a '<recipient>'". The last updater is appended in brackets
		// only on the client and only when an update user id is known.
		Long idUtente = getIdUtenteUpd();
		Date dataRif = getDataIni();
		String text = CmnDateUtil.datetimeToString(dataRif);

		text += "  -  "+ getDesStatoAssegnazioneConDestinatario();
		if (AutCFGClientSession.isClient() && idUtente != null)
			text += "  [" + UtrService.readUser(idUtente) + "]";

		return text;

	}

	/**
	 * Icona dell'assegnatario utente o ufficio. Se valorizzata, sfrutta il metodo getIcon delle entita' ufficio o utenteRuoli per estrarre l'icona.
	 */ 
	public Icon getIconAssegnatario() {
		// When a destination pair is complete, an initialized user with an abstract role gets the
		// office-mask image and any other user gets the combined user-office image. The holder
		// pair is checked the same way next. After that, the first single loaded entity is used,
		// in the order holder office, holder user, destination office, destination user. The
		// result is null when nothing is set.
		if (ufficioDest != null && utenteDest != null) {
			if (CdtUtils.isInitialized(utenteDest) && utenteDest.isAbstractRole()) {
				return UtrImages.MasksOffice16;
			}
			else {
				return DocImages.UtenteUfficio16;
			}
		}
		else if (ufficioCarico != null && utenteCarico != null) {
			if (CdtUtils.isInitialized(utenteCarico) && utenteCarico.isAbstractRole()) {
				return UtrImages.MasksOffice16;
			}
			else {
				return DocImages.UtenteUfficio16;
			}
		}

		else if (CdtUtils.isInitializedAndNotNull(ufficioCarico))
			return ufficioCarico.getIcon();
		else if (CdtUtils.isInitializedAndNotNull(utenteCarico))
			return utenteCarico.getIcon();
		else if (CdtUtils.isInitializedAndNotNull(ufficioDest))
			return ufficioDest.getIcon();
		else if (CdtUtils.isInitializedAndNotNull(utenteDest))
			return utenteDest.getIcon();

		return null;
	}

	public void validate() {
		super.validate();
	}

	@Deprecated
	public void initEJB() throws RemoteException, CreateException {
		CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName() + "_INIT_EJB",
				"Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
		// Prints a marker stack noting the deprecation, then still stores the flows service in
		// myEJB, so old callers keep working.
		myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
	}

	protected CdtBLGPkBaseClass getBlg() throws SagaException {
		// Looks the flows service up again on every call; nothing is cached here.
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
	}

	public static DocDACAssegnazioni readAssegnazione(Long idAssegnazione) {

		DocDACAssegnazioni qbe = new DocDACAssegnazioni();
		// Fetches the element and its document type in the same query as the assignment, so
		// callers can read them without further loading.
		return (DocDACAssegnazioni) qbe.readCollection("from DocDACAssegnazioni a join fetch a.elemento "
				+ "left join fetch a.elemento.tipoDocumento " + "where a.pkid=?", new Object[] { idAssegnazione })
				.getFirstDAC();
	}

	/**
	 * SchInfo per la lettura delle assegnazioni, con la sola colonna descrizione.
	 */ 
	public SchSearchInfo getSearchInfo() {
		// The search grid shows only the des column, 200 wide, with columns resized automatically.
		SchSearchInfo sinfo = new SchSearchInfo();
		sinfo.setAutoColumnsResize(true);
		sinfo.setViewColumns(
				new CtlGridColumnDescriptor[] { new CtlGridColumnDescriptor("Descrizione", "des", 200), });
		return sinfo;
	}

	public String getDesTipoAssegnazione() {
		// The instance variant passes the current user session, while the static variant below
		// passes a null session.
		return DocAssegnazioni.getDesTipoAssegnazione(getUserSession(), tipoAssegnazione);
	}

	public static String getDesTipoAssegnazione(Integer tipoAssegnazione) {
		return DocAssegnazioni.getDesTipoAssegnazione(null, tipoAssegnazione);
	}

	/**
	 * Stato dell'assegnazione e destinatario dell' assegnamento. Stringa che descrive lo stato dell'assegnamento e il suo destinatario.
	 */ 
	public String getDesStatoAssegnazioneConDestinatario() {
		// Joins state text, the quoted destination and " (+)" for copies. For example, an
		// ASSEGNATA competence copy with an original gives "Estensione competenza a
		// '<destination>' (+)".
		return getDesStatoAssegnazione() + " '" + getDesDestinatarioAssegnazione() + "'" + (isCopia() ? " (+)" : "");
	}

	public String getDesStatoAssegnazioneConDestinatarioTooltipValue() {
		return getAssegnazioneTooltipValue();
	}

	/**
	 * Descrizione dell'assegnazione. Descrive la tipologia di assegnamento da assegnato ad una persona, respinto, carico ecc…
	 */ 
	public String getDesStatoAssegnazione() {
		// Order matters for ASSEGNATA: knowledge is tested first, so a knowledge request reads
		// "Richiesta di presa visione a" even when it has an original or is a copy. A competence
		// row with no original reads as a request to take charge, and a copy reads as an extension
		// before the plain "Smistamento a".
		if (STATO_ASSEGNATA.equals(getStato())) {
			if (isAssegnazionePerConoscenza())
				return "Richiesta di presa visione a";
			if (assegnazioneOri==null) {// Non sto estendendo ma richiedente presa in carico 
				return "Richiesta di presa in carico a";
			}
			if (isCopia()) {
				return "Estensione competenza a";
			}
			return "Smistamento a";
		} else if (STATO_ACCETTATA.equals(getStato())) {
			if (isAssegnazionePerConoscenza())
				return "Presa visione da";
			else
				return "In carico a";
		} else if (STATO_RESPINTA.equals(getStato())) {
			return "Restituita da";
		} else if (STATO_SMISTATO.equals(getStato())) {
			return "Perdita di carico da";
		} else if (STATO_COMPLETATA.equals(getStato())) {
			return "Completato da";
		} else if (STATO_ACCETTA_RIFIUTO.equals(getStato())) {
			return "Rifiuto accettato da";

		}else if (STATO_MODIFICATA.equals(stato)) {
			return "Modificato mittente in";
		} else if (STATO_RIMOSSA.equals(stato)) {
			return "Rimossa";
		}
	return "Non definita";

	}

	public boolean isAssegnata() {
		return STATO_ASSEGNATA.equals(getStato());
	}

	public boolean isAccettata() {
		return STATO_ACCETTATA.equals(getStato());
	}

	public boolean isRespinta() {
		return STATO_RESPINTA.equals(getStato());
	}

	public boolean isSmistato() {
		return STATO_SMISTATO.equals(getStato());
	}

	public boolean isLavorato() {
		return isCompletata();
	}

	public boolean isCompletata() {
		return STATO_COMPLETATA.equals(getStato());
	}

	public boolean isAssegnazionePerCompetenza() {
		return ASSEGNAZIONE_PER_COMPETENZA.equals(getTipoAssegnazione());
	}

	public boolean isAssegnazionePerConoscenza() {
		return ASSEGNAZIONE_PER_CONOSCENZA.equals(getTipoAssegnazione());
	}

	/**
	 * Creazione assegnamento per competenza di un documento ad un utente ed un ufficio. Metodo che consente di creare un assegnamento per competenza di un documento ad un utente, membro di un ufficio presente in organigramma.
	 */ 
	public static DocDACAssegnazioni createAssegnazioneCompetenza(DocDACElementi documento, OrgDACOrganigramma ufficio,
			UtrDACUtentiruoli utente) {
		return createAssegnazioneCompetenza(documento, ufficio, utente, null);
	}

	/**
	 * Creazione assegnamento per competenza di un documento ad un utente ed un ufficio, con lo specificato della nota. Metodo che consente di creare un assegnamento per competenza di un documento ad un utente, membro di un ufficio presente in organigramma.
	 */ 
	public static DocDACAssegnazioni createAssegnazioneCompetenza(DocDACElementi documento, OrgDACOrganigramma ufficio,
			UtrDACUtentiruoli utente, String note) {
		return createAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, documento, ufficio, utente, note);
	}

	/**
	 * Creazione di un assegnamento per conoscenza di un documento ad un utente ed un ufficio. Metodo che consente di creare un assegnamento per conoscenza di un documento ad un utente, membro di un ufficio presente in organigramma.
	 */ 
	public static DocDACAssegnazioni createAssegnazioneConoscenza(DocDACElementi documento, OrgDACOrganigramma ufficio,
			UtrDACUtentiruoli utente) {
		return createAssegnazioneConoscenza(documento, ufficio, utente, null);
	}

	/**
	 * Creazione di un assegnamento per conoscenza di un documento ad un utente ed un ufficio con lo specificato della nota. Metodo che consente di creare un assegnamento per conoscenza di un documento ad un utente, membro di un ufficio presente in organigramma.
	 */ 
	public static DocDACAssegnazioni createAssegnazioneConoscenza(DocDACElementi documento, OrgDACOrganigramma ufficio,
			UtrDACUtentiruoli utente, String note) {
		return createAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, documento, ufficio, utente, note);
	}

	/**
	 * Creazione di un nuovo tipo di assegnamento ad un utente ed un ufficio. Metodo che consente di creare un assegnamento per conoscenza o competenza, sfruttato dai metodi precedenti.
	 */ 
	static DocDACAssegnazioni createAssegnazione(Integer tipo, DocDACElementi documento, OrgDACOrganigramma ufficio,
			UtrDACUtentiruoli utente, String note) {
		// The note is set after nuovaAssegnazione because that method clears it; swapping the two
		// calls would drop the note given here.
		DocDACAssegnazioni a = new DocDACAssegnazioni(tipo);
		a.setElemento(documento);
		a.nuovaAssegnazione(ufficio, utente);
		a.setNote(note);
		return a;

	}

	public void nuovaAssegnazione(OrgDACOrganigramma ufficio, UtrDACUtentiruoli utente) {
		// Puts the assignment back to ASSEGNATA, stamps the start with the current date, points it
		// at the new destination and clears the note. The holder pair is left untouched.
		setStato(DocDACAssegnazioni.STATO_ASSEGNATA);
		setDataIni(new Date());
		setUfficioDest(ufficio);
		setUtenteDest(utente);
		setNote(null);
	}

	public void accettaAssegnazione() {
		// Only copies the destination into the holder pair; the destination fields keep their
		// values.
		setStato(DocDACAssegnazioni.STATO_ACCETTATA);
		setUfficioCarico(getUfficioDest());
		setUtenteCarico(getUtenteDest());
	}

	public String getToDoCustomFlter() {
		// For pkid 42 this gives "id_assegnazione=42"; an unsaved row gives
		// "id_assegnazione=null".
		return "id_assegnazione=" + getPkid();
	}

	/**
	 * Descrizione. Ritorna la descrizione dell'DocDACAssegnazioni sotto forma di stringa. Se la note è definita, allora
	 * viene ritornata la note stessa, altrimenti la descrizione dell'elemento o un testo fisso in base a tipo e stato.
	 */
	public String getToDoDescription() {

		// A note with non-blank text takes precedence over everything else.
		if (note != null && !note.trim().equals(""))
			return note;
		else if (elemento instanceof DocDACElementi && CdtUtils.isInitializedAndNotNull(elemento)) {
			if (isAssegnazionePerConoscenza())
				return "Presa visione";
			else if (elemento instanceof DocDACDocumenti) {

				if (log.isTraceEnabled())
					log.trace("l'elemento e' un documento --> calcolo la descrizione del documento");

				String desDoc = elemento.getDesElemento();
				if (log.isTraceEnabled())
					log.trace("descrizione documento=" + desDoc);

				return desDoc;
			} else if (elemento instanceof DocDACFascicoli) {
				return elemento.getDesElemento();
			}
		}
		// Fixed text chosen by state and type; for example, a competence assignment in state 5
		// gives "In carico", and in any other state it gives "Presa in carico".
		if (STATO_ACCETTATA.equals(stato))
			return isAssegnazionePerConoscenza() ? "Visualizzato" : "In carico";
		else
			return isAssegnazionePerConoscenza() ? "Presa visione" : "Presa in carico";
	}

	/**
	 * Assegnatario dell'assegnamento. Metodo che permette di ottenere l'assegnatario di un assegnamento in forma DAC.
	 */ 
	public CdtDACPkBaseClass getAssegnatario() {
		// Reads the holder pair, not the destination: office wins over user. It returns null until
		// a holder is set, for example before accettaAssegnazione.
		if (ufficioCarico != null) {
			return ufficioCarico;
		} else if (utenteCarico != null) {
			return utenteCarico;
		} else {
			return null;
		}
	}

	/**
	 * Stringa contenente l'assegnatario dell'assegnamento. Ritorna una String contente l'assegnatario dell'assegnamento.
	 */ 
	public String getDesAssegnatario() {
		// Describes the destination pair, the same text as getDesDestinatarioAssegnazione.
		return getDesAssegnatario(this);
	}

	/**
	 * Destinatario di un assegnamento. Metodo che permette di ottenere il destinatario di un assegnamento. Se non c'e' alcun destinatario viene ritornata una stringa vuota.
	 */ 
	public String getDesDestinatarioAssegnazione() {
		return getDesAssegnatario(utenteDest, ufficioDest);
	}

	private static String getDesUtente(Long idUtente) {
		// A null id yields an empty string; otherwise the user is read through UtrService and its
		// description returned.
		if (idUtente == null) {
			return "";
		} else {
			return UtrService.readUser(idUtente).getDescrizione();
		}
	}

	/**
	 * 'Nome descrittivo' di chi ha inserito l'assegnazione.
	 */ 
	public String getDesUtenteIns() {
		return getDesUtente(getIdUtenteIns());
	}

	/**
	 * Ritorna il nome descrittivo di chi ha eseguito l' ultimo aggiornamento dell'assegnazione.
	 */ 
	public String getDesUtenteUpd() {
		return getDesUtente(getIdUtenteUpd());
	}

	public Class getDataIniBehaviourClassValue() {
		return CtlTableCellBehaviour_Timestamp.class;
	}

    public String getDesNote(){
    	
    	// Notes in states 1, 4, 5, 7 and 8 are labelled "MOTIVAZIONI: ", while states 9, 10, 11
    	// and undefined ones get "NOTE: ". A null note yields "", but an empty note is still
    	// labelled.
    	boolean isStatoConMotivo= isRespinta() || isSmistato() || isLavorato() || isAccettata() || isAssegnata() ;
    	if (note!=null) {
    		if (isStatoConMotivo)
    			return "MOTIVAZIONI: "+note;
    		else	
    			return "NOTE: "+note ;
    	}
    	else
    		return"";
    }
    /**
     * Colori della riga in griglia: grigio per le assegnazioni chiuse o cessate.
     */
    public Color[] getColorValues(CtlWCNGrid grid) {

		// A row closed by dataFin or flagged ceased gets GRAY as the second colour entry. A null
		// return leaves the grid's default colours.
		if (getDataFin() != null || (getFlgCessato() != null && getFlgCessato())) {
			return new Color[] { null, Color.GRAY };
		}
		return null;
	}

	/**
	 * UI objects are transient, so they are not carried when the assignment is serialized.
	 */
	private transient BsfFRMBaseInternalFrame parentFrame = null;
	private transient JButton btnNote;

	public void setParentFrameBoundValue(BsfFRMBaseInternalFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public JButton getBtnNote() {

		// The button is created once and wired to this object; its icon and tooltip are refreshed
		// from the current note on every call, so a grid redraw reflects note changes.
		if (btnNote == null) {
			btnNote = new JButton();
			btnNote.addActionListener(this);
		}
		if (note != null) {
			btnNote.setIcon(MsgImages.notePinned);
			btnNote.setToolTipText(getDesNote());
		} else {
			btnNote.setIcon(null);
			btnNote.setToolTipText("");
		}
		return btnNote;
	}

	public void setBtnNote(JButton btn) {
		return;
	}

	public void actionPerformed(ActionEvent e) {

		try {
			// Expects parentFrame to have been set through setParentFrameBoundValue. Clicks from
			// other sources return at once, and the wait cursor is always reset in finally.
			parentFrame.setWaitCursor(true);
			if (!e.getSource().equals(btnNote))
				return;
			if (note != null) {

				// Shows getDesNote, prefix included, in a read-only modal editor centred on the
				// parent frame; nothing happens when there is no note.
				CtlFRMStringEditor frm = new CtlFRMStringEditor(getDesNote());
				frm.setTitle("Note Assegnazione");
				frm.setReadOnly(true);
				frm.centerOnFrame(parentFrame);
				parentFrame.openModal(frm);
			}
		} finally {
			if (parentFrame != null)
				parentFrame.setWaitCursor(false);
		}
	}

	public boolean isDeferredLoaded() {
		// Tells the tree that children are loaded on demand through loadChildren.
		return true;
	}

	public List loadChildren() {
		// Shows the wait cursor on the owning node around the read. On failure it shows the error
		// and returns null instead of a list.
		try {
			getOwnerNode().setWaitCursor(true);
			return readAssegnazioniFiglie();
		} catch (SagaException ex) {
			ex.show(null);
			return null;
		} finally {
			getOwnerNode().setWaitCursor(false);
		}
	}

	private List readAssegnazioniFiglie() throws SagaException {
		// Reads the assignments whose original is this pkid, within this element. It fetches
		// holder and destination, includes ceased rows, skips history rows and loads historic
		// descriptions, without ordering by creation.
		DocReadAssegnazioniParams p = new DocReadAssegnazioniParams(elemento)
				.setFetchCarico(true)
				.setFetchDestinatario(true)
				.setLoadHistory(false)
				.setLoadCessati(true)
				.setIdAssegnazioneOri(getPkid()) // collegate a me
				.setFetchHistoricDes(true)
				.setOrderByCreation(false);
		return DocFlowsUtils.getDAO().readAssegnazioni(p);
	}

	public Icon getIcon(int iconType) {
		return getIcon();
	}

	public Icon getIcon() {
		// The checks are independent ifs on disjoint values, so at most one state image is chosen.
		// Accepted and lost-charge rows share an image, as do rejected rows and rows whose refusal
		// was accepted.
		Icon iconStato = null;
		if (STATO_ASSEGNATA.equals(stato))
			iconStato = ProImages.Assegnato;
		if (STATO_ACCETTATA.equals(stato))
			iconStato = ProImages.Ritirato;
		if (STATO_RESPINTA.equals(stato))
			iconStato = ProImages.Rifiutato;
		if (STATO_COMPLETATA.equals(stato))
			iconStato = ProImages.Lavorato;
		if (STATO_SMISTATO.equals(stato))
			iconStato = ProImages.Ritirato; // perdita di carico
		if (STATO_ACCETTA_RIFIUTO.equals(stato))
			iconStato = ProImages.Rifiutato;

		// Stacks the state image over the assignee image. States 10, 11 and unknown ones show the
		// assignee image alone, which may be null.
		if (iconStato != null) {
			return new CmnStackedIcon(new Icon[] { iconStato, getIconAssegnatario() }, 0);

		}
		return getIconAssegnatario();
	}

	public void setOwnerNode(CtlTreeViewNode node) {
		super.setOwnerNode(node);
		if (node != null) {
			// Knowledge assignments get a fixed brown unselected foreground in the tree.
			if (isAssegnazionePerConoscenza()) {
				node.setOverrideFgNonSelColor(new Color(121, 54, 0));

			}
			// The tooltip is computed once when the node is attached, so later field changes show
			// only after the node is set again.
			node.setTooltipText(getAssegnazioneTooltipValue());
		}
	}

	public String getAssegnazioneTooltipValue() {

		// Builds an HTML tooltip: the type line with copy or inherited markers, the bold state
		// with recipient, then note, start date, author and, in debug mode only, the pkid.
		String tip = "<HTML>";

		tip += "Assegnazione " + getDesTipoAssegnazione().toLowerCase();
		if (isCopia())
			tip += " in copia";
		
		if (ereditata)
			tip+=" (ereditata dal fascicolo)";


		tip += "<br><b>" + getDesStatoAssegnazioneConDestinatario() + "</b>";

		if (note != null)
			tip +="<br>" +getDesNote();

		if (getDataIni() != null)
			tip += "<br>Data: " + CmnDateUtil.dateToString(getDataIni(), "dd/MM/yyyy  'alle ore' HH:mm:ss");

		if (getIdUtenteUpd() != null)
			tip += "<br>Autore: " + UtrService.readUser(getIdUtenteUpd());

		if (getPkid() != null && MnuUtils.isDebug())
			tip += "<br><i>[PKID=" + getPkid() + "]</i>";

		tip += "</HTML>";
		return tip;
	}

	public void onMouseRightClick() {
		CtlPopupMenu popup = new CtlPopupMenu();
		// Expand and refresh are always offered, while history and to-do queries appear only in
		// debug mode.
		popup.add(new CtlPopupMenuAction("Espandi tutto...", CmnImages.Tree2, "expand_all"));
		popup.add(new CtlPopupMenuAction("Aggiorna", CmnImages.Refresh2, "refresh"));
		if (MnuUtils.isDebug())
			popup.add(new CtlPopupMenuAction("Visualizza storia...", CmnImages.History, "history"));
		if (MnuUtils.isDebug())
			popup.add(new CtlPopupMenuAction("Identifica attività...", WkfCoreImages.incomingToDo, "todo"));

		if (popup.getComponentCount() == 0)
			return;
		String result = (String) popup.popup();
		// A null result means the menu was dismissed without a choice.
		if (result == null)
			return;

		CtlTreeViewNode node = getOwnerNode();
		BsfFRMBaseInternalFrame parent = node.getParentBaseFrame();

		if ("expand_all".equals(result)) {
			try {
				parent.setWaitCursor(true);
				// The wait cursor is cleared in finally even if the expansion fails.
				getOwnerNode().expand(true);
			} finally {
				parent.setWaitCursor(false);
			}
		} else if ("refresh".equals(result)) {
			// Refreshes the node itself and then reloads its children.
			node.refresh();
			node.refreshChildren();
		} else if ("history".equals(result)) {
			// Lists every row sharing this assignment's hcod, newest first by start date, and
			// opens it in the query tool.
			String query = "--@title:Catena storica Assegnazione id=" + getPkid() + "\n"
					+ "select a.pkid as Pkid, a as Assegnazione, a.hcod as Hcod, a.assegnazioneOri.pkid as Ass$Ori, a.dataIni as Data_Ini, a.dataFin as Data_Fin, a.flgCessato as Cessato£size_m45\n"
					+ "from DocDACAssegnazioni a left join fetch a.ufficioDest left join fetch a.ufficioCarico left join fetch a.utenteCarico left join fetch a.utenteDest left join a.ufficioMitt left join a.utenteMitt\n"
					+ "where a.hcod=" + getHcod() + "\n"
					+ "order by a.dataIni desc, a.hcod desc, a.pkid desc";
			ExpFRMQueryTool.showQuery(parent, query);
		} else if ("todo".equals(result)) {
			// Lists the still-open to-do rows (dataFin null) bound to this class name and this
			// pkid.
			String query = "--@title:Todo associato alla assegnazione id=" + getPkid() + "\n"
					+ "select t as Todo, t.groupDescription as Oggetto, t.owner as Owner, t.actorUserrole as Utente_Dest, t.actorOffice as Ufficio_Dest, t.stopTime as Data_Completamento, t.toDoType as Tipo \n"
					+ "from WkfDACToDo t left join t.owner \n"
					+ "where t.customObjectClassName='it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni' and t.idCustomObject="
					+ getPkid() + " and t.dataFin is null";
			ExpFRMQueryTool.showQuery(parent, query);
		}
	}

	public void setUfficioMitt(OrgDACOrganigramma ufficioMitt) {
		this.ufficioMitt = ufficioMitt;
	}

	public OrgDACOrganigramma getUfficioMitt() {
		return ufficioMitt;
	}

	public void setUtenteMitt(UtrDACUtentiruoli utenteMitt) {
		this.utenteMitt = utenteMitt;
	}

	public UtrDACUtentiruoli getUtenteMitt() {
		return utenteMitt;
	}

	public void setLogFields(AutCFGUserSession session) throws CdtEXCPersistenceException {

		// In contesto bonifica i log fields gia' valorizzati vengono ripristinati
		// dopo il metodo sottostante, che altrimenti li sovrascrive
		Long idUtUpd = getIdUtenteUpd();
		Date dtUpd = getDataUpd();

		super.setLogFields(session);

		// Only non-null saved values are restored, so a row without earlier stamps keeps what
		// super.setLogFields wrote.
		if (isContestoBonifica()) {
			if (idUtUpd != null)
				setIdUtenteUpd(idUtUpd);
			if (dtUpd != null)
				setDataUpd(dtUpd);
		}

	}

	/**
	 * Imposta la data inizio corrente assicurando che sia maggiore di quella di prima.
	 */
	public void setDataIniToCurrentTimestamp() {
		// Guarantees a start later than the previous one, compared at whole seconds. With a
		// previous start of 10:00:05.400 and a current time of 10:00:05, the result is 10:00:06.
		// With a current time of 10:00:03, it logs a warning and also uses 10:00:06.
		Date now = CmnDateUtil.getCurrentTimestamp();
		Date dataIniPrec = getDataIni();
		if (dataIniPrec != null)
			dataIniPrec = CmnDateUtil.truncateMillis(dataIniPrec);

		if (now.equals(dataIniPrec))
			now = CmnDateUtil.addSecond(now);

		else if (dataIniPrec != null && now.before(dataIniPrec)) {
			log.warn("ATTENZIONE: data_ini piu' alta della data corrente: " + CmnDateUtil.datetimeToString(dataIniPrec));
			now = CmnDateUtil.addSecond(dataIniPrec); // Aggiungo un secondo alla data di inizio in corso di
														// modifica
		}
		setDataIni(now);
	}

	public static String getDesAssegnatario(DocDACAssegnazioni a) {
		// Describes the given assignment's destination pair.
		return getDesAssegnatario(a.getUtenteDest(), a.getUfficioDest());
	}

	public static String getDesAssegnatario(UtrDACUtentiruoli utente, OrgDACOrganigramma ufficio) {
		String text = "";
		String desUfficio = "";
		String desUfficioConCodice = "";
		String desUtente = "";

		// An office still held as a proxy is shown as "ufficio id=<pkid>" instead of its loaded
		// name, so no load is triggered.
		if (ufficio != null) {
			if (!CdtUtils.isProxy(ufficio)) {
				desUfficio = ufficio.getDenominazione();
				desUfficioConCodice = ufficio.toString();
			} else {
				desUfficio = "ufficio id=" + ufficio.getPkid();
				desUfficioConCodice = desUfficio;
			}
		}

		if (utente != null) {
			// On the client a proxy user is re-read through UtrService. Elsewhere a proxy is shown
			// as "utente id=<pkid>".
			if (CdtUtils.isProxy(utente) && AutCFGClientSession.isClient()) {
				utente = UtrService.readUser(utente.getPkid());
			}

			if (!CdtUtils.isProxy(utente)) {
				desUtente = utente.getDescrizione();
			} else {
				desUtente = "utente id=" + utente.getPkid();
			}
		}

		// Both present gives "<user> in <office name>"; user alone gives its description; office
		// alone gives its toString, which differs from the name used in the combined form. Neither
		// present gives "".
		if (ufficio != null && utente != null) {
			text = text + desUtente + " in " + desUfficio;
		} else if (utente != null) {
			text = text + desUtente;
		} else if (ufficio != null) {
			text = text + desUfficioConCodice;
		}
		return text;
	}

	public boolean equalsDestinatario(OrgDACOrganigramma ufficio) {
		// True only when the destination office matches, proxies allowed, and there is no
		// destination user; a null argument gives false.
		if (ufficio == null)
			return false;

		boolean equalsUfficio = CdtUtils.equalsDacWithProxy(ufficioDest, ufficio);
		boolean equalsUtente = utenteDest == null;
		return equalsUfficio && equalsUtente;
	}

	public boolean equalsDestinatario(UtrDACUtentiruoli utente) {
		if (utente == null)
			return false;

		// Mirror of the office case: the user must match and the destination office must be empty.
		boolean equalsUfficio = ufficioDest == null;
		boolean equalsUtente = CdtUtils.equalsDacWithProxy(utenteDest, utente);
		return equalsUfficio && equalsUtente;
	}

	public boolean equalsDestinatario(DocDACAssegnazioni a) {
		if (a == null)
			return false;

		// Both destination sides must match, proxies allowed; a null argument gives false.
		boolean equalsUfficio = CdtUtils.equalsDacWithProxy(ufficioDest, a.getUfficioDest());
		boolean equalsUtente = CdtUtils.equalsDacWithProxy(utenteDest, a.getUtenteDest());
		return equalsUfficio && equalsUtente;
	}

	public boolean equalsCarico(DocDACAssegnazioni a) {
		if (a == null)
			return false;

		// Same rule as equalsDestinatario but on the holder pair.
		boolean equalsUfficio = CdtUtils.equalsDacWithProxy(ufficioCarico, a.getUfficioCarico());
		boolean equalsUtente = CdtUtils.equalsDacWithProxy(utenteCarico, a.getUtenteCarico());
		return equalsUfficio && equalsUtente;
	}

	public void setFlgCopia(Boolean flgCopia) {
		this.flgCopia = flgCopia;
	}

	public Boolean getFlgCopia() {
		return flgCopia;
	}
	public boolean isCopia() {
		return flgCopia != null && flgCopia;
	}
	
	public void setFlgManuale(boolean flgManuale) {
		this.flgManuale= flgManuale;
	}

	public boolean isFlgManuale() {
		return flgManuale;
	}
	public  String getCodificaAssegnatario() {
		 // Office 3 with user 9 gives "O3+U9", office only "O3", user only "U9" and neither "".
		 String codifica="";
		 if (ufficioDest!=null)
			 codifica+="O"+ufficioDest.getPkid();
		 if (utenteDest!=null) {
			 if (!"".equals(codifica))
				 codifica+="+";
			 codifica+="U"+utenteDest.getPkid();
			
		 }	
		return codifica;
	 }
	
	@Override
	public boolean exludeClassFromCdtDiagnostic(Class diagnosticClass) {
		if (log.isTraceEnabled())
			log.trace("exludeClassFromCdtDiagnostic: "+ diagnosticClass.getName());
		
		// With config logging on but debug off, no diagnostic is excluded.
		if (log.isConfigEnabled() && !log.isDebugEnabled())
			return false;
		
		// Excluded diagnostics are matched by full class name as a string, so renaming those
		// classes would silently stop the exclusion.
		if ("it.saga.library.commonDataTypes.diagnostic.details.CdtDIARecondConDataIniUgualeDataFin".equals(diagnosticClass.getName())  )
			return true;
		if ("it.saga.library.commonDataTypes.diagnostic.details.CdtDIACateneStoricheSovrapposte".equals(diagnosticClass.getName())  )
			return true;
		return false;
	}
	
	
}
