/*
 * Builds a Swing search panel over DocDACFascicoli rows: filter controls on top and a read-only,
 * user-configurable result grid below. The constructor lays out the controls with jbInit, fills
 * the combo boxes, and then calls init(mode, appPrefix, aoo, searchParams). That call stores the
 * working context, resolves a default aoo through Protocollo when none is given, and hands over to
 * initGrid. initGrid chooses the header and column set for the mode, wires the lookup controls,
 * applies any preset search parameters and, depending on mode and presets, runs refresh at once.
 * refresh loads the grid from the query that buildQuery assembles out of the mode, every filter
 * control, scarto, the exclusion list, ACL rules and metadata filters.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfiguratorParams;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.reportWizard.CtlGridReportWizardConfig;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaRuntimeButton;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaParams;
import it.saga.library.repository.meta.misc.RepMetaReadOnlyMode;
import it.saga.library.repository.meta.misc.RepMetaValuesMode;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgWCNOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProFRMFascicoliPianoAnnuale;
import it.saga.pubblici.protocollo.ProLook;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The mode value chosen at construction or in init drives four things: the header text, the saved
 * column configuration, the fixed WHERE conditions in buildQuery, and whether a search starts on
 * its own. Grid clicks open a popup menu built for the selected row.
 */
@CtlAccessibility
public class DocWCNGridFascicoli extends BsfWCNBasePanel
{
	/**
	 * Every use is guarded by isTraceEnabled or isDebugEnabled, so message strings are only built
	 * when that level is active.
	 */
	private static final Log log = Log.getLog( DocWCNGridFascicoli.class );

	// RICERCA CON SCELTA DELL'UTENTE
	public static final int MODE_RICERCA = 0;
	// VERSAMENTO NELL'ARCHIVIO DI DEPOSITO
	public static final int MODE_VERSAMENTO = 1;
	// MODIFICA DEI FASCICOLI STORICI
	public static final int MODE_FASC_STORICI = 2;
	// ELENCO FASCICOLI ARCHIVIATI
	public static final int MODE_FASC_ARCHIVIATI = 3;
	// PIANO DI FASCICOLAZIONE ANNUALE
	public static final int MODE_PIANO_FASCICOLAZIONE = 4;
	/**
	 * In this mode buildQuery keeps closed rows that have no DocDACScartoElementi entry yet. When
	 * scarto carries an annoScarto, it also applies the conservation-year check. initGrid does not
	 * start the search on its own in this mode.
	 */
	public static final int MODE_FASC_SCARTO = 5;

	/**
	 * Used only by buildQuery; the other modes are compared directly against the field.
	 */
	private boolean isInVersamentoMode()
	{
		return (mode == MODE_VERSAMENTO);
	}

	/**
	 * Overwritten by the constructor and again by every init call. A value outside the six
	 * constants gets the default header and columns and no fixed mode condition, yet it hides the
	 * stato combo and starts a search at once.
	 */
	private int mode = MODE_RICERCA;

	/**
	 * Item values of cmbDocPresenti. buildQuery uses an exists subquery for CMB_DOC_PRESENTI and a
	 * not exists one for any other non-null value.
	 */
	private static final Integer CMB_DOC_PRESENTI = new Integer( 1 );
	private static final Integer CMB_DOC_ASSENTI = new Integer( 2 );

	/**
	 * Item values of cmbStato, also accepted by setStato. buildQuery maps CMB_STATO_APERTO to
	 * "dataChiusura is null" and any other non-null value to "is not null".
	 */
	static final Integer CMB_STATO_APERTO = new Integer( 1 );
	static final Integer CMB_STATO_CHIUSO = new Integer( 2 );

	/**
	 * Item values of cmbEstensione. buildQuery compares them with equals, so the zero value of
	 * CMB_FASCICOLI still selects its branch rather than being treated as empty.
	 */
	private static final Integer CMB_FASCICOLI = new Integer( 0 );
	static final Integer CMB_FASCICOLI_PADRE = new Integer( 1 );
	static final Integer CMB_SOTTOFASCICOLI = new Integer( 2 );

	/**
	 * Null means no application filter. When set, init locks cmbAppPrefix to it, initGrid
	 * restricts the tipo fascicolo lookup to it, and it is passed into every
	 * DocApplicationContext.
	 */
	private String appPrefix;

	/**
	 * When non-null, buildQuery keeps rows whose aoo matches it or is null. initGrid also passes
	 * it to the ufficio lookup.
	 */
	private ProDACAoo aoo;
	/**
	 * Read only by buildQuery in MODE_FASC_SCARTO.
	 */
	private DocDACScarto scarto;
	/**
	 * Optional presets from init. applySearchParams copies them into the controls, and isLoadRows
	 * forces the first search.
	 */
	private DocFascicoliRicercaParams searchParams;
	/**
	 * Transient, so Java serialization skips it. After deserialization it is null until
	 * loadPermissionPolicy recreates the default one.
	 */
	private transient DocPermissionPolicy permissionPolicy;

	/**
	 * Primary keys to leave out of every search. buildQuery adds a NOT IN clause and binds each id
	 * as a parameter.
	 */
	private List idFascicoliToExclude;
	/**
	 * When true, a double left click on a row no longer runs the popup menu's default action;
	 * right-click menus still open.
	 */
	private boolean disableRowDoubleClick = false;

	// COMPONENTI GRAFICI
	private XYLayout xYLayout2 = new XYLayout();
	private JPanel pnlFilters = new JPanel();
	private CtlWCNLabel lblIntestazione = new CtlWCNLabel();
	private CtlWCNGridScroller grid = new CtlWCNGridScroller( lblIntestazione );
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNLabel lblAnno = new CtlWCNLabel();
	private CtlWCNLabel lblOggetto = new CtlWCNLabel();
	private CtlWCNLabel lblClassif = new CtlWCNLabel();
	private CtlWCNNumericBox anno = new CtlWCNNumericBox( lblAnno );
	private CtlWCNTextBox oggetto = new CtlWCNTextBox( lblOggetto );
	private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione( lblClassif );
	private CtlWCNLabel lblNumero = new CtlWCNLabel();
	private CtlWCNLabel lblNumero1 = new CtlWCNLabel();
	private CtlWCNTextBox numeroDa = new CtlWCNTextBox( lblNumero );
	private CtlWCNTextBox numeroA = new CtlWCNTextBox( lblNumero1 );
	private CtlWCNLabel lblUfficio = new CtlWCNLabel();
	private CtlWCNLabel lblUtenteCarico = new CtlWCNLabel();
	private CtlWCNLabel lblClassif1 = new CtlWCNLabel();
	private CtlWCNDateBox dataAperturaIni = new CtlWCNDateBox( lblClassif1 );
	private CtlWCNLabel lblNumero2 = new CtlWCNLabel();
	private CtlWCNDateBox dataAperturaFin = new CtlWCNDateBox( lblNumero2 );
	private OrgWCNOrganigramma srcUfficio = new OrgWCNOrganigramma( lblUfficio );
	private CtlWCNSearchControl srcUtenteCarico = new CtlWCNSearchControl( lblUtenteCarico );
	private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
	private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox( lblAppPrefix );
	private CtlWCNLabel lblDocPresenti = new CtlWCNLabel();
	private CtlWCNComboBox cmbDocPresenti = new CtlWCNComboBox( lblDocPresenti );
	private CtlWCNLabel lblAnagrafica = new CtlWCNLabel();
	private CtlWCNSearchControl srcAnagrafica = new CtlWCNSearchControl( lblAnagrafica );
	private CtlWCNLabel lblTipoFascicolo = new CtlWCNLabel();
	private CtlWCNSearchControl srcTipoFascicolo = new CtlWCNSearchControl( lblTipoFascicolo );
	private CtlWCNLabel lblStato = new CtlWCNLabel();
	private CtlWCNComboBox cmbStato = new CtlWCNComboBox( lblStato );
	private CtlWCNLabel lblNote = new CtlWCNLabel();
	private CtlWCNTextBox txtNote = new CtlWCNTextBox( lblNote );
	private CtlWCNLabel lblAltriDati = new CtlWCNLabel();
	private CtlWCNTextBox txtAltriDati = new CtlWCNTextBox( lblAltriDati );
	private CtlWCNLabel lblEstensione = new CtlWCNLabel();
	private CtlWCNComboBox cmbEstensione = new CtlWCNComboBox( lblEstensione );
	/**
	 * Holds metadata search values. Its owner follows the selected tipo fascicolo, and buildQuery
	 * turns the owner's metadata into extra HQL conditions.
	 */
	private RepWCNMetaRuntimeButton btnMetadata = new RepWCNMetaRuntimeButton();

