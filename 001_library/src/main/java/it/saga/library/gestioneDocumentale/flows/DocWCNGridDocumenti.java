/*
 * Shows documents in a read-only scrollable grid and loads the documents of a folder (fascicolo)
 * into it through a query data source. initGrid picks the default and selectable column sets from
 * the repertorio and sorteggio flags and installs a column configurator on the client.
 * loadDocumentiFascicolo builds the query, then attaches a DocDocumentiGridPlugin, a pkid sort and
 * field bindings. The plugin's fetch flags follow the visible columns. setupPlugin reads the
 * configurator that initGridColumns installs, so the grid is initialised before a load, and a
 * column change re-runs it and reloads the data when a flag changes. Mouse clicks open the default
 * action or a popup menu, and both can refresh the selected row.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin;
import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorEvent;
import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridColumnConfiguratorListener;
import it.saga.library.controls.grid.reportWizard.CtlGridReportWizardConfig;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Costruisce e gestisce la griglia dei documenti.
 */

@SuppressWarnings("serial")
public class DocWCNGridDocumenti extends BsfWCNBasePanel {

	/**
	 * Every log call in this class is guarded by isTraceEnabled or isDebugEnabled, so message
	 * strings are only built when that level is active.
	 */
	private static final Log log = Log.getLog(DocWCNGridDocumenti.class);


