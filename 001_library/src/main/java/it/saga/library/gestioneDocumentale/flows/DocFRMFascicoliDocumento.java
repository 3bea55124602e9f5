/*
 * Form where a user sets a document's classification and main folder, and keeps the list of extra
 * folders the document is linked to. The constructor builds the layout in jbInit and then calls
 * init, which loads any lazy references on the document, records the starting classification and
 * main folder, and reads the edit permission. init then calls refresh, which loads the existing
 * link relations into the grid. Grid events and the new-folder button change the grid and keep the
 * main-folder search control's exclusion list equal to the folders in the grid. saveAction first
 * calls validateUI, sets the Doc/ER flag on the document, sends everything in one
 * fascicolaDocumento call and reloads the form.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocWCNDocumentPanel;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@CtlAccessibility
public class DocFRMFascicoliDocumento
	extends BsfFRMPkBaseInternalFrame
{
	private static final Log log = Log.getLog(DocFRMFascicoliDocumento.class);

	private static final LocLocalizator loc = new LocLocalizator(DocFRMFascicoliDocumento.class.getSimpleName());

	/**
	 * Replaced by the document returned from fascicolaDocumento after each successful save.
	 */
	private DocDACDocumenti documento;
	/**
	 * Set once in init. grid_rowDeleting reads it to decide whether any link row may be removed.
	 */
	private boolean permessoModificaDocumento = false;
	/**
	 * Shows or hides the classification and main-folder panel. When false, validateUI skips the
	 * main-folder checks and saveAction leaves the starting values unchanged.
	 */
	private boolean showFascicoloPrincipale;
	/**
	 * Starting values that altered compares against. saveAction updates them only when the
	 * main-folder panel is shown.
	 */
	private ProDACTitolario classificaIniziale;
	private DocDACFascicoli fascicoloIniziale;
	private boolean fascicolazioneObbligatoria = false;
	/**
	 * Three states. Null means validateUI works the value out from the document's repertory info
	 * the first time it needs it and then keeps it here. A value set through the setter skips that
	 * load.
	 */
	private Boolean classificazioneObbligatoria = null;
	/**
	 * Passed on when the folder content is opened from the folder icon.
	 */
	private An1DACAnagrafeUnica forceAnagrafica;



	private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller("East");
	private JPanel panelCenter = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNToolBar toolbar = getToolbar();
	private JPanel pnlFascicoloPrincipale = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JPanel pnlAltriFascicoli = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel pnlHeaderAltriFascicoli = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
	private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
	private DocWCNSearchFascicolo srcFascicoloPrincipale = new DocWCNSearchFascicolo(
		loc, 
		"lblFascicolo_tip");
	private CtlWCNLabel lblIntestazione1 = new CtlWCNLabel();
	private CtlWCNLabel lblClassificazione = new CtlWCNLabel();
	private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione(lblClassificazione);
	private CtlWCNButton btnNuovoFascicolo = new CtlWCNButton(BsfActions.CLEAR, 2);
	private CtlWCNLabel lblIconClassifica = new CtlWCNLabel();
	private JPanel pnlDocumento = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private DocWCNDocumentPanel ctlDocumento = new DocWCNDocumentPanel();
	private JPanel pnlTop = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();

	/**
	 * jbInit must run before init, because init sets up the components it builds and then calls
	 * refresh.
	 */
	public DocFRMFascicoliDocumento(DocDACDocumenti documento, boolean showFascicoloPrincipale)
	{
		super();
		this.documento = documento;
		this.showFascicoloPrincipale = showFascicoloPrincipale;

		try
		{
			jbInit();
			init();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init()
	{
		// This form saves through saveAction only, so the clear and delete toolbar buttons are
		// hidden.
		this.getToolbar().getBtnClear().setVisible(false);
		this.getToolbar().getBtnDelete().setVisible(false);

		srcClassificazione.setShowHistoricData(false);
		srcClassificazione.setFilterByAcl(true);
		srcFascicoloPrincipale.setSearchControlClassificazione(srcClassificazione);
		srcFascicoloPrincipale.setEnableWarning(true);
		srcFascicoloPrincipale.setElementoDocumentale(documento);

		// Columns are bound to DocDACRelazioni by property path, so the folder, its icon and its
		// classification are read through elementoRelazione.
		CtlGridColumnDescriptor[] columns = 
		{
			new CtlGridColumnDescriptor(
				new CtlGridColumnProperties("", "elementoRelazione.icon", -28)),
			new CtlGridColumnDescriptor(
				new CtlGridColumnProperties(loc.get("COL_FASC"), "elementoRelazione", 250)),
			new CtlGridColumnDescriptor(
				new CtlGridColumnProperties(loc.get("COL_CLASS"), "elementoRelazione.titolario", 60)),
			new CtlGridColumnDescriptor(
				new CtlGridColumnProperties("", "logInfo", -16))
		};
		this.grid.setColumns(DocDACRelazioni.class, columns);
		// Rows can be inserted and deleted but not edited in place. Every insert goes through
		// grid_rowAdding, which swaps the empty new row for the chosen folders. New rows are
		// placed at the end.
		this.grid.setNewRowInsertEnabled(true);
		this.grid.setRowDeleteEnabled(true);
		this.grid.setRowUpdateEnabled(false);
		this.grid.setForceInsertLocationEnd();
		this.grid.setEditable(true);
		this.grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		this.grid.setRowHeight(28);
		this.grid.setFocusable(false);

		// Lazy references are swapped for fully read objects before use. The search controls and
		// the starting values then hold loaded instances that CmnUtils.areEquals can compare in
		// altered.
		if(CdtUtils.isProxy(documento.getTipoDocumento()))
		{
			//recupero completamente il tipo documento
			this.documento.setTipoDocumento(DocDACTipiDocumento.readTipoDocumento((documento.getTipoDocumento().getPkid())));
		}

		if(CdtUtils.isProxy(this.documento.getTitolario()))
		{
			this.documento.setTitolario(ProDACTitolario.read(this.documento.getTitolario().getPkid().longValue()));
		}

		// The classification control and classificaIniziale get the same instance. An untouched
		// form therefore shows no classification change.
		srcClassificazione.setValue(this.documento.getTitolario());
		classificaIniziale = this.documento.getTitolario();

		pnlFascicoloPrincipale.setVisible(showFascicoloPrincipale);

		// Same rule as for the classification: the folder is loaded fully before it becomes both
		// the starting value and the control's value.
		if(CdtUtils.isProxy(this.documento.getFascicolo()))
		{
			this.documento.setFascicolo(DocDACFascicoli.readFascicolo(this.documento.getFascicolo().getPkid()));
		}

		fascicoloIniziale = this.documento.getFascicolo();
		srcFascicoloPrincipale.setValue(fascicoloIniziale);

		try
		{
			boolean editAllowed = DocPermessi.userHasPermissionToEdit(documento);

			permessoModificaDocumento = editAllowed;

			if(showFascicoloPrincipale)
			{
				this.setTitle(
					loc.get(
						"title_fasc",
						new LocParameter("des", documento.getDesDocumento())));

				// Focus starts on the folder search only when a classification is already there.
				if(srcClassificazione.getValue() != null)
					this.setInitialComponent(srcFascicoloPrincipale);

				// Without edit permission both selectors are locked. Removing grid rows is checked
				// separately, per row, in grid_rowDeleting.
				if(!editAllowed)
				{
					srcClassificazione.setEnabledAllowed(false);
					srcFascicoloPrincipale.setEnabledAllowed(false);
				}
			}
			else
			{
				this.setTitle(
					loc.get(
						"title_altri",
						new LocParameter("des", documento.getDesDocumento())));
			}
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}

		// The document panel only displays the document: its tabs are hidden and its actions
		// disabled.
		ctlDocumento.setTabPaneVisible(false);
		ctlDocumento.setDocumentActionsEnabled(false);
		ctlDocumento.setDataSource(documento);


		// Runs after the starting folder is set, so the exclusion list is built from the loaded
		// grid rows.
		refresh();

		btnNuovoFascicolo.setEnabledAllowed(DocPermessi.userHasPermissionToCreateFascicoli());
	}

	private void jbInit()
		throws Exception
	{
		// Placeholder title. init replaces it with a title that includes the document description.
		this.setTitle(loc.get("title"));
		this.setSize(new Dimension(535, 408));
		this.setMinimumSize(new Dimension(200, 100));
		this.addStatusbarToContentPane();
		this.setResizable(true);
		// Each grid row event is handed to the matching grid_ method of this form.
		this.grid.addGridRowValueListener(new CtlGridRowValueAdapter()
			{
				public void rowAdding(CtlGridRowValueVetoableEvent e)
				{
					grid_rowAdding(e);
				}

				public void rowAdded(CtlGridRowValueEvent e)
				{
					grid_rowAdded(e);
				}

				public void rowDeleted(CtlGridRowValueEvent e)
				{
					grid_rowDeleted(e);
				}

				public void rowDeleting(CtlGridRowValueVetoableEvent e)
				{
					grid_rowDeleting(e);
				}
			});
		this.grid.getGrid().addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					grid_mouseClicked(e);
				}
			});
		panelCenter.setLayout(borderLayout1);
		panelCenter.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 0));
		pnlFascicoloPrincipale.setLayout(xYLayout1);
		// Height 88 fits the lowest component in this panel: lblFascicolo at y 60 with height 28,
		// and 60 + 28 = 88.
		pnlFascicoloPrincipale.setPreferredSize(new Dimension(0, 88));
		pnlAltriFascicoli.setLayout(borderLayout2);
		pnlHeaderAltriFascicoli.setLayout(xYLayout2);
		pnlHeaderAltriFascicoli.setSize(new Dimension(400, 250));
		pnlHeaderAltriFascicoli.setPreferredSize(new Dimension(608, 24));

		lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblIntestazione.setForeground(Color.gray);
		lblIntestazione.setText(loc.get("lblIntestazione"));
		btnNuovoFascicolo.setText(loc.get("btnNuovoFascicolo"));
		btnNuovoFascicolo.setToolTipText(loc.get("btnNuovoFascicolo_tip"));
		btnNuovoFascicolo.setIcon(DocImages.FolderNew);
		btnNuovoFascicolo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnNuovoFascicolo_actionPerformed(e);
				}
			});

		lblIconClassifica.setToolTipText(loc.get("lblIconClassifica_tip"));
		lblIconClassifica.setIcon(ProImages.Classif);
		lblIconClassifica.setHorizontalAlignment(SwingConstants.RIGHT);

		pnlDocumento.setLayout(borderLayout3);
		pnlDocumento.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
		pnlTop.setLayout(borderLayout4);

		lblIntestazione1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblIntestazione1.setForeground(SystemColor.desktop);
		lblIntestazione1.setText(loc.get("lblIntestazione1"));

		lblFascicolo.setToolTipText(loc.get("lblFascicolo_tip"));
		lblFascicolo.setIcon(DocImages.Folder24);
		lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFascicolo.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					lblFascicolo_mouseClicked(e);
				}
			});

		lblClassificazione.setText(loc.get("lblClassificazione"));
		lblClassificazione.setHorizontalTextPosition(SwingConstants.LEADING);
		lblClassificazione.setForeground(Color.gray);
		lblClassificazione.setFont(new Font("Tahoma", Font.BOLD, 10));

		toolbar.addSeparator();
		toolbar.add(btnNuovoFascicolo, null);

		// Icons take the left column, x 0 and width 24. The search fields start at x 28 and are
		// 468 wide.
		pnlFascicoloPrincipale.add(
			lblIconClassifica, 
			new XYConstraints(0, 20, 24, 20));

		pnlFascicoloPrincipale.add(
			lblClassificazione, 
			new XYConstraints(4, 0, 112, 20));

		pnlFascicoloPrincipale.add(
			srcClassificazione, 
			new XYConstraints(28, 20, 468, 20));

		pnlFascicoloPrincipale.add(
			lblFascicolo, 
			new XYConstraints(0, 60, 24, 28));

		pnlFascicoloPrincipale.add(
			lblIntestazione1, 
			new XYConstraints(4, 40, 144, 24));

		pnlFascicoloPrincipale.add(
			srcFascicoloPrincipale, 
			new XYConstraints(28, 64, 468, 20));

		pnlHeaderAltriFascicoli.add(lblIntestazione, new XYConstraints(4, 4, 392, 24));
		pnlAltriFascicoli.add(pnlHeaderAltriFascicoli,  BorderLayout.NORTH);
		pnlAltriFascicoli.add(grid,  BorderLayout.CENTER);
		pnlDocumento.add(ctlDocumento, BorderLayout.CENTER);
		// The document panel sits above the main-folder panel. Together they form the top area,
		// and the grid with its header fills the rest of the frame.
		pnlTop.add(pnlDocumento,  BorderLayout.CENTER);
		pnlTop.add(pnlFascicoloPrincipale, BorderLayout.SOUTH);
		panelCenter.add(pnlTop,  BorderLayout.NORTH);
		panelCenter.add(pnlAltriFascicoli,  BorderLayout.CENTER);
		this.getContentPane().add(panelCenter, BorderLayout.CENTER);
		this.grid.setAccessibleLabel(this.lblIntestazione);
	}

	private void refresh()
	{
		try
		{
			this.setWaitCursor(true);
			// Loads only link relations of this document. The fetch joins load the linked folder
			// and its classification in the same query, so the grid columns need no further reads.
			// The sort on tipo does not change the order, because tipo is fixed by the where
			// clause, so rows come out in pkid order.
			List dacs =
				CmnService.readCollection(
					"select r from DocDACRelazioni r left join fetch r.elementoRelazione left join fetch r.elementoRelazione.titolario" +
					" where r.elemento=? and r.tipo=? order by r.tipo, r.pkid",
					new Object[]
						{
							documento.getPkid(),
							DocDACRelazioni.TIPO_LINK
						});

			// Replaces the grid content with the rows just read, including after a save.
			grid.setRows(dacs);

			// Folders already in the grid cannot be picked as the main folder.
			srcFascicoloPrincipale.setFascicoliToExclude(this.getIdsAltriFascicoli());
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
		finally
		{
			this.setWaitCursor(false);
		}
	}

	private void grid_mouseClicked(MouseEvent e)
	{
		// Every click first needs a selected row; with none, an error message is shown and nothing
		// else happens.
		DocDACRelazioni r = (DocDACRelazioni)this.grid.getSelectedObject();
		if(r == null)
		{
			Msg.error(this, DocFRMFascicoliDocumento.class, "msgSeleziona");
			return;
		}
		DocDACFascicoli f = (DocDACFascicoli)r.getElementoRelazione();
		// The folder's classification is loaded fully before the popup uses it.
		if(CdtUtils.isProxy(f.getTitolario()))
			f.setTitolario(ProDACTitolario.read(f.getTitolario().getPkid().longValue()));

		DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(f);
		popupMenu.setShowContentByDefault(true);

		// A double left click runs the default action, which shows the folder content. A single
		// right click opens the menu. Other clicks build the menu but do nothing with it.
		if(e.getClickCount() == 2
			&& e.getButton() == MouseEvent.BUTTON1) //tasto sinistro
		{
			popupMenu.executeDefaultAction(this);
		}
		if(e.getClickCount() == 1
			&& e.getButton() == MouseEvent.BUTTON3) //tasto destro
		{
			popupMenu.openPopupMenuAndExecute(this);
		}
	}

	protected boolean validateUI()
	{
		// An unchanged form is rejected unless filing is required and a main folder is set.
		// Example: nothing changed and filing not required gives the no-changes error. Nothing
		// changed, filing required and a folder set passes this check, so the user can confirm the
		// existing filing.
		if(!this.altered()
			&& 
				(!fascicolazioneObbligatoria 
				|| srcFascicoloPrincipale.getValue() == null))
		{
			Msg.error(this, DocFRMFascicoliDocumento.class, "msgNessunaModifica");
			return false;
		}

		// When filing is required, the main folder cannot be left empty.
		if(showFascicoloPrincipale
			&& fascicolazioneObbligatoria
			&& srcFascicoloPrincipale.getValue() == null)
		{
			Msg.error(this, DocFRMFascicoliDocumento.class, "msgObbligatorioFascicolare");
			srcFascicoloPrincipale.requestFocusInWindow();
			return false;
		}

		// Extra folders need a main folder. For example, a cleared main folder with 2 grid rows is
		// rejected while the control is enabled.
		if(showFascicoloPrincipale
			&& srcFascicoloPrincipale.isEnabled()
			&& srcFascicoloPrincipale.getValue() == null 
			&& grid.getRowCount() > 0)
		{
			Msg.error(this, DocFRMFascicoliDocumento.class, "msgRimuovereDoc");
			srcFascicoloPrincipale.requestFocusInWindow();
			return false;
		}

		try
		{
			// The classification check only applies when the panel is shown and no classification
			// is chosen.
			if(!showFascicoloPrincipale 
				|| srcClassificazione.getValue() != null)
			{
				return true;
			}

			if(classificazioneObbligatoria == null)
			{
				// Filled only the first time, then kept in the field. A document that is
				// repertoriabile or already repertoriato must be classified.
				documento.loadInfoRepertoriazione();
				classificazioneObbligatoria = 
					documento.isRepertoriabile()
						|| documento.isRepertoriato();
			}

			if(!classificazioneObbligatoria)
				return true;
		}
		catch(SagaException se)
		{
			se.show(this);
			return true;
		}

		Msg.error(this, DocFRMFascicoliDocumento.class, "msgClassObb");
		srcClassificazione.requestFocusInWindow();
		return false;
	}

	/**
	 * Runs validateUI first. Then the main folder, the classification and all grid rows are sent
	 * together, the starting values are updated, and the grid is reloaded.
	 */
	protected boolean saveAction()
	{
		if(!this.validateUI())
			return false;

		try
		{
			try
			{
				this.setWaitCursor(true);
				this.setStatusMessage(loc.get("sm_fascicolazione"));

				// Stays null when the grid has no loaded rows. An empty grid is therefore sent as
				// null, not as an empty array.
				DocDACRelazioni[] relazioniAltriFascicoli = null;
				List dacs = grid.getAllLoadedDACs();
				if(dacs != null
					&& dacs.size() > 0)
				{
					relazioniAltriFascicoli = 
						(DocDACRelazioni[])dacs.toArray(new DocDACRelazioni[dacs.size()]);
				}

				ProDACTitolario classifica = 
					srcClassificazione.getValue();

				DocDACFascicoli fascicolo = 
					(DocDACFascicoli)srcFascicoloPrincipale.getValue();

				//abilito/disabilito l'integrazione doc/er sul documento
				ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);

				// The Doc/ER flag is set on the document before the call, so fascicolaDocumento
				// receives it with the document.
				if(!DocEr.isFascicolazioneDocErEnabled(this, docErConfig))
				{
					if(log.isDebugEnabled())
						log.debug("escludo l'integrazione con doc/er");

					documento.setSkipDocErIntegration(true);
				}
				else
				{
					if(log.isDebugEnabled())
						log.debug("abilito l'integrazione con doc/er");

					documento.setSkipDocErIntegration(false);
				}

				// The returned document replaces the local one, so later saves start from the
				// saved state.
				documento =
					DocService.getBLGFlows().fascicolaDocumento(
						AutUtils.getSession(), 
						this.documento,
						fascicolo,
						classifica,
						relazioniAltriFascicoli);

				if(showFascicoloPrincipale)
				{
					this.classificaIniziale = classifica;
					fascicoloIniziale = fascicolo;
				}

				this.setStatusMessage(loc.get("sm_fascicolazioneCompl"));
				this.setHasBeenSaved(true);
				// Reloading gives the grid the relations as saved. The grid's dirty state is
				// replaced, so altered reports no change until the user edits again.
				this.refresh();
				this.clearForceAltered();

				if(this.isCloseOnSaveOrDelete())
					this.doDefaultCloseAction();

				return true;
			}
			catch(RemoteException ex)
			{
				// Remote failures are turned into SagaException so that the outer handler sets the
				// error status and shows the message. The outer finally always restores the
				// cursor.
				throw MsgUtils.toSagaException(ex);
			}
		}
		catch(SagaException ex)
		{
			this.setStatusMessage(loc.get("sm_fascicolazioneErr"));
			ex.show(this);
			return false;
		}
		finally
		{
			this.setWaitCursor(false);
		}
	}

	/**
	 * The form counts as changed if the classification differs from its starting value, if the
	 * main folder does, or if the grid has unsaved row changes.
	 */
	protected boolean altered()
	{
		boolean classificazioneChanged =
			!CmnUtils.areEquals(classificaIniziale, srcClassificazione.getValue());

		boolean fascicoloPrincipaleChanged =
			!CmnUtils.areEquals(fascicoloIniziale, srcFascicoloPrincipale.getValue());

		return 
			classificazioneChanged 
				|| fascicoloPrincipaleChanged 
				|| grid.isDirty();
	}

	/**
	 * The empty row the grid adds is replaced by folders the user picks in a modal search. A row
	 * that already has a folder passes through unchanged.
	 */
	private void grid_rowAdding(CtlGridRowValueVetoableEvent e)
	{
		DocDACRelazioni r =
			(DocDACRelazioni)e.getNewRowObject();

		if(r.getElementoRelazione() != null)
		{
			return;
		}

		try
		{
			// Brings the Doc/ER folders for the current classification up to date before the
			// search is opened.
			DocEr.syncFascicoliIfDocER(
				this,
				 srcClassificazione.getValue(), 
				 null);

			//cerco il fascicolo
			DocDACFascicoli dac = new DocDACFascicoli();
			SchSearchInfo.extractSearchInfo(
				AutCFGClientSession.getUserSession(),
				dac);

			// The excluded folders are those already in the grid plus the main folder. The
			// control's value is used if set, otherwise the document's saved folder. This keeps a
			// folder from being linked twice.
			List idsFascicoli = getIdsAltriFascicoli();

			//aggiungo il fascicolo principale tra quelli da escludere
			if(srcFascicoloPrincipale.getValue() != null)
				idsFascicoli.add(srcFascicoloPrincipale.getDACPkid());
			else if(documento.getFascicolo() != null)
				idsFascicoli.add(documento.getFascicolo().getPkid());

			DocFRMFascicoliRicerca frm = new DocFRMFascicoliRicerca();
			frm.addSelectionButton();
			frm.setMultipleSelection(true);
			// Only open folders can be chosen, and the user cannot change that filter.
			frm.getFilterPanel().setStato(DocWCNGridFascicoli.CMB_STATO_APERTO);
			frm.getFilterPanel().setStatoEnabled(false);
			frm.getFilterPanel().setIdFascicoliToExclude(idsFascicoli);

			frm.centerOnFrame(this);
			this.openModal(frm);

			// Closing the search without confirming cancels the insert, so no empty row is left
			// behind.
			if(!frm.isSelectionOk())
			{
				e.setVeto();
				return;
			}

			List result = frm.getSelectedObjects();
			Object[] fascicoli = result.toArray();
			if(fascicoli != null)
			{
				DocDACRelazioni[] rr = new DocDACRelazioni[fascicoli.length];
				for(int i = 0; i < fascicoli.length; i++)
				{
					// Each chosen folder becomes its own link relation. For example, picking 3
					// folders turns the one new row into 3 rows.
					rr[i] = new DocDACRelazioni(documento, (DocDACFascicoli)fascicoli[i], DocDACRelazioni.TIPO_LINK);
				}
				if(log.isDebugEnabled())
					log.debug(CmnUtils.asList(rr));

				e.setNewRowsObjects(rr);
			}
			else
			{
				e.setVeto();
			}
		}
		catch(SagaException ex)
		{
			// On an error the message is shown and the insert is cancelled.
			ex.show(this);
			e.setVeto();
		}
	}

	/**
	 * Returns a new list of the folder pkid of every loaded row, so callers can add to it without
	 * touching the grid. Each row is expected to have a folder.
	 */
	private List getIdsAltriFascicoli()
	{
		List idsFascicoli = new ArrayList();
		List rows = grid.getLoadedRows();
		for(int i = 0; i < rows.size(); i++)
		{
			DocDACRelazioni rel = (DocDACRelazioni)rows.get(i);
			idsFascicoli.add(rel.getElementoRelazione().getPkid());
		}
		return idsFascicoli;
	}

	private void btnNuovoFascicolo_actionPerformed(ActionEvent e)
	{
		try
		{
			this.setWaitCursor(true);

			ProDACTitolario classifica = 
				srcClassificazione.getValue();

			// A default classification goes to the new-folder form only when the new folder will
			// become the main folder, that is, when the panel is shown and the main folder is
			// empty.
			if(!showFascicoloPrincipale
				|| srcFascicoloPrincipale.getValue() != null)
			{
				classifica = null;
			}

			DocFRMFascicoli frm = 
				DocFRMFascicoli.getFormFascicoloNuovo(
					this, 
					classifica,
					documento);


			this.openModal(frm);

			// If the form was closed without saving, or the folder has no pkid, nothing is changed
			// here.
			if(!frm.hasBeenSaved())
				return;

			DocDACFascicoli f = (DocDACFascicoli)frm.getDataSource();

			if(f == null
				|| f.getPkid() == null)
			{
				return;
			}

			// The new folder fills an empty main folder first. Otherwise it is added to the grid
			// as another link.
			if(showFascicoloPrincipale
				&& srcFascicoloPrincipale.getValue() == null)
			{
				srcFascicoloPrincipale.setValue(f);
			}
			else
			{
				this.grid.addRow(
					new DocDACRelazioni(
						this.documento,
						f,
						DocDACRelazioni.TIPO_LINK),
					true);
			}
		}
		finally
		{
			this.setWaitCursor(false);
		}
	}

	public void setReadOnly(boolean readOnly)
	{
		// In read-only mode the new-folder button is hidden and the grid is locked.
		super.setReadOnly(readOnly);
		this.btnNuovoFascicolo.setVisible(!readOnly);
		grid.setReadOnly(readOnly);
	}

	private void lblFascicolo_mouseClicked(MouseEvent e)
	{
		DocDACFascicoli f =
			(DocDACFascicoli)srcFascicoloPrincipale.getValue();

		if(f == null)
			return;

		// A double left click on the folder icon opens the main folder's content, after its
		// classification is loaded fully.
		if(e.getClickCount() == 2
			&& e.getButton() == MouseEvent.BUTTON1) //tasto sinistro
		{
			if(CdtUtils.isProxy(f.getTitolario()))
				f.setTitolario(ProDACTitolario.read(f.getTitolario().getPkid().longValue()));
			DocFascicoloPopupMenu.showFascicoloContent(
				this,
				f,
				new DocApplicationContext(null), 
				forceAnagrafica);
		}
	}

	/**
	 * Adding or deleting a row keeps the main folder's exclusion list equal to the grid's folders.
	 */
	private void grid_rowAdded(CtlGridRowValueEvent e)
	{
		srcFascicoloPrincipale.setFascicoliToExclude(this.getIdsAltriFascicoli());
	}

	private void grid_rowDeleted(CtlGridRowValueEvent e)
	{
		srcFascicoloPrincipale.setFascicoliToExclude(this.getIdsAltriFascicoli());
	}

	/**
	 * Returns what the control holds now, which may not be saved yet.
	 */
	public DocDACFascicoli getFascicolo()
	{
		return (DocDACFascicoli)srcFascicoloPrincipale.getValue();
	}

	public ProDACTitolario getClassificazione()
	{
		return srcClassificazione.getValue();
	}

	public void setFascicolazioneObbligatoria(boolean fascicolazioneObbligatoria)
	{
		this.fascicolazioneObbligatoria = fascicolazioneObbligatoria;
	}

	public boolean isFascicolazioneObbligatoria()
	{
		return fascicolazioneObbligatoria;
	}

	public DocFRMFascicoliDocumento setForceAnagrafica(An1DACAnagrafeUnica anagrafica)
	{
		this.forceAnagrafica = anagrafica;
		return this;
	}

	/**
	 * Passing null brings back the one-time lookup in validateUI.
	 */
	public void setClassificazioneObbligatoria(Boolean classificazioneObbligatoria)
	{
		this.classificazioneObbligatoria = classificazioneObbligatoria;
	}

	public Boolean isClassificazioneObbligatoria()
	{
		return classificazioneObbligatoria;
	}

	private void grid_rowDeleting(CtlGridRowValueVetoableEvent e)
	{
		// Only the testing pass of the delete event is checked; other passes are let through.
		if(!e.isTesting())
			return;

		DocDACRelazioni r = 
			(DocDACRelazioni)e.getOldRowObject();

		// Removal is allowed with edit permission, for admins, for rows not saved yet (no pkid)
		// and for rows with no inserting user.
		if(permessoModificaDocumento 
			|| DocPermessi.isAdmin()
			|| r.getPkid() == null
			|| r.getIdUtenteIns() == null)
		{
			return;
		}

		if(log.isTraceEnabled())
			log.trace("id utente fascicolazione: " + r.getIdUtenteIns());

		// Otherwise only the user who created the link may remove it. For example, a link inserted
		// by user 12 cannot be removed by user 7.
		if(!MnuUtils.getCurrentUser().getPkid().equals(r.getIdUtenteIns()))
		{
			if(log.isDebugEnabled())
				log.debug("l'utente di fascicolazione e' diverso -> nego la possibilità di eliminare la fascicolazione");

			e.setVeto();
		}
	}
}
