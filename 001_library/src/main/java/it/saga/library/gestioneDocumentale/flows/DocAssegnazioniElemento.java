/*
 * Loads the assignments of one document element and sorts them, once at construction, into views
 * for the current user. These are the current (not ceased) assignments, the offices and users
 * holding them by competence, the ones carried by the user's offices or by the user, their
 * substitutes or groups, and the pending ones split by type. With a session it reads through the
 * remote services; without one it uses the local DAO and the services' current-user calls. Getters
 * return these lists as they are, so callers share them with this object. Other methods describe
 * the holders, pick the user's assignment and build combo box entries.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public class DocAssegnazioniElemento {

	private final static Log log = Log.getLog(DocAssegnazioniElemento.class);

	/**
	 * Every loaded assignment, ceased ones included, in the order the read returned; the all-mode
	 * combo values walk this list.
	 */
	private List<DocDACAssegnazioni> assegnazioni = null;
	private List<DocDACAssegnazioni> assCorrenti = null;
	/**
	 * The first assignment, in list order, that has no origin assignment; init sets it only once,
	 * and the setter can replace it.
	 */
	private DocDACAssegnazioni assegnazioneIniziale;
	private List<OrgDACOrganigramma> ufficiCompetenzaCorrenti = new ArrayList<OrgDACOrganigramma>();
	private List<UtrDACUtentiruoli> utentiCompetenzaCorrenti = new ArrayList<UtrDACUtentiruoli>();
	private List<DocDACAssegnazioni> assegnazioniDestCompetenza = new ArrayList<DocDACAssegnazioni>();
	private List<DocDACAssegnazioni> assegnazioniDestConoscenza = new ArrayList<DocDACAssegnazioni>();
	/**
	 * These two lists are filled only through their setters; init never touches them.
	 */
	private List ufficiConoscenza = new ArrayList();
	private List utentiConoscenza = new ArrayList();
	private List<DocDACAssegnazioni> assUfficiUtente = new ArrayList<DocDACAssegnazioni>();
	private List<DocDACAssegnazioni> assUtente = new ArrayList<DocDACAssegnazioni>();
	/**
	 * Set by init when at least one current assignment is in the assigned state.
	 */
	private boolean existRichiesteAssegnazione = false;
	
	public DocAssegnazioniElemento(DocDACElementi elemento) throws SagaException {		
		this(elemento, false);
	}

	public DocAssegnazioniElemento(DocDACElementi elemento,
								   boolean includeAssegnazioniFascicolo) throws SagaException {		
		this (elemento, includeAssegnazioniFascicolo, false);
	}
	
	public DocAssegnazioniElemento(DocDACElementi elemento,
								   boolean includeAssegnazioniFascicolo,
								   boolean historicDes) throws SagaException {
		// A null session makes init use the DAO and the current-user calls instead of the remote
		// services.
		this(null, elemento, includeAssegnazioniFascicolo, historicDes);
	}

	public DocAssegnazioniElemento(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {		
		this(session, elemento, false, false);
	}
	
	public DocAssegnazioniElemento(AutCFGUserSession session,
								   DocDACElementi elemento,
								   boolean includeAssegnazioniFascicolo,
								   boolean historicDes) throws SagaException {				
		// Ceased assignments are loaded but history is not; holders, destination and origin are
		// fetched because init reads the holders and the origin of each assignment.
		DocReadAssegnazioniParams p = new DocReadAssegnazioniParams(elemento)
											.setLoadHistory(false)
											.setLoadCessati(true)
											.setFetchCarico(true)
											.setFetchDestinatario(true)
											.setFetchAssegnazioneOri(true)
											.setIncludeAssegnazioniFascicolo(includeAssegnazioniFascicolo)
											.setFetchHistoricDes(historicDes)
											.setOrderReverse(true);
		
		List<DocDACAssegnazioni> aass;
		
		// Without a session the DAO is read directly; with one the flows service is called, and
		// its RemoteException is rethrown as a SagaException.
		if (session == null)
			aass = DocFlowsUtils.getDAO().readAssegnazioni(p);
		else
			try {
				aass = DocService.getBLGFlows().readAssegnazioni(session, p);
			} catch (RemoteException e) {
				throw MsgUtils.toSagaException(e);
			}

		init(session, aass);
	}

	/**
	 * Builds from a list that is already loaded, with no session, so init takes the current user
	 * from the menu utilities.
	 */
	private DocAssegnazioniElemento(List<DocDACAssegnazioni> assegnazioni) throws SagaException {				
		init(null, assegnazioni);
	}
	
	private void init(AutCFGUserSession session, List<DocDACAssegnazioni> assegnazioni) throws SagaException {
		
		// The user comes from the session when there is one, otherwise from the menu utilities;
		// the substitute and role lookups below both use this user.
		UtrDACUtentiruoli currentUser = session != null ? session.getLogonUser() : MnuUtils.getCurrentUser();

		this.assegnazioni = assegnazioni;
		if (log.isTraceEnabled())
			log.trace("assegnazioni: "+assegnazioni);

		// The user's offices include ceased ones, so office assignments still match after an
		// office has been closed.
		OrgDACOrganigramma[] ufficiUtente = readUfficiUtenteCorrente(session);
		List listUfficiUtente = Arrays.asList(ufficiUtente);
		assUfficiUtente.clear();
		ufficiCompetenzaCorrenti.clear();
		assCorrenti = new ArrayList<DocDACAssegnazioni>();
		// Ids of the user and, recursively, of the users they substitute; accepted assignments
		// held by a person are matched against this list.
		List idsUtenteESostituti = getIdUtentiSostituiti(session, currentUser, true, true);
		List gruppiUtente = readUserRoles(session, currentUser);
		// A single pass classifies every assignment; ceased ones only get the session and may
		// become the initial assignment.
		for (int i=0; i<assegnazioni.size(); i++) {
			DocDACAssegnazioni a = assegnazioni.get(i);
            a.setUserSession(session);
			// Once set, later assignments without an origin are ignored.
			if (a.getAssegnazioneOri() == null && assegnazioneIniziale == null)
				assegnazioneIniziale = a;
			if (!a.getFlgCessato()) {
				assCorrenti.add(a);
				// When an office holder is present, the user holder is not examined, so such an
				// assignment is classified by its office only.
				if (a.getUfficioCarico() != null) {
					if (a.isAssegnazionePerCompetenza()) {
						if (!ufficiCompetenzaCorrenti.contains(a.getUfficioCarico()))
							ufficiCompetenzaCorrenti.add(a.getUfficioCarico());
					}
					// Office assignments count for the user whatever their acceptance state,
					// unlike user assignments below.
					if (listUfficiUtente.contains(a.getUfficioCarico()))
						assUfficiUtente.add(a);
				} else if (a.getUtenteCarico() != null) {
					// Competence holders are kept without duplicates, as contains compares against
					// the entries already collected.
					if (a.isAssegnazionePerCompetenza()) {
						if (!utentiCompetenzaCorrenti.contains(a.getUtenteCarico()))
							utentiCompetenzaCorrenti.add(a.getUtenteCarico());
					}
					// A person holder matches by id against the user and the users they
					// substitute; a group holder matches against the user's roles.
					if (a.isAccettata()) {
						if (a.getUtenteCarico().isUser()) {
							if (idsUtenteESostituti.contains(a.getUtenteCarico().getPkid()))
								assUtente.add(a);
						} else {
							if (gruppiUtente.contains(a.getUtenteCarico()))
								assUtente.add(a);
						}
					}
				}
				// Assigned, pending assignments are counted here even when they have no holder;
				// each type check is separate.
				if (a.isAssegnata()) {
					existRichiesteAssegnazione = true;
					if (a.isAssegnazionePerCompetenza())
						assegnazioniDestCompetenza.add(a);
					if (a.isAssegnazionePerConoscenza())
						assegnazioniDestConoscenza.add(a);
				}
			}
		}
	}
	
	private OrgDACOrganigramma[] readUfficiUtenteCorrente(AutCFGUserSession session) throws SagaException {
		OrgReadUfficiUtenteParams params = new OrgReadUfficiUtenteParams()
														.setIncludiUfficiCessati(true);
		if (session != null)
			try {
				return OrgService.getBLG().readUfficiUtente(session, params).getUffici();
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		else
			return OrgService.readUfficiUtenteCorrente(params).getUffici();
	}
	
	/**
	 * Chooses the session-based or the current-context service call; recoursive and includeUser
	 * are passed through unchanged.
	 */
	private List getIdUtentiSostituiti(AutCFGUserSession session,
									   UtrDACUtentiruoli user,
									   boolean recoursive,
									   boolean includeUser) throws SagaException {
		if (session != null)
			return UtrService.getIdUtentiSostituiti(session, user, recoursive, includeUser);
		else
			return UtrService.getIdUtentiSostituiti(user, recoursive, includeUser);
	}
	
    /**
     * With a session the remote BLG is used, and its RemoteException becomes a SagaException;
     * without one the local call is used.
     */
    private List readUserRoles(AutCFGUserSession session, UtrDACUtentiruoli user) throws SagaException {
    	if (session != null)
    		try {
				return UtrService.getBLG().readUserRoles(session, user);
			} catch (RemoteException e) {
				throw MsgUtils.toSagaException(e);
			}
		else
			return UtrService.readUserRoles(user);
	}
	
	public List<OrgDACOrganigramma> getUfficiCompetenza() {
		return ufficiCompetenzaCorrenti;
	}
	
	public List<UtrDACUtentiruoli> getUtentiCompetenza() {
		return utentiCompetenzaCorrenti;
	}
	
	public List<DocDACAssegnazioni> getAssegnazioniUfficiUtente() {
		return assUfficiUtente;
	}
	
	public List<DocDACAssegnazioni> getAssegnazioniUtente() {
		return assUtente;
	}

	/**
	 * Joins the competence offices and then the competence users, separated by commas. The size
	 * tests count every current assignment, knowledge ones included. Example: office A, user B and
	 * a single current assignment give "A, B  dal <start date>"; with two current assignments no
	 * date is added. With no current assignments the result is "nessuno".
	 */
	public String buildDesAssegnazioneCompetenza() {
		if (log.isTraceEnabled())
			log.trace("assegnazioni correnti="+assCorrenti);
		if (assCorrenti.size() > 0) {
			String strAss = buildDesAssegnatari(ufficiCompetenzaCorrenti, "");
			strAss = buildDesAssegnatari(utentiCompetenzaCorrenti, strAss);
			if (assCorrenti.size() == 1) {
				DocDACAssegnazioni assCorrente = assCorrenti.get(0);
				strAss += "  dal  "+CmnDateUtil.datetimeToString(assCorrente.getDataIni());
			}
			return strAss;
		} else
			return "nessuno";
	}

	/**
	 * Appends to desAss every office name first, then every user description, each preceded by ",
	 * " when the text is not empty; other element types are skipped. Example: [user U, office O]
	 * with desAss "X" gives "X, O, U". A null desAss is treated as empty.
	 */
	public static String buildDesAssegnatari(List assegnatari, String desAss) {
		if (desAss == null)
			desAss = "";
		for (int i=0; i<assegnatari.size(); i++) {
			if (assegnatari.get(i) instanceof OrgDACOrganigramma) {
				OrgDACOrganigramma uff = (OrgDACOrganigramma) assegnatari.get(i);
				if (desAss.length() > 0)
					desAss += ", ";
				desAss += uff.getDenominazione();
			}
		}
		for (int i=0; i<assegnatari.size(); i++) {
			if (assegnatari.get(i) instanceof UtrDACUtentiruoli) {
				UtrDACUtentiruoli utente = (UtrDACUtentiruoli) assegnatari.get(i);
				if (desAss.length() > 0)
					desAss += ", ";
				desAss += utente.getDescrizione();
			}
		}
		return desAss;
	}

	/**
	 * Prefers the first of the user's own assignments, then the first assignment of the user's
	 * offices, and returns null when both lists are empty.
	 */
	public DocDACAssegnazioni findAssegnazioneUtenteCorrente() {
		if (log.isTraceEnabled())
			log.trace("assegnazioni utente: "+assUtente);
		if (log.isTraceEnabled())
			log.trace("assegnazioni uffici utente: "+assUfficiUtente);
		DocDACAssegnazioni assCompetenza = null;
		// prima le assegnazioni all'utente
		if (assCompetenza == null && assUtente.size() > 0)
			assCompetenza = assUtente.get(0);
		// poi le assegnazioni agli uffici dell'utente
		if (assCompetenza == null && assUfficiUtente.size() > 0)
			assCompetenza = assUfficiUtente.get(0);
		return assCompetenza;
	}

	/**
	 * Produces the same entries as the public overload with all false and no type: office
	 * assignments first, then the user's own, with rejected ones skipped.
	 */
	private CtlComboBoxElement[] getAssegnazioniCaricoComboValues() {
		List comboValuesList = new ArrayList();
		// prima le assegnazioni agli uffici dell'utente
		for (int i=0; i<assUfficiUtente.size(); i++) {
			DocDACAssegnazioni a = assUfficiUtente.get(i);
			if (a.isRespinta())
				continue;
			comboValuesList.add(toComboBoxElement(a));
		}
		// poi le assegnazioni all'utente
		for (int i=0; i<assUtente.size(); i++) {
			DocDACAssegnazioni a = assUtente.get(i);
			if (a.isRespinta())
				continue;
			comboValuesList.add(toComboBoxElement(a));
		}
		if (log.isTraceEnabled())
			log.trace("values: "+comboValuesList);
		// The array is created as CtlComboBoxObject[] because toComboBoxElement builds only that
		// type; toArray fills it in place, since the sizes match.
		CtlComboBoxElement[] comboValues = new CtlComboBoxObject[comboValuesList.size()];
		comboValuesList.toArray(comboValues);
		return comboValues;
	}

	/**
	 * Applies no type filter.
	 */
	public CtlComboBoxElement[] getAssegnazioniCaricoComboValues(boolean all) {
		return getAssegnazioniCaricoComboValues(all, null);
	}
	
	/**
	 * With all false, only the user's office assignments and then the user's own are listed. With
	 * all true, every loaded assignment is walked, ceased ones included, and those with no office
	 * or user holder are skipped. Both modes skip rejected assignments, and skip other types when
	 * tipoAssegnazione is not null.
	 */
	public CtlComboBoxElement[] getAssegnazioniCaricoComboValues(boolean all, Integer tipoAssegnazione) {
		List comboValuesList = new ArrayList();
		if (!all) {
			// prima le assegnazioni agli uffici dell'utente
			for (int i=0; i<assUfficiUtente.size(); i++) {
				DocDACAssegnazioni a = assUfficiUtente.get(i);
				if (
						(tipoAssegnazione != null && !tipoAssegnazione.equals(a.getTipoAssegnazione())) ||
								a.isRespinta()
				)
					continue;
				comboValuesList.add(toComboBoxElement(a));
			}
			// poi le assegnazioni all'utente
			for (int i=0; i<assUtente.size(); i++) {
				DocDACAssegnazioni a = assUtente.get(i);
				if (
						(tipoAssegnazione != null && !tipoAssegnazione.equals(a.getTipoAssegnazione())) ||
								a.isRespinta()
				)
					continue;
				comboValuesList.add(toComboBoxElement(a));
			}
		} else {
			if (log.isTraceEnabled())
				log.trace("carico tutte le assegnazioni del documento");
			for (int i=0; i<assegnazioni.size(); i++) {
				DocDACAssegnazioni a = assegnazioni.get(i);
				if (log.isTraceEnabled())
					log.trace("assegnazione #"+i+": "+a);
				if (
						(tipoAssegnazione != null && !tipoAssegnazione.equals(a.getTipoAssegnazione())) ||
								(a.getUfficioCarico() == null && a.getUtenteCarico() == null) ||
								a.isRespinta()
				)
					continue;
				comboValuesList.add(toComboBoxElement(a));
			}
		}
		if (log.isTraceEnabled())
			log.trace("values: "+comboValuesList);
		CtlComboBoxElement[] comboValues = new CtlComboBoxObject[comboValuesList.size()];
		comboValuesList.toArray(comboValues);
		return comboValues;
	}
	
	/**
	 * The label is the holder description followed by the type in brackets, such as "Office
	 * [type]"; the holder icon is cast to ImageIcon, so it must be one or null.
	 */
	private CtlComboBoxElement toComboBoxElement(DocDACAssegnazioni a) {
		String des = a.getDesAssegnatario()+" ["+a.getDesTipoAssegnazione()+"]";
		return new CtlComboBoxObject(a, des, (ImageIcon) a.getIconAssegnatario());
	}

	public boolean existsRichiesteAssegnazione() {
		return existRichiesteAssegnazione;
	}

	public List<DocDACAssegnazioni> getAssegnazioniCorrenti() {
		return assCorrenti;
	}
	
	/**
	 * Stores the given list itself, replacing the initial empty one.
	 */
	public void setUfficiConoscenza(List ufficiConoscenza) {
		this.ufficiConoscenza = ufficiConoscenza;
	}
	
	public List getUfficiConoscenza() {
		return ufficiConoscenza;
	}
	
	public void setUtentiConoscenza(List utentiConoscenza) {
		this.utentiConoscenza = utentiConoscenza;
	}
	
	public List getUtentiConoscenza() {
		return utentiConoscenza;
	}
	
	public void setAssegnazioneIniziale(DocDACAssegnazioni assegnazioneIniziale) {
		this.assegnazioneIniziale = assegnazioneIniziale;
	}
	
	public DocDACAssegnazioni getAssegnazioneIniziale() {
		return assegnazioneIniziale;
	}
	
	/**
	 * Replaces the list that init filled, so getAssegnazioniDestCompetenza returns the new one
	 * afterwards.
	 */
	public void setAssegnazioniDestCompetenza(List<DocDACAssegnazioni> assDestinatarieComp) {
		this.assegnazioniDestCompetenza = assDestinatarieComp;
	}
	
	public List<DocDACAssegnazioni> getAssegnazioniDestCompetenza() {
		return assegnazioniDestCompetenza;
	}
	
	public void setAssegnazioniDestConoscenza(List<DocDACAssegnazioni> assDestinatarieCono) {
		this.assegnazioniDestConoscenza = assDestinatarieCono;
	}
	
	public List<DocDACAssegnazioni> getAssegnazioniDestConoscenza() {
		return assegnazioniDestConoscenza;
	}
}