	/**
	 * Costruttore in modalita' di ricerca con scelta dell'utente
	 */
	public DocWCNGridFascicoli()
	{
		// Search mode is the default; callers that need another mode use the int constructor or
		// call init afterwards.
		this( MODE_RICERCA );
	}

	/**
	 * Costruttore
	 * @param mode permette di scegliere se il contesto di utilizzo riguarda la gestione dei fascicoli
	 * storici, il versamento nell'archivio di deposito o la gestione di fascicoli archiviati o
	 * la ricerca user-driven come da titolario
	 */
	public DocWCNGridFascicoli( int mode )
	{
		// The mode must be stored before init runs, because init() passes this field on to
		// init(mode, appPrefix).
		this.mode = mode;

		try
		{
			// jbInit runs first: it sets the default "RICERCA FASCICOLI" header and builds the
			// layout, which initGrid then relabels for the other modes.
			jbInit();

			init();
		}
		catch( Exception e )
		{
			// Any exception from layout or initialisation is only printed, and the constructor
			// still returns the panel.
			e.printStackTrace();
		}
	}

	/**
	 * Fills the static combo contents, then starts the mode-dependent setup. On the constructor
	 * path the appPrefix field is still null here, so cmbAppPrefix stays enabled until a later
	 * init call supplies a prefix.
	 */
	private void init()
	{
		try
		{
			// DEFAULT VALUES

			anno.setDefaultValue( CmnDateUtil.getYear( CmnDateUtil.getCurrentDate() ) );

			// The item array comes from DocFlowsUtils and is cast to CtlComboBoxElement[], so it
			// must be of that runtime type.
			cmbAppPrefix.setItems( (CtlComboBoxElement[])DocFlowsUtils.getAppDescriptors() );

			cmbDocPresenti.setItems( new CtlComboBoxObject[] { new CtlComboBoxObject( CMB_DOC_PRESENTI, "Presente" ),
					new CtlComboBoxObject( CMB_DOC_ASSENTI, "Vuoto" ) } );

			// Each hierarchy choice carries a tooltip that explains which rows it keeps.
			cmbEstensione.setItems( new CtlComboBoxObject[] {
					new CtlComboBoxObject( CMB_FASCICOLI, "solo Fascicoli" ).tooltip( "seleziona solo i fascicoli (escludendo i sottofascicoli)" ),
					new CtlComboBoxObject( CMB_FASCICOLI_PADRE, "solo Fascicoli padre" ).tooltip( "seleziona solo i fascicoli che hanno dei sottofascicoli" ),
					new CtlComboBoxObject( CMB_SOTTOFASCICOLI, "solo Sottofascicoli" ).tooltip( "seleziona solo i sottofascicoli" ) } );

			cmbStato.setItems( new CtlComboBoxObject[] { new CtlComboBoxObject( CMB_STATO_APERTO, "Aperto" ), new CtlComboBoxObject( CMB_STATO_CHIUSO, "Chiuso" ) } );

			// Reaches initGrid through the overload chain, which can trigger the first refresh
			// while the constructor is still running.
			init( mode, appPrefix );
		}
		catch( SagaException ex )
		{
			// SagaException from the combo setup is shown on the parent form; construction
			// continues.
			ex.show( getParentForm() );
		}
	}

	/**
	 * Inizializza il pannello
	 * @param mode permette di scegliere se il contesto di utilizzo riguarda la gestione dei fascicoli
	 * storici, il versamento nell'archivio di deposito o la gestione di fascicoli archiviati
	 * @param appPrefix codice applicativo a filtrare, se nullo non filtra
	 */
	public void init( int mode, String appPrefix )
	{
		// Delegates with no aoo, which makes the full init resolve one through Protocollo.
		init( mode, appPrefix, null );
	}

	/**
	 * Inizializza il pannello
	 * @param mode permette di scegliere se il contesto di utilizzo riguarda la gestione dei fascicoli
	 * storici, il versamento nell'archivio di deposito o la gestione di fascicoli archiviati
	 * @param appPrefix codice applicativo a filtrare, se nullo non filtra
	 * @param aoo l'aoo corrente
	 */
	public void init( int mode, String appPrefix, ProDACAoo aoo )
	{
		// Delegates without preset search parameters.
		init( mode, appPrefix, aoo, null );
	}

	/**
	 * Inizializza il pannello
	 * @param mode modalità di lavoro
	 * @param appPrefix codice applicativo a filtrare, se nullo non filtra
	 * @param aoo l'aoo corrente
	 * @param searchParams parametri di ricerca predefiniti
	 */
	public void init( int mode, String appPrefix, ProDACAoo aoo, DocFascicoliRicercaParams searchParams )
	{
		// All four values replace the previous ones, so calling init again resets the context
		// rather than merging with it.
		this.mode    = mode;
		this.appPrefix = appPrefix;

		this.aoo = aoo;
		this.searchParams = searchParams;

		// Without an explicit aoo, the panel asks Protocollo to initialise its aoo and uses that.
		// If the result is still null, buildQuery simply omits the aoo condition.
		if( this.aoo == null )
		{
			if( log.isTraceEnabled() )
			{
				log.trace( "nessuna aoo di lavoro specificata --> interrogo il protocollo" );
			}

			Protocollo.initAoo( false );
			this.aoo = Protocollo.getAoo();
		}

		if( log.isTraceEnabled() )
		{
			log.trace( "aoo di lavoro: " + aoo );
		}

		// Tests the parameter rather than the field. The combo is both set and disabled, so the
		// user cannot search outside the prefix, and a null prefix leaves the combo as it was.
		if( appPrefix != null )
		{
			cmbAppPrefix.setValue( appPrefix );
			cmbAppPrefix.setEnabled( false );
		}

		// Only search and piano modes show the stato filter. Hiding only affects display:
		// buildQuery still reads cmbStato, so a value set through setStato keeps filtering.
		if( (mode != MODE_RICERCA) && (mode != MODE_PIANO_FASCICOLAZIONE) )
		{
			cmbStato.setVisible( false );
			lblStato.setVisible( false );
		}

		initGrid( mode );
	}

