/*
 * A frame that edits a DocDACDocumenti together with its linked documents. Its toolbar adds
 * actions to sign, to register the document in the protocol or open the existing registration, to
 * send it by email, to export it to disk and to toggle the linked-document filters. Data passes
 * from the base frame into the embedded document panel through setDataSource and
 * putDataSourceToUI. It comes back through syncDataSourceWithUI and save, and save also folds the
 * linked-document rows into the document's master record. Buttons that need a stored document stay
 * disabled until a document with a pkid is shown, and both closing and registration first ask
 * whether to save pending panel changes.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.actions.DocWCNDocumentPanel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTModifiedData;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFRMRegistrazione;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class DocFRMCollegatiDocumento extends BsfFRMPkBaseInternalFrame implements DocFlowsElementoDocumentaleProvider 
{
	
	private static final Log log = Log.getLog(DocFRMCollegatiDocumento.class);

	private static final LocLocalizator loc = new LocLocalizator(DocFRMCollegatiDocumento.class.getSimpleName());
	
	/**
	 * Not final, because refreshFrame replaces this panel with a new instance.
	 */
	private DocWCNDocumentPanel pnlDocumento = new DocWCNDocumentPanel();
	
	private CtlWCNButton btnSign		= new CtlWCNButton().applyStyle(2);
	private CtlWCNButton btnProtocolla	= new CtlWCNButton().applyStyle(2);
	private CtlWCNButton btnInvioEmail	= new CtlWCNButton().applyStyle(2);
	private CtlWCNButton btnExport		= new CtlWCNButton().applyStyle(2);
	private CtlWCNButton btnFilters		= new CtlWCNButton();
	
	/**
	 * Costruttore standard
	 */
	public DocFRMCollegatiDocumento() 
	{
		try
		{
			jbInit();
			init();
		} 
		catch (Exception e) 
		{
			// Construction errors are shown to the user rather than thrown, so the frame may open
			// only partly set up.
			show(e);
		}
	}

	private void jbInit() throws Exception 
	{
		this.setSize(new Dimension(835, 383));
		this.setTitle(loc.getResourceByKey("formTitle"));
		
		btnSign.setText(loc.getResourceByKey("btnSignText"));
		btnSign.setIcon(DocImages.DocumentsSign16);
		btnSign.setToolTipText(loc.getResourceByKey("btnSignToolTip"));
		btnSign.addActionListener(new ActionListener() 
		{

			public void actionPerformed(ActionEvent e) 
			{
				btnSign_actionPerformed(e);
			}
		});
		
		btnProtocolla.setText(loc.getResourceByKey("btnProtocollaText"));		
		btnProtocolla.addActionListener(new ActionListener() 
		{

			public void actionPerformed(ActionEvent e) 
			{
				btnProtocolla_actionPerformed(e);
			}
		});
		
		btnInvioEmail.setText(loc.getResourceByKey("btnInvioEmailText"));
		btnInvioEmail.setIcon(MsgImages.emailSend);
		btnInvioEmail.setToolTipText(loc.getResourceByKey("btnInvioEmailToolTip"));
		btnInvioEmail.addActionListener(new ActionListener() 
		{

			public void actionPerformed(ActionEvent e) 
			{
				btnInvioEmail_actionPerformed(e);
			}
		});
		
		btnExport.setText(loc.getResourceByKey("btnExportText"));
		btnExport.setIcon(CmnImages.Export);
		btnExport.setToolTipText(loc.getResourceByKey("btnExportToolTip"));
		btnExport.addActionListener(new ActionListener() 
		{

			public void actionPerformed(ActionEvent e) 
			{
				btnExport_actionPerformed(e);
			}
		});
		
		btnFilters.setIcon(CmnImages.Filter);
		btnFilters.setToolTipText(loc.getResourceByKey("btnFiltersToolTip"));
		btnFilters.applyToolbarIconAndTextStyle();
		btnFilters.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnFilters_actionPerformed(e);
			}
		});
		
		// The toolbar comes from the base frame, so these buttons are added after its standard
		// ones, in the order filters, sign, protocol, email, export.
		CtlWCNToolBar toolbar = getToolbar();
		toolbar.add(btnFilters);
		toolbar.add(btnSign);
		toolbar.add(btnProtocolla);
		toolbar.add(btnInvioEmail);
		toolbar.add(btnExport);

		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		this.getContentPane().add(pnlDocumento, BorderLayout.CENTER);
		
		// The status bar is needed for the messages written by save, export, registration and
		// email.
		addStatusbarToContentPane();
	}

	private void init() 
	{
		// Every cast to DocDACDocumenti in this class relies on this data source type.
		super.setDataSourceType(DocDACDocumenti.class);
		// The base frame's search, delete, linked-document, log, clear and metadata controls are
		// hidden, because this frame works on a single document through its own panel.
		super.getBtnSearch().setVisible(false);
		super.getBtnDelete().setVisible(false);
		super.getBtnDocCollegati().setVisible(false);
		super.getBtnShowLog().setVisible(false);
		super.getBtnClear().setVisible(false);
		super.getMetadataButtons().setVisible(false);
		
		pnlDocumento.setTabPaneVisible(true);
		
		// configuro i pulsanti per le azioni del documento
		DocDocumentoPopupMenu docActionController = pnlDocumento.getBtnDocumentActions().getPopupMenuController();
		// The controller can be null, in which case the document actions are left with their
		// defaults.
		if (docActionController != null) 
		{
			docActionController
				.setShowProtocollo(true)
				.setProtocollazione(true)
				.setShowElementoDocumentale(true);
		}
		
		// The email and document-action buttons start disabled. putDataSourceToUI enables them
		// once a document with a pkid is shown.
		enableBtnDocCreated(false);
		
		// The protocol button stays disabled until putDataSourceToUI decides its mode for the
		// loaded document.
		btnProtocolla.setEnabled(false);
		
		DocWCNDocumentiCollegati pnlDocColl = pnlDocumento.getDocCollegatiContainer();
		// The panel for linked documents may be absent, so the total size display is turned on
		// only when the panel exists.
		if (pnlDocColl != null) pnlDocColl.setShowTotDocumentsSize(true);
	}

	/**
	 * Abilita/Disabilita il pulsante di invio email
	 * e mostra/nasconde le azioni del documento.
	 *
	 * @param enabled
	 */
	private void enableBtnDocCreated(boolean enabled)
	{
		btnInvioEmail.setEnabled(enabled);
		pnlDocumento.getBtnDocumentActions().setVisible(enabled);
	}

	/**
	 * Restituisce il DataSource del DAC
	 */
	public DocDACDocumenti getElementoDocumentale() 
	{
		// The cast holds because the data source type is set to DocDACDocumenti in init.
		return (DocDACDocumenti) getDataSource();
	}

	/**
	 * @see it.saga.library.baseForms.BsfFRMBaseInternalFrame#setDataSource(it.saga.library.commonDataTypes.CdtDACPkBaseClass)
	 */
	public void setDataSource(CdtDACPkBaseClass value) 
	{
		// The base frame is updated first and the panel second, so both hold the same object.
		super.setDataSource(value);
		pnlDocumento.setDataSource(value);
	}
	
	protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) 
	{
		DocDACDocumenti documento = (DocDACDocumenti) dac;
		try 
		{
			// A SagaException anywhere in this block is shown to the user and save returns null
			// instead of the saved document.
			super.setStatusMessage(loc.getResourceByKey("statusBarMsgSavingDocs"));
			
			// gestisco i documenti collegati
			log.trace("Salvataggio documenti collegati");
			List<DocDACCollegatiDetails> details = pnlDocumento.getDocCollegatiContainer().getAllDetails();
			// An existing master record is reused when the document has one, otherwise a new one
			// is created. Its details are then replaced by every row currently in the panel.
			DocDACCollegatiMaster docMaster = DocUtils.getDocMasterOrCreateNew(documento);
			docMaster.setDetails(details);
			documento.setDocCollegati(docMaster);
			return super.save(documento);
		} 
		catch (SagaException se) 
		{
			se.show(this);
			return null;
		} 
	}
	
	/**
	 * Ricrea il pannello del documento e lo ricarica con il documento aggiornato.
	 */
	private void refreshFrame()
	{
		// The old panel is detached from its data and removed. A new one is created before
		// refreshDoc, so the reloaded document is set on the new panel, and only then is the panel
		// added and repainted.
		this.pnlDocumento.setDataSource(null);
		this.getContentPane().remove(this.pnlDocumento);
		this.pnlDocumento = new DocWCNDocumentPanel();
		refreshDoc();			
		this.getContentPane().add(this.pnlDocumento, BorderLayout.CENTER);
		this.pnlDocumento.setDataSource(getDataSourceFromUI());
		this.paintImmediately(getBounds());
	}
	
	/**
	 * Refresh completo del documento corrente
	 */
	private void refreshDoc()
	{
		// The sel calls mark which related records the read should fetch with the document. The
		// read then reloads, by its pkid, the document currently in the UI.
		DocDACDocumenti tmp = new DocDACDocumenti();
		tmp.selAffissione();
		tmp.selAoo();
		tmp.selAssegnatari();
		tmp.selAssegnazioni();
		tmp.selAssegnazioniFascicolo();
		tmp.selDatiRegPreferito();
		tmp.selDestinatari();
		tmp.selFascicolo();
		tmp.selMittente();
		tmp.selProtocollo();
		ProDACProtocollo pp = new ProDACProtocollo();
		pp.selAllegati(); 
		pp.selDestinatari();
		pp.selElementoDocumentale();
		pp.selEmailMessage();
		pp.selFascicoloDocumentale();
		pp.selMezzoInvio();
		pp.selTipoRiservatezza();
		pp.selTipologiaDocumentale();
		pp.selTitolario();
		pp.selUfficiConoscenza();
		pp.selUfficiDestinatari();
		pp.selUfficioMitt();
		tmp.selProtocollo();
		tmp.selTipoDocumento();
		tmp.selTitolario();
		tmp.selWorkflowInstance();
		setDataSource(tmp.read(getDataSourceFromUI().getPkid()));
	}

	/**
	 * @see it.saga.library.baseForms.BsfFRMPkBaseInternalFrame#altered()
	 */
	protected boolean altered() 
	{
		// Only the document panel's changes count as unsaved data.
		return pnlDocumento.altered();
	}
	
	/**
	 * @see it.saga.library.baseForms.BsfFRMPkBaseInternalFrame#putDataSourceToUI(CdtDACPkBaseClass)
	 */
	protected void putDataSourceToUI(CdtDACPkBaseClass dac) 
	{
		DocDACDocumenti documento = (DocDACDocumenti) dac;
		
		try 
		{
			// Inizializzazione protocollo
			// Nel caso in cui provenga dal dato salvato in banca dati
			if (CdtUtils.isProxy(documento.getTitolario()))
			{
				documento.setTitolario(ProDACTitolario.readClassificazione(documento.getTitolario().getPkid()));
			}
			
			if (CdtUtils.isProxy(documento.getProtocollo()))
			{
				documento.setProtocollo(ProService.readProtocollo(new ProDACProtocollo(), documento.getProtocollo().getPkid()));
			}
			
			ProDACProtocollo prot = documento.getProtocollo();

			// The button icon depends on the document's origin.
			this.btnProtocolla.setIcon(DocDACDocumenti.getIconByOrigine(documento.getOrigine(), false));
			
			// The button can be enabled only for a stored document, meaning one whose pkid is not
			// null.
			boolean enabled = (documento != null && documento.getPkid() != null);
			// Without a protocol the button registers the document, and it is enabled only when
			// registration is also allowed for this document. With a protocol the button shows its
			// short description and opens it.
			if (documento.getProtocollo() == null)
			{
				this.btnProtocolla.setText(loc.getResourceByKey("btnProtocollaText"));
				this.btnProtocolla.setToolTipText(loc.getResourceByKey("btnProtocollaToolTip"));

				boolean protocollazioneAbilitata = DocDocumentoPopupMenu.isProtocollazioneEnabled(documento);
				this.btnProtocolla.setEnabled(enabled && protocollazioneAbilitata);
			}
			else
			{
				this.btnProtocolla.setText(prot.getDesProtocolloBreve());
				this.btnProtocolla.setToolTipText(loc.getResourceByKey("btnOpenProtocolloToolTip"));
				
				this.btnProtocolla.setEnabled(enabled);
			}
			
			// Abilito o disabilito i pulsanti del documento
			this.enableBtnDocCreated(documento != null && documento.getPkid() != null);
			
			// The panel is filled last. super.putDataSourceToUI runs even after an exception that
			// was caught and shown.
			pnlDocumento.putDataSourceToUI(dac);
			
		} 
		catch (SagaException ex) 
		{
			show(ex);
		}
		
		super.putDataSourceToUI(dac);
	}
	
	private void btnProtocolla_actionPerformed(ActionEvent e) 
	{
		DocDACDocumenti documento = (DocDACDocumenti) getDataSourceFromUI();
		
		// One button serves two cases: register when the document has no protocol, otherwise open
		// the protocol it already has.
		if (documento.getProtocollo() == null)
		{
			protocollaDocumento();
		}
		else
		{
			showProtocollo(documento.getProtocollo());
		}
	}
	
	private void protocollaDocumento() 
	{
		// If the user cancels the save prompt, or the save fails, the registration does not start.
		if (!askToSaveIfAltered(false)) return;
		
		try 
		{
			setWaitCursor(true);
			
			
			// devo gestire l'eventualità che il documento sia stato modificato
			boolean needsRefresh = checkForDataSourceUpdates();
			if (needsRefresh)
			{
				if (log.isDebugEnabled()) log.debug("il documento è stato modificato --> ricarico il documento");
				refreshAction();			
			}
			
			// Recupero i dati correnti
			DocDACDocumenti documento = (DocDACDocumenti) this.getDataSourceFromUI();
			
			// The protocol is taken after the refresh, so a protocol added by someone else in the
			// meantime does not trigger a second registration.
			if (documento.getProtocollo() == null)
			{
				DocDACDocumenti docProt = DocFRMDocumenti.protocollaDocumento(this,documento);
				// A null result, or a result without a protocol, is reported only as a failure
				// status. The data source is left unchanged in that case.
				if (docProt != null && docProt.getProtocollo() != null)
				{
					setDataSource(docProt);
					setStatusMessage(loc.getResourceByKey("statusBarMsgProtocollaOK", new LocParameter("desProt",docProt.getProtocollo().getDesProtocollo())));
				}
				else
					setStatusMessage(loc.getResourceByKey("statusBarMsgProtocollaKO"));
			}
		}
		catch (SagaException ex)
		{
			ex.show(this);
			// The finally block still restores the cursor after this return.
			return;
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	
	private void showProtocollo(ProDACProtocollo prot) 
	{
		try
		{
			setWaitCursor(true);
			
			// The protocol is read in full when it is only a proxy, before the registration form
			// opens.
			if (CdtUtils.isProxy(prot))
			{
				prot = ProDACProtocollo.read(prot.getPkid().longValue());
			}
			
			// inizializzo
			if (!Protocollo.initAoo(true)) return;
			
			ProFRMRegistrazione frm = new ProFRMRegistrazione(prot);
			// The form opens in edit mode, closes itself after a save or delete, and inherits this
			// frame's read-only state.
			frm.setEditMode(true);
			frm.setCloseOnSaveOrDelete(true);
			if (isReadOnly()) frm.setReadOnly(true);
			openModal(frm);
			
			// openModal is followed by a reload, so changes made in the registration form appear
			// here.
			refreshAction();
		}
		finally
		{
			setWaitCursor(false);
		}
	}

	private void btnInvioEmail_actionPerformed(ActionEvent e) 
	{
		sendEMail();
	}
	
	/**
	 * Invia il documento via email e riporta l'esito nella barra di stato.
	 */
	private void sendEMail() 
	{
		// The email uses the data source as last set, not one rebuilt from the current UI, and its
		// result only selects the status message.
		DocDACDocumenti documento = (DocDACDocumenti) this.getDataSource();
		boolean result = DocFRMDocumenti.sendEmail(this, documento);
		if (result)
		{
			setStatusMessage(loc.getResourceByKey("statusBarMsgSendEmailOK"));
		}
		else
		{
			setStatusMessage(loc.getResourceByKey("statusBarMsgSendEmailKO"));
		}
	}
	
	/**
	 * @see it.saga.library.baseForms.BsfFRMBaseInternalFrame#setReadOnly(boolean)
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		// The panel gets the read-only state before the base frame.
		pnlDocumento.setReadOnly(isReadOnly);
		super.setReadOnly(isReadOnly);
	}
	
	private void btnFilters_actionPerformed(ActionEvent e)
	{
		// Each press flips the visibility of the filters on the linked documents.
		pnlDocumento.getDocCollegatiContainer().setFiltersVisible(!pnlDocumento.getDocCollegatiContainer().isFiltersVisible());
	}
	
	protected boolean beforeClose() 
	{
		// Returning false keeps the frame open.
		return myAskToSaveIfAltered();
	}
	
	protected boolean myAskToSaveIfAltered()
	{
		// A read-only frame always closes without asking.
		if (this.isReadOnly())
			return true;
		
		if (pnlDocumento.altered())
		{
			MsgACTAction result = MsgDACContainer.showModifiedDataMessage(this, true);
			// If the user cancels, the close is stopped. If the user chooses to save and continue,
			// the close depends on whether saveAction succeeds. Any other choice lets the frame
			// close without saving.
			if (result.getValue() == MsgACTModifiedData.CANCEL)
				return false;
			if (result.getValue() == MsgACTModifiedData.SAVE_AND_CONTINUE)
				return saveAction();
		}	
		
		return true;
	}
	
	private void btnExport_actionPerformed(ActionEvent e)
    {
		try
		{
			setWaitCursor(true);
	    	// The status message is set before exportToFileSystem runs, so it is visible while the
	    	// export is in progress. The export result then selects the final message.
	    	setStatusMessage(loc.getResourceByKey("statusBarMsgSelectDir"));
	    	boolean exportResult = pnlDocumento.getDocCollegatiContainer().exportToFileSystem();
	    	if (exportResult)
	    		setStatusMessage(loc.getResourceByKey("statusBarMsgExportOK"));
	    	else
	    		setStatusMessage(loc.getResourceByKey("statusBarMsgExportKO"));
		}
		finally
		{
			setWaitCursor(false);
		}
    }
	
	private void btnSign_actionPerformed(ActionEvent e)
    {
		pnlDocumento.getDocCollegatiContainer().signDocuments(false, true);
    }
	
	protected CdtDACPkBaseClass syncDataSourceWithUI() 
	{
		// The panel builds the document from its fields. That document becomes the base data
		// source before the base frame syncs, so the base sync works on the panel's version.
		CdtDACPkBaseClass dac = pnlDocumento.syncDataSourceWithUI();
		super.setDataSource(dac);
		return super.syncDataSourceWithUI();
	}
}
