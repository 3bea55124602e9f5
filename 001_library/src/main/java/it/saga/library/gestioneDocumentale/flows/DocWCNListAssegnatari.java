/*
 * Swing list of assignment recipients (offices and users) for a document-flow element, built on
 * the office/user list it extends. Hovering an entry builds an HTML tooltip from the active
 * assignments the database holds for that recipient on the current element. The text is cached per
 * entry in tooltipList until the list is cleared or a note is edited. A single right click on an
 * entry not yet saved opens an editor for its assignment notes when configuration enables notes.
 * Reserved renderers suppress both tooltips and the note editor, and without setElemento the
 * database lookup is skipped.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlListCellRenderer;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNLabel3D;
import it.saga.library.controls.CtlWCNList;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProWCNListUffici;
import it.saga.pubblici.protocollo.ProWCNListUfficiUtenti;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

@CtlAccessibility 
public class DocWCNListAssegnatari extends ProWCNListUfficiUtenti {
	private static final Log log = Log.getLog(DocWCNListAssegnatari.class);
	/**
	 * Gates the right-click note editor; init sets it from configuration when running as a client.
	 */
	private boolean noteAssegnazioneEnabled = false;
	
	/**
	 * Assignment type bound as the first query parameter in tooltip lookups; it stays null with
	 * the deprecated constructor unless setTipoAssegnazione is called.
	 */
	private Integer tipoAssegnazione = null;
	/**
	 * Element whose assignments the tooltips describe; when null, tooltips fall back to a lone
	 * DocDACAssegnazioni entry or to text stored with setTooltip.
	 */
	protected DocDACElementi elemento = null;
	/**
	 * Tooltip cache keyed by list entry; a null value, as put by addElement, counts as a miss and
	 * triggers a rebuild on the next hover.
	 */
	protected HashMap tooltipList = new HashMap();
	/**
	 * When false, mouse movement sets no tooltip at all.
	 */
	private boolean tooltipVisible = false;
	/**
	 * When true, getTooltipValue never queries and only returns text stored with setTooltip.
	 */
	private boolean tooltipCustom = false;
    
    /**
     * Sender's own assignment read during the last tooltip lookup; it is removed from the
     * recipient's rows so it does not appear in that tooltip.
     */
    protected DocDACAssegnazioni assegnazioneMittente;

	/**
	 * Passes the type and its description from DocAssegnazioni to the parent; listener and
	 * configuration failures are printed, not rethrown, so the control is still created.
	 */
	public DocWCNListAssegnatari(Integer tipoAssegnazione) {
		super(tipoAssegnazione, DocAssegnazioni.getDesTipoAssegnazione(tipoAssegnazione));
		this.tipoAssegnazione = tipoAssegnazione;
        try {
            jbInit();
			init();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds the list from an office type only, leaving tipoAssegnazione null, so tooltip queries
	 * bind a null type until setTipoAssegnazione is called.
	 */
	@Deprecated
    public DocWCNListAssegnatari(String tipoUfficio) {
		super(tipoUfficio);
        try {
            jbInit();
			init();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void init() {
        // Configuration is read only on the client; otherwise notes stay disabled and the office
        // exclusion is not set here.
        if (AutCFGClientSession.isClient()) {
			try {
				// With this option, offices that have no users are left out of the choices.
				if (DocFlowsConfig.getConfig().isAssegnazioneNoEmptyDest())
					setExcludeOfficeWithNoUsers(true);
				setNoteAssegnazioneEnabled(DocFlowsConfig.getConfig().isNoteAssegnazioneEnabled());
			}
			catch (SagaException ex) {
				ex.show(getParentForm());
			}
        }
    }
    
    private void jbInit() throws Exception {
        
        // Clicks are listened for on the wrapper control and movement on its inner JList, whose
        // event source lstUffici_mouseMoved casts to JList.
        getListControl().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				lstUffici_mouseClicked(e);
			}
        });        
          getListControl().getJList().addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				lstUffici_mouseMoved(e);
			}        	
        });
    }

	public void setElemento(DocDACElementi elemento) {
    	this.elemento = elemento;
    }
    public DocDACElementi getElemento() {
    	return elemento;
    }
	public void setTooltipVisible(boolean tooltipVisible) {
		this.tooltipVisible = tooltipVisible;
	}
	public boolean isTooltipVisible() {
		return tooltipVisible;
	}
	public void setTooltipCustom(boolean tooltipCustom) {
		this.tooltipCustom = tooltipCustom;
	}
	public boolean isTooltipCustom() {
		return tooltipCustom;
	}
	
	/**
	 * Forces every tooltip to be rebuilt on its next hover.
	 */
	public void clearTooltip() {
		tooltipList.clear();
	}
    
    /**
     * Changes the type bound in later tooltip queries; cached tooltips are not cleared.
     */
    public void setTipoAssegnazione(Integer tipoAssegnazione) {
    	this.tipoAssegnazione = tipoAssegnazione;
    }

    public Integer getTipoAssegnazione() {
    	return tipoAssegnazione;
    }
    
    private void lstUffici_mouseClicked(MouseEvent e) {
        CtlWCNList lstUffici;
        JList jlist;
        // Reserved lists never open the note editor.
        if (isRiservato())
            return;
        // Only a single right click acts; locationToIndex picks the nearest item, so a click below
        // the last row selects the last entry.
        if (noteAssegnazioneEnabled && e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
            lstUffici = getListControl();
            jlist = lstUffici.getJList();
            int index = jlist.locationToIndex(e.getPoint());
            if (log.isTraceEnabled())
                log.trace("indice=" + index);
    		lstUffici.setSelectedIndex(index);
    		CdtDACPkBaseClass dac = (CdtDACPkBaseClass)lstUffici.getSelectedObject();
    		DocDACAssegnazioni ass = null;
    		if (dac instanceof DocDACAssegnazioni) {
        		ass = (DocDACAssegnazioni)dac;
    		}
    		else if (dac instanceof OrgDACOrganigramma || dac instanceof UtrDACUtentiruoli) {
    			if (!dac.isUpdated())
    				return;
    			ass = toAssegnazione(dac);
    		}
    		if (ass == null)
    			return;
    		if (ass.getPkid() != null)
                return; // se l'assegnazione è stata salvata a DB non prevedo di tornare su questo flag
    		// recupero le note di assegnazione
    		CtlPopupMenu pop = new CtlPopupMenu();
    		pop.add(new CtlPopupMenuAction("Note di assegnazione", MsgImages.notePinned, "noteAssegnazione").setTooltip("Permette di specificare la descrizione dell'attività che verrà assegnata al destinatario"));
    		// A null result means the menu was dismissed.
    		Object result = pop.popup();
    		if (result == null)
    			return;
    		if ("noteAssegnazione".equals(result)) {
    			// The editor shows the recipient description and the current texts; getValue feeds
    			// the note and getNote the to-do text.
    			DocFRMAssegnazioneNote frm = getEditorNoteAssegnazione("Note Assegnazione: " + ass.getDesAssegnatario(), ass.getNote(), ass.getNoteTodo());
    			frm.centerOnComponent(getParentForm());
    			openModal(frm);
    			if (frm.isOk()) {
    				ass.setNote(frm.getValue());
    				ass.setNoteTodo(frm.getNote());
    				// The note changes the tooltip text, so the cache is emptied before the next
    				// hover.
    				clearTooltip();
    				// An entry converted from an office or user is replaced by the assignment, so
    				// the note stays with that entry.
    				if (dac instanceof OrgDACOrganigramma || dac instanceof UtrDACUtentiruoli)
    					setElementAt(ass, lstUffici.getSelectedIndex());
    			}
    		}
        }
        
    }
    
	public void setNoteAssegnazioneEnabled(boolean noteAssegnazioneEnabled) {
		this.noteAssegnazioneEnabled = noteAssegnazioneEnabled;
	}
	public boolean isNoteAssegnazioneEnabled() {
		return noteAssegnazioneEnabled;
	}
	/**
	 * Static so other forms can open the same editor; the title is repeated as a bold italic
	 * toolbar label, and setMaxLength caps the note at 100.
	 */
	public static DocFRMAssegnazioneNote getEditorNoteAssegnazione(String title, String noteAssegnazione, String noteTodo) {
		DocFRMAssegnazioneNote frm = new DocFRMAssegnazioneNote();
		frm.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		frm.setTitle(title);
		CtlWCNLabel3D lbl = new CtlWCNLabel3D(title);
		lbl.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 15));
		frm.getToolbar().add(lbl);
		frm.setMaxLength(100);
		frm.setValue(noteAssegnazione);
		frm.setNote(noteTodo);
		return frm;
	}
	
    private void lstUffici_mouseMoved(MouseEvent e) {
        if (isTooltipVisible()) {
			JList l = (JList)e.getSource();
    	    ListModel m = l.getModel();
    	    int index = l.locationToIndex(e.getPoint());
    	    // locationToIndex returns -1 only for an empty model, so this guard covers an empty
    	    // list.
    	    if(index>-1)
    	    	l.setToolTipText(getTooltip((CdtDACPkBaseClass)m.getElementAt(index)));
        }
    }
    
    /**
     * Reserved only when the renderer is a CtlListCellRenderer that reports so; any other renderer
     * counts as not reserved.
     */
    private boolean isRiservato() {
        ListCellRenderer renderer = getListControl().getJList().getCellRenderer();
        if (renderer instanceof CtlListCellRenderer) {
            return ((CtlListCellRenderer)renderer).isReserved();
        }
        return false;
    }
    
    public String getTooltip(CdtDACPkBaseClass dac) {
    	if (dac == null)
    		return null;
    	// Reserved lists show a fixed mask instead of any assignment data.
    	if(isRiservato())
    		return "### INFORMAZIONI RISERVATE ###";
    	if(dac instanceof OrgDACOrganigramma) {
			OrgDACOrganigramma ufficio = (OrgDACOrganigramma)dac;
			// A lazy office proxy is replaced by the loaded office, as setTooltip does, so storing
			// and lookup use the loaded entity as key.
			if (CdtUtils.isProxy(ufficio))
				dac = OrgDACOrganigramma.readOrganigramma(ufficio.getPkid());
		}
		return getTooltipValue(dac);
    }
    
    public void setTooltip(CdtDACPkBaseClass dac, String tooltipText) {
    	if (dac == null)
    		return;
    	// Resolves proxies the same way getTooltip does, so the stored text is found again on
    	// hover.
    	if (dac instanceof OrgDACOrganigramma && CdtUtils.isProxy(dac))
    		dac = OrgDACOrganigramma.readOrganigramma(((OrgDACOrganigramma)dac).getPkid());
    	tooltipList.put(dac, tooltipText);
    }
    
    /**
     * Returns the cached text when present. On a miss, and unless custom tooltips are on, it
     * either queries this recipient's active assignments on the element or, without a usable
     * element, uses the entry itself when it is an assignment. A non-empty result is built into
     * HTML and cached; otherwise whatever the cache holds, possibly null, is returned.
     */
    protected String getTooltipValue(CdtDACPkBaseClass dac) {
    	List<DocDACAssegnazioni> assegnazione = null;
		if (tooltipList.get(dac) == null && !isTooltipCustom()) {
			// The query runs only when an element is set, its protocol is initialized and its
			// assignments are not reserved; the else-if below belongs to this test.
			if (elemento != null && CdtUtils.isInitialized(elemento.getProtocollo()) && !ProWCNListUffici.isAssegnamentiRsv(elemento.getProtocollo())) {
				ProDACProtocollo protocollo = elemento.getProtocollo();
				try {
					// Active rows only: no end date, not ceased, and of this list's assignment
					// type.
					String queryUfficio = "select a from DocDACAssegnazioni a left join a.elemento left join fetch a.ufficioDest left join fetch a.utenteDest " +
							"where a.dataFin is null and a.flgCessato=0 and a.tipoAssegnazione=? ";
					List parameters = new ArrayList();
					parameters.add(getTipoAssegnazione());
					// An office matches only assignments to the office alone, and a user only
					// those to the user alone. An assignment entry matches its own office and user
					// when set, and any other entry adds no recipient filter.
					if (dac instanceof OrgDACOrganigramma) {
						queryUfficio += " and a.ufficioDest=? and a.utenteDest is null";
						parameters.add(dac.getPkid());
					}
					else if (dac instanceof UtrDACUtentiruoli) {
						queryUfficio += " and a.utenteDest=? and a.ufficioDest is null";
						parameters.add(dac.getPkid());
					}
					else if (dac instanceof DocDACAssegnazioni) {
						DocDACAssegnazioni a = (DocDACAssegnazioni)dac;
						if (a.getUfficioDest() != null) {
							queryUfficio += " and a.ufficioDest=?";
							parameters.add(a.getUfficioDest().getPkid());
						}
						if (a.getUtenteDest() != null) {
							queryUfficio += " and a.utenteDest=?";
							parameters.add(a.getUtenteDest().getPkid());
						}
					}
						
					// A document filed in a folder also collects the folder's assignments;
					// document 10 in folder 4 binds elemento in (10, 4), and buildTooltip marks
					// the folder's rows as inherited.
					if (elemento instanceof DocDACDocumenti && ((DocDACDocumenti)elemento).getFascicolo() != null) {
						queryUfficio += " and a.elemento in (?,?) ";
						parameters.add(elemento.getPkid());
						parameters.add(((DocDACDocumenti)elemento).getFascicolo().getPkid());
					}
					else {
						queryUfficio += " and a.elemento = ? ";
						parameters.add(elemento.getPkid());
					}
					/* Se presente condizione per l'esclusione della stampa:
					 * 1) ufficioCarico inizializzato e uguale all'ufficio mittente - quindi la riga è stata creata in seguito all'accettazione del doc di un interno;
					 * 2) assegnazione originaria non esiste - quindi la riga non proviene da una propagazione di una precedente assegnazione
					 * 3) stato accettato
					*/
					if (protocollo.getIdUfficioMitt() != null) {
						queryUfficio += " and not (a.ufficioCarico is not null and a.ufficioCarico=? and a.assegnazioneOri is null and a.stato=" + DocDACAssegnazioni.STATO_ACCETTATA + ")";
						parameters.add(protocollo.getIdUfficioMitt());
					}
					// Ordering by element class keeps the document's and the folder's rows
					// grouped.
					queryUfficio += " order by a.elemento.class asc";
					
					assegnazione = CmnService.readCollection(queryUfficio, parameters.toArray(new Object[parameters.size()]));
					// Read separately and dropped from the result, so the sender's own assignment
					// is not shown.
					assegnazioneMittente = DocService.readAssegnazioneMittente(AutUtils.getSession(), elemento);
					if (assegnazioneMittente != null)
						assegnazione.remove(assegnazioneMittente);
				}
				catch (SagaException e) {
					// When the collection read fails the list stays null, so nothing new is
					// cached.
					e.show(BsfUtils.lookForParentForm(this));
				}
	        }
			else if (dac instanceof DocDACAssegnazioni) {
				if (assegnazione == null)
					assegnazione = new ArrayList();
				assegnazione.add((DocDACAssegnazioni)dac);
			}
			
		}
		// Empty results are not cached, so the next hover queries again.
		if (assegnazione != null && assegnazione.size()>=1) {
			String tooltip = buildTooltip(assegnazione);
			tooltipList.put(dac, tooltip);
		}
		return (String) tooltipList.get(dac);
    }
    
    /**
     * Joins each assignment's HTML tooltip into one document. With three entries <HTML>A</HTML>,
     * <HTML>B</HTML>, <HTML>C</HTML> the result is <HTML>A, then separator plus B, then separator
     * plus C</HTML>: the first keeps its opening tag, the last its closing tag, and the rest lose
     * both. A single entry is used unchanged, and an empty list gives an empty string.
     */
    private String buildTooltip(List<DocDACAssegnazioni> assegnazione) {
    	String tooltip = "";
    	for (int i=0; i<assegnazione.size(); i++) {
    		DocDACAssegnazioni assTemp = assegnazione.get(i);
        	// Rows whose element differs from the current one, such as the folder's, are flagged
        	// as inherited before their text is read.
        	if (elemento != null && !CdtUtils.equalsDacWithProxy(assTemp.getElemento(),elemento))
    			assTemp.setEreditata(true);
        	String tooltipTemp = assTemp.getAssegnazioneTooltipValue();
        	String separatore = "<br><br><hr size='1' align='center'/><br>";
        	if (assegnazione.size()>1) {
            	if (i==0){
            		if (tooltipTemp.endsWith("</HTML>")) 
            			tooltipTemp = tooltipTemp.substring(0, tooltipTemp.indexOf("</HTML>"));
            	} else if (i == assegnazione.size()-1) {
            		if (tooltipTemp.startsWith("<HTML>")) 
            			tooltipTemp = tooltipTemp.substring("<HTML>".length(), tooltipTemp.length());
            		tooltipTemp = separatore + tooltipTemp;
            	} else {
            		if (tooltipTemp.startsWith("<HTML>")) 
            			tooltipTemp = tooltipTemp.substring("<HTML>".length(), tooltipTemp.length());
            		if (tooltipTemp.endsWith("</HTML>")) 
            			tooltipTemp = tooltipTemp.substring(0, tooltipTemp.indexOf("</HTML>"));
            		tooltipTemp = separatore + tooltipTemp;
            	}
        	}
            tooltip += tooltipTemp;            		
    	}
        return tooltip;
    }

	/**
	 * Emptying the list also empties the tooltip cache.
	 */
	public void clearElements() {
		super.clearElements();
		clearTooltip();
	}

	protected void addElement(Object elemento, boolean setCrudOfAddedElements) {
    	// Null entries are ignored and never reach the parent list.
    	if (elemento == null)
    		return;
    	super.addElement(elemento, setCrudOfAddedElements);
    	// Registers a null placeholder, which getTooltipValue treats as a miss.
    	if (isTooltipVisible() && !isTooltipCustom())
    		tooltipList.put(elemento, null); // NB::Le proprietà dell'elemento valgono null per il tooltip
    }
    
    public void deleteElement(int idx) {
    	// The entry is read before deletion, because afterwards the index no longer points at it.
    	Object element = getListControl().getElement(idx);
    	super.deleteElement(idx);
    	// Custom tooltips are removed too, but only while tooltips are visible.
    	if (isTooltipVisible())
    		tooltipList.remove(element);
    }
    
    /**
     * With users admitted, builds a menu whose entries depend on the user's permissions; otherwise
     * only offices can be added.
     */
    protected void addAction() {
    	if (isUsersAdmitted()) {
    		CtlPopupMenu popMenu = new CtlPopupMenu();
    		popMenu.add(new CtlPopupMenuAction("Aggiungi Uffici...", "uffici"));
    		if (DocPermessi.userHasPermission("assegnazione_utente_ufficio")) {
        		CtlWCNMenu mnuUtenteUfficio = new CtlWCNMenu("Aggiungi Utente di un Ufficio");
        		mnuUtenteUfficio.add(new CtlPopupMenuAction("Ufficio -> Utenti", "utenti_ufficio").setTooltip("chiede l'ufficio di destinazione e poi propone gli utenti dell'ufficio selezionato"));
        		mnuUtenteUfficio.add(new CtlPopupMenuAction("Utente -> Ufficio", "utenti_ufficio2").setTooltip("chiede l'utente e poi propone gli uffici a cui appartiene l'utente"));
    			popMenu.add(mnuUtenteUfficio);
    		}
    		if (DocPermessi.userHasPermission("assegnazione_utente"))
    			popMenu.add(new CtlPopupMenuAction("Aggiungi Utenti...", "utenti"));
    		String result = null;

    		// With only the offices entry present the popup is skipped and offices are chosen
    		// directly; a dismissed popup leaves result null and nothing is added.
    		if (popMenu.getComponentCount() > 1)
    			result = (String)popMenu.popup();
    		else if (popMenu.getComponentCount() == 1)
    			result = "uffici";
    		if ("uffici".equals(result)) {
    			// Users are disallowed around the parent's office action, so it runs with users
    			// not admitted, then allowed again.
    			setUsersAdmitted(false);
    			super.addUfficiAction();
    			setUsersAdmitted(true);
    		}
    		else if ("utenti".equals(result))
    			addUtentiAction();
        	else if ("utenti_ufficio".equals(result)) {
        		addUfficioUtentiAction();
        	}
        	else if ("utenti_ufficio2".equals(result)) {
        		addUtenteUfficioAction();
        	}
    	}
    	else
    		super.addUfficiAction();
    }
    
}