	/**
	 * Column descriptors are created anew on each call, so width changes made in the archiviati
	 * and scarto branches do not carry over to later calls.
	 */
	private void initGrid( int mode )
	{
		final CtlGridColumnDescriptor COL_CLASSIFICAZIONE = new CtlGridColumnDescriptor( "Classificazione", "titolario", 180 );
		final CtlGridColumnDescriptor COL_NUM_FASCICOLO   = new CtlGridColumnDescriptor( "Num.", "desNumFascicolo", 60 );
		final CtlGridColumnDescriptor COL_FLG_ANNUALE     = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "A", "flgAnnuale", -20 ).tooltip( "Fascicolo con periodicità annuale" ) );
		final CtlGridColumnDescriptor COL_OGGETTO         = new CtlGridColumnDescriptor( "Oggetto", "oggetto", 300 );
		final CtlGridColumnDescriptor COL_UFFICIO_CARICO  = new CtlGridColumnDescriptor( "Ufficio", "ufficioCarico", 70 );
		final CtlGridColumnDescriptor COL_FLG_ETEROGENEO  = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "E", "flgEterogeneo", -20 ).tooltip( "Fascicolo con contenuto eterogeneo" ) );
		final CtlGridColumnDescriptor COL_DATA_APERTURA   = new CtlGridColumnDescriptor( "Data Apertura", "dataApertura", -75 );
		final CtlGridColumnDescriptor COL_DATA_CHIUSURA   = new CtlGridColumnDescriptor( "Data Chiusura", "dataChiusura", -75 );
		final CtlGridColumnDescriptor COL_DATA_DEPOSITO   = new CtlGridColumnDescriptor( "Data Archiv.", "dataDeposito", 80 );
		final CtlGridColumnDescriptor COL_CONSERVAZIONE   = new CtlGridColumnDescriptor( "Conservazione", "desConservazioneEffettiva", 80 );
		final CtlGridColumnDescriptor COL_DATA_INS        = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Data Inserimento", "dataIns", 110, false ).tooltip( "Data di creazione del fascicolo" ).behaviourInstance( new CtlTableCellBehaviour_Timestamp( grid.getGrid(), 1L ) ) );
		final CtlGridColumnDescriptor COL_UTENTE_INS      = new CtlGridColumnDescriptor( new CtlGridColumnProperties( "Utente Inserimento", "idUtenteInsStringValueClientSide", 96, false ).tooltip( "Utente che ha creato il fascicolo" ) );
		// predisposizione visualizzazione default
		CtlGridDefaultColumnConfiguratorParams gridConfig = new CtlGridDefaultColumnConfiguratorParams( grid.getGrid(), "doc", "cols_doc_fascicoli_ricerca" );
		// Lets the user choose columns and saves the choice under the configuration name, while
		// requiring at least one column to stay visible.
		gridConfig.setUserConfigurationEnabled( true );
		gridConfig.setSaveConfigurationEnabled( true );
		gridConfig.setAtLeastOneColumnVisible( true );

		// This list serves search, versamento, storici, piano and any unknown mode. In those
		// branches only the saved configuration name changes.
		gridConfig.addColumn( COL_CLASSIFICAZIONE, true );
		gridConfig.addColumn( COL_NUM_FASCICOLO, true );
		gridConfig.addColumn( COL_FLG_ANNUALE, true );
		gridConfig.addColumn( COL_OGGETTO, true );
		gridConfig.addColumn( COL_UFFICIO_CARICO, true );
		gridConfig.addColumn( COL_FLG_ETEROGENEO, true );
		gridConfig.addColumn( COL_DATA_INS, false );
		gridConfig.addColumn( COL_UTENTE_INS, false );
		gridConfig.addColumn( COL_DATA_APERTURA, true );
		gridConfig.addColumn( COL_DATA_CHIUSURA, true );

		// Versamento, storici and piano keep the default column list and only switch the
		// configuration name, so each mode remembers its own user layout.
		if( mode == MODE_VERSAMENTO )
		{
			lblIntestazione.setText( "VERSAMENTO FASCICOLI NELL'ARCHIVIO DI DEPOSITO" );
			gridConfig.setConfigName( "cols_doc_fascicoli_versamento" );
		}
		else if( mode == MODE_FASC_STORICI )
		{
			lblIntestazione.setText( "SPOSTAMENTO FASCICOLI STORICI NEL TITOLARIO CORRENTE" );

			gridConfig.setConfigName( "cols_doc_fascicoli_storici" );
		}
		else if( mode == MODE_FASC_ARCHIVIATI )
		{
			lblIntestazione.setText( "GESTIONE FASCICOLI ARCHIVIATI" );

			// Archiviati replaces the whole configuration so it can add the deposit-date and
			// conservation columns and hide flags that the default set shows.
			gridConfig = new CtlGridDefaultColumnConfiguratorParams( grid.getGrid(), "doc", "cols_doc_fascicoli_archiviati" );
			gridConfig.setUserConfigurationEnabled( true );
			gridConfig.setSaveConfigurationEnabled( true );
			gridConfig.setAtLeastOneColumnVisible( true );

			gridConfig.addColumn( COL_CLASSIFICAZIONE, true );
			gridConfig.addColumn( COL_NUM_FASCICOLO, true );
			gridConfig.addColumn( COL_FLG_ANNUALE, false );
			gridConfig.addColumn( COL_OGGETTO, true );
			gridConfig.addColumn( COL_UFFICIO_CARICO, false );
			gridConfig.addColumn( COL_FLG_ETEROGENEO, false );
			gridConfig.addColumn( COL_DATA_INS, false );
			gridConfig.addColumn( COL_UTENTE_INS, false );
			gridConfig.addColumn( COL_DATA_APERTURA.setPreferredWidthNC( new Integer( 80 ) ), true );
			gridConfig.addColumn( COL_DATA_CHIUSURA.setPreferredWidthNC( new Integer( 80 ) ), true );
			gridConfig.addColumn( COL_DATA_DEPOSITO, true );
			gridConfig.addColumn( COL_CONSERVAZIONE, true );
		}
		else if( mode == MODE_FASC_SCARTO  )
		{
			lblIntestazione.setText( "FASCICOLI CHE HANNO ESAURITO IL PERIODO DI CONSERVAZIONE" );

			// Scarto uses the same columns as archiviati, saved under a separate configuration
			// name.
			gridConfig = new CtlGridDefaultColumnConfiguratorParams( grid.getGrid(), "doc", "cols_doc_fascicoli_scarto" );
			gridConfig.setUserConfigurationEnabled( true );
			gridConfig.setSaveConfigurationEnabled( true );
			gridConfig.setAtLeastOneColumnVisible( true );

			gridConfig.addColumn( COL_CLASSIFICAZIONE, true );
			gridConfig.addColumn( COL_NUM_FASCICOLO, true );
			gridConfig.addColumn( COL_FLG_ANNUALE, false );
			gridConfig.addColumn( COL_OGGETTO, true );
			gridConfig.addColumn( COL_UFFICIO_CARICO, false );
			gridConfig.addColumn( COL_FLG_ETEROGENEO, false );
			gridConfig.addColumn( COL_DATA_INS, false );
			gridConfig.addColumn( COL_UTENTE_INS, false );
			gridConfig.addColumn( COL_DATA_APERTURA.setPreferredWidthNC( new Integer( 80 ) ), true );
			gridConfig.addColumn( COL_DATA_CHIUSURA.setPreferredWidthNC( new Integer( 80 ) ), true );
			gridConfig.addColumn( COL_DATA_DEPOSITO, true );
			gridConfig.addColumn( COL_CONSERVAZIONE, true );

		}
		else if( mode == MODE_PIANO_FASCICOLAZIONE )
		{
			// Piano pre-sets an upper opening-date limit and the open-state filter before the
			// automatic search runs.
			lblIntestazione.setText( "PIANO DI FASCICOLAZIONE ANNUALE" );

			gridConfig.setConfigName( "cols_doc_fascicoli_annuali" );

			// di default, cerca fino alla fine dell'anno corrente se e' gia' fine anno,
			// altrimenti fino alla fine dell'anno precedente
			Integer anno = CmnDateUtil.getYear( new Date() );

			// The local Integer anno shadows the year box field, which is not touched here. If
			// today is not end of year according to ProFRMFascicoliPianoAnnuale, the limit moves
			// back a year. For example, in year Y the filter ends on 31 December of Y-1, and at
			// end of year it ends on 31 December of Y.
			if( !ProFRMFascicoliPianoAnnuale.isEndOfYear( new Date() ) )
			{
				anno = new Integer( anno.intValue() - 1 );
			}

			dataAperturaFin.setDate( CmnDateUtil.newDate( anno, 12, 31 ) );

			// di default, cerca i fascicoli aperti
			cmbStato.setValue( CMB_STATO_APERTO );
		}

		// The grid is display-only: no insert, delete or edit, and column resizing spreads over
		// the following columns.
		grid.setNewRowInsertEnabled( false );
		grid.setRowDeleteEnabled( false );
		grid.setEditable( false );
		grid.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
		grid.setAutoEditEnabled( true );
		grid.setAutoRowInsertEnabled( false );

		try
		{
			// The column configurator is installed only on the client side. Either way, setColumns
			// below takes the column set from gridConfig.
			if( AutCFGClientSession.isClient() )
			{
				grid.setColumnConfigurator( new CtlGridDefaultColumnConfigurator( gridConfig ) );
			}
		}
		catch( SagaException ex )
		{
			show( ex );
		}

		// MOSTRA LE COLONNE, IN BASE ALLA CONFIGURAZIONE PRECEDENTE
		grid.setColumns( DocDACFascicoli.class, gridConfig.getColumnSet() );

		// Report wizard output for this grid is tied to the "doc" / "elenco_fascicoli"
		// configuration.
		grid.setReportWizardConfig( new CtlGridReportWizardConfig( "doc", "elenco_fascicoli" ) );

		// COMBOBOX / RICERCHE / ecc...
		srcClassificazione.getButton().setVisible( true );
		// The classification lookup also offers historic entries and skips ACL filtering, so the
		// filter can reach older titolario values.
		srcClassificazione.setShowHistoricData( true );
		srcClassificazione.setFilterByAcl( false );

		// Both lookups are initialised on their DAC classes and convert typed text to upper case.
		srcAnagrafica.init( An1DACAnagrafeUnica.class );
		srcAnagrafica.setUpper( true );

		srcTipoFascicolo.init( DocDACTipiFascicolo.class );
		srcTipoFascicolo.setUpper( true );
		ExpCriteria tfCriteria = null;

		// Reads the field set by init, not a parameter. The tipo fascicolo lookup is restricted to
		// rows with the same appPrefix and also receives it as a user parameter.
		if( appPrefix != null )
		{
			tfCriteria = new CmnFieldDescriptor( DocDACTipiFascicolo.class, "appPrefix" ).equalsTo( appPrefix );
			srcTipoFascicolo.setUserParam( "appPrefix", appPrefix );
		}

		// System criteria are only set when a prefix exists. A later init without prefix does not
		// remove a criterion installed by an earlier call.
		if( tfCriteria != null )
		{
			srcTipoFascicolo.setSystemCriteria( tfCriteria );
		}

		// metadati
		btnMetadata.setReadOnlyMode( RepMetaReadOnlyMode.FORCE_OFF );
		// The metadata button edits search values, is never read-only, and resolves its owner
		// lazily.
		btnMetadata.setValuesMode( RepMetaValuesMode.SEARCH_MODE );

		try
		{
			btnMetadata.setOwnerMode( RepWCNMetaRuntimeButton.OwnerMode.LAZY );
		}
		catch( SagaException ex )
		{
			ex.show( getParentForm() );
		}

		// The ufficio lookup lists organisational units, includes ceased ones, and is bound to the
		// aoo known at this point.
		srcUfficio.setTipoToUNITA_ORGANIZZATIVA();
		srcUfficio.setSearchCessati( true );
		srcUfficio.setAoo( aoo );

		srcUtenteCarico.init( UtrDACUtentiruoli.class );
		// The responsabile lookup only lists entries of type UTENTE whose flgAbstract is null or
		// false.
		srcUtenteCarico.setSystemCriteria( new CmnFieldDescriptor( UtrDACUtentiruoli.class, "tipo" ).equalsTo( UtrDACUtentiruoli.UTENTE )
				.and( new CmnFieldDescriptor( UtrDACUtentiruoli.class, "flgAbstract" ).isNull().or( new CmnFieldDescriptor( UtrDACUtentiruoli.class, "flgAbstract" ).equalsTo( Boolean.FALSE ) ) ) );

		// IMPLEMENTAZIONE DEI PARAMETRI FLOW
		if( searchParams != null )
		{
			// Presets are applied after all lookups are initialised, so the values land on fully
			// configured controls.
			applySearchParams();
		}

		// AVVIO DELLA RICERCA
		if( (mode != MODE_RICERCA) && (mode != MODE_FASC_SCARTO) || ((searchParams != null) && searchParams.isLoadRows()) )
		{
			// && binds tighter than ||, so the search starts when mode is neither RICERCA nor
			// SCARTO, or whenever searchParams asks for loadRows. For example, SCARTO with
			// loadRows false waits for the user, and RICERCA with loadRows true searches at once.
			refresh();
		}
	}

	/**
	 * For each preset control, a value is copied only when non-null, but the enabled state is
	 * always set from its lock flag. A locked preset without a value therefore leaves an empty,
	 * disabled control. The oggetto, number, date and combo filters are not covered.
	 */
	private void applySearchParams()
	{
		if( searchParams.getAnagrafica() != null )
		{
			srcAnagrafica.setValue( searchParams.getAnagrafica() );
		}
		srcAnagrafica.setEnabled( !searchParams.isAnagraficaLocked() );

		if( searchParams.getTitolario() != null )
		{
			srcClassificazione.setValue( searchParams.getTitolario() );
		}
		srcClassificazione.setEnabled( !searchParams.isTitolarioLocked() );

		if( searchParams.getTipoFascicolo() != null )
		{
			srcTipoFascicolo.setValue( searchParams.getTipoFascicolo() );
		}
		srcTipoFascicolo.setEnabled( !searchParams.isTipoFascicoloLocked() );

		if (searchParams.getUfficioCarico() != null)
			srcUfficio.setValue( searchParams.getUfficioCarico() );
		srcUfficio.setEnabled( !searchParams.isUfficioCaricoLocked() );

		if( searchParams.getUtenteCarico() != null )
		{
			srcUtenteCarico.setValue( searchParams.getUtenteCarico() );
		}
		srcUtenteCarico.setEnabled( !searchParams.isUtenteCaricoLocked() );

		if( searchParams.getAnno() != null )
		{
			anno.setValue( searchParams.getAnno() );
		}
		anno.setEnabled( !searchParams.isAnnoLocked() );
	}

	/**
	 * Sets label texts and alignments, registers the grid click and tipo fascicolo listeners, and
	 * places every filter control at fixed coordinates. The filter panel goes NORTH and the grid
	 * fills the CENTER.
	 */
	private void jbInit() throws Exception
	{
		lblIntestazione.setFont( new Font( "Tahoma", Font.BOLD, 12 ) );
		lblIntestazione.setForeground( ProLook.TITLE_COLOR );
		lblIntestazione.setText( "RICERCA FASCICOLI" );
		// Every click on the inner grid is forwarded; grid_mouseClicked decides by click count and
		// button.
		grid.getGrid().addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				grid_mouseClicked( e );
			}
		} );
		this.setLayout( borderLayout1 );
		this.setSize( new Dimension( 839, 300 ) );
		lblAnno.setText( "Anno" );
		lblAnno.setHorizontalAlignment( SwingConstants.RIGHT );
		lblOggetto.setText( "Oggetto" );
		lblOggetto.setHorizontalAlignment( SwingConstants.RIGHT );
		lblClassif.setText( "Classificazione" );
		lblClassif.setHorizontalAlignment( SwingConstants.RIGHT );
		lblAnagrafica.setText( "Intestatario" );
		lblAnagrafica.setHorizontalAlignment( SwingConstants.RIGHT );
		lblTipoFascicolo.setText( "Tipo Fascicolo" );
		lblTipoFascicolo.setHorizontalAlignment( SwingConstants.RIGHT );
		anno.setAlignment( 1 );
		oggetto.setUpper( true );
		numeroDa.setAlignment( 1 );
		// Both number bounds accept up to 50 characters, enough for dotted numbers and % patterns.
		numeroDa.setMaxLength( 50 );
		lblNumero.setText( "N. Fascicolo da" );
		lblNumero.setHorizontalAlignment( SwingConstants.RIGHT );
		numeroA.setAlignment( 1 );
		numeroA.setMaxLength( 50 );
		lblNumero1.setText( "  a" );
		lblNumero1.setHorizontalAlignment( SwingConstants.RIGHT );
		lblUfficio.setText( "Ufficio Resp." );
		lblUfficio.setHorizontalAlignment( SwingConstants.RIGHT );
		lblUtenteCarico.setText( "Responsabile" );
		lblUtenteCarico.setHorizontalAlignment( SwingConstants.RIGHT );
		lblClassif1.setText( "Data Apertura: dal" );
		lblClassif1.setHorizontalAlignment( SwingConstants.RIGHT );
		lblNumero2.setText( "al" );
		lblNumero2.setHorizontalAlignment( SwingConstants.RIGHT );
		cmbAppPrefix.setDataField( "appPrefix" );
		lblAppPrefix.setText( "Applicazione" );
		lblAppPrefix.setHorizontalAlignment( SwingConstants.RIGHT );
		lblDocPresenti.setText( "Contenuto" );
		lblDocPresenti.setToolTipText( "Permette di cercare i fascicoli che contengono o meno documenti" );
		// Keeps the metadata button's owner in step with the chosen tipo fascicolo.
		srcTipoFascicolo.addValueChangedListener( new ValueChangedListener()
		{
			public void valueChanged( ValueChangedEvent e )
			{
				srcTipoFascicolo_valueChanged( e );
			}
		} );
		btnMetadata.setText( "Metadati" );
		lblStato.setText( "Stato" );
		lblStato.setToolTipText( "Permette di cercare i fascicoli chiusi o aperti" );
		lblNote.setText( "Note" );
		lblNote.setHorizontalAlignment( SwingConstants.RIGHT );
		lblAltriDati.setText( "Altri dati" );
		lblAltriDati.setHorizontalAlignment( SwingConstants.RIGHT );
		lblEstensione.setText( "Gerarchia" );
		lblEstensione.setHorizontalAlignment( SwingConstants.RIGHT );
		pnlFilters.setLayout( xYLayout2 );
		pnlFilters.setSize( new Dimension( 813, 150 ) );
		pnlFilters.setBorder( BorderFactory.createEmptyBorder( 0, 0, 4, 0 ) );
		// XYLayout places each control at absolute pixel x, y, width and height. Filter rows sit
		// at y 4, 32, 56, 80, 104, 128 and 152, so moving a control means editing its constraint.
		pnlFilters.add( lblEstensione, new XYConstraints( 424, 128, 68, 20 ) );
		pnlFilters.add( cmbEstensione, new XYConstraints( 496, 128, 116, 20 ) );
		pnlFilters.add( lblAltriDati, new XYConstraints( 404, 152, 88, 20 ) );
		pnlFilters.add( txtAltriDati, new XYConstraints( 496, 152, 208, 20 ) );
		pnlFilters.add( lblNote, new XYConstraints( 4, 152, 68, 20 ) );
		pnlFilters.add( txtNote, new XYConstraints( 76, 152, 316, 20 ) );
		pnlFilters.add( cmbStato, new XYConstraints( 740, 56, 68, 20 ) );
		pnlFilters.add( lblStato, new XYConstraints( 712, 56, 36, 20 ) );
		pnlFilters.add( lblAppPrefix, new XYConstraints( 424, 80, 68, 20 ) );
		pnlFilters.add( cmbAppPrefix, new XYConstraints( 496, 80, 208, 20 ) );
		pnlFilters.add( lblNumero2, new XYConstraints( 592, 56, 12, 20 ) );
		pnlFilters.add( dataAperturaFin, new XYConstraints( 612, 56, 92, 20 ) );
		pnlFilters.add( lblClassif1, new XYConstraints( 396, 56, 96, 20 ) );
		pnlFilters.add( dataAperturaIni, new XYConstraints( 496, 56, 92, 20 ) );
		pnlFilters.add( lblUfficio, new XYConstraints( 0, 104, 72, 20 ) );
		pnlFilters.add( srcUfficio, new XYConstraints( 76, 104, 336, 20 ) );
		pnlFilters.add( lblUtenteCarico, new XYConstraints( 420, 104, 72, 20 ) );
		pnlFilters.add( srcUtenteCarico, new XYConstraints( 496, 104, 228, 20 ) );
		pnlFilters.add( lblNumero1, new XYConstraints( 300, 56, 12, 20 ) );
		pnlFilters.add( numeroA, new XYConstraints( 316, 56, 76, 20 ) );
		pnlFilters.add( lblNumero, new XYConstraints( 140, 56, 76, 20 ) );
		pnlFilters.add( numeroDa, new XYConstraints( 220, 56, 76, 20 ) );
		pnlFilters.add( srcClassificazione, new XYConstraints( 76, 80, 336, 20 ) );
		pnlFilters.add( oggetto, new XYConstraints( 76, 32, 316, 20 ) );
		pnlFilters.add( anno, new XYConstraints( 76, 56, 44, 20 ) );
		pnlFilters.add( lblOggetto, new XYConstraints( 20, 32, 52, 20 ) );
		pnlFilters.add( lblAnno, new XYConstraints( 24, 56, 48, 20 ) );
		pnlFilters.add( lblIntestazione, new XYConstraints( 8, 4, 580, 24 ) );
		pnlFilters.add( lblClassif, new XYConstraints( 0, 80, 72, 20 ) );
		pnlFilters.add( lblAnagrafica, new XYConstraints( 0, 128, 72, 20 ) );
		pnlFilters.add( srcAnagrafica, new XYConstraints( 76, 128, 316, 20 ) );
		pnlFilters.add( srcTipoFascicolo, new XYConstraints( 496, 32, 208, 20 ) );
		pnlFilters.add( btnMetadata, new XYConstraints( 712, 32, 96, 20 ) );
		pnlFilters.add( lblTipoFascicolo, new XYConstraints( 416, 32, 76, 20 ) );
		pnlFilters.add( lblDocPresenti, new XYConstraints( 708, 152, 56, 20 ) );
		pnlFilters.add( cmbDocPresenti, new XYConstraints( 760, 152, 68, 20 ) );
		this.add( pnlFilters, BorderLayout.NORTH );
		this.add( grid, BorderLayout.CENTER );
	}

	/**
	 * Runs one search and reloads the grid. The wait cursor is always reset in finally. On a
	 * SagaException the status line is cleared and the error is shown, and the previous data
	 * source stays in the grid.
	 */
	public void refresh()
	{
		BsfFRMBaseInternalFrame parent = getParentForm();

		try
		{
			setWaitCursor( true );
			parent.setStatusMessage( "Ricerca in corso..." );

			// Called with the current classification value and subject text before each query is
			// built.
			DocEr.syncFascicoliIfDocER( parent, srcClassificazione.getValue(), oggetto.getString() );

			ExpQuery query = buildQuery();
			query.printQuery();

			// The data source receives the clauses separately, together with the parameter array
			// whose order matches the ? markers in the where clause.
			CtlGridQueryDataSource ds = new CtlGridQueryDataSource( query.getSelectClause(), query.getFromClause(), query.getWhereClause(), query.getOrderbyClause(), query.getParams(), true );

			// "f.pkid" relies on the alias f used in buildQuery's from clause; renaming that alias
			// means changing it here too.
			ds.setSafeSorting( new CtlGridSortDescriptor[] { new CtlGridSortDescriptor( "f.pkid", true ) } );

			grid.setDataSource( ds );

			// The status line reports the data source's row count after loading.
			parent.setStatusMessage( "Fascicoli trovati: " + ds.getRowCount() );
		}
		catch( SagaException ex )
		{
			parent.setStatusMessage( "" );
			ex.show( parent );
		}
		finally
		{
			setWaitCursor( false );
		}
	}

	/**
	 * Splits a dotted number into integer levels; a token that does not parse leaves null in its
	 * slot. Examples: "12" gives [12], " 12.3 " gives [12, 3], "12.x" gives [12, null], "3%" gives
	 * [null], null gives an empty array, and an empty string gives [null]. Only the whole string
	 * is trimmed, so "12. 3" gives [12, null].
	 */
	private Integer[] tokenizeNumFascicolo( String numFascicolo )
	{
		if( numFascicolo == null )
		{
			return new Integer[0];
		}

		numFascicolo = numFascicolo.trim();

		// split takes a regular expression, so the dot is escaped to split on literal dots.
		final String[] tokens = numFascicolo.split( "\\." );
		final Integer[] progressivo = new Integer[tokens.length];

		for( int i = 0; i < tokens.length; i++ )
		{
			try
			{
				progressivo[i] = Integer.valueOf( tokens[i] );
			}
			catch( NumberFormatException nfe )
			{
				System.out.println( "'" + tokens[i] + "' non e' un numero" );
			}
		}

		return progressivo;
	}

	/**
	 * Each filter appends a condition starting with " and " and adds its bound values to params in
	 * the same step. The list order must therefore follow the order of the ? markers. The year and
	 * the class constants are written into the text and add no parameter.
	 */
	ExpQuery buildQuery()
	{
		String select           = "select f";
		String from             = "from DocDACFascicoli f left join fetch f.ufficioCarico left join fetch f.titolario t left join f.tipoDocumento left join f.fascicoloPadre";
		String where            = "";
		String order            = "order by t.codClassificaExp, f.progressivo";
		final List params       = new ArrayList();

		// Rows with no aoo stay visible in every aoo.
		if( aoo != null )
		{
			where += " and (f.aoo=? or f.aoo is null)";
			params.add( aoo.getPkid() );
		}

		// Reads the combo, so a user choice filters even when no appPrefix was given to init.
		if( cmbAppPrefix.getValue() != null )
		{
			where += " and f.appPrefix=?";
			params.add( cmbAppPrefix.getValue() );
		}

		// Fixed conditions per mode. Versamento keeps closed, not yet deposited rows, storici
		// keeps open rows, and archiviati keeps deposited rows. Search mode and unknown modes add
		// nothing here.
		if( isInVersamentoMode() )
		{
			where += " and f.dataChiusura is not null and f.dataDeposito is null ";
		}
		else if( mode == MODE_FASC_STORICI )
		{
			where += " and f.dataChiusura is null";
		}
		else if( mode == MODE_FASC_ARCHIVIATI )
		{
			where += " and f.dataDeposito is not null";
		}
		else if( mode == MODE_FASC_SCARTO )
		{
			where += " and f.dataChiusura is not null and not exists (select se.pkid from DocDACScartoElementi se where se.elemento=f)";

			// A row closed in year Y with conservazioneEffettiva 5 qualifies once annoScarto is at
			// least Y+5; a negative or null conservazione never qualifies.
			if(( scarto != null ) && ( scarto.getAnnoScarto() != null ))
			{
				where += " and f.conservazioneEffettiva is not null and f.conservazioneEffettiva >= 0 and year(f.dataChiusura)+f.conservazioneEffettiva <= ?";
				params.add( scarto.getAnnoScarto() );
			}
		}
		else if( mode == MODE_PIANO_FASCICOLAZIONE )
		{
			where += " and f.flgAnnuale=1 and (f.dataChiusura is null or not exists (select r.pkid from DocDACRelazioni r where r.tipo=" + DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE + " and r.elementoRelazione=f.pkid))";
			// Piano keeps annual rows that are open or have no TIPO_PRECEDENTE_ANNUALE relation
			// pointing at them. Ordering puts top-level rows (parent coalesced to 0) before
			// sub-rows within each classification.
			order = "order by t.codClassificaExp, coalesce(f.fascicoloPadre.pkid, 0), f.progressivo";
		}

		// In debug search mode the newest rows come first instead of classification order.
		if( (mode == MODE_RICERCA) && MnuUtils.isDebug() )
		{
			order = "order by f.pkid desc";
		}

		// The year is concatenated into the text, so params is not touched here.
		if( anno.getValue() != null )
		{
			where += " and f.anno=" + anno.getValue();
		}

		// Matches the typed text anywhere in the subject: "ABC" binds "%ABC%".
		if( oggetto.getValue() != null )
		{
			where += " and f.oggetto like ?";
			params.add( "%" + oggetto.getString() + "%" );
		}

		// The three lookups bind the selected row's pkid, not the displayed text.
		if( srcClassificazione.getValue() != null )
		{
			where += " and f.titolario=?";
			params.add( srcClassificazione.getDACPkid() );
		}

		if( srcUfficio.getValue() != null )
		{
			where += " and f.ufficioCarico=?";
			params.add( srcUfficio.getDACPkid() );
		}

		if( srcUtenteCarico.getValue() != null )
		{
			where += " and f.utenteCarico=?";
			params.add( srcUtenteCarico.getDACPkid() );
		}

		if( numeroDa.getValue() != null )
		{
			// Example "3": top-level rows with progressivo at least 3, plus sub-rows of top-level
			// parents numbered at least 3. Example "3.2" adds f.progressivo>=2 inside the sub-row
			// branch and, because the array length is 2, also f.numero>="3.2".
			Integer[] progressivo = tokenizeNumFascicolo( numeroDa.getValue() );

			// The level-one value is bound twice, once per branch of the OR.
			if( progressivo.length > 0 && progressivo[0] != null )
			{
				where += " and ((f.progressivo>=? and f.fascicoloPadre is null) or (f.fascicoloPadre.progressivo>=?" +
						" and f.fascicoloPadre is not null and f.fascicoloPadre.fascicoloPadre is null";

				params.add( progressivo[0] );
				params.add( progressivo[0] );

				// The second level is appended before the closing parentheses, so it constrains
				// only the sub-row branch.
				if( progressivo.length > 1 && progressivo[1] != null )
				{
					where += " and f.progressivo>=?";
					params.add( progressivo[1] );
				}

				where += "))";
			}

			// A % switches to a LIKE on the raw number, e.g. "3%" binds "3%". Otherwise a plain
			// number ("5") relies on the progressivo test alone, and anything else ("3.2", "abc")
			// also compares f.numero as text.
			if( numeroDa.getString().indexOf( "%" ) >= 0 )
			{
				where += " and f.numero like ?";
				params.add( numeroDa.getValue() );
			}
			else if( progressivo.length != 1 || progressivo[0] == null )
			{
				where += " and f.numero>=?";
				params.add( numeroDa.getValue() );
			}
		}

		if( numeroA.getValue() != null )
		{
			// Upper bound, the mirror of the lower one with <=. Example "7.4" keeps top-level rows
			// up to 7 and sub-rows of parents up to 7 whose progressivo is at most 4, plus
			// f.numero<="7.4".
			Integer[] progressivo = tokenizeNumFascicolo( numeroA.getValue() );

			if( progressivo.length > 0 && progressivo[0] != null )
			{
				where += " and ((f.progressivo<=? and f.fascicoloPadre is null) or (f.fascicoloPadre.progressivo<=?" +
						" and f.fascicoloPadre is not null and f.fascicoloPadre.fascicoloPadre is null";

				params.add( progressivo[0] );
				params.add( progressivo[0] );

				if( progressivo.length > 1 && progressivo[1] != null )
				{
					where += " and f.progressivo<=?";
					params.add( progressivo[1] );
				}

				where += "))";
			}

			if( numeroA.getString().indexOf( "%" ) >= 0 )
			{
				where += " and f.numero like ?";
				params.add( numeroA.getValue() );
			}
			else if( progressivo.length != 1 || progressivo[0] == null )
			{
				where += " and f.numero<=?";
				params.add( numeroA.getValue() );
			}
		}

		// Both date bounds are inclusive and independent, so either can be used alone.
		if( dataAperturaIni.getValue() != null )
		{
			where += " and f.dataApertura>=?";
			params.add( dataAperturaIni.getValue() );
		}

		if( dataAperturaFin.getValue() != null )
		{
			where += " and f.dataApertura<=?";
			params.add( dataAperturaFin.getValue() );
		}

		// Intestatario and tipo fascicolo also bind the selected pkid.
		if( srcAnagrafica.getValue() != null )
		{
			where += " and f.anagrafica=?";
			params.add( srcAnagrafica.getDACPkid() );
		}

		if( srcTipoFascicolo.getValue() != null )
		{
			where += " and f.tipoDocumento=?";
			params.add( srcTipoFascicolo.getDACPkid() );
		}

		// The combo holds the Integer CMB_DOC_* values, so the cast holds for its items.
		Integer docPresenti = (Integer)cmbDocPresenti.getValue();

		if( docPresenti != null )
		{
			// Subquery over TIPO_CONTENIMENTO and TIPO_LINK relations from this row to elements
			// whose class is TIPO_DOCUMENTO; it correlates on f.pkid, so it must sit inside the
			// outer query.
			String queryDocPresenti = "select r.pkid from DocDACRelazioni r where r.elementoRelazione = f.pkid and r.tipo in ("
				+ DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ") "
				  + "and r.elemento.class = " + DocDACElementi.TIPO_DOCUMENTO;
			
			// Presente requires at least one such document; Vuoto requires none.
			if( CMB_DOC_PRESENTI.equals( docPresenti ) )
			{
				where += " and exists ( " + queryDocPresenti + " ) ";
			}
			else
			{
				where += " and not exists ( " + queryDocPresenti + " ) ";
			}
		}
		
		// aperto o chiuso
		Integer stato = ( Integer ) cmbStato.getValue();

		// The three appends build either " and f.dataChiusura is null " or " and f.dataChiusura is
		// not null ".
		if( stato != null )
		{
        where += " and f.dataChiusura is ";
			where += CMB_STATO_APERTO.equals( stato ) ? "" : "not ";
			where += "null ";
	   }

		// fascicoli-padre, sottofascicoli
		Integer estensione = ( Integer ) cmbEstensione.getValue();

		// Padre keeps rows that some other row names as parent, Sottofascicoli keeps rows with a
		// parent, and Fascicoli keeps rows without one.
		if( estensione != null )
		{
			if( CMB_FASCICOLI_PADRE.equals( estensione ) )
        {
				where += " and exists (select fasc from DocDACFascicoli fasc where fasc.fascicoloPadre.pkid = f.pkid)";
			}
			else if( CMB_SOTTOFASCICOLI.equals( estensione ) )
        {
				where += " and f.fascicoloPadre is not null";
        }
			else if( CMB_FASCICOLI.equals( estensione ) )
        {
            where += " and f.fascicoloPadre is null";
        }
    }

		// note
		if( txtNote.getValue() != null )
		{
			where += " and f.note LIKE ?";
			// Notes and altri dati use the same %text% containment match as the subject.
			params.add( "%" + txtNote.getValue() + "%" );
		}

		// altri dati
		if( txtAltriDati.getValue() != null )
		{
			where += " and f.altriDati LIKE ?";
			params.add( "%" + txtAltriDati.getValue() + "%" );
		}

		// esclusione dei fascicoli indicati manualmente
		if(( idFascicoliToExclude != null ) && ( idFascicoliToExclude.size() > 0 ))
		{
			where += " and f.pkid" + CdtUtils.buildHQLClauseNotInList( idFascicoliToExclude );
			// params receives every id in list order right after the clause, matching its place in
			// the where text.
			params.addAll( idFascicoliToExclude );
		}

		// Users allowed to view all folders skip ACL filtering. For other users DocFlowsUtils
		// appends a where segment and receives params, which is an ArrayList, so the cast holds.
		boolean permissionLavoraPerAltriUffici = DocPermessi.userHasPermissionToViewAllFolders();

		if( !permissionLavoraPerAltriUffici )
		{
			try
			{
				where += DocFlowsUtils.getFascicoliACLQueryWhereFinalSegment( "f", (ArrayList)params );
			}
			catch( SagaException ex )
			{
				// On failure the error is shown and the query returns no rows.
				ex.show( getParentForm() );
				where += " and f.pkid is null";
			}
		}

		// metadati
		final RepMetaOwnerInterface metaOwner = btnMetadata.getMetaOwner();

		// Metadata filters apply only when the button has an owner with metadata, which
		// srcTipoFascicolo_valueChanged sets. If computing the criteria fails, the error is shown
		// and the search runs without them.
		if( (metaOwner != null) && (metaOwner.getMeta() != null) )
		{
			if( log.isDebugEnabled() )
			{
				log.debug( "metadata filters found" );
			}

			try
			{
				try
				{
					// Criteria are computed on the server from the owner's metadata and mapped
					// through tipoDocumento.metadataContext of DocDACFascicoli. They are rendered
					// against alias f so they join the outer query.
					final ExpCriteria metaCriteria = RepMetaUtils.getBLG().computeMetaCriteria( AutUtils.getSession(), new RepComputeMetaCriteriaParams( metaOwner.getMeta() ).setComputeBehaviorAdaptive( new RepComputeMetaCriteriaParams.MetaMappingJoinInfo( DocDACFascicoli.class.getName(), "tipoDocumento.metadataContext" ) ) ).getCriteria();

					if( metaCriteria != null )
					{
						final ExpHQLCarrier hql = metaCriteria.getHQL( "f" );

						if( hql != null )
						{
							if( log.isDebugEnabled() )
							{
								log.debug( "criterio metadati: " + hql.getHQL() );
							}

							where += " and " + hql.getHQL();
							params.addAll( hql.getParams() );
						}
					}
				}
				catch( RemoteException ex )
				{
					// Remote failures are converted to SagaException so that one handler shows
					// every error.
					throw MsgUtils.toSagaException( ex );
				}
			}
			catch( SagaException ex )
			{
				ex.show( getParentForm() );
			}
		}

		ExpQuery query = new ExpQuery();

		query.setSelectClause( select );
		query.setFromClause( from );

		// Removes the leading five characters " and " and adds "where ": " and f.anno=2020 and
		// f.oggetto like ?" becomes "where f.anno=2020 and f.oggetto like ?". With no filters the
		// clause stays empty.
		if( where.startsWith( " and " ) )
		{
			where = "where " + where.substring( 5 );
		}

		query.setWhereClause( where );
		query.setOrderbyClause( order );
		// Parameters are passed as an array in the same order they were added.
		query.setParams( params.toArray() );

		return query;
	}

	/**
	 * Does nothing without a selected row. The popup menu is built for the selected row on every
	 * click, even clicks that trigger neither action.
	 */
	private void grid_mouseClicked( MouseEvent e )
	{
		if( log.isTraceEnabled() )
		{
			log.trace( "panel grid_mouseClicked count=" + e.getClickCount() + ", button=" + e.getButton() );
		}

		final BsfFRMBaseInternalFrame parent = getParentForm();
		final DocDACFascicoli fascicolo = (DocDACFascicoli)grid.getSelectedObject();

		if( fascicolo == null )
		{
			return;
		}

		final DocFascicoloPopupMenu popupMenu = getFascicoloPopupMenu( fascicolo );

		// double click
		if( (e.getClickCount() == 2) && (e.getButton() == MouseEvent.BUTTON1) )
		{
			if( log.isTraceEnabled() )
			{
				log.trace( "doppio click" );
			}

			if( !disableRowDoubleClick )
			{
				popupMenu.executeDefaultAction( parent );
			}
		}

		// mostra menu contestuale
		if( (e.getClickCount() == 1) && (e.getButton() == MouseEvent.BUTTON3) )
		{
			popupMenu.openPopupMenuAndExecute( parent );
		}
	}

	/**
	 * Each menu gets a fresh application context carrying appPrefix and the current permission
	 * policy, with ACL checks enabled.
	 */
	private DocFascicoloPopupMenu getFascicoloPopupMenu( DocDACFascicoli fascicolo )
	{
		final DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu( fascicolo );

		popupMenu.setApplicationContext( loadApplicationContext() );
		popupMenu.setCheckACL( true );

		return popupMenu;
	}

	/**
	 * Reports an error and returns false when no row is selected; otherwise returns the outcome of
	 * DocFascicoloPopupMenu.showFascicolo for the selected row.
	 */
	boolean showFascicoloSelezionato()
	{
		if( grid.getGrid().getSelectedRow() == -1 )
		{
			BsfMsg.error( getParentForm(), "Selezionare il fascicolo da visualizzare." );
			return false;
		}
		else
		{
			final DocDACFascicoli fsc = (DocDACFascicoli)grid.getSelectedObject();

			return DocFascicoloPopupMenu.showFascicolo( getParentForm(), fsc, loadApplicationContext() );
		}
	}

	public CtlWCNGrid getGrid()
	{
		return grid.getGrid();
	}

	/**
	 * Read each time a menu or context is built, so a policy set later applies from the next click
	 * on.
	 */
	public void setPermissionPolicy( DocPermissionPolicy permissionPolicy )
	{
		this.permissionPolicy = permissionPolicy;
	}

	/**
	 * Creates and keeps a default policy on first use when none was set.
	 */
	private DocPermissionPolicy loadPermissionPolicy()
	{
		if( permissionPolicy == null )
		{
			permissionPolicy = new DocPermissionPolicy();
		}

		return permissionPolicy;
	}

	/**
	 * Builds a new context on each call, so later changes to appPrefix or the policy are picked
	 * up.
	 */
	private DocApplicationContext loadApplicationContext()
	{
		return new DocApplicationContext( appPrefix ).setPermissionPolicy( loadPermissionPolicy() );
	}

	/**
	 * Affects only the next buildQuery; the ufficio lookup keeps the aoo it received in initGrid.
	 */
	public void setAoo( ProDACAoo aoo )
	{
		this.aoo = aoo;
	}

	public ProDACAoo getAoo()
	{
		return aoo;
	}

	/**
	 * Switches the inner grid between single-row and multiple-interval selection.
	 */
	public void setMultipleSelection( boolean multipleSelection )
	{
		if( multipleSelection )
		{
			grid.getGrid().getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		}
		else
		{
			grid.getGrid().getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		}
	}

	/**
	 * Any mode other than SINGLE_SELECTION counts as multiple, including single-interval
	 * selection.
	 */
	public boolean isMultipleSelection()
	{
		return ListSelectionModel.SINGLE_SELECTION != grid.getGrid().getSelectionModel().getSelectionMode();
	}

	/**
	 * Expects CMB_STATO_APERTO or CMB_STATO_CHIUSO; the value filters even while the combo is
	 * hidden.
	 */
	public void setStato( Integer stato )
	{
		cmbStato.setValue( stato );
	}

	public void setStatoEnabled( boolean enabled )
	{
		cmbStato.setEnabled( enabled );
	}

	public ProWCNSearchClassificazione getSrcClassificazione()
	{
		return srcClassificazione;
	}

	public void setSrcClassificazioneValue( ProDACTitolario classificazione )
	{
		srcClassificazione.setValue( classificazione );
	}

	/**
	 * The list is stored by reference and read on every buildQuery, so later changes by the caller
	 * apply to the next search.
	 */
	public void setIdFascicoliToExclude( List idFascicoliToExclude )
	{
		this.idFascicoliToExclude = idFascicoliToExclude;
	}

	public List getIdFascicoliToExclude()
	{
		return idFascicoliToExclude;
	}

	public void setDisableRowDoubleClick( boolean disableRowDoubleClick )
	{
		this.disableRowDoubleClick = disableRowDoubleClick;
	}

	public boolean isDisableRowDoubleClick()
	{
		return disableRowDoubleClick;
	}

	// aggiorna il proprietario dei metadati in base al tipo fascicolo selezionato
	private void srcTipoFascicolo_valueChanged( ValueChangedEvent e )
	{
		// A selected type produces a new DocDACFascicoli that carries only that type and serves as
		// metadata owner. Clearing the type clears the owner, and buildQuery then adds no metadata
		// conditions.
		final DocDACTipiFascicolo tipoFasc = (DocDACTipiFascicolo)srcTipoFascicolo.getValue();
		DocDACFascicoli metaOwner = null;

		if( tipoFasc != null )
		{
			if( log.isTraceEnabled() )
			{
				log.trace( "setMetaOwner tipoFasc=" + tipoFasc );
			}

			metaOwner = new DocDACFascicoli();
			metaOwner.setTipoDocumento( tipoFasc );
		}
		else
		{
			metaOwner = null;
		}

		try
		{
			// A SagaException from the button is shown, and the previous owner may remain.
			btnMetadata.setMetaOwner( metaOwner );
		}
		catch( SagaException ex )
		{
			ex.show( getParentForm() );
		}
	}

	/**
	 * Only MODE_FASC_SCARTO reads it, and only its annoScarto enables the conservation-year
	 * condition; call it before refresh.
	 */
	public void setScarto( DocDACScarto scarto )
	{
		this.scarto = scarto;
	}

	public DocDACScarto getScarto()
	{
		return scarto;
	}

}