	/* Colonne */
	protected final static CtlGridColumnDescriptor COL_ICON_REL = new CtlGridColumnDescriptor("", "icon", -20)
			.setIdentifierNC("iconRel").setRootObjectIndex(1).setFieldBindingNC("r.tipo")
			.setFieldBindingParsingEnabledNC(false);
	/**
	 * Most descriptors give a header, a row property, a width and an identifier, plus a query
	 * binding with parsing disabled; the same bindings are repeated by property name in
	 * getFieldBindings.
	 */
	protected final static CtlGridColumnDescriptor COL_ICON_ASSIGN = new CtlGridColumnDescriptor("", "iconStatoAssegnazione", -20)
			.setIdentifierNC("iconAss").setFieldBindingNC("d.statoAssegnazione")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_ICON = new CtlGridColumnDescriptor("", "icon", -20)
			.setIdentifierNC("icon").setRootObjectAlias("d");
	/**
	 * The binding lists two comma-separated paths, the protocol's field and the document's own
	 * field; COL_NUMERO, COL_DATA, COL_ANNO and COL_ORIGINE follow the same pattern.
	 */
	protected final static CtlGridColumnDescriptor COL_TIPO_DOC = new CtlGridColumnDescriptor("Tipo Documento", "desTipoElemento", 80)
			.setIdentifierNC("td").setFieldBindingNC("d.protocollo.tipoEui, d.tipoDocumento.des")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_NUMERO = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("Numero","desNumero", 45)
				.behaviourInstance(new CtlTableCellBehaviour_String(null, 2)).getProperties())
			.setIdentifierNC("num").setFieldBindingNC("d.protocollo.numProt, d.numero")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_DATA = new CtlGridColumnDescriptor("Data", "desData", -65)
			.setIdentifierNC("data").setFieldBindingNC("d.protocollo.dataProt, d.data")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_ANNO = new CtlGridColumnDescriptor("Anno", "desAnno", 30)
			.setIdentifierNC("anno").setFieldBindingNC("d.protocollo.annoProt, d.anno")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_OGGETTO = new CtlGridColumnDescriptor("Oggetto", "oggettoRsv", 400)
			.setIdentifierNC("obj").setFieldBindingNC("d.oggetto").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_CLASSIFICA = new CtlGridColumnDescriptor("Classificazione","desTitolarioRsv",100)
			.setIdentifierNC("tit").setFieldBindingNC("d.titolario").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_CODCLASSIFICA = new CtlGridColumnDescriptor("Class.","desCodClassificaRsv",40)
			.setIdentifierNC("codcl").setFieldBindingNC("d.titolario.codClassificaExp").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_ICOPRA = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("Pra","iconPratica", -20).tooltip("Pratica"))
			.setIdentifierNC("icopra");
	protected final static CtlGridColumnDescriptor COL_NOTE = new CtlGridColumnDescriptor("Note", "noteRsv", 100)
			.setIdentifierNC("note").setFieldBindingNC("d.note").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_UTENTE_INS = new CtlGridColumnDescriptor("Creato da", "desUtenteInsRsv", 80)
			.setIdentifierNC("utIns").setFieldBindingNC("d.idUtenteIns").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_DATA_INS = new CtlGridColumnDescriptor("Data creazione", "dataIns", 110)
			.setIdentifierNC("dtIns").setFieldBindingNC("d.dataIns").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_UTENTE_UPD = new CtlGridColumnDescriptor("Modificato da", "desUtenteUpdRsv", 80)
			.setIdentifierNC("utUpd").setFieldBindingNC("d.idUtenteUpd").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_DATA_UPD = new CtlGridColumnDescriptor("Data modifica", "dataUpdate", 110)
			.setIdentifierNC("dtUpd").setFieldBindingNC("d.dataUpd").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_LOG_INFO = new CtlGridColumnDescriptor("", "logInfo", -16).setIdentifierNC("log")
			.setRootObjectAlias("d");
	/**
	 * Added to the default columns only when showDataSorteggio is set, but it is always in the
	 * selectable list built by initGridColumns.
	 */
	protected final static CtlGridColumnDescriptor COL_DATA_SORTEGGIO = new CtlGridColumnDescriptor( new CtlGridColumnProperties("Data Sorteggio", "dataSorteggio", 75)
			.behaviourClass(CtlTableCellBehaviour_Timestamp.class))
			.setFieldBindingNC("d.dataSorteggio").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_MITTENTI = new CtlGridColumnDescriptor("Mittenti", "desMittentiRsv", 100)
			.setIdentifierNC("mitt").setAutoTooltip(true).setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_DESTINATARI = new CtlGridColumnDescriptor(
			"Destinatari", "desDestinatariRsv", 100).setIdentifierNC("dest").setAutoTooltip(true)
			.setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_ORIGINE = new CtlGridColumnDescriptor("Origine", "desOrigineBreve", -55)
			.setIdentifierNC("origine").setFieldBindingNC("d.protocollo.tipoEui, d.origine").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_FASCICOLO = new CtlGridColumnDescriptor("Fascicolo","desFascicoloRsv",100)
			.setIdentifierNC("fasc").setAutoTooltip(true)
			.setFieldBindingNC("d.fascicolo").setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_TIPOLOGIA = new CtlGridColumnDescriptor("Tipologia Documentale","desTipoDocumentoRsv",80)
			.setIdentifierNC("tipologia").setAutoTooltip(true)
			.setFieldBindingNC("d.tipoDocumento.des").setFieldBindingParsingEnabledNC(false);
	/**
	 * Used only in repertorio mode; it reads the nested registroRepertorio.codice through the root
	 * alias d instead of a field binding.
	 */
	protected final static CtlGridColumnDescriptor COL_REGISTRO_REP = new CtlGridColumnDescriptor("Repertorio","registroRepertorio.codice",80)
			.setIdentifierNC("regRep").setAutoTooltip(true)
			.setRootObjectAlias("d");
	/**
	 * Shares identifiers num, data and anno with COL_NUMERO, COL_DATA and COL_ANNO;
	 * initGridColumns adds only one of each pair to columnsAll, depending on repertorio mode.
	 */
	protected final static CtlGridColumnDescriptor COL_NUMERO_REP = new CtlGridColumnDescriptor("Numero","numeroRepertoriazione",45)
			.setIdentifierNC("num").setFieldBindingNC("d.numero")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_DATA_REP = new CtlGridColumnDescriptor("Data","dataRepertoriazione",-65)
			.setIdentifierNC("data").setFieldBindingNC("d.data")
			.setFieldBindingParsingEnabledNC(false);
	protected final static CtlGridColumnDescriptor COL_ANNO_REP = new CtlGridColumnDescriptor("Anno","annoRepertoriazione",30)
			.setIdentifierNC("anno").setFieldBindingNC("d.anno")
			.setFieldBindingParsingEnabledNC(false);
	/**
	 * Inserted as the first default and selectable column only in repertorio mode.
	 */
	protected final static CtlGridColumnDescriptor COL_MOD_ANNULLATO = new CtlGridColumnDescriptor("", "iconModAnnullato", -20)
			.setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_DES_PROTOCOLLO = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Protocollo", "desProtocolloBreve", 100)
			.behaviourInstance(new CtlTableCellBehaviour_String(null, 2))
			).setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_DES_AOO = new CtlGridColumnDescriptor("A.O.O.", "desAoo", 80)
			.setIdentifierNC("aoo").setAutoTooltip(true).setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_NUM_ANNO_DOCUMENTO = new CtlGridColumnDescriptor("N. Documento", "desNDocumento",80)
			.setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_REGISTRI = new CtlGridColumnDescriptor("Registri", "desRegistriList",120)
			.setIdentifierNC("desRegList").setAutoTooltip(true).setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_REGISTRO_PREF = new CtlGridColumnDescriptor("Registro Preferito", "desRegistroPref", 80).setIdentifierNC("desRegPref").setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_REGISTRI_ANNULLATI = new CtlGridColumnDescriptor("Registri Annullati", "desRegistriAnnullati",120)
			.setIdentifierNC("desRegAnnul").setAutoTooltip(true).setRootObjectAlias("d");
	protected final static CtlGridColumnDescriptor COL_ICOINTEGRAZIONE = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("Int.","iconIntegrazione", -20)).setIdentifierNC("icoint");

	/* Variabili d'istanza */
	private String appPrefix; // prefisso dell'applicazione

	/**
	 * Created eagerly so that jbInit can attach its listeners to it before any columns or data
	 * exist.
	 */
	private CtlWCNGridScroller grid = new CtlWCNGridScroller(new CtlWCNLabel("Documenti"));

	private BorderLayout borderLayout = new BorderLayout();
	/**
	 * Full list of selectable columns built by initGridColumns; it stays null until then, which is
	 * why addColumnRelToGrid checks it.
	 */
	private CtlGridColumnDescriptor[] columnsAll = null;
	/**
	 * Default visible columns kept by initGridColumns, so that addColumnRelToGrid can prepend the
	 * relation icon to them.
	 */
	private CtlGridColumnDescriptor[] columnsPref = null;
	/**
	 * Preference parameter name handed to the column configurator; showDataSorteggio and the
	 * one-argument showRegistroRepertorio reuse it when they rebuild the grid.
	 */
	private String colsParamName = null;

	private boolean showDataSorteggio = false;

	private boolean showRegistroRepertorio = false;
	
	/**
	 * Exceptions from jbInit are only printed, so a panel is still returned even if setup failed.
	 */
	public DocWCNGridDocumenti() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The configuring callback is left empty, so column changes are never vetoed here; only the
	 * configured event is acted on.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout);
		grid.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
		grid.getGrid().addGridColumnConfiguratorListener(new CtlGridColumnConfiguratorListener() {
			@Override
			public void columnsConfiguring(CtlGridColumnConfiguratorVetoableEvent e) {
			}
			@Override
			public void columnsConfigured(CtlGridColumnConfiguratorEvent e) {
				grid_columnsConfigured(e);
			}
		});
		
		this.add(grid, BorderLayout.CENTER);
	}


	/**
	 * A null column array makes initGridColumns choose the default columns itself.
	 */
	public void initGrid(String colsParamName) {
		initGrid(colsParamName, null);
	}
	/**
	 * Column setup runs first, then the grid is made read-only, rows are not inserted
	 * automatically, and report export is configured.
	 */
	public void initGrid(String colsParamName, CtlGridColumnDescriptor[] columns) {
		initGridColumns(colsParamName, columns);

		this.grid.setEditable(false);
		this.grid.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		this.grid.setAutoRowInsertEnabled(false);
		
		this.grid.setReportWizardConfig(new CtlGridReportWizardConfig("doc", "elenco_documenti"));
	}

	/**
	 * Returns nothing; it sets colsParamName, columnsPref and columnsAll, then installs the
	 * configurator and the column list on the grid.
	 */
	protected void initGridColumns(String colsParamName, CtlGridColumnDescriptor[] columns) {
		this.colsParamName = colsParamName;
		boolean repertorio = false;
		try {
			// Repertorio mode needs both the local flag and the global configuration; if reading
			// the configuration fails, the error is shown and the mode stays off.
			repertorio = showRegistroRepertorio && DocFlowsConfig.getConfig().isRegistriRepertoriEnabled();
		} catch (SagaException se) {
			se.show(getParentForm());
		}
		
		// Columns supplied by the caller are used as they are, without the defaults or the extra
		// columns below.
		if (columns == null) {
			//decido le colonne da mostrare
			if (repertorio) {
				columns = new CtlGridColumnDescriptor[] {
						COL_ICON_ASSIGN, COL_ICON, COL_TIPO_DOC, COL_NUMERO_REP, COL_DATA_REP, COL_OGGETTO, COL_DES_PROTOCOLLO, COL_ICOPRA, COL_LOG_INFO
				};
			} else {
				columns = new CtlGridColumnDescriptor[] {
						COL_ICON_ASSIGN, COL_ICON, COL_TIPO_DOC, COL_NUMERO, COL_DATA, COL_OGGETTO, COL_DES_PROTOCOLLO, COL_ICOPRA, COL_LOG_INFO
				};
			}
			// Example: with repertorio and showDataSorteggio both on, the nine base columns become
			// twelve: COL_MOD_ANNULLATO first, then the base ones, then COL_DATA_SORTEGGIO and
			// COL_REGISTRO_REP.
			List columnList = CmnUtils.asList(columns);
			
			//aggiungo colonne
			if (repertorio) {
				columnList.add(0, COL_MOD_ANNULLATO);
			}
			if (isShowDataSorteggio()) {
				columnList.add(COL_DATA_SORTEGGIO);
			}
			if (repertorio) {
				columnList.add(COL_REGISTRO_REP);
			}
			
			columns = (CtlGridColumnDescriptor[]) columnList.toArray(new CtlGridColumnDescriptor[columnList.size()]);
		}
		
		// Saved before the selectable list is built, so addColumnRelToGrid later extends exactly
		// the defaults in use.
		columnsPref = columns;
		
		
		//decido le colonne da white-listare
		List allColumnList = new ArrayList();
		//Colonne
		if (repertorio) {
			// The selectable list has 29 columns normally and 31 in repertorio mode, because the
			// four repertorio columns replace three and COL_MOD_ANNULLATO is added at the front.
			allColumnList.add(COL_MOD_ANNULLATO);
		}
		allColumnList.add(COL_ICON_ASSIGN);
		allColumnList.add(COL_ICON);
		allColumnList.add(COL_TIPO_DOC);
		allColumnList.add(COL_TIPOLOGIA);
		if (repertorio) {
			allColumnList.add(COL_REGISTRO_REP);
			allColumnList.add(COL_NUMERO_REP);
			allColumnList.add(COL_ANNO_REP);
			allColumnList.add(COL_DATA_REP);
		} else {
			allColumnList.add(COL_NUMERO);
			allColumnList.add(COL_ANNO);
			allColumnList.add(COL_DATA);
		}
		allColumnList.add(COL_ORIGINE);
		allColumnList.add(COL_MITTENTI);
		allColumnList.add(COL_DESTINATARI);
		allColumnList.add(COL_OGGETTO);
		allColumnList.add(COL_DES_PROTOCOLLO);
		allColumnList.add(COL_CLASSIFICA);
		allColumnList.add(COL_CODCLASSIFICA);
		allColumnList.add(COL_ICOPRA);
		allColumnList.add(COL_FASCICOLO);
		allColumnList.add(COL_NOTE);
		allColumnList.add(COL_UTENTE_INS);
		allColumnList.add(COL_DATA_INS);
		allColumnList.add(COL_UTENTE_UPD);
		allColumnList.add(COL_DATA_UPD);
		allColumnList.add(COL_DATA_SORTEGGIO);
		allColumnList.add(COL_LOG_INFO);
        allColumnList.add(COL_DES_AOO);
        allColumnList.add(COL_NUM_ANNO_DOCUMENTO);
		allColumnList.add(COL_REGISTRI);
		allColumnList.add(COL_REGISTRI_ANNULLATI);
		allColumnList.add(COL_REGISTRO_PREF);
		allColumnList.add(COL_ICOINTEGRAZIONE);

		//Fine colonne
		
		columnsAll = (CtlGridColumnDescriptor[]) allColumnList.toArray(new CtlGridColumnDescriptor[allColumnList.size()]);

		try {
			// The configurator is installed only when running as a client; otherwise the grid
			// keeps whatever configurator it already had.
			if (AutCFGClientSession.isClient()) {
				this.grid.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(this.grid.getGrid(), columnsAll, columns, true, "doc", colsParamName, true));
			}
		} catch (SagaException ex) {
			ex.show(getParentForm());
		}

		// All selectable columns are registered against plain document rows; rows of the relation
		// query are registered in addColumnRelToGrid instead.
		this.grid.setColumns(DocDACDocumenti.class, columnsAll);

	}

	public int getSelectedRow() {
		return this.grid.getSelectedRow();
	}

	/**
	 * Equivalente a {@link DocWCNGridDocumenti#getSelectedDocument}.
	 * @return il documento selezionato
	 */
	public DocDACDocumenti getSelectedObject() {
		return getSelectedDocument();
	}

	/**
	 * A row is either a document or an Object[] whose index 0 is the document and index 1 its
	 * relation, as produced by the folder query; returns null when nothing is selected.
	 */
	public DocDACDocumenti getSelectedDocument() {
		DocDACDocumenti documento = null;
		if (this.grid.getSelectedObject() != null) {
			if (this.grid.getSelectedObject() instanceof Object[]) {
				documento = (DocDACDocumenti)((Object[])this.grid.getSelectedObject())[0];
			} else {
				documento = (DocDACDocumenti)this.grid.getSelectedObject();
			}
		}
		return documento;
	}

	/**
	 * Only array rows carry a relation; plain document rows and an empty selection both give null.
	 */
	public DocDACRelazioni getSelectedRelation() {
		if (this.grid.getSelectedObject() instanceof Object[]) {
			return (DocDACRelazioni)((Object[])this.grid.getSelectedObject())[1];
		}
		return null;
	}

	// Listeners Section
	private void grid_mouseClicked(MouseEvent e) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		DocDACElementi elemento = null;
		// Unpacked like getSelectedDocument but as DocDACElementi, so that the type checks below
		// can tell documents from folders.
		if (grid.getSelectedObject() instanceof Object[]) {
			elemento = (DocDACElementi)((Object[])this.grid.getSelectedObject())[0];
		} else {
			elemento = (DocDACElementi)this.grid.getSelectedObject();
		}
		// Clicks on empty space or with no selection are ignored.
		if (elemento == null)
			return;

		// A double left click runs the document's default action with this panel's read-only state
		// and application prefix.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			if (elemento instanceof DocDACDocumenti) {
				DocWCNDocumentActionsButton.executeDefaultAction(parent, (DocDACDocumenti)elemento, isReadOnly(), appPrefix);
			}
			else if (elemento instanceof DocDACFascicoli) {
			}
		}
		// A single right click opens the document popup menu; its command result decides whether
		// the selected row is refreshed.
		if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
			if (elemento instanceof DocDACDocumenti) {
				DocDACDocumenti documento = (DocDACDocumenti) elemento;
				
				DocDocumentoPopupMenu popupMenu = this.getDocumentoPopupMenu(documento);
				DocCommandResult commandResult = popupMenu.openPopupMenuAndExecute(parent);
				
				// An updated element from the command replaces the row's document; otherwise a
				// refresh request reloads the document with type, classification and protocol
				// joined.
				if (commandResult != null) {
					if (commandResult.getElementoUpdated() != null) {
						if (log.isTraceEnabled()) {
							log.trace("elemento updated");
						}
						this.refreshRow(this.grid.getSelectedRow(), (DocDACDocumenti)commandResult.getElementoUpdated());
					} else if (commandResult.isRefresh()) {
						//ricarico il documento dal db per avere gli update
						DocDACDocumenti qbe = new DocDACDocumenti();
						qbe.selTipoDocumento();
						qbe.selTitolario();
						qbe.selProtocollo();
						
						// The row is reread by pkid; refreshRow does nothing if the read returns
						// null.
						documento = DocDACDocumenti.readDocumento(qbe, documento.getPkid());
						this.refreshRow(this.grid.getSelectedRow(), documento);
					}
				}
			}
		}
	}

	
	/**
	 * Protected so subclasses can adjust the menu; this version enables protocollazione and the
	 * protocol entries and passes the read-only state and appPrefix.
	 */
	protected DocDocumentoPopupMenu getDocumentoPopupMenu(DocDACDocumenti documento) {
		DocDocumentoPopupMenu popupMenu = new DocDocumentoPopupMenu(documento);
		popupMenu.setReadOnly(this.isReadOnly());
		popupMenu.setApplicationContext(new DocApplicationContext(this.appPrefix));
		popupMenu.setProtocollazione(true);
		popupMenu.setShowProtocollo(true);

		return popupMenu;
	}

	public CtlWCNGridScroller getGrid() {
		return this.grid;
	}

	/**
	 * Used by the default action and the popup context, so it should be set before the user can
	 * click rows.
	 */
	public void setAppPrefix(String appPrefix) {
		this.appPrefix = appPrefix;
	}

	public String getAppPrefix() {
		return appPrefix;
	}


	/**
	 * Carica i documenti relativi al fascicolo passato. Se il fascicolo e' null svuota la griglia.
	 * @param fascicolo
	 * @throws SagaException
	 * @see DocWCNGridDocumenti#buildQueryDocumentiFascicolo(DocDACFascicoli, boolean)
	 */
	public void loadDocumentiFascicolo(DocDACFascicoli fascicolo) throws SagaException {
		// A null folder only clears the grid and installs no data source.
		if (fascicolo == null) {
			//setto nessun datasource
			this.grid.clear();
			return;
		}

		//preparo le query
		ExpQuery query = buildQueryDocumentiFascicolo(fascicolo, false);
		// The data source is built from the four clauses and the parameter array of the query,
		// whose placeholders it fills in order.
		CtlGridQueryDataSource ds = new CtlGridQueryDataSource(query.getSelectClause(), query.getFromClause(),
				query.getWhereClause(), query.getOrderbyClause(),
				query.getParams(),
				fascicolo == null);
		
		//aggiungo un plugin al datasource per recuperare le colonne riservate
		DocDocumentiGridPlugin plugin = getDataSourcePlugin(fascicolo);
		
		// The plugin is attached before the data source reaches the grid, so its fetch settings
		// apply to the first load.
		ds.getPluginManager().add(plugin);

		
		
		// Sorting and bindings are also set before setDataSource for the same reason.
		ds.setSafeSorting(getSafeSorting());
		ds.setFieldBindings(getFieldBindings());
		
		//lancio i plugin al datasource
		this.grid.setDataSource(ds);
	}
	
	/**
	 * Without a folder the plugin never enables the reserved ACL fetch.
	 */
	public DocDocumentiGridPlugin getDataSourcePlugin() throws SagaException {
		return getDataSourcePlugin(null);
	}

	/**
	 * Unlike initGridColumns, configuration errors propagate to the caller here. setupPlugin
	 * aligns the fetch flags with the visible columns; its changed result is not needed for a new
	 * plugin.
	 */
	public DocDocumentiGridPlugin getDataSourcePlugin(DocDACFascicoli fascicolo) throws SagaException {
		//aggiungo un plugin al datasource per recuperare le colonne riservate
		DocDocumentiGridPlugin plugin = new DocDocumentiGridPlugin()
			.fetchRepertori(showRegistroRepertorio && DocFlowsConfig.getConfig().isRegistriRepertoriEnabled());
		setupPlugin(plugin);
		// This complements buildQueryDocumentiFascicolo, which adds the ACL filter to the query
		// only when no folder is given; here visibility is checked through the plugin when a
		// folder is given.
		if (fascicolo != null) {
			// se l'utente ha il permesso di vedere tutti i documenti non si applica il filtro ACL
			boolean fetchRiservato = true;
			if (DocPermessi.userHasPermissionToViewAllDocuments()) {
				if (log.isTraceEnabled()) log.trace("l'utente ha il permesso di vedere tutti i documenti del sistema -> disabilito la verifica dell'acl");
				fetchRiservato = false;
			}
			if (fetchRiservato) {
				if (log.isDebugEnabled()) log.debug("abilito la lettura dei permessi ACL di visibilit\u00e0");
				plugin.fetchRiservato();
			}
		}
		return plugin;
	}

	/**
	 * Derives the fetch flags from the field names of the visible columns and returns true when
	 * either flag on the plugin changed. Example: if desMittentiRsv becomes visible while
	 * fetchDestinatari is false, recipients and assignments are both switched on and true is
	 * returned.
	 */
	private boolean setupPlugin(DocDocumentiGridPlugin plugin) {
		//modifico la configurazione del plugin in base alle colonne visibili
        CtlGridDefaultColumnConfigurator cconfig = this.grid.getColumnConfigurator();
		CtlGridColumnDescriptor[] vvcc = cconfig.getVisibleColumns();
		
		boolean fetchMittDest = false;
		boolean fetchRegistriList = false;
		// With no visible columns reported, both target flags stay false, so a plugin that was
		// fetching them is switched off.
		if (vvcc != null) {
			if (log.isTraceEnabled()) log.trace("column configurator visible columns: " + vvcc.length);
			for (int i=0; i<vvcc.length; i++) {
				if (log.isTraceEnabled()) log.trace("- column #" + i + ": " + vvcc[i].getField());
				if ("desMittentiRsv".equals(vvcc[i].getField()) || "desDestinatariRsv".equals(vvcc[i].getField())) {
					fetchMittDest = true;
				}
				if ("desRegistriList".equals(vvcc[i].getField())) {
					fetchRegistriList = true;
				}			
			}
		}
		
		// Both settings are updated in the same call. The caller reloads the data whenever true
		// is returned.
		boolean changed = false;
		if (plugin.isFetchDestinatari() != fetchMittDest) {
			if (log.isTraceEnabled()) log.trace("modifico la configurazione del plugin: fetchDestinatari=" + fetchMittDest);
			plugin.setFetchDestinatari(fetchMittDest);
			
			//FetchAssegnazioni = FetchDestinatari
			plugin.setFetchAssegnazioni(fetchMittDest);
			
			changed = true;
		}
		if (plugin.isFetchRegistriList() != fetchRegistriList) {
			if (log.isTraceEnabled()) log.trace("modifico la configurazione del plugin: fetchRegistriList=" + fetchRegistriList);
			plugin.setFetchRegistriList(fetchRegistriList);
			changed = true;
		}
		return changed;
	}
	
	
	
	/**
	 * A single sort descriptor on pkid bound directly to d.pkid, with parsing disabled so the
	 * expression is used verbatim; loadDocumentiFascicolo passes it to setSafeSorting.
	 */
	public CtlGridSortDescriptor[] getSafeSorting() {
		//ordinamento di sicurezza per pkid
		return new CtlGridSortDescriptor[] {
				new CtlGridSortDescriptor("pkid", new CtlGridFieldBinding("pkid", "d.pkid").setUserObjectParsingEnabled(false), true)
		};
	}
	
	/**
	 * Maps grid property names to raw query expressions over alias d; the false argument keeps
	 * each expression from being parsed, matching the descriptors built with parsing disabled.
	 */
	public CtlGridFieldBinding[] getFieldBindings() {
		return new CtlGridFieldBinding[] {
				//hack su tutte le colonne marcate come .setFieldBindingParsingEnabledNC(false)
				new CtlGridFieldBinding("iconStatoAssegnazione", "d.statoAssegnazione", false),
				new CtlGridFieldBinding("desNumero", "d.protocollo.numProt, d.numero", false),
				new CtlGridFieldBinding("desData", "d.protocollo.dataProt, d.data", false),
				new CtlGridFieldBinding("desAnno", "d.protocollo.annoProt, d.anno", false),
				new CtlGridFieldBinding("oggetto", "d.oggetto", false),
				new CtlGridFieldBinding("titolario", "d.titolario", false),
				new CtlGridFieldBinding("titolario.codClassificaExp", "d.titolario.codClassificaExp", false),
				new CtlGridFieldBinding("note", "d.note", false),
				new CtlGridFieldBinding("desUtenteIns", "d.idUtenteIns", false),
				new CtlGridFieldBinding("dataIns", "d.dataIns", false),
				new CtlGridFieldBinding("desUtenteUpd", "d.idUtenteUpd", false),
				new CtlGridFieldBinding("dataUpdate", "d.dataUpd", false),
				new CtlGridFieldBinding("dataSorteggio", "d.dataSorteggio", false),
				new CtlGridFieldBinding("desOrigineBreve", "d.protocollo.tipoEui, d.origine", false),
				new CtlGridFieldBinding("desFascicolo", "d.fascicolo", false),
				new CtlGridFieldBinding("tipoDocumento.toString()", "d.tipoDocumento.des", false)
		};
	}

	/**
	 * Costruisce la query sulla griglia dei documenti filtrata per il fascicolo passato. */
	public ExpQuery buildQueryDocumentiFascicolo(DocDACFascicoli fascicolo, boolean findLink) {

		// Default clauses list documents newest pkid first; where is built from fragments that
		// each begin with " and ".
		String select = "select d";
		String from = "from DocDACDocumenti d";
		String where = "";
		String order = "order by d.pkid desc";
		ArrayList params = new ArrayList();
		String desFiltri = "";
		
		// With a folder, rows become document and relation pairs. The folder's pkid is bound as
		// the first parameter and only document elements of that folder are kept.
		if (fascicolo != null) {
			select += ",r";
			from = "DocDACRelazioni r join r.elemento d";
			where += " and r.elementoRelazione = ?";
			where += " and d.class=DocDACDocumenti";

			// With findLink, both containment and link relations are kept and the relation icon
			// column is added to the grid as a side effect.
			if (findLink) {
				where += " and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ")";
			} else {
				where += " and r.tipo = " + DocDACRelazioni.TIPO_CONTENIMENTO;
			}
			params.add(fascicolo.getPkid());
			// Readable description of the active filters, stored on the query through setDes.
			desFiltri += "\nFascicolo: " + fascicolo.toString();
			
			if (findLink)
				addColumnRelToGrid();
		}

		from += " join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.fascicolo left join fetch d.fascicolo.titolario left join fetch d.protocollo left join fetch d.protocollo.aoo left join fetch d.aoo left join fetch d.protocollo.titolario";


		//leggo le acl solo se l'utente non ha il permesso di visibilita'
		boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments();

		//il filtro ACL nella query si applica solo se non e' stato scelto un fascicolo
		if (!permissionViewAllDocuments && fascicolo == null) {
			// The ACL segment is appended and may add its own parameters; if it cannot be built,
			// the error is shown and " and 1 = 0" is added so that no rows match.
			try {
				where += DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment("d", params);
			} catch (SagaException ex) {
				ex.show(getParentForm());
				where += " and 1 = 0";
			}
		}

		ExpQuery query = new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		// The first " and " becomes "where ". Example: a folder without findLink gives "where
		// r.elementoRelazione = ? and d.class=DocDACDocumenti and r.tipo = ..."; an empty string,
		// as for a user who may view all documents with no folder, leaves no where clause.
		if (where.startsWith(" and ")) {
			where = "where " + where.substring(5);
		}
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		// Parameter order follows append order: the folder pkid first, then any ACL parameters.
		query.setParams(params.toArray());
		query.setDes(desFiltri);

		return query;
	}
	
	/**
	 * Prepends the relation icon, read from index 1 of each row, to copies of the selectable and
	 * default columns. The columnsAll and columnsPref fields are not changed, so repeated calls do
	 * not stack the icon.
	 */
	private void addColumnRelToGrid() {
		List columnsNewList = new ArrayList();
		columnsNewList.add(COL_ICON_REL);
		if (columnsAll != null)
			columnsNewList.addAll(CmnUtils.asList(columnsAll));
		CtlGridColumnDescriptor[] columnsNew = (CtlGridColumnDescriptor[]) columnsNewList.toArray(new CtlGridColumnDescriptor[columnsNewList.size()]);
		
		CtlGridColumnDescriptor[] columnsPrefNew = null;
		if (columnsPref != null) {
			List columnsPrefNewList = new ArrayList();
			columnsPrefNewList.add(COL_ICON_REL);
			columnsPrefNewList.addAll(CmnUtils.asList(columnsPref));
			columnsPrefNew = (CtlGridColumnDescriptor[]) columnsPrefNewList.toArray(new CtlGridColumnDescriptor[columnsPrefNewList.size()]);
		}
		
		try {
			if (AutCFGClientSession.isClient()) {
				this.grid.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(this.grid.getGrid(), columnsNew, columnsPrefNew, true, "doc", colsParamName, true));
			}
		} catch (SagaException e) {
			e.show(this.getParentForm());
		}
		// Rows are registered as document and relation pairs, matching the select d,r of the
		// folder query.
		this.grid.setColumns(new Class[] {DocDACDocumenti.class, DocDACRelazioni.class}, columnsNew);
	}

	/**
	 * Rebuilds through initGrid with default columns, so any column array earlier passed to
	 * initGrid is replaced.
	 */
	public void showDataSorteggio(boolean showDataSorteggio) {
		this.showDataSorteggio = showDataSorteggio;
		initGrid(this.colsParamName);
	}

	public boolean isShowDataSorteggio() {
		return showDataSorteggio;
	}


	public void showRegistroRepertorio(boolean showRegistroRepertorio) {
		this.showRegistroRepertorio(showRegistroRepertorio, this.colsParamName);
	}

	/**
	 * The given parameter name also becomes the stored colsParamName for later rebuilds.
	 */
	public void showRegistroRepertorio(boolean showRegistroRepertorio, String parName) {
		this.showRegistroRepertorio = showRegistroRepertorio;
		initGrid(parName);
	}
	
	public boolean isShowRegistroRepertorio() {
		return showRegistroRepertorio;
	}
	
	
	/**
	 * Questo metodo ricarica dal db le informazioni del documento del
	 * gridUserObject relativo alla riga selezionata e aggiorna la riga nella
	 * griglia. La lettura dal db comporta che tutti gli stati del gridUserObject
	 * vengano resettati e in pratica per l'utente finale, si traduce nella
	 * reinizializzazione del gridUserObject.
	 */
	public void refreshSelectedRow() {
		// Rereads the selected document by pkid with folder, classification and document type
		// joined, then writes it back into the selected row.
		DocDACDocumenti documento = getSelectedObject();
		if (documento != null) {
			DocDACDocumenti qbe = new DocDACDocumenti();
			qbe.selFascicolo();
			qbe.selTitolario();
			qbe.selTipoDocumento();
			
			documento = DocDACDocumenti.readDocumento(qbe, documento.getPkid());
			
			this.refreshRow(this.grid.getSelectedRow(), documento);
		}
	}
	
	/**
	 * Array rows get only index 0 replaced, keeping their relation; other rows are updated as a
	 * single object. A negative index, meaning no selection, or a null document leaves the grid
	 * untouched.
	 */
	private void refreshRow(int rowIndex, DocDACDocumenti documento) {
		try {
			if (rowIndex >= 0 && documento != null) {
				if (this.grid.getRow(rowIndex) instanceof Object[]) {
					Object[] array = (Object[])this.grid.getRow(rowIndex);
					array[0] = documento;
					this.grid.updateRow(rowIndex, array);
				} else
					if (this.grid.getRow(rowIndex) instanceof Object) {
						grid.updateDAC(rowIndex, documento);
					}
			}
		} catch (SagaException se) {
			se.show(this.getParentForm());
		}
	}
	
	
	
	/**
	 * Runs after the user changes columns: if the visible columns now need different plugin data,
	 * the same data source is reset, the grid cleared and the source set again to reload.
	 */
	private void grid_columnsConfigured(CtlGridColumnConfiguratorEvent e) {
		if (log.isTraceEnabled()) log.trace("grid_columnsConfigured");
		
		try {
			DocDocumentiGridPlugin plugin = getPluginFromGrid();
			// No query data source or plugin yet means nothing has been loaded, so there is
			// nothing to reload.
			if (plugin == null) {
				return;
			}
			
			boolean reload = setupPlugin(plugin);
			
			if (reload) {
				//reimposto il datasource per ricaricare i dati con la nuova configurazione del plugin
				if (log.isTraceEnabled()) log.trace("le colonne sono cambiate --> reimposto il datasource (ricarico i dati)");
				CtlGridQueryDataSource ds = (CtlGridQueryDataSource)this.grid.getDataSource();
				ds.resetDataSource();
				
				this.grid.clear();
				this.grid.setDataSource(ds);
			}
			
		} catch (SagaException ex) {
			ex.show(this.getParentForm());
		}
		
	}
	
	/**
	 * Returns the first DocDocumentiGridPlugin found on the grid's data source, or null when there
	 * is no data source or no such plugin.
	 */
	private DocDocumentiGridPlugin getPluginFromGrid() throws SagaException {
		CtlGridQueryDataSource ds = (CtlGridQueryDataSource)this.grid.getDataSource();
		if (ds == null)
			return null;
		
		CtlGridQueryDataSourcePlugin[] plugins = ds.getPluginManager().getPlugins();
		if (plugins != null && plugins.length > 0) {
			for (int i=0; i<plugins.length; i++) {
				if (plugins[i] instanceof DocDocumentiGridPlugin) {
					return (DocDocumentiGridPlugin)plugins[i];
				}
			}
		}
		return null;
	}
}
