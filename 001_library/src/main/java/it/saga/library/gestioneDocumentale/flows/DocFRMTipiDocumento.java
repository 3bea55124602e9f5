/*
 * Swing internal frame for maintaining document-type records of the persistence class held in
 * dacType (DocDACTipiDocumento by default), whose fields are bound to controls through
 * setDataField and loaded and saved by the base frame. The constructors store the app prefix,
 * handler, AOO and context filters, then call jbInit to lay out the controls and init to fill
 * combos, set search criteria and permissions and prepare an empty record. When a record is shown,
 * putDataSourceToUI loads its iter rows and registry rules into two grids, and
 * syncDataSourceWithUI returns the altered grid rows with the record before saving. validateUI
 * enforces uniqueness and the preferred/repertorio rules on registry rules. The DocEr integration
 * state is cached lazily in docErActivated and docErConfiguration, and the DocEr-dependent UI
 * updates are deferred to the event thread with invokeLater.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxItem;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlListCellRenderer;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridFieldValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocFRMModelli;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.docer.DocErConfiguration;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaDesignButton;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.workflow.controls.WkfWCNButtonIndexedIcon;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.utentiruoli.UtrACLPermissionSet;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMTipiDocumento extends BsfFRMPkBaseInternalFrame
{
	private static final LocLocalizator loc = new LocLocalizator("DocFRMTipiDocumento");
	private static final Log log = Log.getLog(DocFRMTipiDocumento.class);
	/**
	 * Persistence class edited and queried by this frame; subclasses pass their own through the
	 * protected constructor, and it feeds setDataSourceType, the search criteria and the HQL
	 * uniqueness checks in validateUI.
	 */
	protected Class dacType = null;
	/**
	 * Supplies the app prefix at construction and the permission policy that decides whether
	 * create, save and delete are allowed.
	 */
	private transient DocApplicationContext appContext;
	/**
	 * When non-null, appPrefix and handlerClassName both restrict the record list through system
	 * criteria, and clear pre-fills them on every new record; a fixed appPrefix also keeps the
	 * application combo read-only.
	 */
	private String appPrefix;
	private String handlerClassName;
	/**
	 * AOO filter: the list shows records of this AOO plus those with no AOO, and new records are
	 * stamped with it in syncDataSourceWithUI.
	 */
	private ProDACAoo aoo;
	protected boolean modelliEnabled = true;
	/**
	 * When false, clear forces flgCessato to FALSE on new records and setShowCessati disables the
	 * checkbox.
	 */
	private boolean showCessati = true;
	/**
	 * Forced protocol mode set by setForceFlgProtocollazione; clear re-applies it, and
	 * setMainDataChangeEnabled keeps the combo read-only while it is non-null.
	 */
	private Integer flgProtocollazione = null;
	/**
	 * Keys of the DocEr document types loaded by initCmbCodiceIntegrazione; putDataSourceToUI
	 * checks a record's codiceIntegrazione against this list to warn about unmapped types.
	 */
	private List codTipiDocDocEr = new ArrayList();
	/**
	 * Sorted DocEr combo items, null until initCmbCodiceIntegrazione has run; clear resets the
	 * combo to this list, which drops any extra item appended by putDataSourceToUI.
	 */
	private CtlComboBoxElement[] tipiDocDocEr;

	private JPanel pnlMain = new JPanel();
	private JPanel pnlData = new JPanel();
	private XYLayout xYLayout = new XYLayout();
	protected CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	private CtlWCNLabel lblDes = new CtlWCNLabel();
	private CtlWCNTextBox des = new CtlWCNTextBox(lblDes);
	private CtlWCNLabel lblDesPlurale = new CtlWCNLabel();
	private CtlWCNTextBox desPlurale = new CtlWCNTextBox(lblDesPlurale);
	private CtlWCNLabel lblCodice = new CtlWCNLabel();
	private CtlWCNTextBox codice = new CtlWCNTextBox(lblCodice);
	private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
	private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox(lblAppPrefix);
	private CtlWCNLabel lblHandlerClass = new CtlWCNLabel();
	private CtlWCNLabel lblFormulaRenderer = new CtlWCNLabel();
	private CtlWCNTextBox txtHandlerClassName = new CtlWCNTextBox(lblHandlerClass);
	private CtlWCNTextBox formulaRenderer = new CtlWCNTextBox(lblFormulaRenderer);
	private CtlWCNLabel lblMetadataContext = new CtlWCNLabel();
	private CtlWCNTextBox txtMetadataContext = new CtlWCNTextBox(lblMetadataContext);
	private CtlWCNLabel lblNote = new CtlWCNLabel();
	private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox(lblNote);
	protected WkfWCNButtonIndexedIcon btnIcon = new WkfWCNButtonIndexedIcon();
	protected CtlWCNLabel lblIcon = new CtlWCNLabel();
	/**
	 * Grid of the iters linked to the shown document type; rows are added only through
	 * grid_rowAdding, which opens the iter editor.
	 */
	private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller("East");
	private CtlWCNLabel lblTipiIter = new CtlWCNLabel();
	private CtlWCNLabel lblNome = new CtlWCNLabel();
	private CtlWCNTextBox nome = new CtlWCNTextBox(lblNome);
	private JToolBar toolbar = getToolbar();
	private CtlWCNButton btnModelli = new CtlWCNButton();
	private JPanel pnlTipiIter = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JPanel pnlExtra = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 0, 0, true, false);
	private CtlWCNCheckBox chkFlgWorkflowBound = new CtlWCNCheckBox(loc, "chkFlgWorkflowBound");
	private CtlWCNCheckBoxNullable chkFlgPublic = new CtlWCNCheckBoxNullable(loc, "chkFlgPublic");
	private CtlWCNCheckBoxNullable chkFlgCessato = new CtlWCNCheckBoxNullable(loc, "chkFlgCessato");
	private RepWCNMetaDesignButton btnMetadataDesign = new RepWCNMetaDesignButton();
	private CtlWCNLabel lblTipoConservazione = new CtlWCNLabel();
	private CtlWCNComboBox cmbTipoConservazione = new CtlWCNComboBox(lblTipoConservazione);
	private CtlWCNLabel lblCodiceIntegrazione = new CtlWCNLabel();
	private CtlWCNTextBox codiceIntegrazione = new CtlWCNTextBox(lblCodiceIntegrazione);
	private JPanel pnlRegistri = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private CtlWCNLabel lblRegistri = new CtlWCNLabel();
	/**
	 * Grid of the registry rules of the shown document type, whose edits are checked by the
	 * gridRegistri_* listeners and validateUI.
	 */
	private CtlWCNAidedGridScroller gridRegistri = new CtlWCNAidedGridScroller("East");
	/**
	 * Shares lblCodiceIntegrazione and the same bounds as codiceIntegrazione; init shows exactly
	 * one of the two, depending on whether DocEr is active.
	 */
	private CtlWCNComboBox cmbCodiceIntegrazioneDocEr = new CtlWCNComboBox(lblCodiceIntegrazione);
	protected CtlWCNLabel lblProtocollazione = new CtlWCNLabel();
	protected CtlWCNComboBox cmbFlgProtocollazione = new CtlWCNComboBox(lblProtocollazione);
	protected CtlWCNLabel lblAclTemplate = new CtlWCNLabel();
	protected UtrWCNAclButton btnAclTemplate = new UtrWCNAclButton();
	protected UtrWCNAclButton btnAcl = new UtrWCNAclButton();
	protected CtlWCNButton btnConservazione = new CtlWCNButton(new CtlAction("Conservazione...", CmnImages.Orologio, "Imposta la conservazione per lo scarto archivistico"), 1); 
	
	/**
	 * Read once when the frame is built; it decides whether btnModelli can take keyboard focus.
	 */
	private boolean modalitaAccessible = CtlUtil.isModalitaAccessible();
	
	public DocFRMTipiDocumento(String appPrefix)
	{
		this(appPrefix, null);
	}

	/**
	 * Builds a default application context from the prefix, so the prefix becomes the app filter
	 * of the list.
	 */
	public DocFRMTipiDocumento(String appPrefix, ProDACAoo aoo)
	{
		this(DocDACTipiDocumento.class, new DocApplicationContext(appPrefix), aoo, null);
	}

	public DocFRMTipiDocumento(DocApplicationContext appContext, ProDACAoo aoo)
	{
		this(DocDACTipiDocumento.class, appContext, aoo, null);
	}

	public DocFRMTipiDocumento(DocApplicationContext appContext, ProDACAoo aoo, String handlerClassName)
	{
		this(DocDACTipiDocumento.class, appContext, aoo, handlerClassName);
	}

	/**
	 * No prefix, AOO or handler, so no system criteria are set and every record of dacType is
	 * listed.
	 */
	public DocFRMTipiDocumento()
	{
		this((String) null);
	}

	/**
	 * A null context is replaced by one with a null prefix, so appPrefix is then null and no
	 * application filter applies. jbInit must run before init, because init configures the
	 * controls it creates. Exceptions from either are only printed, so the frame is still returned
	 * even when setup stopped part way.
	 */
	protected DocFRMTipiDocumento(Class dacType, DocApplicationContext appContext, ProDACAoo aoo, String handlerClassName)
	{
		this.dacType = dacType;
		if (appContext == null) 
		{
			appContext = new DocApplicationContext(null);
		}
		this.appContext = appContext;
		this.appPrefix = appContext.getAppPrefix();
		this.handlerClassName = handlerClassName;
		this.aoo = aoo;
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

	/**
	 * Finishes setup after layout: binds the data source type, fills the fixed combos, sets
	 * debug-only visibility, configures ACL buttons, builds the list filter, schedules the DocEr
	 * checks on the event thread, sets permissions and clears to an empty record.
	 */
	private void init()
	{
		setDataSourceType(dacType);
		chkFlgPublic.setType(Boolean.class);
		chkFlgPublic.setCoolMode();
		chkFlgCessato.setType(Boolean.class);
		chkFlgCessato.setCoolMode();
		// The three protocol modes are stored in flgProtocollazione: null for documentale only, 1
		// for protocol and documentale, -1 for disabled.
		cmbFlgProtocollazione.setItems(new CtlComboBoxElement[] {new CtlComboBoxItem(null, "Solo da documentale"), new CtlComboBoxItem(1L, "Da protocollo e da documentale"), new CtlComboBoxItem(-1L, "Disabilitata")}, false);
		lblHandlerClass.setVisible(MnuUtils.isDebug());
		txtHandlerClassName.setVisible(MnuUtils.isDebug());
		lblNome.setVisible(MnuUtils.isDebug());
		nome.setVisible(MnuUtils.isDebug());
		// nome stays editable only when config-level logging is on while debug-level logging is
		// off; the formula and metadata-context fields below use the same test plus debug menu
		// mode.
		nome.setEnabled(log.isConfigEnabled() && !log.isDebugEnabled());
		lblFormulaRenderer.setVisible(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled());
		formulaRenderer.setVisible(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled());
		
		lblMetadataContext.setVisible(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled());
		txtMetadataContext.setVisible(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled());

		// The extra panel with handler, formula, metadata context and plural description appears
		// only in debug menu mode; the plural fields and the workflow checkbox stay hidden in
		// every mode.
		pnlExtra.setVisible(MnuUtils.isDebug());
		lblDesPlurale.setVisible(false);
		desPlurale.setVisible(false);
		chkFlgWorkflowBound.setVisible(false);
		try
		{
			// A failure while loading application descriptors is shown to the user, and the rest
			// of init still runs with an empty combo.
			cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
		// The first item, with a null value, means no retention type; validateUI rejects it when a
		// DocEr code is chosen.
		cmbTipoConservazione.setItems(new CtlComboBoxElement[]{new CtlComboBoxStringItem(null, "<Non Definita>"), 
		                                                       DocEr.TipoConservazione.NESSUNA.toComboBoxElement(),
		                                                       DocEr.TipoConservazione.SOSTITUTIVA.toComboBoxElement(),
		                                                       DocEr.TipoConservazione.FISCALE.toComboBoxElement()}, false);
		// The ACL template button offers only the view and modify document permissions; the
		// per-record ACL button below uses a single named permission with a different ACL prefix.
		UtrACLPermissionSet permissionSet = new UtrACLPermissionSet();
		permissionSet.addGenericPermission("rep", "vanilla_driver.doc_view");
		permissionSet.addGenericPermission("rep", "vanilla_driver.doc_modify");
		btnAclTemplate.setPermissionSet(permissionSet);
		btnAclTemplate.setAclPrefix("tpdoc_at");
		btnAclTemplate.setAppPrefix("doc");
		btnAcl.setPermissionName("acl_tipo_documento");
		btnAcl.setAclPrefix("tpdoc_ut");
		btnAcl.setAppPrefix("doc");

		// Each non-null filter adds one criterion and all are ANDed. For example appPrefix "doc"
		// and an AOO with pkid 5 give appPrefix = 'doc' AND (aoo = 5 OR aoo IS NULL).
		List criteria = new ArrayList();
		if (appPrefix != null) 
		{
			criteria.add(new CmnFieldDescriptor(dacType, "appPrefix").equalsTo(appPrefix));
		}
		if (handlerClassName != null) 
		{
			criteria.add(new CmnFieldDescriptor(dacType, "handlerClassName").equalsTo(handlerClassName));
		}
		if (aoo != null) 
		{
			criteria.add(new CmnFieldDescriptor(dacType, "aoo").equalsTo(aoo.getPkid()).or(new CmnFieldDescriptor(dacType, "aoo").isNull()));
		}
		// With no filters the list is unfiltered, because no system criteria are set.
		if (criteria.size() > 0) 
		{
			setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
		}
		try
		{
			final BsfFRMBaseInternalFrame frm = this;
			// Deferred so the DocEr lookup, a server call, runs after construction on the event
			// thread; it swaps the free-text integration code for the DocEr combo and loads the
			// combo items under a wait cursor, which the finally block always resets.
			SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									try
									{
										if (isDocErActivated())
										{
											cmbCodiceIntegrazioneDocEr.setVisible(true);
											codiceIntegrazione.setVisible(false);
											lblCodiceIntegrazione.setText("Tipo Doc/ER");
											lblCodiceIntegrazione.setToolTipText(cmbCodiceIntegrazioneDocEr.getToolTipText());
											setWaitCursor(true);
											initCmbCodiceIntegrazione();
										}
										else
										{
											cmbCodiceIntegrazioneDocEr.setVisible(false);
											codiceIntegrazione.setVisible(true);
											lblCodiceIntegrazione.setText("Cod. integraz.");
											lblCodiceIntegrazione.setToolTipText(codiceIntegrazione.getToolTipText());
										}
									}
									catch (SagaException se)
									{
										se.show(frm);
									}
									finally
									{
										setWaitCursor(false);
									}
								}
			                }
	                   );
			
			// Both grids are configured synchronously, so they are ready before the deferred DocEr
			// work runs; a SagaException from initGridRegistri is shown, not thrown.
			initGrid();
			initGridRegistri();
		}
		catch(SagaException se)
		{
			se.show(this);
		}
		finally
		{
			setWaitCursor(false);
		}
		pack();
		// A single policy check drives create, save and delete together; when it is false, the
		// setSaveAllowed override also makes fields and grids read-only.
		boolean permission = appContext.getPermissionPolicy().userHasPermissionToManageTipiDocumento();
		setCreateAllowed(permission);
		setSaveAllowed(permission);
		setDeleteAllowed(permission);
		// Prepares an empty record, pre-filled with any fixed filter values.
		clear();
		// Retention-type controls matter only with DocEr, so their visibility is decided later on
		// the event thread, after isDocErActivated can answer.
		SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								BsfFRMBaseInternalFrame parent = DocFRMTipiDocumento.this;
								try
								{
									lblTipoConservazione.setVisible(isDocErActivated());
									cmbTipoConservazione.setVisible(isDocErActivated());
								}
								catch (SagaException ex)
								{
									ex.show(parent);
								}
							}
						}
					);
	}

	/**
	 * Configures the iter grid: read-only flag columns, a details button column forced editable so
	 * it can be clicked, move up/down buttons for reordering, and no automatic row insertion, so
	 * new iters come only from the grid_rowAdding dialog.
	 */
	private void initGrid()
	{
		grid.setColumns(DocDACTipiIter.class, new CtlGridColumnDescriptor[]{new CtlGridColumnDescriptor("Descrizione", "des", 240, false), new CtlGridColumnDescriptor("Workflow", "workflowClassNameWithPrefix", 130, false), new CtlGridColumnDescriptor("Origine", "desOrigine", 45, false), new CtlGridColumnDescriptor(new CtlGridColumnProperties("A", "flgAutoStart", -20).tooltip("Avvio automatico").editable(false)), new CtlGridColumnDescriptor(new CtlGridColumnProperties("C", "flgCloseAfterStart", -20).tooltip("Chiusura maschera dopo avvio iter").editable(false)),
                                                                                                new CtlGridColumnDescriptor("", "btnDettagli", -20, true)});
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		grid.setAutoRowInsertEnabled(false);
		grid.setForceInsertLocationEnd();
		grid.setForceEditableForJButton(true);
		grid.getAid().getMoveUpButton().setIcon(CmnImages.MoveUp);
		grid.getAid().getMoveDownButton().setIcon(CmnImages.MoveDown);
		grid.getAid().setMoveButtonsVisible(true);
	}

	/**
	 * The static column descriptors are compared by reference in the field listeners to tell which
	 * column changed, so the same instances must be passed to setColumns.
	 */
	private static CtlGridColumnDescriptor COL_REG_REG = new CtlGridColumnDescriptor("Registro", "registro", 80, true).setAutoTooltipNC(true);
	private static CtlGridColumnDescriptor COL_REG_EVENTO = new CtlGridColumnDescriptor("Evento", "evento", 80, true);
	private static CtlGridColumnDescriptor COL_REG_REP = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Rep.", "registro.flgRepertorio", -40,false).tooltip("Repertorio"));
	private static CtlGridColumnDescriptor COL_REG_PREF= new CtlGridColumnDescriptor(new CtlGridColumnProperties("Pref.", "flgPreferita", -50,true).tooltip("Registro Preferito"));
	private static CtlGridColumnDescriptor COL_REG_CESSATO= new CtlGridColumnDescriptor(new CtlGridColumnProperties("C", "flgCessato", -20,true).tooltip("Cessato"));
	/**
	 * Cache of the DocEr switch; null means it has not been read yet, and isDocErActivated fills
	 * it on first use.
	 */
	private transient Boolean docErActivated;
	private transient ProDocErConfiguration docErConfiguration;

	/**
	 * Builds the registry-rule grid with four columns, or five when registri repertori are enabled
	 * in config. The grid starts disabled, and only putDataSourceToUI or refreshRegoleRegistriGrid
	 * re-enable it for a saved record.
	 */
	private void initGridRegistri() throws SagaException
	{
		List allColumnList = new ArrayList();
		allColumnList.add(COL_REG_REG);
		allColumnList.add(COL_REG_EVENTO);
		if (DocFlowsConfig.getConfig().isRegistriRepertoriEnabled())
		{
			allColumnList.add(COL_REG_REP);
		}
		allColumnList.add(COL_REG_PREF);
		allColumnList.add(COL_REG_CESSATO);
		gridRegistri.setColumns(DocDACRegistriRegole.class, (CtlGridColumnDescriptor[])allColumnList.toArray(new CtlGridColumnDescriptor[allColumnList.size()]));

		gridRegistri.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		gridRegistri.setAutoRowInsertEnabled(false);
		gridRegistri.setForceInsertLocationEnd();
		gridRegistri.setEnabled(false);
	}

	/**
	 * Creates and positions every control with absolute XYLayout constraints inside four panels
	 * stacked by a vertical flow layout, binds data fields and max lengths, and wires listeners to
	 * the handler methods of this frame.
	 */
	private void jbInit() throws Exception
	{
		this.setSize(new Dimension(573, 549));
		this.setTitle("Tipi di Documento");
		pnlMain.setLayout(verticalFlowLayout1);
		pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 4));
		this.addStatusbarToContentPane();
		pnlData.setLayout(xYLayout);
		lblIntestazione.setText("TIPI DI DOCUMENTO");
		lblDes.setText("Descrizione");
		lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDes.setRequiredField(true);
		des.setDataField("des");
		des.setMaxLength(100);
		des.setUpper(true);
		// Copies the description into the plural field while the plural is still empty; see
		// des_valueChanged.
		des.addValueChangedListener(new ValueChangedListener()
				    {
					    public void valueChanged(ValueChangedEvent e)
					    {
						    des_valueChanged(e);
					    }
				    }
				   );
		lblDesPlurale.setText("(plurale)");
		lblDesPlurale.setHorizontalAlignment(SwingConstants.RIGHT);
		desPlurale.setDataField("desPlurale");
		desPlurale.setMaxLength(100);
		desPlurale.setUpper(true);
		lblCodice.setText("Codice");
		lblCodice.setHorizontalAlignment(SwingConstants.RIGHT);
		codice.setDataField("codice");
		codice.setMaxLength(20);
		codice.setUpper(true);
		codice.setAlignment(1);
		lblAppPrefix.setText("Applicazione");
		lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		cmbAppPrefix.setDataField("appPrefix");
		lblHandlerClass.setText("Handler");
		lblHandlerClass.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFormulaRenderer.setText("Formula");
		lblFormulaRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMetadataContext.setText("MetaCtx");
		lblMetadataContext.setToolTipText("Metadata Context");
		lblMetadataContext.setHorizontalAlignment(SwingConstants.RIGHT);
		txtHandlerClassName.setDataField("handlerClassName");
		txtHandlerClassName.setMaxLength(200);
		formulaRenderer.setDataField("formulaRenderer");
		formulaRenderer.setMaxLength(100);
		txtMetadataContext.setDataField("metadataContext");
		txtMetadataContext.setMaxLength(20);
		lblNote.setText("Note");
		lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
		note.setDataField("note");
		note.setMaxLength(300);
		btnIcon.setDataField("iconIndex");
		btnIcon.setToolTipText("Icona");
		lblIcon.setText("Icona");
		lblIcon.setHorizontalAlignment(SwingConstants.RIGHT);
		btnAclTemplate.setDataField("idAclTemplate");
		btnAclTemplate.setIconAclPresent(DocImages.AclTemplateOn16);
		btnAclTemplate.setIconAclMissing(DocImages.AclTemplateOff16);
		btnAclTemplate.setTooltipAclPresent("L'elemento CONTIENE permessi d'accesso addizionali da associare ai nuovi documenti creati");
		btnAclTemplate.setTooltipAclMissing("L'elemento NON CONTIENE permessi d'accesso addizionali da associare ai nuovi documenti creati");
		btnAcl.setDataField("idAcl");
		// A double click opens the selected iter's details, as in grid_mouseClicked.
		grid.addMouseListener(new MouseAdapter()
				  {
					  public void mouseClicked(MouseEvent e)
					  {
						  grid_mouseClicked(e);
					  }
				  }
				 );
		// Row additions go through the iter editor dialog, and deletions ask for confirmation;
		// either one can be vetoed.
		grid.addGridRowValueListener(new CtlGridRowValueAdapter()
					     {
						     public void rowAdding(CtlGridRowValueVetoableEvent e)
						     {
							     grid_rowAdding(e);
						     }

						     public void rowDeleting(CtlGridRowValueVetoableEvent e)
						     {
							     grid_rowDeleting(e);
						     }
					     }
					    );
		gridRegistri.addGridRowValueListener(new CtlGridRowValueAdapter()
						     {
							     public void rowAdding(CtlGridRowValueVetoableEvent e)
							     {
								     gridRegistri_rowAdding(e);
							     }
						     }
						    );
		// fieldValueChanging can veto a cell edit and adjust other rows before it lands, and
		// fieldValueChanged refreshes the row afterwards.
		gridRegistri.addGridFieldValueListener(new CtlGridFieldValueAdapter()
						       {
							       public void fieldValueChanged(CtlGridFieldValueEvent e)
							       {
								       gridRegistri_fieldValueChanged(e);
							       }

							       public void fieldValueChanging(CtlGridFieldValueVetoableEvent e)
							       {
								       gridRegistri_fieldValueChanging(e);
							       }
						       }
						      );
		lblTipiIter.setText("ITER");
		lblTipiIter.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTipiIter.setFont(new Font("Tahoma", Font.PLAIN, 10));
		nome.setDataField("nome");
		nome.setMaxLength(32);
		lblNome.setText("ID");
		lblNome.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAclTemplate.setText("Permessi d'accesso default documenti");
		lblAclTemplate.setToolTipText("Permessi d'accesso di default da associare ai documenti creati con questo tipo documento");
		lblAclTemplate.setHorizontalAlignment(SwingConstants.RIGHT);
		btnModelli.setText("Modelli...");
		btnModelli.setMnemonic('M');
		btnModelli.setToolTipText("<html>Gestisci i modelli di documento per questo tipo di documento<br><i>(senza attributi di workflow)</i></html>");
		btnModelli.setIcon(DocImages.FolderDocument);
		btnModelli.setMargin(new Insets(2, 4, 2, 4));
		btnModelli.setFocusable(modalitaAccessible);
		btnModelli.addActionListener(new ActionListener()
					     {
						     public void actionPerformed(ActionEvent e)
						     {
							     btnModelli_actionPerformed(e);
						     }
					     }
					    );
		pnlTipiIter.setLayout(xYLayout1);
		pnlExtra.setLayout(xYLayout2);
		pnlRegistri.setLayout(xYLayout3);
		chkFlgWorkflowBound.setText(loc.getResourceByKey("chkFlgWorkflowBound"));
		chkFlgWorkflowBound.addValueChangedListener(new ValueChangedListener()
							    {
								    public void valueChanged(ValueChangedEvent e)
								    {
									    chkFlgWorkflowBound_valueChanged(e);
								    }
							    }
							   );
		chkFlgPublic.setText(loc.getResourceByKey("chkFlgPublic"));
		chkFlgPublic.setDataField("flgPublic");
		chkFlgCessato.setText(loc.getResourceByKey("chkFlgCessato"));
		chkFlgCessato.setDataField("flgCessato");
		cmbFlgProtocollazione.setType(Integer.class);
		cmbFlgProtocollazione.setDataField("flgProtocollazione");
		lblProtocollazione.setText("Protocollazione");
		lblTipoConservazione.setText("Tipo conservazione");
		lblTipoConservazione.setHorizontalAlignment(SwingConstants.RIGHT);
		cmbTipoConservazione.setDataField("tipoConservazione");
		codiceIntegrazione.setDataField("codiceIntegrazione");
		codiceIntegrazione.setMaxLength(60);
		codiceIntegrazione.setUpper(true);
		codiceIntegrazione.setToolTipText("<html>Codice per l'integrazione con sistemi esterni</html>");
		cmbCodiceIntegrazioneDocEr.setToolTipText("<html>Descrizione del tipo documento corrispondente in Doc/ER</html>");
		cmbCodiceIntegrazioneDocEr.addValueChangedListener(new ValueChangedListener()
			    {
				    public void valueChanged(ValueChangedEvent e)
				    {
					    cmbCodiceIntegrazioneDocEr_valueChanged(e);
				    }
			    }
			   );
		cmbCodiceIntegrazioneDocEr.setRenderer(new CtlComboWithTooltipRenderer());
		lblCodiceIntegrazione.setText("Cod. integraz.");
		lblCodiceIntegrazione.setHorizontalAlignment(SwingConstants.RIGHT);
		lblCodiceIntegrazione.setToolTipText("<html>Codice per l'integrazione con sistemi esterni:<br>- Doc/ER: riportare il TYPE_ID</html>");
		lblRegistri.setText("Registri");
		lblRegistri.setHorizontalAlignment(SwingConstants.RIGHT);
		btnConservazione.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            btnConservazione_actionPerformed(e);
	        }
	    });
		// These three toolbar buttons start visible here, but clear hides them, and
		// putDataSourceToUI shows them only for saved records.
		toolbar.add(btnMetadataDesign);
		toolbar.add(btnConservazione);
		toolbar.add(btnModelli);
		pnlData.add(lblProtocollazione, new XYConstraints(4, 108, 72, 20));
		pnlData.add(cmbFlgProtocollazione, new XYConstraints(80, 108, 196, 20));
		// codiceIntegrazione and cmbCodiceIntegrazioneDocEr occupy the same rectangle; init
		// decides which one is visible.
		pnlData.add(lblCodiceIntegrazione, new XYConstraints(0, 132, 76, 20));
		pnlData.add(codiceIntegrazione, new XYConstraints(80, 132, 196, 20));
		pnlData.add(cmbCodiceIntegrazioneDocEr, new XYConstraints(80, 132, 196, 20));
		pnlData.add(cmbTipoConservazione, new XYConstraints(424, 132, 116, 20));
		pnlData.add(lblTipoConservazione, new XYConstraints(316, 132, 104, 20));
		pnlData.add(chkFlgCessato, new XYConstraints(416, 84, 76, 24));
		pnlData.add(chkFlgPublic, new XYConstraints(76, 84, 296, 24));
		pnlData.add(nome, new XYConstraints(304, 64, 96, 20));
		pnlData.add(lblIcon, new XYConstraints(448, 64, 48, 20));

		pnlData.add(lblIntestazione, new XYConstraints(12, 8, 164, 20));
		pnlData.add(lblDes, new XYConstraints(0, 40, 76, 20));
		pnlData.add(des, new XYConstraints(80, 40, 320, 20));
		pnlData.add(lblCodice, new XYConstraints(416, 40, 40, 20));
		pnlData.add(codice, new XYConstraints(460, 40, 80, 20));
		pnlData.add(lblAppPrefix, new XYConstraints(4, 64, 72, 20));
		pnlData.add(cmbAppPrefix, new XYConstraints(80, 64, 196, 20));
		pnlData.add(lblNote, new XYConstraints(32, 156, 44, 20));
		pnlData.add(note, new XYConstraints(80, 156, 460, 44));
		pnlData.add(btnIcon, new XYConstraints(500, 60, 40, 36));
		pnlData.add(lblNome, new XYConstraints(280, 64, 20, 20));
		pnlData.add(lblAclTemplate, new XYConstraints(284, 108, 212, 20));
		pnlData.add(btnAclTemplate, new XYConstraints(500, 104, 52, 24));
		pnlData.add(btnAcl, new XYConstraints(410, 60, 40, 24));
		pnlTipiIter.add(chkFlgWorkflowBound, new XYConstraints(8, 32, 68, 20));
		pnlTipiIter.add(grid, new XYConstraints(80, 4, 484, 100));
		pnlTipiIter.add(lblTipiIter, new XYConstraints(4, 4, 72, 20));
		pnlExtra.add(lblHandlerClass, new XYConstraints(32, 4, 44, 20));
		pnlExtra.add(txtHandlerClassName, new XYConstraints(80, 4, 356, 20));
		pnlExtra.add(lblFormulaRenderer, new XYConstraints(32, 28, 44, 20));
		pnlExtra.add(formulaRenderer, new XYConstraints(80, 28, 356, 20));
		pnlExtra.add(lblMetadataContext, new XYConstraints(440, 28, 44, 20));
		pnlExtra.add(txtMetadataContext, new XYConstraints(484, 28, 80, 20));
		pnlExtra.add(desPlurale, new XYConstraints(492, 4, 48, 20));
		pnlExtra.add(lblDesPlurale, new XYConstraints(428, 4, 64, 20));
		pnlRegistri.add(lblRegistri, new XYConstraints(30, 5, 45, 20));
		pnlRegistri.add(gridRegistri, new XYConstraints(80, 4, 484, 108));
		// The panels stack top to bottom in this order: main data, debug extras, registries,
		// iters.
		pnlMain.add(pnlData);
		pnlMain.add(pnlExtra);
		pnlMain.add(pnlRegistri);
		pnlMain.add(pnlTipiIter);
		this.getContentPane().add(pnlMain);
		gridRegistri.setAccessibleLabel(lblRegistri);
		grid.setAccessibleLabel(lblTipiIter);
	}

	/**
	 * Collects the form into the record for saving. The DocEr combo-to-field copy is queued with
	 * invokeLater, so it runs only after this method returns and is not seen by the super call
	 * below; the combo's own change listener keeps codiceIntegrazione in step with it.
	 */
	protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac)
	{
		final BsfFRMBaseInternalFrame frm = this;
		SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								try
								{
									if (isDocErActivated()) codiceIntegrazione.setValue(cmbCodiceIntegrazioneDocEr.getValue());
								}
								catch (SagaException se)
								{
									se.show(frm);
								}
							}
						}
						);
		DocDACTipiElemento tipoDocumento = (DocDACTipiElemento) super.syncDataSourceWithUI(dac);

		// Only rows the grids report as altered are attached, so unchanged iters and rules are not
		// rewritten.
		tipoDocumento.setTipiIter(grid.getAlteredDACs());
		tipoDocumento.setRegistriRegole(gridRegistri.getAlteredDACs());

		// Only a new record (no pkid) that has no AOO gets the frame's AOO; existing records keep
		// whatever AOO they had.
		if (aoo != null && tipoDocumento.getAoo() == null && tipoDocumento.getPkid() == null) 
		{
			tipoDocumento.setAoo(aoo);
		}
		return tipoDocumento;
	}

	/**
	 * Fires only for user edits and only while the plural is empty. Typing "FATTURA" into an empty
	 * form sets the plural to "FATTURA"; later edits leave it alone, because the plural is now
	 * non-null.
	 */
	private void des_valueChanged(ValueChangedEvent e)
	{
		if (e.isUserChange() && des.getValue() != null && desPlurale.getValue() == null)
		{
			desPlurale.setValue(des.getValue());
		}
	}

	/**
	 * Resets to a new record, then re-applies every fixed value (app prefix, handler, non-cessato,
	 * forced protocol mode) to both the data source and its control, hides the buttons that need a
	 * saved record, and empties and disables both grids.
	 */
	protected void clear()
	{
		super.clear();
		if (appPrefix != null)
		{
			((DocDACTipiElemento) getDataSource()).setAppPrefix(appPrefix);
			cmbAppPrefix.setValue(appPrefix);
		}
		if (handlerClassName != null)
		{
			((DocDACTipiElemento) getDataSource()).setHandlerClassName(handlerClassName);
			txtHandlerClassName.setValue(handlerClassName);
		}
		if (!showCessati)
		{
			((DocDACTipiElemento) getDataSource()).setFlgCessato(Boolean.FALSE);
			chkFlgCessato.setSelected(false);
		}
		if (flgProtocollazione != null)
		{
			((DocDACTipiElemento) getDataSource()).setFlgProtocollazione(flgProtocollazione);
			cmbFlgProtocollazione.setValue(flgProtocollazione);
		}
		btnModelli.setVisible(false);
		btnMetadataDesign.setVisible(false);
		btnConservazione.setVisible(false);
		setMainDataChangeEnabled(true);
		grid.clear();
		grid.setEnabled(false);
		gridRegistri.clear();
		gridRegistri.setEnabled(false);
		// Restores the combo to the loaded DocEr list, or to an empty list before loading, which
		// discards any extra item appended for a previously shown record.
		cmbCodiceIntegrazioneDocEr.setItems(tipiDocDocEr != null ? tipiDocDocEr : new CtlComboBoxElement[]{});
	}

	/**
	 * Shows a record. The deferred DocEr block warns when the record's code is null or not among
	 * the loaded keys, and it appends an unknown non-null code as an extra item so the combo can
	 * still display it. For example, code "X" missing from the list gives a warning and a list of
	 * the loaded items plus "X", with "X" selected.
	 */
	protected void putDataSourceToUI(CdtDACPkBaseClass dac)
	{
		final DocDACTipiElemento td = (DocDACTipiElemento) dac;
		final BsfFRMBaseInternalFrame frm = this;
		SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								try
								{
									if (isDocErActivated())
									{
										if (td.getCodiceIntegrazione() == null || codTipiDocDocEr == null || !codTipiDocDocEr.contains(td.getCodiceIntegrazione()))
										{
											BsfMsg.warn(frm, "Non e' stato impostato il corrispettivo in Doc/ER di questo tipo documento.\nSe il problema non verrà risolto i documenti che lo utilizzano non verranno riversati in Doc/ER.");
											if (td.getCodiceIntegrazione() != null)
											{
												CtlComboBoxElement newItem = new CtlComboBoxStringItem(td.getCodiceIntegrazione(), td.getCodiceIntegrazione());
												List tipiDocDocErList = tipiDocDocEr != null ? CmnUtils.asList(tipiDocDocEr) : new ArrayList();
												tipiDocDocErList.add(newItem);
												CtlComboBoxElement[] tipiDocDocErPlus = (CtlComboBoxElement[])tipiDocDocErList.toArray((Object[])new CtlComboBoxElement[tipiDocDocErList.size()]);
												cmbCodiceIntegrazioneDocEr.setItems(tipiDocDocErPlus);
											}
										}
										cmbCodiceIntegrazioneDocEr.setValue(td.getCodiceIntegrazione());
									}
								}
								catch (SagaException se)
								{
									se.show(frm);
								}
							}
						}
						);
		super.putDataSourceToUI(dac);
		// Records that carry a nome have their main fields locked unless debug menu mode is on;
		// isDeletable also refuses to delete them.
		setMainDataChangeEnabled(td.getNome() == null || MnuUtils.isDebug());
		// Iters are read from the server, ordered by their ordine then pkid, with the document
		// type fetched in the same query.
		List ttii = td.readCollection("from DocDACTipiIter ti join fetch ti.tipoDocumento where ti.tipoDocumento=? order by ti.ordine, ti.pkid", new Object[]{td.getPkid()}).getList();
		grid.setRows(ttii);
		// The iter grid is editable only for a saved record when the frame is neither read-only
		// nor denied save.
		grid.setEnabled(dac.getPkid()!=null && !isReadOnly() && isSaveAllowed());
		refreshRegoleRegistriGrid(td);
		btnModelli.setVisible(modelliEnabled && dac.getPkid() != null);
		// Retention setup needs a saved, editable record and archival discard to be active.
		btnConservazione.setVisible(dac.getPkid() != null && !isReadOnly() && DocPermessi.isActiveScartoArchivistico(this));
		try
		{
			// The metadata design button always becomes visible once a record is shown, but it is
			// enabled only when the record has a metadata context and can be edited.
			RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(td);
			btnMetadataDesign.setMetaOwnerInfo(moi);
			btnMetadataDesign.setEnabled(!isReadOnly() && isSaveAllowed() && td.getMetadataContext() != null);
			btnMetadataDesign.setVisible(true);
			if (log.isTraceEnabled()) log.trace("isMapped: " + RepMetaUtils.isMapped(moi));
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
	}

	/**
	 * Locks or unlocks the descriptive fields; the application and protocol combos stay read-only
	 * whenever their values are fixed by the frame, whatever the flag.
	 */
	private void setMainDataChangeEnabled(boolean enabled)
	{
		des.setReadOnly(!enabled);
		desPlurale.setReadOnly(!enabled);
		cmbAppPrefix.setReadOnly(!enabled || appPrefix != null);
		cmbFlgProtocollazione.setReadOnly(!enabled || flgProtocollazione != null);
	}

	/**
	 * Beyond the base behaviour, the registry grid also needs the registri.gestione permission to
	 * become enabled.
	 */
	public void setReadOnly(boolean readonly)
	{
		super.setReadOnly(readonly);
		setDataFieldsReadOnly(readonly);
		grid.setEnabled(!readonly);
		gridRegistri.setEnabled(!readonly && DocPermessi.userHasPermission("registri.gestione"));
		btnModelli.setEnabled(!readonly);
	}

	/**
	 * Rules can be attached only to a saved document type. Each new row is marked created, linked
	 * to the current record and given the document-type rule kind before the grid shows it.
	 */
	private void gridRegistri_rowAdding(CtlGridRowValueVetoableEvent e)
	{
		DocDACTipiDocumento td = (DocDACTipiDocumento) getDataSource();
		if (td.getPkid() == null)
		{
			BsfMsg.error(this, "Salvare il tipo di documento per associare un nuovo registro.");
			e.setVeto();
			return;
		}
		DocDACRegistriRegole newRow = new DocDACRegistriRegole();
		newRow.setCreated();
		newRow.setTipoDocumento(td);
		newRow.setRegola(DocDACRegistriRegole.REGOLA_TIPO_DOC);
		e.setNewRowObject(newRow);
	}

	/**
	 * Adding an iter opens a modal DocFRMTipiIter with delete hidden, which closes on save; the
	 * row is added only if that dialog saved, otherwise the insertion is vetoed.
	 */
	private void grid_rowAdding(CtlGridRowValueVetoableEvent e)
	{
		DocDACTipiElemento td = (DocDACTipiElemento) getDataSource();
		if (td.getPkid() == null)
		{
			BsfMsg.error(this, "Salvare il tipo di documento per associare un nuovo iter.");
			e.setVeto();
			return;
		}
		try
		{
			setWaitCursor(true);
			DocFRMTipiIter frm = new DocFRMTipiIter(td);
			frm.getBtnDelete().setVisible(false);
			frm.setEditMode(true);
			frm.setCloseOnSaveOrDelete(true);
			frm.centerOnFrame(this);
			openModal(frm);
			if (!frm.hasBeenSaved())
			{
				e.setVeto();
			}
			else
			{
				e.setNewRowObject(frm.getDataSource());
			}
		}
		finally
		{
			setWaitCursor(false);
		}
	}

	/**
	 * On a double click, the selected iter's details action runs as if its details button had been
	 * pressed (1001 is ActionEvent.ACTION_PERFORMED); a click with no selection does nothing.
	 */
	private void grid_mouseClicked(MouseEvent e)
	{
		getDataSource();
		DocDACTipiIter ti;
		if (e.getClickCount()==2)
		{
			ti = (DocDACTipiIter)grid.getSelectedObject();
			if (ti == null) return;
			ti.actionPerformed(new ActionEvent(ti.getBtnDettagli(), 1001,null));
		}
	}

	/**
	 * Unsaved edits in either grid count as changes, so the base frame treats the record as dirty
	 * even when no bound field changed.
	 */
	protected boolean altered()
	{
		if (grid.isDirty()) return true;
		if (gridRegistri.isDirty()) return true;
		return super.altered();
	}

	/**
	 * During a test pass, or with no selection, the deletion goes ahead without a prompt;
	 * otherwise answering No vetoes it.
	 */
	private void grid_rowDeleting(CtlGridRowValueVetoableEvent e)
	{
		if (e.isTesting()) return;
		DocDACTipiIter iter = (DocDACTipiIter) grid.getSelectedObject();
		if (iter == null) return;
		boolean ret = BsfMsg.confermaYesNo(this, "L'iter selezionato sarà eliminato.\nProcedo con l'eliminazione?");
		if (!ret) e.setVeto();
	}

	/**
	 * Records with a nome cannot be deleted, on top of the base checks.
	 */
	protected boolean isDeletable(CdtDACPkBaseClass dac)
	{
		return ((DocDACTipiElemento) dac).getNome() == null && super.isDeletable(dac);
	}

	/**
	 * Opens the model manager for the type as it currently stands in the form; after the modal
	 * closes, the iter list on that object is set to null.
	 */
	private void btnModelli_actionPerformed(ActionEvent e)
	{
		DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento) getDataSourceFromUI();
		try
		{
			setWaitCursor(true);
			DocFRMModelli frm = new DocFRMModelli(DocFlowsUtils.getTipoDocumentoModelDescriptor(tipoDocumento));
			frm.centerOnFrame(this);
			openModal(frm);
			tipoDocumento.setTipiIter(null);
		}
		finally
		{
			setWaitCursor(false);
		}
	}

	/**
	 * Checks run in order and the first failure returns false after showing a message: description
	 * unique per application, code unique overall, DocEr retention type, then the registry-rule
	 * rules. An empty application combo is set to "doc" before any check.
	 */
	protected boolean validateUI()
	{
		if (cmbAppPrefix.getValue() == null) cmbAppPrefix.setValue("doc");
		DocDACTipiElemento tipoDocumento = (DocDACTipiElemento) getDataSource();
		if (des.getValue() != null)
		{
			CdtParamsList params = new CdtParamsList();
			// Values are bound through CdtParamsList placeholders; the current record is excluded
			// by pkid, so re-saving an unchanged description does not count as a duplicate.
			String query = "from " + dacType.getName() + " td where td.des =" + params.add(des.getValue());
			if (cmbAppPrefix.getValue() != null) query += " and td.appPrefix=" + params.add(cmbAppPrefix.getValue());
			else query += " and td.appPrefix is null";
			if (tipoDocumento.getPkid() != null) query += " and td.pkid !=" + params.add(tipoDocumento.getPkid());
			try
			{
				int count = CmnService.count(query, params.toArray());
				if (count > 0)
				{
					if (cmbAppPrefix.getValue() != null)
					{
						BsfMsg.error(this, "Esiste già un elemento con la descrizione specificata per l'applicazione " + cmbAppPrefix.getSelectedItem().toString() + ".");
					}
					else
					{
						BsfMsg.error(this, "Esiste già un elemento con la descrizione specificata.");
					}
					des.requestFocusInWindow();
					return false;
				}
			}
			catch (SagaException ex)
			{
				ex.show(this);
			}
		}
		if (codice.getValue() != null)
		{
			CdtParamsList params = new CdtParamsList();
			// Unlike the description, the code must be unique across every application, because
			// there is no appPrefix condition.
			String query = "from " + dacType.getName() + " td where td.codice =" + params.add(codice.getValue());
			if (tipoDocumento.getPkid() != null) query += " and td.pkid !=" + params.add(tipoDocumento.getPkid());
			try
			{
				int count = CmnService.count(query, params.toArray());
				if (count > 0)
				{
					BsfMsg.error(this, "Esiste già un elemento con il codice specificato.");
					codice.requestFocusInWindow();
					return false;
				}
			}
			catch (SagaException ex)
			{
				ex.show(this);
			}
		}
		try
		{
			// With DocEr active, choosing a DocEr type makes the retention type mandatory.
			if (isDocErActivated() && cmbCodiceIntegrazioneDocEr.getValue() != null && cmbTipoConservazione.getValue() == null)
			{
				BsfMsg.error(this, "Il Tipo di conservazione deve essere definito.");
				cmbTipoConservazione.requestFocus();
				return false;
			}
		}
		catch (SagaException se)
		{
			se.show(this);
		}
		boolean ret = true;
		int countRegPreferiti = 0;
		int countRepertori = 0;
		// Counts the active repertorio rules and the preferred rules. A rule counts as active only
		// when flgCessato is exactly FALSE, so null is not counted; for example, two repertorio
		// rows, one cessato TRUE, give a count of 1 and pass.
		for (int i=0 ; i<gridRegistri.getRowCount() ; i++)
		{
			DocDACRegistriRegole regola = (DocDACRegistriRegole)gridRegistri.getLoadedRow(i);
			DocDACRegistri registro = regola.getRegistro();
			if (registro != null && Boolean.TRUE.equals(registro.getFlgRepertorio()) && Boolean.FALSE.equals(regola.getFlgCessato()))
			{
				countRepertori++;
			}
			if (Boolean.TRUE.equals(regola.getFlgPreferita()))
			{
				countRegPreferiti++;
			}
			
		}
		if (countRepertori > 1) 
		{
			BsfMsg.error(this, "E' possibile indicare al più un registro repertorio.");
			return false;
		}
		if (countRegPreferiti > 1)
		{
			BsfMsg.error(this, "E' possibile indicare al più un registro preferito.");
			return false;
		}
		try
		{
			// Per-row checks: each rule needs a registry and an event, an active repertorio rule
			// must be preferred, and a cessato rule cannot be preferred.
			for (int i=0 ; i<gridRegistri.getRowCount() ; i++)
			{
				DocDACRegistriRegole regola = (DocDACRegistriRegole)gridRegistri.getLoadedRow(i);
				
				DocDACRegistri registro = regola.getRegistro();
				if (registro == null)
				{
					BsfMsg.error(this, "Non è possibile definire regole non associate a un registro.");
					return false;
				}
				if (regola.getEvento() == null)
				{
					BsfMsg.error(this, "Non è possibile definire regole senza aver specificato l'evento.");
					return false;
				}
				// All three conditions need explicit values; a repertorio rule whose flgPreferita
				// or flgCessato is null does not trigger this error.
				if (Boolean.TRUE.equals(regola.getRegistro().getFlgRepertorio()) && (Boolean.FALSE.equals(regola.getFlgPreferita())) &&  Boolean.FALSE.equals(regola.getFlgCessato()))
				{
					BsfMsg.error(this, "Il registro repertorio deve essere il registro preferito.");
					return false;
				}
				if (Boolean.TRUE.equals(regola.getFlgPreferita()) && Boolean.TRUE.equals(regola.getFlgCessato()))
				{
					BsfMsg.error(this, "Non è possibile impostare regole cessate come preferite.");
					return false;
				}
				// For an active rule with a repertorio registry, every other active rule is
				// compared with it, and a matching registry, compared through
				// CdtUtils.equalsDacWithProxy, fails validation.
				if (Boolean.FALSE.equals(regola.getFlgCessato()))
				{
					for (int j=0 ; j<gridRegistri.getRowCount() ; j++)
					{
						if (i != j)
						{
							DocDACRegistriRegole regolaInterna = (DocDACRegistriRegole)gridRegistri.getLoadedRow(j);
							DocDACRegistri registroInterno = regolaInterna.getRegistro();
							if ((registro!=null) && Boolean.TRUE.equals(registro.getFlgRepertorio()) && (registroInterno!=null) && Boolean.TRUE.equals(registroInterno.getFlgRepertorio()) && Boolean.FALSE.equals(regolaInterna.getFlgCessato())	)
							{
								if (CdtUtils.equalsDacWithProxy(registroInterno, registro))
								{
									BsfMsg.error(this, "Non è possibile definire due o più regole con lo stesso registro repertorio.");
									return false;
								}
							}
						}
					}
				}
			}
			// registro is non-null here because the previous loop already rejected rules without a
			// registry. Each active repertorio rule triggers one server count of conflicting
			// documents.
			for (int i=0 ; i<gridRegistri.getRowCount() ; i++)
			{
				DocDACRegistriRegole regola = (DocDACRegistriRegole)gridRegistri.getLoadedRow(i);
				DocDACRegistri registro = regola.getRegistro();
				if(Boolean.FALSE.equals(regola.getFlgCessato()) && Boolean.TRUE.equals(registro.getFlgRepertorio()) && esistonoDocNonInterniOProtocollatiONonClassificati(tipoDocumento))
				{
					BsfMsg.error(this, "Questo tipo documento è associato tramite una regola a un registro repertorio ma esistono documenti "
									+ "che sono protocollati oppure che non hanno origine interna oppure che non hanno una classifica definita "
									+ "che appartengono a questa tipologia documentale\n"
									+ "Risolvere il problema prima di salvare.");
					return false;
				}
			}
		}
		catch (SagaException se)
		{
			se.show(this);
			return false;
		}
		return ret;
	}

	/**
	 * Shows or hides the registries panel and repacks the frame; returning this allows the call to
	 * be chained after construction.
	 */
	protected DocFRMTipiDocumento setShowRegistri(boolean visible)
	{
		pnlRegistri.setVisible(visible);
		pack();
		return this;
	}

	/**
	 * Deletion is refused for unsaved records and for types that still own document models, which
	 * are linked by model class name and by the type's pkid as a string in modelGroup. If the
	 * count fails, the error is shown and deletion is still allowed.
	 */
	protected boolean validateDelete(CdtDACPkBaseClass dac)
	{
		if (dac.getPkid()==null) return false;
		boolean ret = true;
		try
		{
			this.setWaitCursor(true);
			int count = CmnService.count("from DocDACModelli m where m.modelClassName=? and m.modelGroup=?", new Object[]{DocDocumentoModelDescriptor.class.getName(), dac.getPkid().toString()});
			if (count > 0)
			{
				ret = false;
				BsfMsg.error(this, "Impossibile eliminare il tipo documento.\n\nEsitono dei modelli di documento associati a questo tipo documento.\nE' necessario eliminare tutti i modelli per poter eliminare il tipo documento.");
			}
		}
		catch (SagaException ex)
		{
			ex.show(this);
		}
		finally
		{
			this.setWaitCursor(false);
		}
		return ret;
	}

	/**
	 * Unchecking the workflow flag makes the iter grid read-only and greys its text, and checking
	 * it restores black text.
	 */
	private void chkFlgWorkflowBound_valueChanged(ValueChangedEvent e)
	{
		grid.setReadOnly(!chkFlgWorkflowBound.isSelected());
		Color foreColor = Color.BLACK;
		if (grid.isReadOnly()) foreColor = Color.GRAY;
		grid.getGrid().setOddRowForeColor(foreColor);
		grid.getGrid().setEvenRowForeColor(foreColor);
	}

	/**
	 * Only a false value changes extra state: fields, both grids and the models button are
	 * disabled. Passing true does not re-enable them; putDataSourceToUI and setReadOnly do that.
	 */
	public void setSaveAllowed(boolean saveAllowed)
	{
		super.setSaveAllowed(saveAllowed);
		if (!saveAllowed) setDataFieldsReadOnly(!saveAllowed);
		if (!saveAllowed) grid.setEnabled(saveAllowed);
		if (!saveAllowed) gridRegistri.setEnabled(saveAllowed && DocPermessi.userHasPermission("registri.gestione"));
		if (!saveAllowed) btnModelli.setEnabled(saveAllowed);
	}

	/**
	 * Hiding cessati also unticks and disables the checkbox, and clear then forces FALSE into new
	 * records.
	 */
	public void setShowCessati(boolean showCessati)
	{
		this.showCessati = showCessati;
		if (!showCessati) chkFlgCessato.setSelected(false);
		chkFlgCessato.setEnabled(showCessati);
	}

	public boolean isShowCessati()
	{
		return showCessati;
	}

	/**
	 * Reloads the rules from the server with the user's session, including those of a new record;
	 * the grid is editable only under the same conditions as in putDataSourceToUI, plus the
	 * registri.gestione permission. A remote failure is converted to a SagaException and shown.
	 */
	public void refreshRegoleRegistriGrid(DocDACTipiElemento td)
	{
		try
		{
			try
			{
				List RegistriRegole = DocService.getBLGFlows().readRegistriRegole(AutCFGClientSession.getUserSession(), td, true);
				gridRegistri.setRows(RegistriRegole);
				gridRegistri.setEnabled(td.getPkid()!=null && !isReadOnly() && isSaveAllowed() && DocPermessi.userHasPermission("registri.gestione"));
			}
			catch (RemoteException re)
			{
				throw MsgUtils.toSagaException(re);
			}
		}
		catch (SagaException se)
		{
			se.show(this);
		}
	}

	/**
	 * After the registry cell changes, the row is refreshed so dependent cells such as the Rep.
	 * column (registro.flgRepertorio) show the new registry.
	 */
	private void gridRegistri_fieldValueChanged(CtlGridFieldValueEvent e)
	{
		if (e.getColumnDescriptor() == COL_REG_REG)
		{
			gridRegistri.refreshRow(e.getRowIndex());
		}
	}

	/**
	 * For the registry column, choosing a repertorio registry on an active row is vetoed when any
	 * active repertorio rule is already in the grid, the edited row included; otherwise the row
	 * becomes the preferred one. For the preferred column, only a FALSE-to-TRUE change is handled,
	 * and it is vetoed on cessato rows. A FALSE-to-TRUE change of cessato clears the row's
	 * preferred flag.
	 */
	private void gridRegistri_fieldValueChanging(CtlGridFieldValueVetoableEvent e)
	{
		DocDACRegistriRegole row = (DocDACRegistriRegole) e.getRowObject();
		if (e.getColumnDescriptor() == COL_REG_REG)
		{
			DocDACRegistri reg = (DocDACRegistri)e.getNewValue();
			if ((reg!=null) && Boolean.TRUE.equals(reg.getFlgRepertorio()) && Boolean.FALSE.equals(row.getFlgCessato()))
			{
				for (int i=0 ; i<gridRegistri.getRowCount() ; i++)
				{
					DocDACRegistriRegole regolaGrid = (DocDACRegistriRegole)gridRegistri.getLoadedRow(i);
					DocDACRegistri regGrid = regolaGrid.getRegistro();
					if (regGrid != null && Boolean.TRUE.equals(regGrid.getFlgRepertorio()) && Boolean.FALSE.equals(regolaGrid.getFlgCessato()))
					{
						BsfMsg.error(this, "Esiste già una regola con associato un registro di tipo repertorio.");
						e.setVeto();
						return;
					}
				}
				setRegistroRegolaRepertorio(e.getRowIndex());
			}
		}
		else if (e.getColumnDescriptor() == COL_REG_PREF)	
		{
			if(Boolean.FALSE.equals(e.getOldValue()) && Boolean.TRUE.equals(e.getNewValue()))
			{
				if(Boolean.TRUE.equals(row.getFlgCessato()))
				{
					BsfMsg.error(this, "Una regola cessata non può essere la regola preferita.");
					e.setVeto();
					return;
				}
				setRegistroRegolaPreferita(e.getRowIndex(), true);
			}
		}
		else if (e.getColumnDescriptor() == COL_REG_CESSATO)	
		{
			if(Boolean.FALSE.equals(e.getOldValue()) && Boolean.TRUE.equals(e.getNewValue()))setRegistroRegolaPreferita(e.getRowIndex(), false);
		}
	}

	/**
	 * Keeps preferred exclusive: setting it on one row clears it on every other row that had it,
	 * and each change is pushed back with updateDAC so the grid shows it. A null row at rowIndex
	 * is ignored.
	 */
	private void setRegistroRegolaPreferita(int rowIndex, boolean pref)
	{
		DocDACRegistriRegole reg = (DocDACRegistriRegole)gridRegistri.getLoadedRow(rowIndex);
		if (reg != null)
		{
			if (pref)
			{
				reg.setFlgPreferita(Boolean.TRUE);
				gridRegistri.updateDAC(rowIndex, reg);
				for (int i=0 ; i<gridRegistri.getRowCount() ; i++)
				{
					if (i != rowIndex)
					{
						DocDACRegistriRegole regGrid = (DocDACRegistriRegole)gridRegistri.getLoadedRow(i);
						if (Boolean.TRUE.equals(regGrid.getFlgPreferita()))
						{
							regGrid.setFlgPreferita(Boolean.FALSE);
							gridRegistri.updateDAC(i, regGrid);
						}
					}
				}
			}
			else
			{
				reg.setFlgPreferita(Boolean.FALSE);
				gridRegistri.updateDAC(rowIndex, reg);
			}
		}
	}

	/**
	 * A repertorio rule is made preferred, matching the rule in validateUI that the active
	 * repertorio registry must be the preferred one.
	 */
	private void setRegistroRegolaRepertorio(int rowIndex)
	{
		setRegistroRegolaPreferita(rowIndex, true);
	}

	/**
	 * Returns false for a null or unsaved type. Otherwise it counts documents of the type whose
	 * origine differs from "I", or that have a protocol, or that lack a titolario, and any match
	 * returns true.
	 */
	public static boolean esistonoDocNonInterniOProtocollatiONonClassificati(DocDACTipiElemento tipoDoc) throws SagaException
	{
		if(tipoDoc==null || tipoDoc.getPkid()==null) return false;
		String query = "from DocDACDocumenti d " +
				"where (d.origine != ? or d.protocollo is not null or d.titolario is null) " +
						"and d.tipoDocumento = ?";
		int count = CmnService.count(query, new Object[]{"I",tipoDoc.getPkid()});
        return (count>0);
	}

	/**
	 * Reads the configuration only once and caches the answer; a SagaException from the
	 * configuration lookup reaches the caller, and nothing is cached in that case.
	 */
	protected boolean isDocErActivated() throws SagaException
	{
		if (docErActivated == null)
		{
			ProDocErConfiguration docErConfig = getDocErConfiguration();
			docErActivated = docErConfig.isDocErEnabled();
		}
		return docErActivated;
	}

	/**
	 * Loads DocEr document types for the current AOO code when one is available, otherwise all
	 * types of the DocEr context. Keys are appended to codTipiDocDocEr, and each item is labelled
	 * "value [key]", so key "FATT" with value "Fattura" reads "Fattura [FATT]". Items are sorted
	 * by key before being cached in tipiDocDocEr.
	 */
	private void initCmbCodiceIntegrazione() throws SagaException
	{
		try
		{
			String codiceAoo = null;
			boolean aooOk = Protocollo.initAoo();
			if (aooOk && (Protocollo.getAoo()!=null))
			{
				codiceAoo = Protocollo.getAoo().getCodiceAoo();
			}
			ProDocErConfiguration docErConfig = getDocErConfiguration();
			ChiaveValoreCoppia[] docTypes = null;
			if (codiceAoo != null && !"".equals(codiceAoo))
			{
				docTypes = DocService.getBLGDocEr().getDocumentTypesByAOO(AutUtils.getSession(), docErConfig.getDocErContext(), codiceAoo);
			}
			else
			{
				docTypes = DocService.getBLGDocEr().getDocumentTypes(AutUtils.getSession(), docErConfig.getDocErContext());
			}
			for (int i = 0;i<docTypes.length;i++) codTipiDocDocEr.add(docTypes[i].getChiave());
			CtlComboBoxElement[] comboElements = new CtlComboBoxElement[docTypes.length];
			for (int i=0 ; i<docTypes.length ; i++)
			{
				ChiaveValoreCoppia tipoDoc = docTypes[i];
				String chiave = tipoDoc.getChiave();
				String valore = tipoDoc.getValore();
				String desc = valore + " [" + chiave + "]";
				comboElements[i] = new CtlComboBoxStringItem(chiave,desc);
			}
			Arrays.sort(comboElements, new CtlComboBoxStringItemSort());
			tipiDocDocEr = comboElements;
			cmbCodiceIntegrazioneDocEr.setItems(comboElements);
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Deferred to the event thread: copies the chosen DocEr key into codiceIntegrazione, which is
	 * the bound field, and adds the key as TYPE_ID to the combo tooltip, or leaves only the base
	 * text when nothing is chosen.
	 */
	private void cmbCodiceIntegrazioneDocEr_valueChanged(ValueChangedEvent e)
	{
		final BsfFRMBaseInternalFrame frm = this;
		SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								try
								{
									if (isDocErActivated())
									{
										codiceIntegrazione.setValue(cmbCodiceIntegrazioneDocEr.getValue());
										String typeId = (String)cmbCodiceIntegrazioneDocEr.getValue();
										String tooltip = "<html>Descrizione del tipo documento corrispondente in Doc/ER";
										if (typeId != null)
										{
											tooltip += "<br><b>TYPE_ID: </b>" + typeId;
										}
										tooltip += "</html>";
										cmbCodiceIntegrazioneDocEr.setToolTipText(tooltip);
									}
								}
								catch (SagaException se)
								{
									se.show(frm);
								}
							}
						}
						);		
	}

	/**
	 * A non-null value is set and the combo disabled; passing null clears the forced value but
	 * does not re-enable the combo.
	 */
	public void setForceFlgProtocollazione(Integer flgProtocollazione)
	{
		this.flgProtocollazione = flgProtocollazione;
		if (flgProtocollazione != null)
		{
			cmbFlgProtocollazione.setValue(flgProtocollazione);
			cmbFlgProtocollazione.setEnabled(false);
		}
	}	

	/**
	 * Orders combo items by their string value, with null values first; the same value reference
	 * compares as 0, and reverseOrder flips the sign. Non-string values would fail the cast in
	 * compare.
	 */
	private class CtlComboBoxStringItemSort implements Comparator
	{
		private boolean reverseOrder = false;

		public CtlComboBoxStringItemSort()
		{
			this(false);
		}

		public CtlComboBoxStringItemSort(boolean reverseOrder)
		{
			this.reverseOrder = reverseOrder;
		}

		public int compare(Object obj1, Object obj2)
		{
			int result = 0;
			if (obj1==obj2) result = 0;
			CtlComboBoxElement el1 = (CtlComboBoxElement)obj1;
			CtlComboBoxElement el2 = (CtlComboBoxElement)obj2;
			if (el1.getComboValue() == el2.getComboValue())
			{
				result = 0;
			}
			else if (el1.getComboValue() != null && el2.getComboValue() == null) result = 1;
			else if (el1.getComboValue() == null && el2.getComboValue() != null) result = -1;
			else
			{
				result = ((String)el1.getComboValue()).compareTo((String)el2.getComboValue());
			}
			if (reverseOrder) result = result * -1;
			return result;
		}
	}

	/**
	 * Chooses the configuration once: the protocol module's DocEr setup if its config enables
	 * DocEr, otherwise the flows one if that config does, otherwise whatever the context provides.
	 * The result is cached for later calls.
	 */
	private ProDocErConfiguration getDocErConfiguration() throws SagaException
	{
		if (docErConfiguration == null)
		{
			if (ProConfig.getConfig().isDocEr())
			{
				docErConfiguration = new ProDocErConfiguration();
			}
			else if (DocFlowsConfig.getConfig().isDocEr())
			{
				docErConfiguration = new DocErConfiguration();
			}
			if (docErConfiguration == null)
			{
				docErConfiguration = DocEr.getDocErConfigurationFromContext(this);
			}
		}
		return docErConfiguration;
	}

	/**
	 * Sets each combo row's tooltip to its description, so long labels such as "value [key]" can
	 * be read in full.
	 */
	private class CtlComboWithTooltipRenderer extends CtlListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof CtlComboBoxObject)
			{
				CtlComboBoxObject element = (CtlComboBoxObject)value;
				String tooltip = element.getComboDescription();
				setToolTipText(tooltip);
			}
			return result;
		}
	}
	
	/**
	 * Retention rules need a saved type; for an unsaved one only a warning is shown. Otherwise
	 * DocFRMMassimario opens modally for the type as it stands in the form, under a wait cursor.
	 */
	private void btnConservazione_actionPerformed(ActionEvent e)
    {
        DocDACTipiElemento tipoDoc = (DocDACTipiElemento)getDataSourceFromUI();
        if (tipoDoc.getPkid()==null)
        {
            Msg.warning(this, DocFRMTipiDocumento.class, "msgSaveForConservazione");
            return;
        }
        try
    	{
    		setWaitCursor(true);
	        DocFRMMassimario frm = new DocFRMMassimario(tipoDoc);
			frm.centerOnFrame(this);
	        openModal(frm);
    	}
    	finally
    	{
    		setWaitCursor(false);
    	}
    }
}
