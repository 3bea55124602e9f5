/*
 * Edits the configuration of the SUAP Regione Toscana integration (RFC 239) as an internal frame
 * in which each tab holds the parameters of one ente, keyed by its IPA code. On opening, the
 * stored enti are loaded into tabs, with an empty tab added if none exist, and listeners keep each
 * tab title in step with the ente name and its active flag. Saving first validates every tab, then
 * saves only the tabs that report changes and lists the active enti. The toolbar also starts an
 * asynchronous download of pratiche, schedules or unschedules the periodic download job, and opens
 * the log, server process, message queue and global parameter views.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.misc.AutFRMParametersParams;
import it.saga.library.authentication.scheduler.AutJobDescriptor;
import it.saga.library.authentication.scheduler.AutSchedulerUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.gestioneDocumentale.DocBLGPratiche;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.frames.WkfFRMProcessDescriptors;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.pagamenti.PagImages;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Every component in pnlLocalParams is cast to DocWCNSuapRTEnteConfig throughout the class, so
 * only aggiungiEnte should add tabs to it.
 */
public class DocFRMSuapRTConfiguration extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(DocFRMSuapRTConfiguration.class);
	private static final LocLocalizator loc = new LocLocalizator(DocFRMSuapRTConfiguration.class.getSimpleName());

	/**
	 * Action codes returned by the MsgDACMessage dialog in
	 * btnEseguiScaricoPratiche_actionPerformed; CANCEL_DOWNLOAD is the value for the cancel
	 * choice.
	 */
	private static final int EXECUTE_DOWNLOAD_ALL=1;
	private static final int EXECUTE_DOWNLOAD_CURRENT=2;
	private static final int CANCEL_DOWNLOAD=3;

	private JPanel pnlMain = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Holds one DocWCNSuapRTEnteConfig per ente; tab order is the order used by saveAction,
	 * validateUI and altered.
	 */
	private CtlWCNTabbedPane pnlLocalParams = new CtlWCNTabbedPane();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnSave = new CtlWCNButton( BsfActions.SAVE, 1);
	private CtlWCNButton btnAggiungiEnte = new CtlWCNButton(BsfActions.CLEAR, 1);
	private CtlWCNButton btnRimuoviEnte = new CtlWCNButton(BsfActions.DELETE, 1);
	private CtlWCNButton btnClone = new CtlWCNButton(BsfActions.CLONE, 1);
	private CtlWCNButton btnSchedulePra = new CtlWCNButton(1);
	private CtlWCNButton btnEseguiScaricoPratiche = new CtlWCNButton(1);
	private CtlWCNButton btnParametriGlobali = new CtlWCNButton();
	private CtlWCNButton btnShowLog = new CtlWCNButton();
	private CtlWCNButton btnShowServerProcess = new CtlWCNButton();
	private JScrollPane pnlScrollable = new JScrollPane(pnlLocalParams);
	private CtlWCNButton btnViewMessageList = new CtlWCNButton();

	/**
	 * Builds the widgets, then loads the data; any exception from either step is only printed, so
	 * the frame may open partly built.
	 */
	public DocFRMSuapRTConfiguration() {
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(673, 749));
		this.setTitle("Configurazione Integrazione Suap Regione Toscana (RFC 239)");
		this.setResizable(true);
		this.setMaximizable(true);

		pnlMain.setLayout(borderLayout1);


		// Gives the scroll pane's viewport the main panel's background so the area around the tabs
		// matches the rest of the frame.
		pnlScrollable.getViewport().setBackground(pnlMain.getBackground());

		pnlMain.add(pnlScrollable, BorderLayout.CENTER);

		btnSchedulePra.setIcon(CmnImages.Orologio);
		btnEseguiScaricoPratiche.setIcon(CmnImages.Import);

		btnAggiungiEnte.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAggiungiEnte_actionPerformed(e);
			}
		});

		btnRimuoviEnte.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no tabs the selected index is -1, and getComponentAt(-1) inside rimuoviEnte
				// would fail, so the click is ignored.
				if (pnlLocalParams.getTabCount()!=0){
					btnRimuoviEnte_actionPerformed(e);
				}
			}
		});

		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});

		btnClone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClone_actionPerformed(e);
			}
		});

		btnSchedulePra.setToolTipText("Imposta la schedulazione dell'operazione di scaricamento delle pratiche");
		btnSchedulePra.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSchedulePra_actionPerformed(e);
			}
		});

		btnEseguiScaricoPratiche.setToolTipText("Esegue l\'operazione di scaricamento delle pratiche");
		btnEseguiScaricoPratiche.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnEseguiScaricoPratiche_actionPerformed(e);
			}
		});

		btnParametriGlobali.setIcon(CmnImages.Ingranaggi);
		btnParametriGlobali.setToolTipText("Parametri Globali SUAP RT");
		btnParametriGlobali.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnParametriGlobali_actionPerformed(e);
			}
		});

		btnShowLog.setIcon(CmnImages.EventLogger20);
		btnShowLog.setToolTipText("Visualizza il log delle operazioni");
		btnShowLog.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnShowLog_actionPerformed(e);
			}
		});

		btnShowServerProcess.setIcon(CmnImages.Console);
		btnShowServerProcess.setToolTipText("Visualizza i processi di scaricamento pratiche del server");
		btnShowServerProcess.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnShowServerProcess_actionPerformed(e);
			}
		});

		btnViewMessageList.setIcon(PagImages.TableSqlView);
		btnViewMessageList.setToolTipText("Visualizza i messaggi presenti nella coda dell\'ente corrente");
		btnViewMessageList.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnViewMessageList_actionPerformed(e);
			}
		});

		toolbar.add(btnSave);
		toolbar.add(btnAggiungiEnte);
		toolbar.add(btnRimuoviEnte);
		toolbar.add(btnClone);
		toolbar.add(btnSchedulePra);
		toolbar.add(btnEseguiScaricoPratiche);
		toolbar.add(btnShowServerProcess);
		toolbar.add(btnShowLog);
		toolbar.add(btnParametriGlobali);
		toolbar.add(btnViewMessageList);

		btnShowLog.applyToolbarIconAndTextStyle();
		btnParametriGlobali.applyToolbarIconAndTextStyle();
		btnShowServerProcess.applyToolbarIconAndTextStyle();

		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * Shows the wait cursor while the protocol AOO data are initialised and the enti are read, so
	 * the frame always starts with at least one tab.
	 */
	private void init() throws Exception {
		setWaitCursor(true);

		// The global parameters button appears only in debug mode; its handler opens the "suap_rt"
		// global parameters of the "doc" application.
		btnParametriGlobali.setVisible(MnuUtils.isDebug());

		Protocollo.initAoo();

		refresh();
		// When nothing is stored, or refresh failed, an empty descriptor gives the user a tab to
		// fill in.
		if (pnlLocalParams.getTabCount()==0){
			DocSuapRTEnteDescriptor enteEmpty = new DocSuapRTEnteDescriptor();
			aggiungiEnte(enteEmpty);
		}

		setWaitCursor(false);
	}

	private void btnAggiungiEnte_actionPerformed(ActionEvent actionEvent) {
		try{
			DocSuapRTEnteDescriptor enteEmpty = new DocSuapRTEnteDescriptor();
			aggiungiEnte(enteEmpty);
		}
		catch(SagaException ex){
	        ex.show(this);
		}
	}

	private void btnRimuoviEnte_actionPerformed(ActionEvent actionEvent) {
		int panelToRemoveIdx = getSelectedIndex();
		rimuoviEnte(panelToRemoveIdx);
	}

	private void btnSave_actionPerformed(ActionEvent e) {
		saveAction();
	}

	/**
	 * Removes the tab at index and, when getFiltered on its IPA code returns non-null, deletes
	 * that ente's stored parameters. Confirmation is asked only in that case; a tab whose code
	 * gives null is dropped without asking.
	 */
	private void rimuoviEnte(int index){
		DocWCNSuapRTEnteConfig pnlEnte = (DocWCNSuapRTEnteConfig) pnlLocalParams.getComponentAt(index);
		DocSuapRTEnteDescriptor enteDescriptor = pnlEnte.buildEnteDescriptor();
		String codiceIPA = enteDescriptor.getCodiceIPA();
		if(UtrService.getFiltered(codiceIPA) != null) {
			boolean ok = BsfMsg.confermaNoYes(this, "I parametri relativi all\'ente selezionato saranno cancellati\n\nProseguire?");
			if(!ok) return;
		}

		// The tab is removed before the stored data are deleted, so if deleteEnte throws, the
		// error is shown but the tab stays removed.
		pnlLocalParams.removeTabAt(index);

		try{
			if(UtrService.getFiltered(codiceIPA) != null) {
				new DocCFGSuapRTParams(AutUtils.getSession(), codiceIPA).deleteEnte();
			}
		}
		catch(SagaException se){
			se.show(this);
		}

		this.validate();
		this.repaint();
	}

	private JPanel getSelectedPanel(){
		return (JPanel)pnlLocalParams.getSelectedComponent();
	}

	private int getSelectedIndex(){
		return pnlLocalParams.getSelectedIndex();
	}

	/**
	 * Returns false with no save at all when any tab fails validateUI; otherwise each altered tab
	 * saves itself and super.saveAction decides the final result.
	 */
	@Override
	protected boolean saveAction() {
		setWaitCursor(true);

		try {
			if(!validateUI()) return false;

			List<String> entiAttivi = new ArrayList<String>();

			for(int i=0; i<pnlLocalParams.getTabCount(); i++){
				DocWCNSuapRTEnteConfig pnlEnte = (DocWCNSuapRTEnteConfig)pnlLocalParams.getComponentAt(i);
				// A failed save of one ente is only logged at debug level; the loop goes on with
				// the remaining tabs, and the summary message is still shown.
				if(pnlEnte.isAltered()) {
					boolean saved = pnlEnte.saveAction();
					if(log.isDebugEnabled()) {
						DocSuapRTEnteDescriptor enteDescriptor = pnlEnte.getEnteDescriptor();
						if(saved) {
							log.debug("Salvataggio ente "+enteDescriptor.getCodiceIPA()+" terminato con successo");
						}
						else {
							log.debug("Salvataggio ente "+enteDescriptor.getCodiceIPA()+" fallito");
						}
					}
				}
				else {
					DocSuapRTEnteDescriptor enteDescriptor = pnlEnte.getEnteDescriptor();
					if(log.isDebugEnabled()) log.debug("Ente "+enteDescriptor.getCodiceIPA()+" non modificato -> non eseguo il salvataggio dei suoi dati");
				}

				// The active list covers every tab, saved or not; each entry reads as "Nominativo
				// [codiceIPA]", one per line in the final message.
				DocSuapRTEnteDescriptor enteDescriptor = pnlEnte.getEnteDescriptor();
				if(enteDescriptor.isAttivaEnte()) {
					entiAttivi.add(enteDescriptor.getNominativoEnte()+" ["+enteDescriptor.getCodiceIPA()+"]");
				}
			}
			String entiAttiviStr = "";
			for(String enteAttivoStr : entiAttivi) {
				entiAttiviStr+=enteAttivoStr+"\n";
			}
			BsfMsg.info(this, "Salvataggio completato\n\nEnti attivi:\n"+entiAttiviStr);
		}
		finally {
			setWaitCursor(false);
		}

		return super.saveAction();
	}

	/**
	 * Rebuilds the descriptor of each tab and stops at the first one whose IPA code gets a null
	 * result from UtrService.getFiltered, showing a single error for it.
	 */
	protected boolean validateUI() {
		for(int i=0; i<pnlLocalParams.getTabCount(); i++) {
			DocWCNSuapRTEnteConfig pnlEnte = (DocWCNSuapRTEnteConfig)pnlLocalParams.getComponentAt(i);
			DocSuapRTEnteDescriptor enteDescriptor = pnlEnte.buildEnteDescriptor();
			if(UtrService.getFiltered(enteDescriptor.getCodiceIPA()) == null) {
				BsfMsg.error(this, "Codice IPA è un dato obbligatorio!");
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads the stored IPA codes, loads their descriptors and adds one tab per descriptor in the
	 * returned order; load errors are shown and leave the pane as it was.
	 */
	private void refresh(){
		try{
			String[] codiciIPA = DocCFGSuapRTParams.getCodiciIPA(AutUtils.getSession());
			DocSuapRTEnteDescriptor[] enti = DocCFGSuapRTParams.load(AutUtils.getSession(), codiciIPA);
			if(enti != null) {
				for(DocSuapRTEnteDescriptor enteDesc : enti){
					aggiungiEnte(enteDesc);
				}
			}
		}
		catch(SagaException se){
			se.show(this);
		}
	}

	/**
	 * Adds a tab for enteDesc and selects it; the two listeners keep its title in step with later
	 * edits.
	 */
	private void aggiungiEnte(DocSuapRTEnteDescriptor enteDesc) throws SagaException{
		DocWCNSuapRTEnteConfig pnlEnteAdd = new DocWCNSuapRTEnteConfig(enteDesc);
		pnlEnteAdd.addNominativoEnteValueChangedEvent(buildNominativoEnteValueChangedEvent());
		pnlEnteAdd.addEnteAttivoValueChangedEvent(buildEnteAttivoValueChangedEvent());
		// The tab starts titled "Ente"; selecting it right away makes getSelectedIndex point at
		// the new tab for the title update below.
		pnlLocalParams.addTab("Ente", pnlEnteAdd);
		pnlLocalParams.setSelectedIndex(pnlLocalParams.getTabCount()-1);

		// The title is replaced only when the name gets a non-null result from getFiltered; an
		// active ente's name is wrapped in HTML bold, for example "<html><b>Comune</b></html>".
		if(UtrService.getFiltered(enteDesc.getNominativoEnte()) != null) {
			String title = enteDesc.getNominativoEnte() != null ? enteDesc.getNominativoEnte():"";
			if(enteDesc.isAttivaEnte()) {
				title = "<html><b>"+title+"</b></html>";
			}
			pnlLocalParams.setTitleAt(pnlLocalParams.getSelectedIndex(), title);
		}
	}

	/**
	 * Fires on edits to the ente name text box and rewrites the title of the selected tab, which
	 * is assumed to be the tab being edited.
	 */
	private TextListener buildNominativoEnteValueChangedEvent() {
		return new TextListener() {
			@Override
			public void textValueChanged(TextEvent textEvent) {
				int index = getSelectedIndex();
				CtlWCNTextBox textBox = (CtlWCNTextBox)textEvent.getSource();

				String title = textBox.getValue() != null ? textBox.getValue():"";
				DocWCNSuapRTEnteConfig panelEnte = (DocWCNSuapRTEnteConfig)(Object)getSelectedPanel();
				// The active flag is read from a freshly built descriptor, so the bold style
				// follows the checkbox's current state, not the saved one.
				DocSuapRTEnteDescriptor enteDescriptor = panelEnte.buildEnteDescriptor();
				if(enteDescriptor.isAttivaEnte() ) {
					title = "<html><b>"+title+"</b></html>";
				}
				pnlLocalParams.setTitleAt(index, title);

			}
		};
	}

	/**
	 * Fires when the active checkbox changes and makes the selected tab's title bold when it is
	 * checked, plain otherwise; the name comes from the panel's current fields.
	 */
	private ValueChangedListener buildEnteAttivoValueChangedEvent() {
		return new ValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent valueChangedEvent) {
				int index = getSelectedIndex();
				CtlWCNCheckBox chkAttivaEnte = (CtlWCNCheckBox)valueChangedEvent.getSource();
				DocWCNSuapRTEnteConfig panelEnte = (DocWCNSuapRTEnteConfig)(Object)getSelectedPanel();
				DocSuapRTEnteDescriptor enteDescriptor = panelEnte.buildEnteDescriptor();
				String title = enteDescriptor.getNominativoEnte() != null ? enteDescriptor.getNominativoEnte():"";
				
				if(chkAttivaEnte.isSelected()) {
					//Aggiungo /rimuovo attributo bold al titolo
					title = "<html><b>"+title+"</b></html>";
				}
				
				pnlLocalParams.setTitleAt(index, title);
				
			}
		};
	}

	private void btnClone_actionPerformed(ActionEvent e) {
		cloneAction();
	}

	/**
	 * Starts an asynchronous download of pratiche on the server. The inner try turns
	 * RemoteException and IOException into SagaException so that the outer catch shows every
	 * failure the same way.
	 */
	private void btnEseguiScaricoPratiche_actionPerformed(ActionEvent e) {
		try{
		try{
				String codiceIpaForced = null;
				String idMessaggioForced = null;
				byte[] messaggioForcedContent = null;
				
				int idxEnte = getSelectedIndex();
				DocWCNSuapRTEnteConfig pnlEnte = (DocWCNSuapRTEnteConfig)pnlLocalParams.getComponentAt(idxEnte);
				DocSuapRTEnteDescriptor enteDescriptor = pnlEnte.buildEnteDescriptor();
				String codiceIPA = enteDescriptor.getCodiceIPA();
				
				boolean ok = false;
				// In debug mode a Ctrl+click opens a form to force a single message id, and
				// optionally its file content, for the selected ente instead of asking which enti
				// to process.
				if(MnuUtils.isDebug() && ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0)) {
					//Ctrl+click consente di forzare l'inserimento di un messaggio ed il download di esso
					DocFRMSuapRTMessaggioInsert frm = new DocFRMSuapRTMessaggioInsert(codiceIPA);
					this.openModal(frm);
					ok = frm.isSelectionOk();
					if(ok) {
						codiceIpaForced = codiceIPA;
						idMessaggioForced = frm.getIdMessaggio();
						File messaggioFile = frm.getFileMessaggio();
						if(messaggioFile != null) {
							// The whole file is read into memory here; a read error ends up in the
							// IOException branch.
							messaggioForcedContent = CmnFileUtils.readFromFile(messaggioFile);
						}
						if(log.isDebugEnabled()) log.debug("Forzatura scaricamento da ente="+codiceIpaForced);
						if(log.isDebugEnabled()) log.debug("Messaggio forzato="+idMessaggioForced);
					}
				}
				else {
					MsgACTGeneric actions = new MsgACTGeneric(
							DocFRMSuapRTConfiguration.class,
							new MsgACTAction[] {
									new MsgACTAction("btnExecuteDownloadAll", EXECUTE_DOWNLOAD_ALL),
									new MsgACTAction("btnExecuteDownloadAllCurrent", EXECUTE_DOWNLOAD_CURRENT),
									new MsgACTAction("btnCancelDownload", CANCEL_DOWNLOAD, true, true)
							} );
					// Shows the localized "msgExecuteDownload" message with three choices; "all"
					// leaves codiceIpaForced null, "current" sets it to the selected tab's IPA
					// code, and cancel or closing leaves ok false.
					int result = new MsgDACMessage(
							2, DocFRMSuapRTConfiguration.class, "msgExecuteDownload"
					)
							.show(this, loc.get("frmTitleExecuteDownload"), actions)
							.getValue();
					
					if(result==EXECUTE_DOWNLOAD_ALL || result==EXECUTE_DOWNLOAD_CURRENT) {
						if(log.isDebugEnabled()) log.debug("Scaricamento avviato");
						ok = true;
						if(result==EXECUTE_DOWNLOAD_CURRENT) {
							codiceIpaForced = codiceIPA;
							if(log.isDebugEnabled()) log.debug("Forzatura scaricamento da ente="+codiceIpaForced);
						}
					}
				}
				// Nothing is sent to the server unless a download choice was made or the forced
				// message form was confirmed.
				if(!ok) return;
				
				DocSuapRTPraticheDownloadParams params = new DocSuapRTPraticheDownloadParams();
				// Unused forced fields stay null, so a plain "download all" request carries no
				// ente, message id or content.
				params.setAsync(true);//sempre asincrono
				params.setSendCompletionNotification(true);
				
				//Eventuali dati di forzatura
				params.setCodiceIpaForced(codiceIpaForced);
				params.setIdMessaggioForced(idMessaggioForced);
				params.setMessaggioForcedContent(messaggioForcedContent);
				
				// The call returns after the download is launched; progress can be followed with
				// the server process and log buttons.
				DocService.getBLGPratiche().suapRfc239PraticheDownload(AutUtils.getSession(), params);
				
				BsfMsg.info(this, loc.get("msgDownloadLaunched"));
			}
			catch (RemoteException rexc) {
	            throw MsgUtils.toSagaException(rexc);
	    	}
	    	catch(IOException ioe) {
	            throw MsgUtils.toSagaException(ioe);
	    	}
		}
		catch(SagaException se){
			se.show(this);
		}
	}

	/**
	 * Schedules or unschedules the job built by getCheckDocJobDescriptor; des is only used in the
	 * confirmation text.
	 */
	private void btnSchedulePra_actionPerformed(ActionEvent e) {
		scheduleCheck(getCheckDocJobDescriptor(), "attività di controllo pratiche");
	}

	/**
	 * Toggles the scheduling of jobDescriptor: if the scheduler already has it, offers to remove
	 * it; otherwise asks for an interval and schedules it. The wait cursor is reset in finally on
	 * every path.
	 */
	private void scheduleCheck(AutJobDescriptor jobDescriptor, String des) {
		try {
			setWaitCursor(true);
			AutCFGUserSession session = AutUtils.getSession();
			AutJobDescriptor autoSyncJobDescriptor = jobDescriptor;
			if (AutSchedulerUtils.isScheduledJob(session, autoSyncJobDescriptor)) {
				// The stored job replaces the given descriptor, so its actual cron expression is
				// shown and the same job is unscheduled.
				autoSyncJobDescriptor = AutSchedulerUtils.getScheduledJob(session, autoSyncJobDescriptor);
				String desCron = AutJobDescriptor.getDesForCronString(autoSyncJobDescriptor.getCronTriggerExpression());
				if (desCron == null) {
					desCron = "";
				}
				if(log.isDebugEnabled()) log.debug("cron string=" + autoSyncJobDescriptor.getCronTriggerExpression());
				if (BsfMsg.confermaYesNo(this, "La sincronizzazione è pianificata " + desCron.toLowerCase() + ".\n\nDesideri rimuovere la pianificazione della sincronizzazione?")) {
					AutSchedulerUtils.unscheduleJob(session, autoSyncJobDescriptor);
				}
			} else {
				if (!BsfMsg.confermaYesNo(this, "Nessuna sincronizzazione pianificata.\n\nVuoi pianificarla?")) return;

				//Pianifica sincronizzazione
				Integer minuti =
					askInteger(
						this
						, "Pianificazione"
						, "Controlla automaticamente ogni (min)"
						, 15 , 1 , 1439
						, 4
						, null
					);
				// minuti is null when the dialog is cancelled or left empty, and then nothing is
				// scheduled; otherwise it lies in 1..1439 because of the limits passed to
				// askInteger.
				if (minuti != null) {
					// Splits the interval into hours and minutes; for 15, hourInt is 0 and
					// minuteInt is 15, and for 120, hourInt is 2 and minuteInt is 0.
					int hourInt = minuti.intValue() / 60;
					int minuteInt = minuti.intValue() % 60;

					String hoursString = ((hourInt == 0) ? "*" : "0/" + Integer.toString(hourInt));
					String minutesString = null;
					if (hourInt > 0) {
						minutesString = Integer.toString(minuteInt);
					}
					else {
						minutesString = "0/" + Integer.toString(minuteInt);
					}
					// Builds a six-field cron string with seconds first: 15 gives "0 0/15 * * * ?"
					// and 120 gives "0 0 0/2 * * ?".
					String cronString = "0 " + minutesString + " " + hoursString + " * * ?";
					if (cronString != null) {
						autoSyncJobDescriptor.setCronTriggerExpression(cronString);
						AutSchedulerUtils.scheduleJob(session, autoSyncJobDescriptor);
						BsfMsg.info(this, "La "+des+" è stata pianificata " + AutJobDescriptor.getDesForCronString(cronString).toLowerCase() + ".");
					}
				}
			}
		}
		catch (SagaException ex){
			ex.show(this);			
		}
		finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Integer form of askNumber: the bounds are passed on as Double and the result is cast back to
	 * Integer, or null when nothing was entered.
	 */
	public static Integer askInteger(Component parent, String title, String message, Integer defaultValue, Integer minValue, Integer maxValue, int textMaxLength, String format) {
		return (Integer)askNumber(parent, title,  message, Integer.class, defaultValue, toDouble(minValue), toDouble(maxValue), textMaxLength, format);
	}

	/**
	 * Shows a modal dialog with a numeric box and returns its value, or null when the dialog is
	 * cancelled or the box is empty.
	 */
	public static Object askNumber(Component parent, String title, String message, Class type, Object defaultValue, Double minValue, Double maxValue, int textMaxLength, String format) {
		CtlWCNNumericBox numericbox = new CtlWCNNumericBox();
		// A format sets the digit limits from its text: for "##0.00", ix is 3, so integers is 3
		// and decimals is 6 - 4 = 2. Without a format, a textMaxLength of 0 or more allows that
		// many integer digits and no decimals.
		if(format != null) {
			int integers = 0;
			int decimals = -1;
			int ix = format.indexOf(".");
			if (ix != -1) {
				decimals = format.length() - (ix + 1);
				integers = ix;
			}
			else {
				integers = format.length();
			}
			if (integers > 0) {
				numericbox.setMaxIntegers(integers);
			}
			if (decimals != -1) {
				numericbox.setMaxDecimals(decimals);
			}
		} else if (textMaxLength > -1) {
			// With a textMaxLength of 4, as askInteger uses for scheduling, up to 4 integer digits
			// fit the 1439 upper bound.
			numericbox.setMaxIntegers(textMaxLength);
			numericbox.setMaxDecimals(0);
		}
		numericbox.setType(type);
		numericbox.setPreferredSize(new Dimension(50,20));
		numericbox.setAlignment(1);

		if(minValue != null)
			numericbox.setMinValue(minValue);
		if(maxValue != null)
			numericbox.setMaxValue(maxValue);
		if(defaultValue != null)
			numericbox.setValue(defaultValue);

		// Bounds and default are applied before the dialog opens, so the box starts at
		// defaultValue, for example 15 minutes.
		boolean ok = CtlDialog.ask(parent, title, message, numericbox);
		if (!ok) {
			return null;
		}
		if(numericbox.getValue() != null) {
			DecimalFormat f = format != null?new DecimalFormat(format):new DecimalFormat();
			if (format == null) {
				f.setGroupingUsed(false);
			}
			return numericbox.getValue();
		}
		else {
			return null;
		}
	}
	/**
	 * Keeps null as null so an absent bound is not set on the numeric box.
	 */
	private static Double toDouble(Number value) {
		return (value != null) ? new Double(value.doubleValue()) : null;
	}

	/**
	 * Describes the scheduled job: the "doc_rfc239_pra_insert" name, the "doc" application, the
	 * DocBLGPratiche method to call with no arguments, and a default cron of every 15 minutes that
	 * scheduleCheck replaces before scheduling.
	 */
	private AutJobDescriptor getCheckDocJobDescriptor() {
		String jobName = "doc_rfc239_pra_insert";
		String method = "suapRfc239PraticheDownloadForScheduler";
		String cronoString = "0 0/15 * * * ?";
		Object[] parameters = new Object[0];

		AutJobDescriptor jobDescriptor = new AutJobDescriptor(jobName, "doc", DocBLGPratiche.class, method, parameters, cronoString);

		return jobDescriptor;
	}

	/**
	 * Adds a new tab holding a copy of the selected ente's current fields.
	 */
	public void cloneAction(){
		try{
		    setWaitCursor(true);

			DocWCNSuapRTEnteConfig panelEnte = (DocWCNSuapRTEnteConfig)(Object)getSelectedPanel();
			// Returns with no effect when no tab is selected; the finally block still resets the
			// cursor.
			if (panelEnte == null) return;
			DocSuapRTEnteDescriptor panelEnteCloned = CmnUtils.cloneObj(panelEnte.buildEnteDescriptor());
			// The copy loses its IPA code, so the user must enter a new one before validateUI
			// accepts the copy.
			panelEnteCloned.setCodiceIPA(null);

			aggiungiEnte(panelEnteCloned);
		}
		catch(SagaException se){
			se.show(this);
		}
		finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Opens, as a modal form, the parameter editor limited to global-scope "doc" parameters whose
	 * keys start with "suap_rt".
	 */
	private void btnParametriGlobali_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
			AutFRMParametersParams params = new AutFRMParametersParams();
			params.setAppPrefix("doc");
			params.setScope(AutCFGParamScope.SCOPE_GLOBAL);
			params.setParamKeyPrefix("suap_rt");
			AutFRMParameters frm = new AutFRMParameters(params);
			frm.centerOnFrame(this);
			this.openModal(frm);
		}
		catch (SagaException ex) {
	        ex.show(this);
		}
		finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Opens the event log filtered on the DocSuapRTLogContext class and the "SUAP_RT" context,
	 * showing only level, date, operation and user.
	 */
	private void btnShowLog_actionPerformed(ActionEvent e) {
		CmnEventLoggerFrameParams params = new CmnEventLoggerFrameParams();
		params.setAppPrefix("doc");
		params.setClasseOggetto("it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTLogContext");
		params.setContesto("SUAP_RT");
		params.setWindowTitle("Log Integrazione Suap Regione Toscana");
		params.setColumns(
			new CtlGridColumnDescriptor[]{
				  CmnEventLoggerContext.COL_HEADER_LEVEL_ICON
				, CmnEventLoggerContext.COL_HEADER_DATA_EVE
				, CmnEventLoggerContext.COL_HEADER_DES_OP
				, CmnEventLoggerContext.COL_HEADER_USER
			}
		);
		// The filters fixed above are hidden so that the user cannot widen the view beyond this
		// integration.
		params.setAppPrefixVisible(false);
		params.setContestoVisible(false);
		params.setIdOggettoVisible(false);
		params.setDetailsPanelVisible(false);
		params.setDataRangeVisible(false);
		params.setClasseOggettoVisible(false);
		params.setLivelloVisible(false);
		params.setCodOperazioneDettaglioVisible(false);
		params.setCodOperazioneVisible(false);
		params.setIdUtenteVisible(false);

		CmnFRMEventLogger frm = new CmnFRMEventLogger(params);
		frm.setSize(new Dimension(600,250));
		frm.setPreferredSize(new Dimension(600,250));
		frm.setMinimumSize(new Dimension(400,50));
		frm.setResizable(true);
		frm.setMaximizable(true);
		frm.centerOnFrame(this);

		this.openForm(frm);
	}

	/**
	 * Opens the list of server processes of the "doc" application whose context is
	 * DocSuapRTPraticheDownloadProcess, where the downloads started here appear.
	 */
	private void btnShowServerProcess_actionPerformed(ActionEvent e) {
		WkfProcessDescriptorsFilter filters = new WkfProcessDescriptorsFilter();
		filters.setAppPrefix("doc");
		filters.setContext("DocSuapRTPraticheDownloadProcess");
		WkfFRMProcessDescriptors frm = new WkfFRMProcessDescriptors(filters);

		this.openForm(frm);
	}

	/**
	 * Returns true as soon as any ente tab reports changes, and false when there are no tabs.
	 */
	@Override
	protected boolean altered() {
		for(int i=0; i<pnlLocalParams.getTabCount(); i++) {
			DocWCNSuapRTEnteConfig pnlEnte = (DocWCNSuapRTEnteConfig)pnlLocalParams.getComponentAt(i);
			if(pnlEnte.altered()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the message queue of the selected tab, passing its IPA code and name as currently
	 * entered, not as saved.
	 */
	private void btnViewMessageList_actionPerformed(ActionEvent e) {
		DocWCNSuapRTEnteConfig panelEnte = (DocWCNSuapRTEnteConfig)(Object)getSelectedPanel();
		DocSuapRTEnteDescriptor ente = panelEnte.buildEnteDescriptor();
		String codIpa = ente.getCodiceIPA();
		String desEnte = ente.getNominativoEnte();
		DocFRMSuapRTViewMessageList frm = new DocFRMSuapRTViewMessageList(codIpa, desEnte);
		openForm(frm);
	}
}
