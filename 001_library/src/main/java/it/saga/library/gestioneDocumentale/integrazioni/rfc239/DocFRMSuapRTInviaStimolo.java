/*
 * Shows the attachments of a case document in an editable grid and sends them as an RT stimulus
 * through a remote workflow call. The constructor stores its inputs, builds the layout and then
 * calls init, which loads the SUAP configuration for the IPA code, derives the stimulus type,
 * declares the columns and fills one Allegato row per descriptor. Each row keeps type,
 * endoprocedimento and sender as editable strings; on confirm the rows are validated, applied to
 * clones of the descriptors and sent, and the result is kept for the caller. The two combo caches
 * are shared by the frame and every row, and rows may append to them.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.methodprovider.CtlGridFieldMissingComboItemMethodsProvider;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocACTSuapRTInviaStimoloClient;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraDACProcedimenti;
import it.saga.pubblici.pratiche.PraImages;
import it.saga.pubblici.pratiche.PraPraticheParams;
import it.saga.pubblici.pratiche.plugin.PraOpenFrameParams;
import it.saga.pubblici.pratiche.plugin.PraPluginUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

public class DocFRMSuapRTInviaStimolo extends BsfFRMBaseInternalFrame {

	private static final Log log = Log.getLog(DocFRMSuapRTInviaStimolo.class);
	private static final LocLocalizator loc = new LocLocalizator("DocFRMSuapRTInviaStimolo");

	/**
	 * Empty choices with null value and null label; being static, one instance is shared by every
	 * row and is also registered as the missing-combo item of the type and sender columns.
	 */
	private static CtlComboBoxElement CMB_TIPO_ALLEGATO_NULL_VALUE = new CtlComboBoxStringItem(null, null);
	private static CtlComboBoxElement CMB_MITTENTE_NULL_VALUE = new CtlComboBoxStringItem(null, null);

	/**
	 * Read only by init, to load the SUAP RT configuration.
	 */
	private String codiceIpa;
	/**
	 * Must be non-null when init runs, since its document type drives the stimulus type; the two
	 * open buttons also guard against null.
	 */
	private PraDACPraticheDocumenti documentoPratica;
	/**
	 * Source descriptors: rows wrap them and buildAllegato works on clones, so refresh can rebuild
	 * rows from this list.
	 */
	private List<DocSuapRTAllegatoDescriptor> allegatiList;
	/**
	 * Passed, with the configuration and document type, to the stimulus type lookup.
	 */
	private Boolean invioEntiTerzi;
	/**
	 * Lazily filled caches of combo items; rows read and append to them directly, so
	 * initGridColumns must fill them before any row asks for its combo values.
	 */
	private List<CtlComboBoxElement> endoprocedimentiComboElements;
	private List<CtlComboBoxElement> tipiAllegatoComboElements;
	/**
	 * Set only after the remote send returns; null until then and exposed through
	 * getInviaStimoloResult.
	 */
	private DocSuapRTInviaStimoloWorkflowResult inviaStimoloResult;
	/**
	 * Passed to the remote send and read for the "block_on_rt_error" value.
	 */
	private WkfDACStateActionIOParameters wkfParams;
	/**
	 * Drives which attachment types are offered and whether the sender column is shown; may be
	 * null.
	 */
	private DocSuapRTTipoStimolo tipoStimolo;

	private JPanel pnlMain = new JPanel();

	/**
	 * Costruttore della classe.
	 */
	public DocFRMSuapRTInviaStimolo(String codiceIpa, PraDACPraticheDocumenti documentoPratica, List<DocSuapRTAllegatoDescriptor> allegatiList,
			Boolean invioEntiTerzi, WkfDACStateActionIOParameters wkfParams) {
		try {
			this.codiceIpa = codiceIpa;
			this.documentoPratica = documentoPratica;
			this.allegatiList = allegatiList;
			this.invioEntiTerzi = invioEntiTerzi;
			this.wkfParams = wkfParams;
			// jbInit must run first because init fills the grid it creates; an exception from
			// either is only printed, so the frame is still built, possibly with an empty grid.
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	private CtlWCNGridScroller gridAllegati = new CtlWCNGridScroller();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
	private CtlWCNButton btnOpenPraticaDocument = new CtlWCNButton();
	private CtlWCNButton btnOpenPratica = new CtlWCNButton();

	/**
	 * Inizializza la gui
	 */
	private void jbInit() throws Exception {

		// propertie(s) of form
		this.setSize(new Dimension(775, 465));
		// Labels and title come from the localizer bound to "DocFRMSuapRTInviaStimolo".
		this.setTitle(loc.getResourceByKey("title"));
		this.setResizable(true);
		this.setMaximizable(true);

		// propertie(s) of controls
		lblIntestazione.setText(loc.getResourceByKey("lblIntestazione"));

		gridAllegati.setAutoscrolls(true);
		// Every cell edit reaches gridAllegati_fieldValueChanged, which clears dependent fields
		// when the type changes.
		gridAllegati.addGridFieldValueListener(new CtlGridFieldValueAdapter() {
			@Override
			public void fieldValueChanged(CtlGridFieldValueEvent e) {
				gridAllegati_fieldValueChanged(e);
			}
		});

		// Header above and grid in the centre of pnlMain; the toolbar goes above pnlMain in the
		// frame.
		pnlMain.setLayout(borderLayout1);
		pnlMain.add(lblIntestazione, BorderLayout.NORTH);
		pnlMain.add(gridAllegati, BorderLayout.CENTER);

		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});

		btnOpenPraticaDocument.setIcon(PraImages.DocumentsPreferences20);
		btnOpenPraticaDocument.setText(loc.getResourceByKey("btnOpenPraticaDocumentText"));
		btnOpenPraticaDocument.setToolTipText(loc.getResourceByKey("btnOpenPraticaDocumentToolTipText"));
		btnOpenPraticaDocument.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOpenPraticaDocument_actionPerformed(e);
			}
		});

		btnOpenPratica.setIcon(DocImages.CabinetView);
		btnOpenPratica.setText(loc.getResourceByKey("btnOpenPraticaText"));
		btnOpenPratica.setToolTipText(loc.getResourceByKey("btnOpenPraticaToolTipText"));
		btnOpenPratica.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOpenPratica_actionPerformed(e);
			}
		});

		// controls to this
		toolbar.add(btnOk);
		// Buttons appear in the toolbar in the order they are added: confirm, cancel, open
		// document, open case.
		toolbar.add(btnCancel);
		toolbar.add(btnOpenPraticaDocument);
		toolbar.add(btnOpenPratica);

		this.add(toolbar, BorderLayout.NORTH);
		this.add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * Inizializzazione
	 */
	private void init() throws Exception {
		// Configuration is loaded per IPA code before the stimulus type can be derived from it.
		DocCFGSuapRTParams suapParams = new DocCFGSuapRTParams(AutUtils.getSession(), codiceIpa);
		suapParams.load();

		// Determino il tipo stimolo in base al tipo del documento della pratica
		tipoStimolo = DocSuapRTTipoStimolo.getTipoStimoloFromPraTipoDocumento(AutUtils.getSession(), suapParams,
				documentoPratica.getTipologiaDocumento(), invioEntiTerzi);

		// Init grid
		initGrid();

		// Rows are loaded only after initGrid has declared the columns for the Allegato class.
		loadAllegati();
	}

	/**
	 * Carica la lista degli allegati
	 */
	private void loadAllegati() {
		// A null list leaves the grid untouched; an empty list sets zero rows.
		if (allegatiList != null) {
			List<Allegato> allegatiGrid = new ArrayList<Allegato>();
			for (DocSuapRTAllegatoDescriptor allegato : allegatiList) {
				Allegato aGrid = new Allegato(allegato);
				allegatiGrid.add(aGrid);
			}
			// Rows are built from allegatiList each time, so calling this again discards edits
			// held in the previous row objects.
			gridAllegati.setRows(allegatiGrid);
		}
	}

	/**
	 * Refresh della form
	 * 
	 * @throws SagaException
	 */
	private void refresh() throws SagaException {
		// Rebuilds rows from the original descriptors, not from current grid values.
		loadAllegati();
	}

	/**
	 * Invia lo stimolo RT con gli allegati della grid e chiude.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		// If the focused component does not validate, nothing is sent and the frame stays open.
		if (!BsfUtils.validateFocusOwner())
			return;

		try {
			// Stops before any remote call when a row lacks an attachment type.
			if (!validateUI())
				return;

			// Clones with the grid values applied; the descriptors in allegatiList stay as they
			// were.
			List<DocSuapRTAllegatoDescriptor> allegati = buildAllegatiList();

			try {
				// A RemoteException is turned into a SagaException and shown by the outer catch,
				// leaving the frame open.
				inviaStimoloResult = DocService.getBLGPratiche().inviaStimoloRTWorkflow(AutUtils.getSession(), wkfParams, allegati);
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}

			// A null result neither closes the frame nor shows a message.
			if (inviaStimoloResult != null) {
				// Se richiesto dal parametro, blocca in presenza di errori RT
				Long blockOnRtErrorParamValue = wkfParams.getLong("block_on_rt_error");
				if (log.isDebugEnabled())
					log.debug("block_on_rt_error=" + blockOnRtErrorParamValue);
				// Blocking happens only when the parameter equals BLOCK_ON_RT_ERRORE_ON; a missing
				// parameter gives null and means no blocking.
				boolean blockOnRtError = DocACTSuapRTInviaStimoloClient.BLOCK_ON_RT_ERRORE_ON.equals(blockOnRtErrorParamValue);
				// When blocking, the built error text is shown and the frame stays open, but
				// inviaStimoloResult already holds the result, so getInviaStimoloResult returns
				// it.
				if (blockOnRtError && inviaStimoloResult.hasErrors()) {
					String buildError = DocACTSuapRTInviaStimoloClient.buildError(inviaStimoloResult);
					throw MsgUtils.toSagaException(new Exception(buildError));
				}

				// Marks the selection confirmed and clears the dirty flag, so altered reports no
				// unsaved changes while the frame closes.
				setSelectionOk(true);
				gridAllegati.resetDirty();
				doDefaultCloseAction();
			}
		} catch (SagaException se) {
			se.show(this);
		}
	}

	/**
	 * Apre le form del modello padre direttamente sullo specifico documento
	 * 
	 * @param e
	 *            Action event
	 */
	private void btnOpenPraticaDocument_actionPerformed(ActionEvent e) {
		// Does nothing when there is no case document.
		if (documentoPratica != null) {
			PraDACPratiche pratica = documentoPratica.getPratica();
			// A proxy case is reread with its procedimento selected and stored back on the
			// document, so later opens reuse the loaded object.
			if (CdtUtils.isProxy(pratica)) {
				PraDACPratiche qbe = new PraDACPratiche();
				qbe.selProcedimento();
				pratica = PraDACPratiche.readPratica(qbe, pratica.getPkid());
				documentoPratica.setPratica(pratica);
			}
			PraDACProcedimenti procedimento = pratica.getProcedimento();
			// Same for the procedimento, which the detail form reads from the case.
			if (CdtUtils.isProxy(procedimento)) {
				procedimento = PraDACProcedimenti.readProcedimento(procedimento.getPkid());
				pratica.setProcedimento(procedimento);
			}
			// Detail form stays open after save or delete and opens in edit mode, then is forced
			// read-only below.
			CtlShowDetailsParams params = new CtlShowDetailsParams(this).setCloseOnSaveOrDelete(false).setSelectionMode(false).setEditMode(true);
			boolean readOnly = true;
			// SOLO in debug e con ctrl premuto
			if (MnuUtils.isDebug() && ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0))
				readOnly = false;
			// Read-only unless the program runs in debug mode and Ctrl was held during the click.
			params.setReadOnly(readOnly);
			PraDACPraticheDocumenti documentoPraticaRet = documentoPratica.showDetails(params);
			// Refreshes only when the detail form returned a document; the refresh rebuilds rows
			// from allegatiList, which is not reloaded here.
			if (documentoPraticaRet != null) {
				try {
					refresh();
				} catch (SagaException se) {
					se.show(this);
				}
			}
		}
	}

	/**
	 * Apre la pratica padre
	 * 
	 * @param e
	 *            Action event
	 */
	private void btnOpenPratica_actionPerformed(ActionEvent e) {
		if (documentoPratica != null) {
			PraDACPratiche pratica = documentoPratica.getPratica();
			if (CdtUtils.isProxy(pratica)) {
				// Here the proxy case is reread without the procedimento selection used by the
				// document button.
				pratica = PraDACPratiche.readPratica(pratica.getPkid());
				documentoPratica.setPratica(pratica);
			}
			// Opens the case frame non-modal, so both frames stay usable; read-only follows the
			// same debug and Ctrl rule.
			PraOpenFrameParams params = new PraOpenFrameParams(this).setModal(false);
			boolean readOnly = true;
			// SOLO in debug e con ctrl premuto
			if (MnuUtils.isDebug() && ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0))
				readOnly = false;
			params.setReadOnly(readOnly);
			try {
				PraPluginUtils.openFramePratica(new PraPraticheParams(pratica), params);
			} catch (SagaException se) {
				se.show(this);
			}
		}
	}

	/**
	 * Chiude la form (con cancel)
	 */
	private void btnCancel_actionPerformed(ActionEvent e) {
		// Moves focus off the cancel button before closing; inviaStimoloResult is left unchanged.
		btnCancel.transferFocus();
		doDefaultCloseAction();
	}

	/**
	 * Ricava la lista degli allegati dalla grid
	 * 
	 * @return lista di <code>DocSuapRTAllegatoDescriptor</code>
	 */
	public List<DocSuapRTAllegatoDescriptor> buildAllegatiList() throws SagaException {
		// One descriptor per grid row, in grid order, each a clone with that row's values applied.
		List<DocSuapRTAllegatoDescriptor> result = new ArrayList<DocSuapRTAllegatoDescriptor>();
		ArrayList<Allegato> allegatiGrid = gridAllegati.getRows();
		for (Allegato aGrid : allegatiGrid) {
			result.add(aGrid.buildAllegato());
		}
		return result;
	}

	/**
	 * Init della grid
	 */
	private void initGrid() {
		// Auto row insertion is off, so the grid holds exactly the rows built from the
		// descriptors.
		gridAllegati.setEditable(true);
		gridAllegati.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		gridAllegati.setAutoRowInsertEnabled(false);
		gridAllegati.setFocusable(false);

		initGridColumns();
	}

	// Colonne
	private CtlGridColumnDescriptor COL_ALL_PKID = null;
	private CtlGridColumnDescriptor COL_ALL_FILENAME = null;
	private CtlGridColumnDescriptor COL_ALL_TIPO = null;
	private CtlGridColumnDescriptor COL_ALL_ENDO = null;
	private CtlGridColumnDescriptor COL_ALL_MITTENTE = null;

	/**
	 * Init colonne della grid
	 */
	private void initGridColumns() {

		// Descriptors are kept in fields because fieldValueChanged matches the edited column by
		// identity with COL_ALL_TIPO.
		COL_ALL_PKID = new CtlGridColumnDescriptor(new CtlGridColumnProperties("id", "allegato.id", 30, false))
				.setAutoTooltip(true);
		COL_ALL_FILENAME = new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.get("COL_all_filename"),
				"allegato.name", 280, false)).setAutoTooltip(true);
		// Building this column fills the attachment type cache from the stimulus type; rows later
		// read and extend that same list.
		COL_ALL_TIPO = new CtlGridColumnDescriptor(new CtlGridColumnProperty[] { CtlGridColumnPropertyFactory.newDescription(loc.get("COL_all_tipo")),
				CtlGridColumnPropertyFactory.newField("suapType"), CtlGridColumnPropertyFactory.newPreferredWidth(130),
				CtlGridColumnPropertyFactory.newEditable(true), CtlGridColumnPropertyFactory.newComboValues(getTipiAllegatoComboElements()),
				CtlGridColumnPropertyFactory.newMissingComboItem(CMB_TIPO_ALLEGATO_NULL_VALUE) }).setAutoTooltip(true);
		// Building this column fills the endoprocedimento cache, with an empty item at its head.
		COL_ALL_ENDO = new CtlGridColumnDescriptor(new CtlGridColumnProperties(loc.get("COL_all_endo"), "endoprocedimento", 130, true)
				.comboValues(getEndoprocedimentiComboElements())).setAutoTooltip(true);
		// No combo list or editable flag is set on this column itself; its empty choice is the
		// shared null item.
		COL_ALL_MITTENTE = new CtlGridColumnDescriptor(new CtlGridColumnProperty[] { CtlGridColumnPropertyFactory.newDescription(loc.get("COL_all_mittente")),
				CtlGridColumnPropertyFactory.newField("mittente"), CtlGridColumnPropertyFactory.newPreferredWidth(130),
				CtlGridColumnPropertyFactory.newMissingComboItem(CMB_MITTENTE_NULL_VALUE) }).setAutoTooltip(true);

		List<CtlGridColumnDescriptor> allCols = new ArrayList<CtlGridColumnDescriptor>();
		// The id column is shown only in debug mode.
		if (MnuUtils.isDebug())
			allCols.add(COL_ALL_PKID);
		allCols.add(COL_ALL_FILENAME);
		allCols.add(COL_ALL_TIPO);
		// The sender column is shown only when a stimulus type exists and manages senders; rows
		// still keep a sender value when it is hidden.
		if ((tipoStimolo != null) && tipoStimolo.isMittenteAllegatoManaged())
			allCols.add(COL_ALL_MITTENTE);
		allCols.add(COL_ALL_ENDO);
		gridAllegati.setColumns(Allegato.class, allCols.toArray(new CtlGridColumnDescriptor[allCols.size()]));
	}

	/**
	 * @see it.saga.library.baseForms.BsfFRMBaseInternalFrame#altered()
	 */
	@Override
	protected boolean altered() {
		// Unsaved changes are exactly the grid's dirty state.
		return gridAllegati.isDirty();
	}

	/**
	 * Ritorna l'array di elementi di CtlComboBoxElement con i tipi di allegato fruibili
	 * 
	 * @return array di CtlComboBoxElement
	 */
	private CtlComboBoxElement[] getTipiAllegatoComboElements() {
		// Built once from the stimulus type; later calls return the cache, including items added
		// by rows.
		if (tipiAllegatoComboElements == null) {
			tipiAllegatoComboElements = CmnUtils.asList(DocSuapRTTipiAllegato.getComboBoxElements(tipoStimolo));
		}
		// Returns a new array each call; the list itself stays the shared cache.
		return tipiAllegatoComboElements.toArray(new CtlComboBoxElement[tipiAllegatoComboElements.size()]);
	}

	/**
	 * Ritorna l'array di elementi di CtlComboBoxElement con gli endoprocedimenti
	 * 
	 * @return array di CtlComboBoxElement
	 */
	private CtlComboBoxElement[] getEndoprocedimentiComboElements() {
		// After the cache is loaded from the session, an empty item is inserted at its head, so
		// rows reading the cache offer it as the first choice.
		try {
			if (endoprocedimentiComboElements == null) {
				endoprocedimentiComboElements = CmnUtils.asList(DocSuapRTModuli.getComboBoxElements(AutUtils.getSession()));
			}
		} catch (SagaException se) {
			se.show(this);
		}
		// il campo endoprocedimento non è obbligatorio
		endoprocedimentiComboElements.add(0, new CtlComboBoxStringItem(null, null));
		return endoprocedimentiComboElements.toArray(new CtlComboBoxElement[endoprocedimentiComboElements.size()]);
	}

	/**
	 * Gestisce il valore di un campo della grid
	 * 
	 * @param e
	 */
	private void gridAllegati_fieldValueChanged(CtlGridFieldValueEvent e) {
		// Only edits to the type column are handled; other edits change nothing else.
		if (e.getColumnDescriptor() == COL_ALL_TIPO) {
			String typeStr = (String) e.getNewValue();
			// Clearing the type to null leaves endoprocedimento and sender as they were.
			if (typeStr != null) {
				DocSuapRTTipiAllegato type = DocSuapRTTipiAllegato.fromNome(typeStr);
				Allegato allegato = (Allegato) e.getRowObject();
				// endoprocedimento
				if (!type.isHasModulo()) {
					allegato.setEndoprocedimento(null);
					gridAllegati.refreshRow(e.getRowIndex());
				}
				// mittente
				if (!type.isMittenteManaged()) {
					allegato.setMittente(null);
					gridAllegati.refreshRow(e.getRowIndex());
				}
			}
		}
	}

	/**
	 * Ritorna this. E' un escamotage per far funzionare bene i metodi di alcuni provider utilizzati sulla grid (internal classes)
	 * 
	 * @return <code>this</code>
	 */
	private DocFRMSuapRTInviaStimolo getThis() {
		// Used inside Allegato, where this is the row, to give error dialogs the frame as parent.
		return this;
	}

	/**
	 * Effettua controlli su alcuni dati specifici della form
	 * 
	 * @return true se non ci sono errori
	 */
	private boolean validateUI() throws SagaException {
		// Stops at the first row without a type and names its file; with three rows where only the
		// second lacks a type, one message is shown for the second and false is returned.
		ArrayList<Allegato> allegatiGrid = gridAllegati.getRows();
		for (Allegato aGrid : allegatiGrid) {
			if (aGrid.getSuapType() == null) {
				BsfMsg.error(this, loc.get("msgErrorAllegatoWithoutAttachment",
						new LocParameter[] { new LocParameter("nomeAllegato", aGrid.getAllegato().getName()) }));
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the inviaStimoloResult
	 */
	public DocSuapRTInviaStimoloWorkflowResult getInviaStimoloResult() {
		return inviaStimoloResult;
	}

	/**
	 * Classe usata per la grid
	 * 
	 */
	private class Allegato implements CtlGridMethodsProvider, CtlGridFieldMissingComboItemMethodsProvider {

		/**
		 * Original descriptor, only read here; the string fields below hold the grid's editable
		 * values as names.
		 */
		private DocSuapRTAllegatoDescriptor allegato;
		private String suapType;
		private String endoprocedimento;
		private String mittente;

		public Allegato(DocSuapRTAllegatoDescriptor allegato) {
			super();
			this.allegato = allegato;
			if (allegato != null) {
				String identificativoModulo = allegato.getIdentificativoModulo();
				if (identificativoModulo != null) {
					// The endoprocedimento is the text before the last '-', e.g. "ABC-01-2" gives
					// "ABC-01".
					this.endoprocedimento = getEndoProcedimentoDaIdentificativoModulo(identificativoModulo);
				}
				DocSuapRTAttoreReteSuap[] attori = allegato.getAttori();
				if ((attori != null) && (attori.length > 0)) {
					// Only the first actor's name becomes the sender.
					DocSuapRTAttoreReteSuap attore = attori[0]; // prendo il primo
					this.mittente = attore.getNome();
				}
				DocSuapRTTipiAllegato type = allegato.getSuapType();
				if (type != null) {
					this.suapType = type.getNome();
				}
			}
		}

		/**
		 * Dato un identificativo modulo, ricava l'endoprocedimento (la parte prima dell'ultimo '-')
		 * 
		 * @param identificativoModulo
		 * @return
		 */
		private String getEndoProcedimentoDaIdentificativoModulo(String identificativoModulo) {
			if (identificativoModulo == null)
				return null;

			// The first element is returned whether or not a '-' was found; the null and
			// empty-array cases give null.
			String[] moduloSplitted = splitIdentificativoModulo(identificativoModulo);
			if (moduloSplitted != null && moduloSplitted.length > 0) {
				return moduloSplitted[0];
			}

			return null;
		}

		/**
		 * Splitta un identificativo modulo in oggetti di tipo String.
		 * 
		 * @param identificativoModulo
		 * @return
		 */
		private String[] splitIdentificativoModulo(String identificativoModulo) {
			if (identificativoModulo != null) {
				// Splits at the last '-': "X-Y-Z" gives ["X-Y", "Z"], "XYZ" gives ["XYZ"] and "-Z"
				// gives ["", "Z"].
				int idx = identificativoModulo.lastIndexOf("-");
				if (idx >= 0) {
					String endoprocedimento = identificativoModulo.substring(0, idx);
					String suffix = identificativoModulo.substring(idx + 1);
					return new String[] { endoprocedimento, suffix };
				} else {
					return new String[] { identificativoModulo };
				}
			} else
				return new String[0];
		}

		/**
		 * Ricava a partire dai dati dell'allegato l'allegato vero e proprio
		 * 
		 * @throws SagaException
		 */
		public DocSuapRTAllegatoDescriptor buildAllegato() throws SagaException {
			// Applico i valori della grid su una copia dell'allegato
			DocSuapRTAllegatoDescriptor allegatoCloned = CmnUtils.cloneObj(allegato);
			// A non-null endoprocedimento keeps the original id when it starts with it ignoring
			// case, e.g. "SUAP-01-3" with "suap-01" is kept, otherwise the id becomes the bare
			// endoprocedimento; a null endoprocedimento clears the id.
			if (endoprocedimento != null) {
				String endoprocedimentoOri = allegatoCloned.getIdentificativoModulo();
				if ((endoprocedimentoOri == null) || !endoprocedimentoOri.toLowerCase().startsWith(endoprocedimento.toLowerCase())) {
					allegatoCloned.setIdentificativoModulo(endoprocedimento);
				}
			} else {
				allegatoCloned.setIdentificativoModulo(null);
			}
			// With no type chosen, the clone keeps the original descriptor's type.
			if (suapType != null) {
				allegatoCloned.setSuapType(DocSuapRTTipiAllegato.fromNome(suapType));
			}
			// The sender is applied only when the clone has no actors, so existing actors stay
			// even if the sender was changed; an unknown name leaves the actors unchanged.
			if ((mittente != null) && ((allegatoCloned.getAttori() == null) || (allegatoCloned.getAttori().length == 0))) {
				DocSuapRTAttoreReteSuap attore = DocSuapRTAttoreReteSuap.fromNome(mittente);
				if (attore != null) {
					allegatoCloned.setAttori(new DocSuapRTAttoreReteSuap[] { attore });
				}
			}
			return allegatoCloned;
		}

		public void setAllegato(DocSuapRTAllegatoDescriptor allegato) {
			this.allegato = allegato;
		}

		public DocSuapRTAllegatoDescriptor getAllegato() {
			return allegato;
		}

		public void setEndoprocedimento(String endoprocedimento) {
			this.endoprocedimento = endoprocedimento;
		}

		public String getEndoprocedimento() {
			return endoprocedimento;
		}

		/**
		 * Editable only when the chosen type has a modulo; with no descriptor or no type it is
		 * editable.
		 */
		public Boolean getEndoprocedimentoEditableValue() {
			if ((allegato != null) && ((suapType != null))) {
				DocSuapRTTipiAllegato type = DocSuapRTTipiAllegato.fromNome(suapType);
				return type.isHasModulo();
			}
			return Boolean.TRUE;
		}

		/**
		 * Ritorna la combo degli endoprocedimenti
		 */
		public CtlComboBoxElement[] getEndoprocedimentoComboValues() {
			try {
				// A value missing from the shared cache is logged, appended as a new item and the
				// list is sorted by label ignoring case, so other rows see the added item too.
				if (endoprocedimento != null) {
					// check esistenza
					boolean found = false;
					for (CtlComboBoxElement cv : endoprocedimentiComboElements) {
						String cValue = (String) cv.getComboValue();
						if (CmnUtils.areEquals(endoprocedimento, cValue)) {
							found = true;
							break;
						}
					}
					// aggiungo comunque alla combo l'endoprocedimento se non c'è
					if (!found) {
						log.warn("Endoprocedimento " + endoprocedimento + " non trovato in banca dati");
						endoprocedimentiComboElements.add(DocSuapRTModuli.fromNome(AutUtils.getSession(), endoprocedimento, true).toComboBoxItem());
						Collections.sort(endoprocedimentiComboElements, new Comparator<CtlComboBoxElement>() {
							@Override
							public int compare(CtlComboBoxElement obj1, CtlComboBoxElement obj2) {
								return obj1.toString().compareToIgnoreCase(obj2.toString());
							}
						});
					}
				}
			} catch (SagaException se) {
				// Errors are shown with the frame as parent.
				se.show(getThis());
			}
			return endoprocedimentiComboElements.toArray(new CtlComboBoxElement[endoprocedimentiComboElements.size()]);
		}

		public void setMittente(String mittente) {
			this.mittente = mittente;
		}

		public String getMittente() {
			return mittente;
		}

		/**
		 * Editable only when the chosen type manages senders; with no descriptor or no type it is
		 * not.
		 */
		public Boolean getMittenteEditableValue() {
			if ((allegato != null) && ((suapType != null))) {
				DocSuapRTTipiAllegato type = DocSuapRTTipiAllegato.fromNome(suapType);
				return type.isMittenteManaged();
			}
			return Boolean.FALSE;
		}

		/**
		 * Ritorna la combo dei mittenti (attori)
		 */
		public CtlComboBoxElement[] getMittenteComboValues() {
			// Built fresh on each call and always starts with the shared empty item.
			List<CtlComboBoxElement> attoriComboElementsList = new ArrayList<CtlComboBoxElement>();
			attoriComboElementsList.add(CMB_MITTENTE_NULL_VALUE);
			if ((allegato != null) && ((suapType != null))) {
				DocSuapRTTipiAllegato type = DocSuapRTTipiAllegato.fromNome(suapType);
				if (type.isMittenteManaged()) {
					List<DocSuapRTAttoreReteSuap> attoriList = DocSuapRTAttoreReteSuap.getValues();
					if (attoriList != null) {
						for (DocSuapRTAttoreReteSuap attore : attoriList) {
							// Item value is the actor name; the label and tooltip read
							// "description [name]".
							String des = attore.getDescrizione() + " [" + attore.getNome() + "]";
							attoriComboElementsList.add(new CtlComboBoxStringItem(attore.getNome(), des).tooltip(des));
						}
					}
					// The sort includes the empty item, so its place depends on its label text.
					Collections.sort(attoriComboElementsList, new Comparator<CtlComboBoxElement>() {
						@Override
						public int compare(CtlComboBoxElement obj1, CtlComboBoxElement obj2) {
							return obj1.toString().compareToIgnoreCase(obj2.toString());
						}
					});
				}
			}
			return attoriComboElementsList.toArray(new CtlComboBoxElement[attoriComboElementsList.size()]);
		}

		public void setSuapType(String suapType) {
			this.suapType = suapType;
		}

		public String getSuapType() {
			return suapType;
		}

		/**
		 * Ritorna la combo dei tipi allegato
		 */
		public CtlComboBoxElement[] getSuapTypeComboValues() {
			// A type counts as present when it isA any cached type, not only when it equals one.
			if (suapType != null) {
				// Check esistenza
				DocSuapRTTipiAllegato type = DocSuapRTTipiAllegato.fromNome(suapType);
				boolean found = false;
				for (CtlComboBoxElement cv : tipiAllegatoComboElements) {
					String cValue = (String) cv.getComboValue();
					DocSuapRTTipiAllegato cType = DocSuapRTTipiAllegato.fromNome(cValue);
					if (type.isA(cType)) {
						found = true;
						break;
					}
				}
				// aggiungo comunque alla combo se c'e ma non e' fruibile
				if (!found && !allegato.isImported()) { // se è importato, non lo mostro in combo perche non puo essere selezionato dall'utente.
					log.warn("tipo allegato " + type + " non fruibile. Lo aggiungo nella combo.");
					tipiAllegatoComboElements.add(type.toComboBoxItem());
					Collections.sort(tipiAllegatoComboElements, new Comparator<CtlComboBoxElement>() {
						@Override
						public int compare(CtlComboBoxElement obj1, CtlComboBoxElement obj2) {
							return obj1.toString().compareToIgnoreCase(obj2.toString());
						}
					});
				}
			}
			// Fresh array each call: the shared empty item first, then the cache in its current
			// order.
			List<CtlComboBoxElement> result = new ArrayList<CtlComboBoxElement>();
			result.add(CMB_TIPO_ALLEGATO_NULL_VALUE);
			result.addAll(tipiAllegatoComboElements);
			return result.toArray(new CtlComboBoxElement[result.size()]);
		}

	};

}
