package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocument;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgImages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {
	private final static Log log = Log.getLog(DocWCNDocumentiCollegati.class);
	private final static LocLocalizator loc = new LocLocalizator("DocWCNDocumentiCollegati");
	public static enum Columns {DOC_ICON,DOC_NAME,SIZE,DES_NUM_ALLEGATO,DESCRIPTION, DESCRIPTION_UPPER, UTENTE_INS, DATA_INS, UTENTE_UPD, DATA_UPD, CONTEXT, ACTION, FLG_PUBBLICA, AREA_PUBBLICAZIONE};
	private static final Map<String,RepDACDriverCapabilities> REP_DRIVER_CAPABILITIES_NAME = new HashMap<String,RepDACDriverCapabilities>();
	private static final Map<Long,RepDACDriverCapabilities> REP_DRIVER_CAPABILITIES_ID = new HashMap<Long,RepDACDriverCapabilities>();
	private CdtDACPkBaseClass baseDac;
	private List<DocDACCollegatiDetails> detailsAll;
	private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));

	private String repositoryLibrary;
	
	private boolean manualOrdering = false;
	private String labelDesNumAllegato;
	private boolean repDocumentsUpdateEnabled = true;
	private boolean listaFirmaEnabled = true;
	private boolean createAllowed = true;
	private boolean notesEnabled = false;
	private boolean modelliGenericiEnabled = true;
	private boolean manualOrderingAllowed = true;
	private boolean showTotDocumentsSize = false;
	private boolean appendDocumentSizeToLastStatusMessage = false;

	
	/**
	 * Calcola il valore del contatore della prossima scansione (massimo contatore trovato + 1, altrimenti 1).
	 */
	public static Integer calcolaContatoreScansioneSuccessivo(List<RepDACDocument> documents) {
		List<Integer> indiciScansioni = new ArrayList<Integer>();
		if(documents!=null) {
			for(int i=0;i<documents.size();i++) {
				RepDACDocument d = documents.get(i);
				String filenameAllegato = d.getDocumentName();
				Integer indiceScansione = estraiContatoreScansioneDaFilename(filenameAllegato);
				if(indiceScansione!=null) 
					indiciScansioni.add(indiceScansione);
			}
		}
		if(indiciScansioni.size()>0) {
			Integer indiceMax = Collections.max(indiciScansioni);
			int nextValue = indiceMax.intValue()+1;
			return new Integer(nextValue);
		}
		return new Integer(1);
	}
	
	/**
	 * Estrae il contatore di scansione dal nome del file PDF.
	 */
	private static Integer estraiContatoreScansioneDaFilename(String filename) {
		if(filename!=null && !"".equals(filename)) {
			LocLocalizator loc = new LocLocalizator("RepScanUtils");
			// Builds the scan file-name pattern with an empty item number, then strips the
			// extension. What is left is the fixed prefix that every scanned PDF name starts with.
			String filenamePrefix = loc.getResourceByKey("scannedFileNamePDF", new LocParameter("itemNumber",""));
			filenamePrefix = DocUtils.getFileNameWithoutExtension(filenamePrefix);
			// The prefix match ignores case, but the counter is cut from the original name using
			// the prefix length. Both strings therefore have to keep the same length when their
			// case changes.
			if(filename.toUpperCase().startsWith(filenamePrefix.toUpperCase())) {
				int endIndex = filename.lastIndexOf(".");
				if(endIndex>=0) {
					// The counter is whatever lies between the prefix and the last dot. If that
					// text is empty or not numeric, parsing fails and the name is skipped. A name
					// with no dot is skipped before parsing.
					String contatoreString = filename.substring(filenamePrefix.length(), endIndex);
					try{
						return Integer.valueOf(contatoreString);
					} catch (NumberFormatException nfe) {
						log.trace("Nome file "+filename+" non conforme allo standard delle scansioni");
					}
				}
			}
		}
		return null;
	}

	
	public void setLabelDesNumAllegato(String labelDesNumAllegato) {
		this.labelDesNumAllegato = labelDesNumAllegato;
	}

	public String getLabelDesNumAllegato() {
		return labelDesNumAllegato;
	}

	public void setModelliGenericiEnabled(boolean modelliGenericiEnabled) {
		this.modelliGenericiEnabled = modelliGenericiEnabled;
	}
 
	public boolean isModelliGenericiEnabled() {
		return modelliGenericiEnabled;
	}

	public void setManualOrderingAllowed(boolean manualOrderingAllowed) {
		this.manualOrderingAllowed = manualOrderingAllowed;
		// The move buttons appear only when manual ordering is both active and allowed, so both
		// setters have to apply the same combination.
		gridAllegati.getAid().setMoveButtonsVisible(manualOrdering && manualOrderingAllowed);
	}

	public boolean isManualOrderingAllowed() {
		return manualOrderingAllowed;
	}

	public void setNotesEnabled(boolean notesEnabled) {
		this.notesEnabled = notesEnabled;
		refreshNewRowButton();
	}

	public boolean isNotesEnabled() {
		return notesEnabled;
	}
	
	/**
	 * The new-row button is enabled when notes or creation are allowed. It is only touched when
	 * the state actually changes.
	 */
	private void refreshNewRowButton() {
		boolean newRowsEnabled = notesEnabled || createAllowed;
		if(newRowsEnabled!=gridAllegati.isNewRowInsertEnabled())
			gridAllegati.setNewRowInsertEnabled(newRowsEnabled);
	}
	
	private void mnuDocumentSignList_actionPerformed(ActionEvent e) {
		final String AZIONE = DocDACElementiListe.DOC_COLLEGATI_ACTION_UPDATE;
		try {
			DocDACCollegatiDetails detToSign = getCurrentDAC();
			RepDACDocument doc = detToSign.getRepDocument();
			BsfFRMBaseInternalFrame parent = getParentForm();
			setWaitCursor(true);
			// Only one open signature entry per document is allowed. If any user still has an
			// uncompleted "firma" item for this document, the insertion is refused.
			UtrDACUtentiruoli user = (UtrDACUtentiruoli) detToSign.readCollection("select el.utenteDest from DocDACElementiListe el where el.azione=? and el.repDocument=? and el.flgCompletato=0", new Object[]{"firma", doc.getPkid()}).getFirstDAC();
			if(user != null){
				BsfMsg.error(parent, "Il documento è già nella lista firma dell'utente "+user.getDescrizione()+".");
 				return;
			}

			UtrDACUtentiruoli utente = MnuUtils.getCurrentUser();
			parent.setStatusMessage("Inserimento in lista firma...");
			DocDACDocumenti elDoc = null;
			// The documentary element comes from baseDac, either directly or through the provider.
			// It stays null when baseDac is neither kind.
			if(baseDac instanceof DocDACDocumenti)
				elDoc = (DocDACDocumenti)baseDac;
			else if(baseDac instanceof DocFlowsElementoDocumentaleProvider)
				elDoc = ((DocFlowsElementoDocumentaleProvider)baseDac).getElementoDocumentale();
			DocElementoListaDescriptor eld = new DocElementoListaDescriptor(utente, doc, elDoc);
			eld.setDocCollegatiClassByInstance(baseDac);
			eld.setDocCollegatiAction(AZIONE);
			DocService.Liste.iscriviInListaFirma(eld);
			parent.setStatusMessage("Inserito in lista firma: "+doc.getDocumentName(), OrgImages.PenBlue);
		}catch(SagaException ex){
			ex.show(getParentFrame());
		}finally{
			// The wait cursor is reset in finally so that it is cleared on the early return and on
			// errors too.
			setWaitCursor(false);
		}
	}
	
	/**
	 * Replaces the details list with an empty one rather than null, so the totals then report a
	 * count of 0 and a null size.
	 */
	public boolean clear()
	{
		detailsAll = new ArrayList<DocDACCollegatiDetails>();
		gridAllegati.clearAll();
		return true;
	}

	
	/**
	 * Reads the driver capabilities through two static caches shared by all panels. One is keyed
	 * by library id and the other by library name. If the document has a library id, the id is the
	 * key; otherwise the panel's repositoryLibrary name is used. On a miss, the capabilities are
	 * loaded once and stored under both keys. Any SagaException, including a converted
	 * RemoteException, is shown to the user and the method returns false.
	 */
	private boolean isAclSupportedByRepLibrary(RepDACDocument doc){
		try
		{
			try
			{
				// leggo la libreria del documento (se presente) e leggo le capabilities del relativo driver
				RepDACDriverCapabilities dcap = null;
				if (doc != null && doc.getIdLibrary() != null)
				{
					if (log.isDebugEnabled())
						log.debug("doc id=" + doc.getPkid());
					if (log.isDebugEnabled())
						log.debug("driver capabilities from map by library id=" + doc.getIdLibrary());
					dcap = REP_DRIVER_CAPABILITIES_ID.get(doc.getIdLibrary());
				}
				else
				{
					if (log.isDebugEnabled())
						log.debug("driver capabilities from map by name");
					dcap = REP_DRIVER_CAPABILITIES_NAME.get(repositoryLibrary);
				}
				if (dcap == null)
				{ 
					if (log.isDebugEnabled())
						log.debug("cache entry vuota -> lettura driver capabilities");
					// legge libreria del doc
					String libraryName = null;
					Long libraryId = null;
					if (doc != null && doc.getIdLibrary() != null)
					{
						if (log.isDebugEnabled())
							log.debug("read library by doc. id library=" + doc.getIdLibrary());
						RepDACLibrary library = RepUtils.getBLG().getLibrary(AutUtils.getSession(), doc);
						if (library != null)
						{
							libraryName = library.getName();
							if (log.isDebugEnabled())
								log.debug("library name=" + libraryName);
							libraryId = library.getPkid();
							if (log.isDebugEnabled())
								log.debug("library id=" + libraryId);
						}
					}
					else
					{
						libraryName = repositoryLibrary;
						if (log.isDebugEnabled())
							log.debug("library name=" + libraryName);
					}
					// legge driver capabilities
					dcap = RepUtils.getBLG().getDriverCapabilities(AutUtils.getSession(), libraryName);
					// le salva in cache
					REP_DRIVER_CAPABILITIES_NAME.put(libraryName, dcap);
					// When the library came from repositoryLibrary, its id is still needed so the
					// id cache can be filled as well. getLibraryByName is expected to return a
					// library here, since its result is dereferenced directly.
					if (libraryId == null && libraryName != null)
					{
						if (log.isDebugEnabled())
							log.debug("read library by name=" + libraryName);
						RepDACLibrary library = RepUtils.getBLG().getLibraryByName(AutUtils.getSession(), libraryName);
						libraryId = library.getPkid();
						if (log.isDebugEnabled())
							log.debug("library id=" + libraryId);
					}
					// If both the id and the name stayed null, this stores the capabilities under
					// a null key.
					REP_DRIVER_CAPABILITIES_ID.put(libraryId, dcap);
				}
				RepDACDriverCapabilitiesDocument doccaps = dcap.getDocumentCapabilities();
				return doccaps.getAdvancedCapabilities().isGetACLSupported();
			}
			catch (RemoteException re)
			{
				throw MsgUtils.toSagaException(re);
			}
		}
		catch(SagaException se)
		{
			se.show(getParentFrame());
		}
		return false;
	}

	public int getRowCount()
	{
		return gridAllegati.getRowCount();
	}
	
	public void setRepDocumentsUpdateEnabled(boolean repDocumentsUpdateEnabled) {
		this.repDocumentsUpdateEnabled = repDocumentsUpdateEnabled;
	}

	public boolean isRepDocumentsUpdateEnabled() {
		return repDocumentsUpdateEnabled;
	}
	
	public void setListaFirmaEnabled(boolean listaFirmaEnabled) {
		this.listaFirmaEnabled = listaFirmaEnabled;
	}

	public boolean isListaFirmaEnabled() {
		return listaFirmaEnabled;
	}

	private void openFolder(File folder) throws SagaException {
		if ((MnuUtils.isDebug()) && log.isConfigEnabled())
			CmnUtils.executeFile(folder);
	}

	public void setShowTotDocumentsSize(boolean showTotDocumentsSize) {
		this.showTotDocumentsSize = showTotDocumentsSize;
		if(showTotDocumentsSize) {
			refreshTotDocumentsSize();
		}
	}

	public boolean isShowTotDocumentsSize() {
		return showTotDocumentsSize;
	}
	
	/**
	 * Does nothing until the panel sits in a frame. The append flag applies to a single refresh
	 * and is cleared afterwards.
	 */
	public void refreshTotDocumentsSize() {
		BsfFRMBaseInternalFrame parent = getParentFrame();
		if(parent==null)
			return;
		Object[] totals = getDocumentsTotals();
		Integer count = (Integer) totals[0];
		Long size = (Long) totals[1];
		refreshTotDocumentsSize(parent, size, count, appendDocumentSizeToLastStatusMessage);
		appendDocumentSizeToLastStatusMessage = false; // resetto il flag per non accodare il prox giro
	}
	
	public static void refreshTotDocumentsSize(BsfFRMBaseInternalFrame parent, Long size, Integer count){		
		refreshTotDocumentsSize(parent, size, count, false);
	}

	/**
	 * A null or negative size clears the status bar. Above 1 MB (1048576 bytes) the message
	 * carries a warning icon instead of the info icon. With append set, the previous status text
	 * is added after the new message.
	 */
	public static void refreshTotDocumentsSize(BsfFRMBaseInternalFrame parent, Long size, Integer count, boolean append){
		if(size==null || size<0) {
			parent.setStatusMessage("");
		} else {
			String msg = loc.get("statusDimensioneAllegati")+" "+MsgEmailUtils.getAttachmentSizeHuman(size);
			if(count!=null)
				msg += "  [" + count + " file]";
			if(append) {
				String oldMsg = parent.getStatusbar().getStatusText().getText();
				if(!"".equals(oldMsg))
					msg += ". "+oldMsg;
			}
			parent.setStatusMessage(msg, size>1024*1024 ? MsgImages.exclamation : MsgImages.info );
		}
	}

	/**
	 * Returns null when no counted document has a known size.
	 */
	public Long getTotDocumentsSize() {
		Object[] totals = getDocumentsTotals();
		return (Long) totals[1];
	}
	
	/**
	 * Returns {Integer count, Long size}. Only rows that are not deleted, are of document type and
	 * have a repository document are counted. The size is null when none of the counted documents
	 * has a known size. For example, three documents of 100, unknown and 50 bytes give {3, 150}.
	 */
	private Object[] getDocumentsTotals() {
		int count = 0;
		long totSize = 0;
		boolean exists = false;
		List<DocDACCollegatiDetails> rows = detailsAll;
		if(rows!=null) {
			for(int i=0;i<rows.size();i++){
				DocDACCollegatiDetails det = rows.get(i);
				if(!det.isDeleted() && det.isTipoDocumento() && det.getRepDocument()!=null) {
					count++;
					Long size = det.getRepDocument().getDocumentSize();
					if(size!=null) {
						if(log.isTraceEnabled())
							log.trace("- doc #"+i+": "+size);
						totSize += size;
						exists = true;
					}
				}
			}
			if(log.isDebugEnabled()) {
				log.debug("=> TOTALE: "+MsgEmailUtils.getAttachmentSizeHuman(totSize));				
			}
		}
		Long size = null;
		if(exists) {
			size = new Long(totSize);
		}
		return new Object[]{new Integer(count),size};
	}

	/**
	 * Holds a linked-document row together with its documentary element and its original and
	 * signed details. originalIndex records where the row was placed before the entry was built.
	 */
	private static class ElementDetail {
		private DocDACCollegatiDetails documentoCollegato;
		private DocDACDocumenti elementoDocumentale;
		private DocDACCollegatiDetails originalDetail;
		private DocDACCollegatiDetails signedDetail;
		private int originalIndex;

		public ElementDetail() {
		}

		public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
			this.elementoDocumentale = elementoDocumentale;
		}

		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}

		public void setOriginalDetail(DocDACCollegatiDetails originalDetail) {
			this.originalDetail = originalDetail;
		}

		public DocDACCollegatiDetails getOriginalDetail() {
			return originalDetail;
		}

		public DocDACCollegatiDetails getSignedDetail() {
			return signedDetail;
		}

		public void setSignedDetail(DocDACCollegatiDetails signedDetail) {
			this.signedDetail = signedDetail;
		}

		public void setOriginalIndex(int originalIndex) {
			this.originalIndex = originalIndex;
		}

		public int getOriginalIndex() {
			return originalIndex;
		}

		public void setDocumentoCollegato(DocDACCollegatiDetails documentoCollegato) {
			this.documentoCollegato = documentoCollegato;
		}

		public DocDACCollegatiDetails getDocumentoCollegato() {
			return documentoCollegato;
		}
	}
}
