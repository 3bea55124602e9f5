/*
 * Represents one entry of a document list: it links a document element to a repository document
 * and carries the action to perform (such as "firma"), the destination user and office, a
 * completion flag, an output document and settings for linked documents. The same object is also a
 * row of a CtlWCNGrid. The grid injects its frame and itself through the bound-row setters, then
 * reads colours, labels, icons and buttons from the row. Consecutive rows with an equal element
 * are drawn as one group: the first row shows the element, and later rows show a connector and
 * ditto marks. The select and remove buttons toggle two transient flags that exclude each other.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlGridParentGridBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.digitalsignature.DsgSignatureType;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.search.SchImages;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.swing.Icon;
import javax.swing.JButton;

public class DocDACElementiListe extends CdtDACLogBaseClass implements Serializable, CtlGridMethodsProvider, ActionListener,
                                    CtlGridParentFrameBoundedRow, CtlGridParentGridBoundedRow {
    /**
     * Used by the static getSignatureType to log unsupported type codes.
     */
    private static final Log log=Log.getLog(DocDACElementiListe.class);

	/**
	 * Compared with azione in getDesTipo; the three codes below are compared with tipo,
	 * case-sensitively.
	 */
	public static final String AZIONE_FIRMA = "firma";
	public static final String TIPO_FIRMA_CADES = "cades";
	public static final String TIPO_FIRMA_PADES = "pades";
	public static final String TIPO_FIRMA_XADES = "xades";

	/**
	 * isDocCollegatiActionUpdate compares with equals, so any Integer holding 1 matches, not only
	 * this instance.
	 */
	public static final Integer DOC_COLLEGATI_ACTION_UPDATE = new Integer(1);


    private RepDACDocument repDocument;
    private DocDACElementi elemento;
	private String azione;
	private UtrDACUtentiruoli utenteDest;
	private OrgDACOrganigramma ufficioDest;
	private Boolean flgCompletato = Boolean.FALSE;
	private RepDACDocument repDocumentOut;
	private String toDoUID;
	private Integer docCollegatiAction;
	private String docCollegatiClass;
	private String plugin;
	private String params;
	private String note;
	private Boolean flgDeleteDoc = Boolean.FALSE;
	private String tipo;
	private boolean notifyESB = false;
	private boolean doDocCollegatiAction = false;
	private boolean deleteDocOut = false;
	/**
	 * Transient and not serialized, so after deserialization both flags are null; every reader in
	 * this class treats null as false.
	 */
	private transient Boolean selected = Boolean.FALSE;
	private transient Boolean removed = Boolean.FALSE;
	private DocElementoListaPlugin pluginInstance;
	private Serializable serverSideAgent;

    public DocDACElementiListe() {

    }

    /**
     * Calls the base-class setCreated so the row starts in the created state.
     */
    public DocDACElementiListe(DocDACElementi p_repDocument, RepDACDocument p_docDocument) {
        elemento = p_repDocument;
        repDocument = p_docDocument;
        setCreated();
    }
    public DocDACElementi getElemento() {
        return elemento;
    }

    public void setElemento(DocDACElementi p_elemento) {
        elemento = p_elemento;
    }

    public RepDACDocument getRepDocument() {
        return repDocument;
    }

    public void setRepDocument(RepDACDocument p_docDocument) {
        repDocument = p_docDocument;
    }

	public String getAzione() {
		return azione;
	}

	public void setAzione(String azione) {
		this.azione = azione;
	}

	public UtrDACUtentiruoli getUtenteDest() {
		return utenteDest;
	}

	public void setUtenteDest(UtrDACUtentiruoli utenteDest) {
		this.utenteDest = utenteDest;
	}

	public OrgDACOrganigramma getUfficioDest() {
		return ufficioDest;
	}

	public void setUfficioDest(OrgDACOrganigramma ufficioDest) {
		this.ufficioDest = ufficioDest;
	}

	public Boolean getFlgCompletato() {
		return flgCompletato;
	}

	public void setFlgCompletato(Boolean flgCompletato) {
		this.flgCompletato = flgCompletato;
	}

	public RepDACDocument getRepDocumentOut() {
		return repDocumentOut;
	}

	public void setRepDocumentOut(RepDACDocument repDocumentOut) {
		this.repDocumentOut = repDocumentOut;
	}

	public String getToDoUID() {
		return toDoUID;
	}

	public void setToDoUID(String toDoUid) {
		toDoUID = toDoUid;
	}

	public void setParams(String p_params) {
		params = p_params;
	}

	public String getParams() {
		return params;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNotifyESB(boolean ne) {
		notifyESB = ne;
	}

	public boolean isNotifyESB() {
		return notifyESB;
	}

	public void setDoDocCollegatiAction(boolean ne) {
		doDocCollegatiAction = ne;
	}

	public boolean isDoDocCollegatiAction() {
		return doDocCollegatiAction;
	}

	public void setDocCollegatiAction(Integer ne) {
		docCollegatiAction = ne;
	}

	public Integer getDocCollegatiAction() {
		return docCollegatiAction;
	}

	public boolean isDocCollegatiActionUpdate() {
		return DOC_COLLEGATI_ACTION_UPDATE.equals(docCollegatiAction);
	}

	public void setDocCollegatiClass(String ne) {
		docCollegatiClass = ne;
	}

	public String getDocCollegatiClass() {
		return docCollegatiClass;
	}

	public void setPlugin(String p_plugin) {
		plugin = p_plugin;
	}

	public String getPlugin() {
		return plugin;
	}

	/**
	 * Selecting clears removed, but deselecting leaves removed as it was. setRemoved does not
	 * touch selected; only the remove button handler clears it.
	 */
	public void setSelected(Boolean p_selected) {
		selected=p_selected;
		if (selected!=null && selected.booleanValue()) {
			removed=Boolean.FALSE;
		}
	}

	public Boolean isSelected() {
		return selected;
	}

	public void setRemoved(Boolean p_removed) {
		removed=p_removed;
	}

	public Boolean isRemoved() {
		return removed;
	}

	public void setPluginInstance(DocElementoListaPlugin p_pluginInstance) {
		pluginInstance = p_pluginInstance;
	}

	public DocElementoListaPlugin getPluginInstance() {
		return pluginInstance;
	}

    public void setServerSideAgent(Serializable p_serverAgent) {
        serverSideAgent=p_serverAgent;
    }

    public Serializable getServerSideAgent() {
        return serverSideAgent;
    }

    /**
     * Each method registers the name of one association with addRequestedDetail.
     */
    public void selElemento() {addRequestedDetail("elemento");}
    public void selRepDocument() {addRequestedDetail("repDocument");}
	public void selUtenteDest() {addRequestedDetail("utenteDest");}
	public void selUfficioDest() {addRequestedDetail("ufficioDest");}
	public void selRepDocumentOut() {addRequestedDetail("repDocumentOut");}

	/**
	 * Non selezionato da nessuna parte, serve solo per fare un toString con i dati della request del mio doc
	 */
	public void sel4ToString() {}

    /**
     * Builds the label from fields that may be absent. Example: a document named a.pdf with pkid
     * 5, an element with pkid 3, and completed set gives "a.pdf, id=5(el.doc id=3) [COMPLETATO]".
     * With no document it starts "id=null".
     */
    public String toString() {
		String txt="";
		if (CdtUtils.isInitializedAndNotNull(repDocument)) {
			txt+=repDocument.getDocumentName();
			txt+=", ";
		}
		txt+="id="+(repDocument!=null ? repDocument.getPkid() : null);
		if (elemento!=null) {
			txt+="(el.doc id="+elemento.getPkid()+")";
		}
		if (flgCompletato!=null && flgCompletato) {
			txt+=" [COMPLETATO]";
		}

        return txt;
    }

    public void validate() {
        super.validate();
    }

	/**
	 * A null flag counts as not completed.
	 */
	public boolean isCompletato() {
		return flgCompletato!=null && flgCompletato;
	}

	/**
	 * Needs repDocument to be non-null. Only the generic document image is replaced, by an icon
	 * chosen from the document name; any other icon is returned as is.
	 */
	public Icon getIcon() {
		Icon icon=repDocument.getIcon();
		if (CmnImages.Documento.equals(icon)) {
			return DocImages.getDocumentIcon(repDocument.getDocumentName());
		} else {
			return icon;
		}
	}

	@Deprecated
    public void initEJB() throws RemoteException, CreateException{
    	CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class,getInitialContext());
    }

	/**
	 * Looks up the DocBLGFlows remote interface again on each call instead of caching it.
	 */
	protected CdtBLGPkBaseClass getBlg() throws SagaException {
		return (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
	}

	/**
	 * Background used on alternate element groups; white is used on the others.
	 */
	private static final Color ALTERNATE_COLOR = new Color(248,230,220);
	private transient JButton btnElemento;
	private transient JButton btnSelect;
	private transient JButton btnRemove;

	/**
	 * Returns {background, foreground}, and foreground is null in every case. Row 0 gets a null
	 * background. Other rows look at the previous row if it is loaded and is a
	 * DocDACElementiListe. With the same element, the row copies that row's background. With a
	 * different element, it flips: a non-null, non-white background becomes white, and a null or
	 * white one becomes ALTERNATE_COLOR. Example: rows with elements A, A, B give null, null,
	 * ALTERNATE_COLOR. If the previous row is unloaded, the result is null.
	 */
	public Color[] getColorValues(CtlWCNGrid grid) {
		Color foreground = null;
		int idx = grid.getRowIndex(this);
		if (idx==0) {
			return new Color[] { null, foreground };
		}

		// Parto da una riga qualsiasi. Se la riga n-1 è uguale a me per elemento, ricevo la sua background
		// Altrimenti la cambio
		Color background = null;
		boolean loaded = grid.isRowLoaded(idx-1);
		if (loaded) {
			Object row = grid.getLoadedRow(idx-1);
			if (row instanceof DocDACElementiListe) {
				DocDACElementiListe elPrev = (DocDACElementiListe)row;
				Color prevBackground = grid.getRowBackColor(idx-1);
				if (CmnUtils.areEquals(getElemento(), elPrev.getElemento())) {
					background = prevBackground;
				} else {

					if (prevBackground!=null && !Color.WHITE.equals(prevBackground)) {
						background = Color.WHITE;
					} else {
						background = ALTERNATE_COLOR;
					}

				}
			}
		}

		return new Color[] { background, foreground };
	}

	/**
	 * A previous row that is not loaded counts as a group start, so the element may repeat after
	 * scrolling. The cast assumes every loaded row has this type.
	 */
	private boolean isFirstElementOfGroup(CtlWCNGrid grid) {
		int idx = grid.getRowIndex(this);
		if (idx==0) {
			return true;
		}
		boolean loaded = grid.isRowLoaded(idx-1);
		if (loaded) {
			DocDACElementiListe elPrev = (DocDACElementiListe)grid.getLoadedRow(idx-1);
			if (CmnUtils.areEquals(getElemento(), elPrev.getElemento())) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Mirror of isFirstElementOfGroup: checks the next row, and the grid's last row always ends a
	 * group.
	 */
	private boolean isLastElementOfGroup(CtlWCNGrid grid) {
		int idx = grid.getRowIndex(this);
		if (idx==grid.getRowCount()-1) {
			return true;
		}

		boolean loaded = grid.isRowLoaded(idx+1);
		if (loaded) {
			DocDACElementiListe elPrev = (DocDACElementiListe)grid.getLoadedRow(idx+1);
			if (CmnUtils.areEquals(getElemento(), elPrev.getElemento())) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Rows after the first in a group show a string of spaces and quote marks as a ditto mark
	 * instead of repeating the element. With no element the value is empty.
	 */
	public String getElementoStringValue(CtlWCNGrid grid) {
		if (elemento!=null) {
			if (isFirstElementOfGroup(grid)) {
				return elemento.toString();
			} else {
                return "                         \"                             \"";
			}
		}  else {
			return "";
		}
	}

	/**
	 * Uses parentGrid, so the grid must have called setParentGridBoundValue first.
	 */
	public Icon getElementoIcon() {
		if (elemento!=null) {
			if (isFirstElementOfGroup(parentGrid)) {
				return elemento.getIcon();
			} else {
				return DocImages.VerticalConnector;
			}
		} else {
			return null;
		}
	}

	/**
	 * The button is created once and reused, but its icon and tooltip are recomputed on every
	 * call. Only the first row of a group gets the details icon.
	 */
	public JButton getBtnElemento() {
		if (btnElemento==null) {
			btnElemento = new JButton();
			btnElemento.addActionListener(this);
		}

		if (elemento!=null) {
			if (isFirstElementOfGroup(parentGrid)) {
				btnElemento.setIcon(CmnImages.Details);
				btnElemento.setToolTipText("Apri l'elemento documentale");
			} else {
				btnElemento.setIcon(null);
				btnElemento.setToolTipText("");
			}
		} else {
			btnElemento.setIcon(null);
			btnElemento.setToolTipText("");
		}

		return btnElemento;
	}

	/**
	 * Ignores the value; the button is built and owned by the getter. The same applies to the
	 * other button setters.
	 */
	public void setBtnElemento(JButton btn) {

	}

	public JButton getBtnSelect() {
		if (btnSelect==null) {
			btnSelect = new CtlWCNButton(SchImages.checkGray);
			btnSelect.setToolTipText("Seleziona il documento per la firma");
			btnSelect.addActionListener(this);
			btnSelect.setFocusable(false);
		}
		// The icon reflects the current selected flag each time the grid asks, and a null flag
		// shows as unchecked.
		btnSelect.setIcon( (selected!=null && selected.booleanValue() ? SchImages.check : SchImages.checkGray) );
		return btnSelect;
	}

	public void setBtnSelect(JButton btn) {

	}

	public JButton getBtnRemove() {
		if (btnRemove==null) {
			btnRemove = new CtlWCNButton(SchImages.deleteGray);
			btnRemove.setToolTipText("Imposta il documento come da rimuovere");
			btnRemove.addActionListener(this);
			btnRemove.setFocusable(false);
		}
		btnRemove.setIcon( (removed!=null && removed.booleanValue() ? SchImages.delete : SchImages.deleteGray) );
		return btnRemove;
	}

	public void setBtnRemove(JButton btn) {

	}

	/**
	 * Identifies the button by comparing the event source with the cached button instances. The
	 * finally block restores the cursor even on the early return when there is no element.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (parentFrame!=null) {
				parentFrame.setWaitCursor(true);
			}

			if (e.getSource().equals(btnElemento)) {
				if (elemento==null) {
					return;
				}
				CtlShowDetailsParams params = new CtlShowDetailsParams(parentFrame);
				params.setEditMode(true);
				elemento.showDetails(params);
			}
			else if (e.getSource().equals(btnSelect)) {
				// Toggles the flag and, when it turns on, clears removed. Refreshing the row makes
				// the grid call the button getters again, which updates both icons. This needs
				// parentGrid to be set.
				boolean curVal = selected!=null && selected.booleanValue();
				selected = !curVal;
				if (selected) {
					removed=Boolean.FALSE;
				}
				int idx = parentGrid.getRowIndex(this);
				parentGrid.refreshRow(idx);
			}
			else if (e.getSource().equals(btnRemove)) {
				// Same toggle as for select, with the roles swapped: turning removed on clears
				// selected.
				boolean curVal = removed!=null && removed.booleanValue();
				removed = !curVal;
				if (removed) {
					selected=Boolean.FALSE;
				}
				int idx = parentGrid.getRowIndex(this);
				parentGrid.refreshRow(idx);
			}
		}
		finally {
			if (parentFrame!=null) {
				parentFrame.setWaitCursor(false);
			}
		}
	}

	/**
	 * Set by the grid that owns the row. Transient, so it is null after deserialization, and the
	 * handlers check it before use.
	 */
	private transient BsfFRMBaseInternalFrame parentFrame=null;
	public void setParentFrameBoundValue(BsfFRMBaseInternalFrame p_parentFrame) {
		parentFrame=p_parentFrame;
	}

	/**
	 * Set by the grid; every group check and the row refresh go through this reference.
	 */
	private transient CtlWCNGrid parentGrid=null;
	public void setParentGridBoundValue(CtlWCNGrid p_parentGrid) {
		parentGrid = p_parentGrid;
	}

	/**
	 * Document totals that getMissingDocumentsIcon and its tooltip compare.
	 */
	private Integer totDocsDaFirmare;
	private Integer totDocsInLista;
	public void setTotDocsDaFirmare(Integer p_totDocsDaFirmare) {
		totDocsDaFirmare = p_totDocsDaFirmare;
	}

	public Integer getTotDocsDaFirmare() {
		return totDocsDaFirmare;
	}

	public void setTotDocsInLista(Integer p_totDocsInLista) {
		totDocsInLista = p_totDocsInLista;
	}

	public Integer getTotDocsInLista() {
		return totDocsInLista;
	}

	/**
	 * Shown only on a group's first row and only when both totals are set. Example: 5 to sign and
	 * 3 in the list gives the error overlay; 5 and 5 gives no icon.
	 */
	public Icon getMissingDocumentsIcon() {
		if (isFirstElementOfGroup(parentGrid)) {
			if (totDocsDaFirmare!=null && totDocsInLista!=null) {
				if (totDocsInLista.intValue()<totDocsDaFirmare.intValue()) {
					return MsgImages.overlayProgressError_50;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Unlike the icon, this is not limited to the group's first row. Example: 5 to sign and 3 in
	 * the list gives "Risultano 2 documenti non in lista firma" followed by both counts. Missing
	 * totals give the "all in list" text.
	 */
	public String getMissingDocumentsIconTooltipValue() {
		if (totDocsDaFirmare!=null && totDocsInLista!=null) {
			if (totDocsInLista.intValue()<totDocsDaFirmare.intValue()) {
				return "<html>Risultano "+(totDocsDaFirmare-totDocsInLista)+" documenti non in lista firma<br>(in lista firma vi sono "+totDocsInLista+" documenti, contro i "+totDocsDaFirmare+" documenti toali)</html>";
			} else {
				return "Tutti i documenti sono in lista firma";
			}
		} else {
			return "Tutti i documenti sono in lista firma";
		}
	}

	public void setFlgDeleteDoc(Boolean p_flgDeleteDoc) {
		flgDeleteDoc = p_flgDeleteDoc;
	}

	public Boolean getFlgDeleteDoc() {
		return flgDeleteDoc;
	}

	/**
	 * A null flag counts as false.
	 */
	public boolean isDeleteDoc() {
		return Boolean.TRUE.equals(flgDeleteDoc);
	}

	public void setTipo(String p_tipo) {
		tipo = p_tipo;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * Known codes map to display names only when azione is "firma"; any other tipo, including
	 * null, is returned unchanged.
	 */
	public String getDesTipo() {
		if (AZIONE_FIRMA.equals(azione)) {
			if (TIPO_FIRMA_CADES.equals(tipo)) {
				return "CAdES";
			}
			else if (TIPO_FIRMA_PADES.equals(tipo)) {
				return "PAdES";
			}
			else if (TIPO_FIRMA_XADES.equals(tipo)) {
				return "XAdES";
			} else {
				return tipo;
			}
		} else {
			return tipo;
		}
	}

	public DsgSignatureType getSignatureType() {
		return getSignatureType(tipo);
	}

	/**
	 * A null code returns null without logging. An unknown code, including a differently cased one
	 * such as "CAdES", logs a warning and also returns null, so callers must handle null.
	 */
	public static DsgSignatureType getSignatureType(String tipo) {
		if (tipo==null) {
			return null;
		}
		DsgSignatureType signatureType = null;
		if (DocDACElementiListe.TIPO_FIRMA_XADES.equals(tipo)) {
			signatureType = DsgSignatureType.XAdES;
		}
		else if (DocDACElementiListe.TIPO_FIRMA_PADES.equals(tipo)) {
			signatureType = DsgSignatureType.PAdES;
		}
		else if (DocDACElementiListe.TIPO_FIRMA_CADES.equals(tipo)) {
			signatureType = DsgSignatureType.CAdES;
		} else {
			log.warn("valore del campo tipo di doc_elementi_liste non supportato: "+tipo);
		}
		return signatureType;
	}

	/**
	 * A plain flag with no other logic in this class.
	 */
	public void setDeleteDocOut(boolean p_deleteDocOut) {
		deleteDocOut = p_deleteDocOut;
	}

	public boolean isDeleteDocOut() {
		return deleteDocOut;
	}

}
