/*
 * Builds a Swing panel of document search filters and turns what the user enters into a query. The
 * constructor lays out five stacked sub-panels and fills the combo boxes. It then applies a
 * DocDocumentiRicercaParams, whose values preset fields and whose locked and hidden flags disable
 * or hide them. The chosen document type limits the iter search and decides whether a button for
 * custom workflow filters appears; that button opens a workflow data-entry dialog, and the answers
 * are kept in two arrays that buildQuery adds as a subquery. buildQuery appends one where clause
 * and its positional parameters per filter that is set, while clear empties only the fields whose
 * flags are not locked.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfImages;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.actions.datainputextended.WkfACTClientDataInputExtendedStandaloneUtils;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteParams;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteResult;
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.library.workflow.misc.WkfInstancesFilter;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgWCNOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNDocumentiRicercaFiltri extends BsfWCNBasePanel {

	private static final Log log = Log.getLog(DocWCNDocumentiRicercaFiltri.class);
	private static final LocLocalizator loc = new LocLocalizator(
			DocWCNDocumentiRicercaFiltri.class.getSimpleName());
	
	/**
	 * Full set of attribute values the user confirmed in the custom-data dialog; it is passed back
	 * to the dialog so the same values reappear when the dialog opens again. Reset to null
	 * whenever the document type or iter changes, because the attributes belong to that workflow
	 * class.
	 */
	private WkfDACInstanceAttributeDescriptor[] workflowInstanceAttrs = null; 
	/**
	 * Copies of the non-empty confirmed attributes, rewritten for searching (string values wrapped
	 * in wildcards or stripped of a leading '='). buildQuery turns these into a subquery, and
	 * refreshCustomData picks the button icon from whether this holds any element.
	 */
	private WkfDACInstanceAttributeDescriptor[] workflowSearchAttrs = null; 
	/**
	 * Source of preset values and locked or hidden flags. It may be null, in which case every
	 * field is free and clear empties everything.
	 */
	private DocDocumentiRicercaParams searchParams;
	/**
	 * Item values for the attachments combo: 1 keeps documents with at least one linked detail, 2
	 * keeps documents without one. The repertory constants reuse 1 and 2, which is harmless
	 * because they feed a different combo.
	 */
	private static final Integer ALLEGATI_PRESENTI = new Integer(1);
	private static final Integer ALLEGATI_ASSENTI = new Integer(2);
	/**
	 * Item values for the repertory combo, compared in buildQuery with equals to choose between
	 * not exists (1) and exists (2).
	 */
	private static final Integer DOC_NON_REPERTORIATO = new Integer(1);
	private static final Integer DOC_REPERTORIATO = new Integer(2);
	
	private JPanel pnlAssegnazione = new JPanel();
	private JPanel pnlRegistri = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private XYLayout xYLayout4 = new XYLayout();
	private XYLayout xYLayout5 = new XYLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0,4,4,true,false);
	private JPanel pnlFilters = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNSearchControl srcTipoIter = new CtlWCNSearchControl();
	private CtlWCNLabel lblTipoIter = new CtlWCNLabel();
	private CtlWCNLabel lblRegistro = new CtlWCNLabel();
	private CtlWCNSearchControl srcRegistro = new CtlWCNSearchControl();
	private CtlWCNNumericBox numRegistroIni = new CtlWCNNumericBox();
	private CtlWCNLabel lblNumRegistroIni = new CtlWCNLabel();
	private CtlWCNNumericBox numRegistroFin = new CtlWCNNumericBox();
	private CtlWCNLabel lblNumRegistroFin = new CtlWCNLabel();
	private CtlWCNDateBox dataRegIni = new CtlWCNDateBox();
	private CtlWCNLabel lblDataRegIni = new CtlWCNLabel();
	private CtlWCNDateBox dataRegFin = new CtlWCNDateBox();
	private CtlWCNLabel lblDataRegFin = new CtlWCNLabel();
	private CtlWCNLabel lblOrigine = new CtlWCNLabel();
	private CtlWCNCheckBox chkOrigineE = new CtlWCNCheckBox();
	private CtlWCNCheckBox chkOrigineU = new CtlWCNCheckBox();
	private CtlWCNCheckBox chkOrigineI = new CtlWCNCheckBox();
	private CtlWCNDateBox dataFin = new CtlWCNDateBox();
	private CtlWCNLabel lblAl = new CtlWCNLabel();
	private CtlWCNDateBox dataIni = new CtlWCNDateBox();
	private CtlWCNLabel lblData = new CtlWCNLabel();
	private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
	private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento();
	private CtlWCNLabel lblTitolario = new CtlWCNLabel();
	private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione();
	private DocWCNSearchFascicolo srcFascicolo = new DocWCNSearchFascicolo();
	private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
	private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
	private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox();
	private CtlWCNLabel lblOggetto = new CtlWCNLabel();
	private CtlWCNTextBox oggetto = new CtlWCNTextBox();
	private CtlWCNButton btnShowCustomData = new CtlWCNButton(new DocShowCustomDataSwingAction());
	private CtlWCNLabel lblNumDocumento = new CtlWCNLabel();
	private CtlWCNTextBox nominativo = new CtlWCNTextBox();
	private CtlWCNLabel lblNominativo = new CtlWCNLabel();
	private CtlWCNTextBox numDocumento = new CtlWCNTextBox();	
	private OrgWCNOrganigramma srcUfficio = new OrgWCNOrganigramma();
	private CtlWCNLabel lblUfficio = new CtlWCNLabel();
	private JPanel pnlFascicolazione = new JPanel();
	private CtlWCNLabel lblTipoAssegnazione = new CtlWCNLabel();
	private CtlWCNLabel lblStatoAssegnazione = new CtlWCNLabel();
	private CtlWCNComboBox cmbStatoAssegnazione = new CtlWCNComboBox();
	private CtlWCNComboBox cmbTipoAssegnazione = new CtlWCNComboBox();
	private XYLayout xYLayout2 = new XYLayout();
	private JPanel pnlAllegatiERepertori = new JPanel();
	private CtlWCNLabel lblAllegatiPresenti = new CtlWCNLabel();
	private CtlWCNComboBox cmbAllegatiPresenti = new CtlWCNComboBox();
	private CtlWCNLabel lblRepertori = new CtlWCNLabel();
	private CtlWCNComboBox cmbRepertori = new CtlWCNComboBox();

	/**
	 * Setup runs in a fixed order: jbInit builds the controls and listeners, init loads combo
	 * items and default checkbox states, and only then are the search params applied, so they
	 * override those defaults. A failure in setup is only printed, and the params are still
	 * applied to whatever controls were built.
	 */
	public DocWCNDocumentiRicercaFiltri(DocDocumentiRicercaParams searchParams) {
		this.searchParams = searchParams;
		try {
			jbInit();
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}	
		applySearchParams(searchParams);
	}
	
	/**
	 * With no params, applySearchParams returns at once and every filter stays editable and
	 * visible.
	 */
	public DocWCNDocumentiRicercaFiltri() {
		this(null);
	}
	
	private void init() {
		// Applied here as well as in applySearchParams. During construction both calls see the
		// same searchParams, so the document type and its app prefix restriction are set before
		// the iter control is set up.
		setSrcTipoDocumentoBehaviour();
		// The iter and register search controls are tied to their entity classes here. Iter
		// lookups are narrowed at search time by the beforeSearch and beforeShowDetails handlers.
		srcTipoIter.init(DocDACTipiIter.class);
		srcClassificazione.setShowHistoricData(false);
		srcClassificazione.setFilterByAcl(true);
		// Links the folder search to the classification control, so folder lookups can take the
		// chosen classification into account; search mode is switched on for filtering.
		srcFascicolo.setSearchControlClassificazione(srcClassificazione);
		srcFascicolo.setSearchMode(true);
		srcUfficio.setTipoToUNITA_ORGANIZZATIVA();
		srcRegistro.init(DocDACRegistri.class);
		// All three origin boxes start checked, which buildQuery reads as no origin filter at all.
		chkOrigineE.setSelected(true);
		chkOrigineU.setSelected(true);
		chkOrigineI.setSelected(true);
		
		try {
			// If the application list cannot be loaded, the error is shown and the combo stays
			// empty; the rest of init still runs.
			cmbAppPrefix.setItems((CtlComboBoxElement[]) DocFlowsUtils.getAppDescriptors());
		} catch(SagaException ex) {
			ex.show(getParentForm());
		}

		// Assignment type and state combos hold only the codes defined by DocDACAssegnazioni.
		// buildQuery applies them only when a state is chosen, and then joins through the
		// assignment table.
		cmbTipoAssegnazione.setItems(new CtlComboBoxObject[] {
				 new CtlComboBoxObject(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, DocDACAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA))
				,new CtlComboBoxObject(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, DocDACAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA))
			});
		cmbStatoAssegnazione.setItems(new CtlComboBoxObject[] {
				 new CtlComboBoxObject(DocDACAssegnazioni.STATO_ASSEGNATA, loc.getResourceByKey("cmbStatoAssegnazioneAssegnato"))
				,new CtlComboBoxObject(DocDACAssegnazioni.STATO_ACCETTATA, loc.getResourceByKey("cmbStatoAssegnazioneInCarico"))
				,new CtlComboBoxObject(DocDACAssegnazioni.STATO_RESPINTA, loc.getResourceByKey("cmbStatoAssegnazioneRifiutato"))
				,new CtlComboBoxObject(DocDACAssegnazioni.STATO_COMPLETATA, loc.getResourceByKey("cmbStatoAssegnazioneCompletato"))
			});
		// Hidden until a document type or iter with a custom attribute editor is chosen;
		// srcTipoDocumento_valueChanged and srcTipoIter_valueChanged toggle it.
		btnShowCustomData.setVisible(false);
		cmbAllegatiPresenti.setItems(new CtlComboBoxObject[] {
				new CtlComboBoxObject(ALLEGATI_PRESENTI, loc.getResourceByKey("cmbAllegatiPresenti")),
				new CtlComboBoxObject(ALLEGATI_ASSENTI, loc.getResourceByKey("cmbAllegatiAssenti"))
		});
		cmbRepertori.setItems(new CtlComboBoxObject[] {
				new CtlComboBoxObject(DOC_NON_REPERTORIATO, loc.getResourceByKey("cmbNonRepertoriato")),
				new CtlComboBoxObject(DOC_REPERTORIATO, loc.getResourceByKey("cmbRepertoriato"))
		});
	}

	private void jbInit() throws Exception {
		// The vertical flow stacks the sub-panels added at the end of this method from top to
		// bottom.
		this.setLayout(verticalFlowLayout1);
		this.setSize(new Dimension(781, 177));
		lblAl.setText(loc.getResourceByKey("lblAlText")); 
		lblAl.setHorizontalAlignment(SwingConstants.CENTER);
		lblData.setText(loc.getResourceByKey("lblDataText")); 
		lblData.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTipoDocumento.setText(loc.getResourceByKey("lblTipoDocumentoText")); 
		lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
		// Changing the document type refreshes the custom-data button and, for user edits, clears
		// the iter.
		srcTipoDocumento.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				srcTipoDocumento_valueChanged(e);
			}
		});
		lblTitolario.setText(loc.getResourceByKey("lblTitolarioText")); 
		lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFascicolo.setText(loc.getResourceByKey("lblFascicoloText")); 
		lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAppPrefix.setText(loc.getResourceByKey("lblAppPrefixText")); 
		lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		// The data field names bind these controls to attributes by name in the base panel
		// framework; the search text is forced to upper case and limited to 255 characters.
		cmbAppPrefix.setDataField("appPrefix");
		lblOggetto.setText(loc.getResourceByKey("lblOggettoText")); 
		lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
		oggetto.setDataField("oggetto");
		oggetto.setUpper(true);
		oggetto.setMaxLength(255);
		// pnlFilters later gets xYLayout1, so from then on xYLayout2 serves only
		// pnlFascicolazione.
		pnlFilters.setLayout(xYLayout2);
		pnlAssegnazione.setLayout(xYLayout4);
		pnlRegistri.setLayout(xYLayout5);
		pnlFascicolazione.setLayout(xYLayout2);
		pnlAllegatiERepertori.setLayout(xYLayout3);
		lblStatoAssegnazione.setText(loc.getResourceByKey("lblStatoAssegnazioneText")); 
		lblStatoAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTipoAssegnazione.setText(loc.getResourceByKey("lblTipoAssegnazioneText")); 
		lblTipoAssegnazione.setHorizontalAlignment(SwingConstants.RIGHT);
		btnShowCustomData.setMnemonic(0);
		btnShowCustomData.setIconTextGap(0);
		btnShowCustomData.setText(loc.getResourceByKey("btnShowCustomDataText")); 
		btnShowCustomData.setToolTipText(loc.getResourceByKey("btnShowCustomDataToolTip")); 
		btnShowCustomData.setMargin(new Insets(0, 0, 0, 0));
		btnShowCustomData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnShowCustomData_actionPerformed(e);
			}
		});
		lblNumDocumento.setText(loc.getResourceByKey("lblNumDocumentoText"));
		lblNumDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNumDocumento.setToolTipText(loc.getResourceByKey("lblNumDocumentoToolTip"));
		nominativo.setUpper(true);
		nominativo.setMaxLength(141);
		lblNominativo.setText(loc.getResourceByKey("lblNominativoText"));
		lblNominativo.setHorizontalAlignment(SwingConstants.RIGHT);
		// Alignment code 1 is passed to the text and numeric boxes; its meaning is defined by the
		// control classes.
		numDocumento.setAlignment(1);
		lblUfficio.setText(loc.getResourceByKey("lblUfficioText")); 
		lblUfficio.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTipoIter.setText(loc.getResourceByKey("lblTipoIterText")); 
		lblTipoIter.setHorizontalAlignment(SwingConstants.RIGHT);
		// The three iter listeners work together: beforeSearch and beforeShowDetails limit lookups
		// to iters of the chosen document type, and valueChanged resets the custom filters.
		srcTipoIter.addShowDetailsListener(new ShowDetailsListener() {
			public void beforeShowDetails(ShowDetailsEvent e) {
				srcTipoIter_beforeShowDetails(e);
			}
		});
		srcTipoIter.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				srcTipoIter_valueChanged(e);
			}
		});
		srcTipoIter.addSearchListener(new SearchAdapter() {
			public void beforeSearch(SearchEvent e) {
				srcTipoIter_beforeSearch(e);
			}
		});
		lblRegistro.setText(loc.getResourceByKey("lblRegistroText"));
		lblRegistro.setHorizontalAlignment(SwingConstants.RIGHT);
		numRegistroIni.setAlignment(1);
		lblNumRegistroIni.setText(loc.getResourceByKey("lblNumRegistroIniText"));
		lblNumRegistroIni.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNumRegistroIni.setToolTipText(loc.getResourceByKey("lblNumRegistroIniToolTip"));
		numRegistroFin.setAlignment(1);
		lblNumRegistroFin.setText(loc.getResourceByKey("lblNumRegistroFinText")); 
		lblNumRegistroFin.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDataRegIni.setText(loc.getResourceByKey("lblDataRegIniText")); 
		lblDataRegIni.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDataRegFin.setText(loc.getResourceByKey("lblDataRegFinText")); 
		lblDataRegFin.setHorizontalAlignment(SwingConstants.CENTER);
		lblOrigine.setText(loc.getResourceByKey("lblOrigineText"));
		lblOrigine.setHorizontalAlignment(SwingConstants.LEFT);
		chkOrigineE.setText(loc.getResourceByKey("chkOrigineEText"));
		chkOrigineE.setToolTipText(loc.getResourceByKey("chkOrigineEToolTip"));
		chkOrigineU.setText(loc.getResourceByKey("chkOrigineUText"));
		chkOrigineU.setToolTipText(loc.getResourceByKey("chkOrigineUToolTip"));
		chkOrigineI.setText(loc.getResourceByKey("chkOrigineIText"));
		chkOrigineI.setToolTipText(loc.getResourceByKey("chkOrigineIToolTip"));
		lblUfficio.setText(loc.getResourceByKey("lblUfficioText")); 
		lblUfficio.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAllegatiPresenti.setToolTipText(loc.getResourceByKey("lblAllegatiPresentiTooltip")); 
		lblAllegatiPresenti.setText(loc.getResourceByKey("lblAllegatiPresenti")); 
		lblRepertori.setText(loc.getResourceByKey("lblRepertoriText")); 
		lblRepertori.setHorizontalAlignment(SwingConstants.RIGHT);
		lblRepertori.setToolTipText(loc.getResourceByKey("lblRepertoriTooltip")); 

		// Fields in every sub-panel sit at x=88 and the second column at x=444, so the controls
		// line up vertically even though each panel has its own absolute layout.
		pnlFilters.setLayout(xYLayout1);
		pnlFilters.add(srcTipoIter, new XYConstraints(444, 0, 256, 20));
		pnlFilters.add(lblTipoIter, new XYConstraints(384, 0, 56, 20));
		pnlFilters.add(numDocumento,  new XYConstraints(672, 24, 80, 20));
		pnlFilters.add(lblNominativo, new XYConstraints(0, 48, 84, 20));
		pnlFilters.add(nominativo,   new XYConstraints(88, 48, 264, 20));
		pnlFilters.add(lblNumDocumento,  new XYConstraints(648, 24, 20, 20));
		pnlFilters.add(btnShowCustomData, new XYConstraints(700, 0, 24, 20));
		pnlFilters.add(srcTipoDocumento, new XYConstraints(88, 0, 284, 20));
		pnlFilters.add(cmbAppPrefix, new XYConstraints(444, 48, 184, 20));
		pnlFilters.add(lblAppPrefix, new XYConstraints(372, 48, 68, 20));
		pnlFilters.add(lblTipoDocumento, new XYConstraints(0, 0, 84, 20));
		pnlFilters.add(oggetto, new XYConstraints(88, 24, 264, 20));
		pnlFilters.add(lblOggetto, new XYConstraints(32 , 24, 52, 20));
		pnlFilters.add(lblData, new XYConstraints(376, 24, 64, 20));
		pnlFilters.add(dataIni, new XYConstraints(444, 24, 80, 20));
		pnlFilters.add(lblAl, new XYConstraints(528, 24, 16, 20));
		pnlFilters.add(dataFin, new XYConstraints(544, 24, 84, 20));
		pnlFilters.add(lblOrigine, new XYConstraints(632, 48, 36, 20));
		pnlFilters.add(chkOrigineE, new XYConstraints(668, 48, 32, 20));
		pnlFilters.add(chkOrigineU, new XYConstraints(700, 48, 34, 20));
		pnlFilters.add(chkOrigineI, new XYConstraints(732, 48, 32, 20));
		
		pnlFascicolazione.add(srcClassificazione, new XYConstraints(88, 0, 284, 20));
		pnlFascicolazione.add(lblFascicolo, new XYConstraints(384, 0, 56, 20));
		pnlFascicolazione.add(lblTitolario, new XYConstraints(4, 0, 80, 20));
		pnlFascicolazione.add(srcFascicolo, new XYConstraints(444, 0, 276, 20));
		
		pnlRegistri.add(lblDataRegFin, new XYConstraints(528, 0, 16, 20));
		pnlRegistri.add(dataRegFin, new XYConstraints(544, 0, 84, 20));
		pnlRegistri.add(lblDataRegIni, new XYConstraints(376, 0, 64, 20));
		pnlRegistri.add(dataRegIni, new XYConstraints(444, 0, 80, 20));
		pnlRegistri.add(lblNumRegistroFin, new XYConstraints(700, 0, 12, 20));
		pnlRegistri.add(numRegistroFin, new XYConstraints(720, 0, 32, 20));
		pnlRegistri.add(lblNumRegistroIni, new XYConstraints(632, 0, 36, 20));
		pnlRegistri.add(numRegistroIni, new XYConstraints(672, 0, 32, 20));
		pnlRegistri.add(lblRegistro, new XYConstraints(36, 0, 48, 20));
		pnlRegistri.add(srcRegistro, new XYConstraints(88, 0, 284, 20));
		
		pnlAssegnazione.add(lblTipoAssegnazione, new XYConstraints(208, 0, 28, 20));
		pnlAssegnazione.add(cmbStatoAssegnazione, new XYConstraints(88, 0, 108, 20));
		pnlAssegnazione.add(lblStatoAssegnazione, new XYConstraints(0, 0, 84, 20));
		pnlAssegnazione.add(cmbTipoAssegnazione, new XYConstraints(240, 0, 128, 20));
		pnlAssegnazione.add(srcUfficio, new XYConstraints(444, 0, 276, 20));
		pnlAssegnazione.add(lblUfficio, new XYConstraints(376, 0, 64, 20));
		
		pnlAllegatiERepertori.add(lblAllegatiPresenti, new XYConstraints(50, 0, 35, 20));
		pnlAllegatiERepertori.add(cmbAllegatiPresenti, new XYConstraints(88, 0, 108, 20));
		pnlAllegatiERepertori.add(lblRepertori, new XYConstraints(210, 0, 70, 20));
		pnlAllegatiERepertori.add(cmbRepertori, new XYConstraints(285, 0, 83, 20));
		
		// Panel order sets the on-screen order: classification and folder first, then the general
		// filters, registers, assignments, and attachments with repertories.
		this.add(pnlFascicolazione, null);
		this.add(pnlFilters, null);
		this.add(pnlRegistri, null);
		this.add(pnlAssegnazione, null);
		this.add(pnlAllegatiERepertori, null);
	}

	/**
	 * Decides whether the custom-data button should show by looking for a workflow class with an
	 * attribute editor among the type's active iters. A lookup error is shown and leaves the
	 * button hidden.
	 */
	private void srcTipoDocumento_valueChanged(ValueChangedEvent e) {
		boolean customData = false;
		
		if (srcTipoDocumento.getValue() != null) {
			try {
				WkfDACClass wkfClass = readWorkflowClassWithCustomEditor(srcTipoDocumento.getValue(), null);
				customData = (wkfClass != null);
			} catch(SagaException ex) {
				ex.show(this.getParentForm());
			}
		}
		// Only a change made by the user clears the iter, because the old iter may belong to a
		// different type. Changes made in code, such as applySearchParams setting type and iter
		// together, keep the iter.
		if (e.isUserChange()) {
			srcTipoIter.setValue(null);
		}
		// Custom filters are discarded because they were built for the workflow class of the
		// previous type.
		workflowInstanceAttrs = null;
		workflowSearchAttrs = null;
		btnShowCustomData.setVisible(customData);
		refreshCustomData();
	}
	
	/**
	 * Finds the default workflow class that defines an attribute named "[attribute_editor]" with
	 * part 0. With an iter, only that iter's class is checked; without one, any non-ceased iter of
	 * the document type qualifies, and the first match is returned. At least one argument must be
	 * non-null, since the type is read only when the iter is null. Returns null when nothing
	 * matches.
	 */
	private WkfDACClass readWorkflowClassWithCustomEditor(DocDACTipiDocumento tipoDocumento, DocDACTipiIter tipoIter) throws SagaException {
		//cerco l'eventuale workflow di "data input extended"
		String query = "select c from DocDACTipiIter ti, WkfDACClass c, WkfDACClassAttribute ca " +
				"where c.name=ti.workflowClassName and c.appPrefix=ti.workflowAppPrefix and ca.idClass=c.pkid and ca.part=0 and ca.name=? and c.defaultClass=1";
		List params = new ArrayList();
		// The first parameter fills the ca.name placeholder; the one added below fills the
		// placeholder appended after it, keeping the values in the same order as the question
		// marks.
		params.add("[attribute_editor]");
		if (tipoIter != null) {
			query += " and ti.pkid=?";
			params.add(tipoIter.getPkid());
		} else {
			query += " and ti.tipoDocumento=? and ti.flgCessato=0";
			params.add(tipoDocumento.getPkid());
		}
		List result = CmnService.readCollection(query, params.toArray());
		if (result != null && result.size() > 0) {
			return (WkfDACClass)result.get(0);
		}

		return null;
	}
	
	/**
	 * The icon shows whether any custom filter is active. The default tooltip is restored only
	 * when no filter is active; when filters exist, the caller has already set a tooltip
	 * describing them.
	 */
	private void refreshCustomData() {
		boolean filled = workflowSearchAttrs!=null && workflowSearchAttrs.length>0;
		btnShowCustomData.setIcon(filled?CmnImages.Filter:WkfImages.label);
		if (!filled) {
			btnShowCustomData.setToolTipText("Imposta dei filtri sui dati personalizzati");
		}
	}

	/**
	 * Reads the workflow class for the current type and iter, finds the editor definition among
	 * its attributes, opens the standalone data-entry dialog prefilled with earlier answers, and
	 * on confirm rebuilds the search attributes and their readable description. A RemoteException
	 * is turned into a SagaException by the inner catch and shown by the outer one, and the
	 * finally block restores the cursor even after an early return.
	 */
	private void btnShowCustomData_actionPerformed(ActionEvent e) {
		try {
			try {
				setWaitCursor(true);
				DocDACTipiDocumento tipoDocumento = srcTipoDocumento.getValue();
				WkfDACClass wkfClass = readWorkflowClassWithCustomEditor(tipoDocumento, (DocDACTipiIter)srcTipoIter.getValue());
				if (wkfClass == null) {
					BsfMsg.error(getParentForm(), "Classe di Workflow non trovata.");
					return;
				}
				WkfDACClassDescriptor desc = WkfUtils.getBLG().getClassDescriptor(AutUtils.getSession(), wkfClass);
				WkfDACClassAttributeDescriptor[] cads = desc.getAllAttributes();
				String attributeEditorXml = null;
				// Every attribute is scanned, so if more than one carries the editor name, the
				// last one wins. Its default string holds the editor definition packed as Base64
				// zipped text, which is unpacked below.
				for(int i=0; i<cads.length; i++) {
					if ("[attribute_editor]".equals(cads[i].getName())) {
						attributeEditorXml = cads[i].getDefaultString();
					}
				}
				if (attributeEditorXml == null) {
					BsfMsg.error(getParentForm(), "Definizione della maschera di visualizzazione personalizzata non trovata.");
					return;
				}
				WkfStandaloneExecuteParams execParams = new WkfStandaloneExecuteParams(
						getParentForm(), cads, workflowInstanceAttrs, 
						WkfUtils.unpackStringFromB64Zip(attributeEditorXml),
						false);
				execParams.setOkWarningEnabled(false);
				execParams.setCancelWarningEnabled(false);
				execParams.setCenterOnParentFrame(true);

				WkfStandaloneExecuteResult execResult = WkfACTClientDataInputExtendedStandaloneUtils.execute(execParams);
				// Cancelling the dialog keeps the earlier filters unchanged.
				if (!execResult.isConfirmed()) {
					return;
				}
				
				workflowInstanceAttrs = execResult.getOutputInstanceAttributesSubset();
				List searchFilterAttrList = new ArrayList();
				String desFiltro = "<html><b>Filtri sui campi personalizzati:</b>";
				for(int i=0; i<workflowInstanceAttrs.length; i++) {
					// Each attribute is cloned so that the search rewriting below does not change
					// the values kept in workflowInstanceAttrs for the next time the dialog opens.
					WkfDACInstanceAttributeDescriptor attr = CmnUtils.cloneObj(workflowInstanceAttrs[i]);
					if (log.isDebugEnabled()) { log.debug("attr #"+i+": "+attr.getName()+"("+attr.getDescription()+") --> "+attr.getValue()); }
					// Attributes left empty add no filter.
					if (attr.getValue() != null) {
						String attrDes = "["+attr.getName()+"] (descr.mancante)";
						if (attr.getDescription() != null) { attrDes = attr.getDescription(); }
						String attrValue = attr.getValue().toString();
						String operatore = "uguale";
						if (WkfCFGValueType.STRING == attr.getValueType()) {
							// String rule: a leading '=' asks for an exact match and is stripped,
							// so "=ROMA" searches for "ROMA" with equality. Otherwise a like
							// search is used, and "ROMA" becomes "%ROMA%", while "RO%A" is kept as
							// typed because it already has a wildcard.
							if (attr.getStringValue().startsWith("=")) {
								attr.setStringValue(attr.getStringValue().substring(1));
								attrValue = attr.getValue().toString();
							} else {
								attr.setValueSearchMode(WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE);
								operatore = "contiene";
								if (attr.getStringValue().indexOf('%') == -1) { //se l'utente non ha specificato un wildcard '%', uso il formato "%x%"
									attr.setStringValue("%"+attr.getStringValue()+"%");
								}
							}
						} else if (WkfCFGValueType.DATE == attr.getValueType()) {
							// Dates are formatted for the description only; the attribute value
							// itself is left as is.
							attrValue = CmnDateUtil.dateToString(attr.getDateValue());
						} 
						desFiltro += "<br>- "+attrDes+" "+operatore+" <i>"+attrValue+"</i>";
						searchFilterAttrList.add(attr);
					}
				}
				desFiltro += "</html>";
				// The typed array must be passed to toArray so the result can be cast to the
				// descriptor array.
				workflowSearchAttrs = (WkfDACInstanceAttributeDescriptor[])searchFilterAttrList.toArray(new WkfDACInstanceAttributeDescriptor[searchFilterAttrList.size()]);
				
				btnShowCustomData.setToolTipText(desFiltro);
				refreshCustomData();

				// Tells the containing search form, if there is one, to refresh after the filters
				// change.
				if (getSearchParams() != null && getSearchParams().getRicercaFiltriContainer() != null)
					getSearchParams().getRicercaFiltriContainer().refresh();

			} catch(RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		} catch(SagaException ex) {
			ex.show(getParentForm());
		} finally {
			setWaitCursor(false);
		}
	}
	
	/**
	 * Lets iter details open only after a document type is chosen, and limits them to iters of
	 * that type; otherwise an error is shown and the event is vetoed.
	 */
	private void srcTipoIter_beforeShowDetails(ShowDetailsEvent e) {
		if (srcTipoDocumento.getValue() != null) {
			e.getParams().setSystemCriteria(new CmnFieldDescriptor(DocDACTipiIter.class, "tipoDocumento").equalsTo(srcTipoDocumento.getDACPkid()));
		} else {
			BsfMsg.error(getParentForm(), "Impostare il tipo documento.");
			e.setVeto(true);
		}
	}

	/**
	 * Clears the custom workflow filters, which depend on the iter's workflow class, then shows or
	 * hides the button when an iter is chosen. Clearing the iter leaves visibility as the document
	 * type set it.
	 */
	private void srcTipoIter_valueChanged(ValueChangedEvent e) {
		workflowInstanceAttrs = null;
		workflowSearchAttrs = null;
		refreshCustomData();
		if (srcTipoIter.getValue() != null) {
			try {
				WkfDACClass wkfClass = readWorkflowClassWithCustomEditor(srcTipoDocumento.getValue(), (DocDACTipiIter)srcTipoIter.getValue());
				btnShowCustomData.setVisible(wkfClass != null);
			} catch(SagaException ex) {
				ex.show(getParentForm());
			}
		}
	}

	/**
	 * Same rule as beforeShowDetails, applied to search lookups: criteria on the iter's
	 * tipoDocumento field, or a veto with an error when no type is set.
	 */
	private void srcTipoIter_beforeSearch(SearchEvent e) {
		if (srcTipoDocumento.getValue() != null) {
			srcTipoIter.setSystemCriteria(new CmnFieldDescriptor(DocDACTipiIter.class, "tipoDocumento").equalsTo(srcTipoDocumento.getDACPkid()));
		} else {
			BsfMsg.error(getParentForm(), "Impostare il tipo documento.");
			e.setVeto(true);
		}
	}
	
	public DocDocumentiRicercaParams getSearchParams() {
		return searchParams;
	}

	/**
	 * Copies preset values into the controls and applies lock and hide flags. Every flag is
	 * combined with the control's current state, so a call can disable or hide a control but never
	 * enable or show it again. Labels follow the visibility of their control. A null argument is
	 * stored and the method returns without touching the controls.
	 */
	public void applySearchParams(DocDocumentiRicercaParams searchParams) {
		this.searchParams = searchParams;
		if (this.searchParams == null) return;
		// A null Boolean leaves the combo as it is; true and false pick the present or absent
		// item.
		if (searchParams.getAllegatiPresenti() != null) {
			if (searchParams.getAllegatiPresenti()) {
				cmbAllegatiPresenti.setValue(ALLEGATI_PRESENTI);
			} else {
				cmbAllegatiPresenti.setValue(ALLEGATI_ASSENTI);
			}
		}
		cmbAllegatiPresenti.setEnabled(!searchParams.isAllegatiLocked() && cmbAllegatiPresenti.isEnabled());
		cmbAllegatiPresenti.setVisible(!searchParams.isAllegatiHidden() && cmbAllegatiPresenti.isVisible());
		lblAllegatiPresenti.setVisible(cmbAllegatiPresenti.isVisible());
		// A single origin code checks only its own box and unchecks the other two; any other value
		// leaves the boxes unchanged.
		if (searchParams.getTipoEUI() != null) {
			if ("E".equals(searchParams.getTipoEUI())) {
				chkOrigineE.setSelected(true);
				chkOrigineI.setSelected(false);
				chkOrigineU.setSelected(false);
			} 
			if ("I".equals(searchParams.getTipoEUI())) {
				chkOrigineE.setSelected(false);
				chkOrigineI.setSelected(true);
				chkOrigineU.setSelected(false);
			} 
			if ("U".equals(searchParams.getTipoEUI())) {
				chkOrigineE.setSelected(false);
				chkOrigineI.setSelected(false);
				chkOrigineU.setSelected(true);
			}
		}
		chkOrigineE.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineE.isEnabled());
		chkOrigineI.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineI.isEnabled());
		chkOrigineU.setEnabled(!searchParams.isTipoEUILocked() && chkOrigineU.isEnabled());
		chkOrigineE.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineE.isVisible());
		chkOrigineI.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineI.isVisible());
		chkOrigineU.setVisible(!searchParams.isTipoEUIHidden() && chkOrigineU.isVisible());
		lblOrigine.setVisible(!searchParams.isTipoEUIHidden() && lblOrigine.isVisible());
		if (searchParams.getUff() != null) {
			srcUfficio.setValue(searchParams.getUff());
		}
		srcUfficio.setEnabled(!searchParams.isUffLocked() && srcUfficio.isEnabled());
		srcUfficio.setVisible(!searchParams.isUffHidden() && srcUfficio.isVisible());
		lblUfficio.setVisible(srcUfficio.isVisible());
		if (searchParams.getAppPrefix() != null) {
			cmbAppPrefix.setValue(searchParams.getAppPrefix());
		}
		cmbAppPrefix.setEnabled(!searchParams.isAppPrefixLocked() && cmbAppPrefix.isEnabled());
		cmbAppPrefix.setVisible(!searchParams.isAppPrefixHidden() && cmbAppPrefix.isVisible());
		lblAppPrefix.setVisible(cmbAppPrefix.isVisible());
		// Re-applied here because this method can be called with new params after construction,
		// and the type depends on their app prefix.
		setSrcTipoDocumentoBehaviour();
		if (searchParams.getClassificazione() != null) {
			srcClassificazione.setValue(searchParams.getClassificazione());
		}
		srcClassificazione.setEnabled(!searchParams.isClassificazioneLocked() && srcClassificazione.isEnabled());
		srcClassificazione.setVisible(!searchParams.isClassificazioneHidden() && srcClassificazione.isVisible());
		lblTitolario.setVisible(srcClassificazione.isVisible());
		if (searchParams.getFascicolo() != null) {
			srcFascicolo.setValue(searchParams.getFascicolo());
		}
		srcFascicolo.setEnabled(!searchParams.isFascicoloLocked() && srcFascicolo.isEnabled());
		srcFascicolo.setVisible(!searchParams.isFascicoloHidden() && srcFascicolo.isVisible());
		lblFascicolo.setVisible(srcFascicolo.isVisible());
		if (searchParams.getNumDocumento() != null) {
			numDocumento.setValue(searchParams.getNumDocumento());
		}
		if (searchParams.getDataDocumentoIni() != null) {
			dataIni.setValue(searchParams.getDataDocumentoIni());
		}
		if (searchParams.getDataDocumentoFin() != null) {
			dataFin.setValue(searchParams.getDataDocumentoFin());
		}
		numDocumento.setEnabled(!searchParams.isNumDataDocumentoLocked() && numDocumento.isEnabled());
		dataIni.setEnabled(!searchParams.isNumDataDocumentoLocked() && dataIni.isEnabled());
		dataFin.setEnabled(!searchParams.isNumDataDocumentoLocked() && dataFin.isEnabled());
		numDocumento.setVisible(!searchParams.isNumDataDocumentoHidden() && numDocumento.isVisible());
		lblNumDocumento.setVisible(numDocumento.isVisible());
		dataIni.setVisible(!searchParams.isNumDataDocumentoHidden() && dataIni.isVisible());
		lblData.setVisible(dataIni.isVisible());
		dataFin.setVisible(!searchParams.isNumDataDocumentoHidden() && dataFin.isVisible());
		lblAl.setVisible(dataFin.isVisible());
		// The preset iter is applied only if it belongs to the document type now in the control,
		// compared through CdtUtils so proxies and loaded entities match. A type reset for a
		// different app prefix therefore drops the iter as well.
		if (searchParams.getTipoIter() != null && 
			CdtUtils.equalsDacWithProxy(searchParams.getTipoIter().getTipoDocumento(), srcTipoDocumento.getDAC())) {
			srcTipoIter.setValue(searchParams.getTipoIter());
		}
		srcTipoIter.setEnabled(!searchParams.isTipoIterLocked() && srcTipoIter.isEnabled());
		srcTipoIter.setVisible(!searchParams.isTipoIterHidden() && srcTipoIter.isVisible());
		lblTipoIter.setVisible(srcTipoIter.isVisible());
		// The type control also follows the iter flags, since an iter fixed by the params only
		// makes sense with its own type.
		srcTipoDocumento.setEnabled(!searchParams.isTipoIterLocked() && srcTipoDocumento.isEnabled());
		srcTipoDocumento.setVisible(!searchParams.isTipoIterHidden() && srcTipoDocumento.isVisible());
		lblTipoDocumento.setVisible(srcTipoDocumento.isVisible());
		// Register criteria are set before the register value, so the lookup restriction is in
		// place when the preset register is applied.
		setSrcRegistroBehaviour();
		if (searchParams.getRegistro() != null) {
			srcRegistro.setValue(searchParams.getRegistro());
		}
		if (searchParams.getDataRegIni() != null) {
			dataRegIni.setValue(searchParams.getDataRegIni());
		}
		if (searchParams.getDataRegFin() != null) {
			dataRegFin.setValue(searchParams.getDataRegFin());
		}
		if (searchParams.getNumRegIni() != null) {
			numRegistroIni.setValue(searchParams.getNumRegIni());
		}
		if (searchParams.getNumRegFin() != null) {
			numRegistroFin.setValue(searchParams.getNumRegFin());
		}
		srcRegistro.setEnabled(!searchParams.isRegistroLocked() && srcRegistro.isEnabled());
		dataRegIni.setEnabled(!searchParams.isRegistroLocked() && dataRegIni.isEnabled());
		dataRegFin.setEnabled(!searchParams.isRegistroLocked() && dataRegFin.isEnabled());
		numRegistroIni.setEnabled(!searchParams.isRegistroLocked() && numRegistroIni.isEnabled());
		numRegistroFin.setEnabled(!searchParams.isRegistroLocked() && numRegistroFin.isEnabled());
		srcRegistro.setVisible(!searchParams.isRegistroHidden() && srcRegistro.isVisible());
		lblRegistro.setVisible(srcRegistro.isVisible());
		dataRegIni.setVisible(!searchParams.isRegistroHidden() && dataRegIni.isVisible());
		lblDataRegIni.setVisible(dataRegIni.isVisible());
		dataRegFin.setVisible(!searchParams.isRegistroHidden() && dataRegFin.isVisible());
		lblDataRegFin.setVisible(dataRegFin.isVisible());
		numRegistroIni.setVisible(!searchParams.isRegistroHidden() && numRegistroIni.isVisible());
		lblNumRegistroIni.setVisible(numRegistroIni.isVisible());
		numRegistroFin.setVisible(!searchParams.isRegistroHidden() && numRegistroFin.isVisible());
		lblNumRegistroFin.setVisible(numRegistroFin.isVisible());
		
		if (searchParams.getNominativo() != null) {
			nominativo.setValue(searchParams.getNominativo());
		}
		nominativo.setEnabled(!searchParams.isNominativoLocked() && nominativo.isEnabled());
		nominativo.setVisible(!searchParams.isNominativoHidden() && nominativo.isVisible());
		lblNominativo.setVisible(nominativo.isVisible());
		if (searchParams.getShowDocRepertoriati() != null) {
			if (searchParams.getShowDocRepertoriati()) {
				cmbRepertori.setValue(DOC_REPERTORIATO);
			} else {
				cmbRepertori.setValue(DOC_NON_REPERTORIATO);
			}
		}
		cmbRepertori.setEnabled(!searchParams.isShowDocRepertoriatiLocked() && cmbRepertori.isEnabled());
		// The repertory combo shows only when showDocRepertoriabili is exactly TRUE; a null value
		// hides it just like false does.
		cmbRepertori.setVisible(Boolean.TRUE.equals(searchParams.getShowDocRepertoriabili()) && !searchParams.isShowDocRepertoriatiHidden() && cmbRepertori.isVisible());
		lblRepertori.setVisible(cmbRepertori.isVisible());
	}
	
	/**
	 * Empties every filter whose lock flag is not set; with null params all filters are emptied.
	 * Subject, assignment state and assignment type have no lock flag and are always cleared.
	 * Origins go back to all three checked, the state meaning no origin filter.
	 */
	public void clear() {
		if (searchParams == null || !searchParams.isNumDataDocumentoLocked()) {
			numDocumento.setValue(null);
			dataIni.setValue(null);
			dataFin.setValue(null);
		}
		// The type stays when either the type or the iter is locked, because a locked iter needs
		// its type.
		if (searchParams == null || (!searchParams.isTipoDocumentoLocked() && !searchParams.isTipoIterLocked())) {
			srcTipoDocumento.setValue(null);
		}
		// Clearing the iter also discards the custom workflow filters tied to it.
		if (searchParams == null || !searchParams.isTipoIterLocked()) {
			srcTipoIter.setValue(null);
			workflowInstanceAttrs = null;
			workflowSearchAttrs = null;
			refreshCustomData();
		}
		oggetto.setValue(null);
		if (searchParams == null || !searchParams.isNominativoLocked()) {
			nominativo.setValue(null);
		}
		if (searchParams == null || !searchParams.isUffLocked()) {
			srcUfficio.setValue(null);
		}
		if (searchParams == null || !searchParams.isRegistroLocked()) {
			srcRegistro.setValue(null);
			dataRegIni.setValue(null);
			dataRegFin.setValue(null);
			numRegistroIni.setValue(null);
			numRegistroFin.setValue(null);
		}
		cmbStatoAssegnazione.setValue(null);
		cmbTipoAssegnazione.setValue(null);
		if (searchParams == null || !searchParams.isClassificazioneLocked()) {
			srcClassificazione.setValue(null);
		}
		if (searchParams == null || !searchParams.isFascicoloLocked()) {
			srcFascicolo.setValue(null);
		}
		if (searchParams == null || !searchParams.isTipoEUILocked()) {
			chkOrigineE.setSelected(true);
			chkOrigineU.setSelected(true);
			chkOrigineI.setSelected(true);
		}
		if (searchParams == null || !searchParams.isAppPrefixLocked()) {
			cmbAppPrefix.setValue(null);
		}
		if (searchParams == null || !searchParams.isAllegatiLocked()) {
			cmbAllegatiPresenti.setValue(null);
		}
		if (searchParams == null || !searchParams.isShowDocRepertoriatiLocked()) {
			cmbRepertori.setValue(null);
		}
	}
	
	/**
	 * Builds the query one filter at a time. Each set filter adds " and ..." to where, puts its
	 * values in params in the same order as its question marks, and adds a readable line to
	 * desFiltri. Returns null, after showing an error, when every origin box is unchecked, so
	 * callers must handle null. The first and fourth parts passed to ExpQuery are null.
	 */
	public ExpQuery buildQuery() throws SagaException {
		String from = "";
		String where = "";
		String desFiltri = "";
		CdtParamsList params = new CdtParamsList();
		// Choosing an assignment state switches the from clause to active assignments (no end
		// date, not ceased) joined to their document as d, and fetches the related entities.
		// Without a state, from stays empty.
		if (cmbStatoAssegnazione.getValue() != null) {
			from = "from DocDACAssegnazioni a join a.elemento d " +
					"    join fetch d.tipoDocumento left join fetch d.titolario " +
					"left join fetch d.fascicolo left join fetch d.fascicolo.titolario " +
					"left join fetch d.protocollo left join fetch d.protocollo.titolario ";
			where += " and a.dataFin is null and a.flgCessato=0";
		}
		if (srcTipoDocumento.getValue() != null) {
			where += " and d.tipoDocumento=?";
			params.add(srcTipoDocumento.getDACPkid());
			desFiltri += "\nTipo Documento: "+((DocDACTipiDocumento)srcTipoDocumento.getDAC()).toString();
		}
		if (srcTipoIter.getValue() != null) {
			where += " and d.tipoIter=?";
			params.add(srcTipoIter.getDACPkid());
			desFiltri += "\nIter: "+srcTipoIter.getDAC().toString();
		}
		if (srcClassificazione.getValue() != null) {
			where += " and d.titolario=?";
			params.add(srcClassificazione.getDACPkid());
			desFiltri += "\nClassificazione: "+((ProDACTitolario)srcClassificazione.getDAC()).toString();
		}
		//Origine del documento
		if (!chkOrigineE.isSelected() || !chkOrigineU.isSelected() || !chkOrigineI.isSelected()) {
			List paramsOrigine = new ArrayList();
			if (chkOrigineE.isSelected()) { paramsOrigine.add("E"); }
			if (chkOrigineU.isSelected()) { paramsOrigine.add("U"); }
			if (chkOrigineI.isSelected()) { paramsOrigine.add("I"); }
			if (paramsOrigine.size() == 0) {
				Msg.error(getParentForm(), DocFRMDocumentiRicerca.class, "errOrigineMancante");
				chkOrigineE.requestFocus();
				return null;
			}
			where += " and d.origine "+CdtUtils.buildHQLClauseInList(paramsOrigine);
			params.getList().addAll(paramsOrigine);
			desFiltri += "\nOrigine: "+paramsOrigine.toString();
		}
		//Fascicolo contenitore
		if (srcFascicolo.getValue() != null) {
			where += " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d "+
					"and r.tipo in ("+DocDACRelazioni.TIPO_CONTENIMENTO+", "+DocDACRelazioni.TIPO_LINK+") and r.elementoRelazione=?)";
			params.add(srcFascicolo.getDACPkid());
			desFiltri += "\nFascicolo: "+srcFascicolo.getDAC().toString();
		}
		if (cmbAppPrefix.getValue() != null) {
			where += " and d.appPrefix=?";
			params.add(cmbAppPrefix.getValue());
			desFiltri += "\nApplicazione: "+cmbAppPrefix.getSelectedItem().toString();
		}
		if (oggetto.getValue() != null) {
			where += " and d.oggetto like ?";
			// The subject and name filters wrap the input in '%' for a contains match; the text is
			// stored upper case because those boxes were set to upper.
			params.add("%"+oggetto.getString()+"%");
			desFiltri += "\nOggetto: "+oggetto.getString();
		}
		if (nominativo.getValue() != null) {
			where += " and exists (select x.pkid from ProDACDestinatari x where x.elementoDocumentale=d.pkid and x.nominativo like ?)";
			params.add("%"+nominativo.getString()+"%");
			desFiltri += "\nMittente/destinatario: "+nominativo.getString();
		}
		// The office matches as either the owning or the receiving office of an active assignment,
		// so the same pkid is added twice, once for each placeholder.
		if (srcUfficio.getValue() != null) {
			where += " and exists (select ax.pkid from DocDACAssegnazioni ax " +
					"where ax.elemento=d.pkid and ax.dataFin is null and ax.flgCessato=0 "+
					"and (ax.ufficioCarico=? or ax.ufficioDest=?))";
			params.add(srcUfficio.getDACPkid());
			params.add(srcUfficio.getDACPkid());
			desFiltri += "\nUfficio: "+srcUfficio.getDAC().toString();
		}
		// Any register field opens a single exists subquery over non-cancelled numbers, so number
		// and date ranges must hold on the same numbering entry, not on separate ones. The closing
		// parenthesis is appended after the optional conditions.
		if (srcRegistro.getValue() != null ||
				numRegistroIni.getValue() != null || numRegistroFin.getValue() != null ||
				dataRegIni.getValue() != null || dataRegFin.getValue() != null) {
			where += " and exists (select n.pkid from DocDACElementiNumeri n " +
					"where n.elemento=d and n.flgAnnullato=0";
			if (srcRegistro.getValue() != null) {
				where += " and n.registro=?";
				params.add(srcRegistro.getDACPkid());
				desFiltri += "\nRegistro: "+srcRegistro.getDAC().toString();
			}
			if (numRegistroIni.getValue() != null) {
				where += " and n.numero>=?";
				params.add(numRegistroIni.getValue());
				desFiltri += " dal numero "+numRegistroIni.getValue().toString();
			}
			if (numRegistroFin.getValue() != null) {
				where += " and n.numero<=?";
				params.add(numRegistroFin.getValue());
				desFiltri += " al numero "+numRegistroFin.getValue().toString();
			}
			if (dataRegIni.getValue() != null) {
				where += " and n.data>=?";
				params.add(dataRegIni.getDate());
				desFiltri += " dal "+CmnDateUtil.dateToString(dataRegIni.getDate());
			}
			if (dataRegFin.getValue() != null) {
				where += " and n.data<=?";
				// The end date is moved to the last second of its day, so numbers registered at
				// any time on that day are still included.
				params.add(CmnDateUtil.getLastSecondOfDay(dataRegFin.getDate()));
				desFiltri += " al "+CmnDateUtil.dateToString(dataRegFin.getDate());
			}
			where += ")";
		}
		if (dataIni.getValue() != null) { 
			where += " and d.data>=?"; 
			params.add(dataIni.getValue()); 
		}
		if (dataFin.getValue() != null) { 
			where += " and d.data<=?"; 
			params.add(dataFin.getValue()); 
		}
		if (numDocumento.getValue() != null) { 
			// Wildcards switch the number match to like: "A15" gives "d.numero = ?", while "A1_"
			// or "A1%" gives "d.numero like ?".
			String operatoreNumero = (numDocumento.getString().indexOf("%") < 0) && (numDocumento.getString().indexOf("_") < 0) ? "=" : "like";
			where += " and d.numero "+operatoreNumero+" ?";
			params.add(numDocumento.getString()); 
		}
		//WORKFLOW
		if (workflowSearchAttrs != null && workflowSearchAttrs.length>0) { 
			WkfInstancesFilter filter = new WkfInstancesFilter()
										.setInstanceAttributes(workflowSearchAttrs);
			where += " and exists ("+
				WkfUtils.getInstancesQuery(
						new WkfGetInstancesQueryParams(filter)
							.setQueryParams(params)
							.setUsage(WkfGetInstancesQueryParams.Usage.PKID_LIST)
							.setSubAlias("wi")
							.setSubCondition("wi.pkid=d.idWorkflowInstance")
					).getQueryText()+")"; 
		}
		if (cmbStatoAssegnazione.getValue() != null) {
			where += " and a.stato=?";
			params.add(cmbStatoAssegnazione.getValue());
			// The assignment type applies only together with a state, because alias a exists only
			// when the state filter set the from clause.
			if (cmbTipoAssegnazione.getValue() != null) {
				where += " and a.tipoAssegnazione=?";
				params.add(cmbTipoAssegnazione.getValue());
			}
		}
		// Attachments are checked through linked detail rows whose parent pkid equals the
		// document's masterId: value 1 requires one to exist, value 2 requires none.
		Integer conAll = (Integer) cmbAllegatiPresenti.getValue();
		if (conAll != null) {
			String queryConAll = "select det from DocDACCollegatiDetails det where det.docCollegati.pkid = d.masterId";
			if ( ALLEGATI_PRESENTI.equals(conAll) ) {
				where += " and exists ( "+queryConAll+" )";
			} else {
				where += " and not exists ( "+queryConAll+" )";
			}
		}
		
		// A document counts as in a repertory when it has a non-cancelled number on a register
		// flagged as a repertory.
		Integer docRepertoriati = (Integer) cmbRepertori.getValue();
		if (docRepertoriati != null) {
			String queryDocRepertoriati =
				"select num from DocDACElementiNumeri num join fetch num.registro where num.registro.flgRepertorio = true " +
				"and num.elemento.pkid = d.pkid and num.flgAnnullato = false";
			if ( DOC_REPERTORIATO.equals(docRepertoriati) ) {
				where += " and exists ( "+queryDocRepertoriati+" )";
			} else {
				where += " and not exists ( "+queryDocRepertoriati+" )";
			}
		}
		
		// Removes the leading " and " (5 characters): " and d.tipoDocumento=? and d.oggetto like
		// ?" becomes "where d.tipoDocumento=? and d.oggetto like ?". When no filter is set, where
		// stays empty.
		if (where.startsWith(" and ")) { where = "where "+where.substring(5); }
		return new ExpQuery((String)null, from, where, (String)null, params.toArray(new Object[params.getList().size()])).setDes(desFiltri);
	}
	
	/**
	 * These getters return the current control values, or null when a field is empty; the casts
	 * follow the entity class each control was set up with.
	 */
	public ProDACTitolario getClassificazione() {
		return (ProDACTitolario) srcClassificazione.getDAC();
	}
	
	public DocDACFascicoli getFascicolo() {
		return (DocDACFascicoli) srcFascicolo.getDAC();
	}
	
	public DocDACTipiDocumento getTipoDocumento() {
		return (DocDACTipiDocumento) srcTipoDocumento.getDAC();
	}

	public DocDACTipiIter getTipoIter() {
		return (DocDACTipiIter) srcTipoIter.getDAC();
	}

	public String getOggetto() {
		return oggetto.getValue();
	}
	
	public Date getDataIni() {
		return (Date) dataIni.getValue();
	}
	
	public Date getDataFin() {
		return (Date) dataFin.getValue();
	}
	
	public String getNumero() {
		return numDocumento.getValue();
	}

	public String getNominativo() {
		return nominativo.getValue();
	}
	
	public String getAppPrefix() {
		return (String) cmbAppPrefix.getValue();
	}

	/**
	 * Each origin getter boxes the checkbox state, so it never returns null.
	 */
	public Boolean getOrigineE() {
		return chkOrigineE.isSelected();
	}
	
	public Boolean getOrigineU() {
		return chkOrigineU.isSelected();
	}
	
	public Boolean getOrigineI() {
		return chkOrigineI.isSelected();
	}
	
	public DocDACRegistri getRegistro() {
		return (DocDACRegistri) srcRegistro.getDAC();
	}
	
	public Date getDataRegistroIni() {
		return (Date) dataRegIni.getValue();
	}

	public Date getDataRegistroFin() {
		return (Date) dataRegFin.getValue();
	}

	/**
	 * Casts the numeric box value to Long, which assumes the box holds Long values.
	 */
	public Long getNumRegIni() {
		return (Long) numRegistroIni.getValue();
	}
	
	public Long getNumRegFin() {
		return (Long) numRegistroFin.getValue();
	}
	
	public Integer getStatoAssegnazione() {
		return (Integer) cmbStatoAssegnazione.getValue();
	}
	
	public Integer getTipoAssegnazione() {
		return (Integer) cmbTipoAssegnazione.getValue();
	}
	
	public OrgDACOrganigramma getUfficio() {
		return (OrgDACOrganigramma) srcUfficio.getDAC();
	}
	
	public Integer getAllegatiPresenti() {
		return (Integer) cmbAllegatiPresenti.getValue();
	}
	
	/**
	 * Sets up the document type control from the params: ceased types remain searchable, a preset
	 * type is applied, and the lock and hide flags are combined with the current state. A preset
	 * app prefix limits the type lookup; if the type already shown belongs to another application,
	 * both type and iter are cleared so they cannot contradict the prefix.
	 */
	private void setSrcTipoDocumentoBehaviour() {
		srcTipoDocumento.setShowCessati(true);
		if (searchParams != null) {
			if (searchParams.getTipoDocumento() != null) {
				srcTipoDocumento.setValue(searchParams.getTipoDocumento());
			}
			srcTipoDocumento.setEnabled(!searchParams.isTipoDocumentoLocked() && srcTipoDocumento.isEnabled());
			srcTipoDocumento.setVisible(!searchParams.isTipoDocumentoHidden() && srcTipoDocumento.isVisible());
			lblTipoDocumento.setVisible(srcTipoDocumento.isVisible());
			
			if (searchParams.getAppPrefix() != null) {
				srcTipoDocumento.setAppPrefix(searchParams.getAppPrefix());
				// se l'AppPrefix aveva gia' assunto un altro valore, devo resettare i controlli di tipo documento
				// per evitare di mostrare incoerenze (un tipo documento legato a un'altra applicazione)
				if ( srcTipoDocumento.getDAC() != null && ! searchParams.getAppPrefix().equals( ((DocDACTipiDocumento) srcTipoDocumento.getDAC()) .getAppPrefix() ) ) {
					srcTipoDocumento.setValue(null);
					srcTipoIter.setValue(null);
				}
			}
			// Passes the repertory setting on to the type search control as given, which may be
			// null.
			srcTipoDocumento.setShowRegistriRepertori(searchParams.getShowDocRepertoriabili());
		}
	}
	
	/**
	 * Criteria are cleared first so that a repeated call does not keep an old restriction. Only an
	 * explicit FALSE limits the register lookup to registers that are not repertories; null or
	 * TRUE allows every register.
	 */
	private void setSrcRegistroBehaviour() {
		srcRegistro.setSystemCriteria(null);
		if (searchParams != null && Boolean.FALSE.equals(searchParams.getShowDocRepertoriabili())) {
			srcRegistro.setSystemCriteria(new CmnFieldDescriptor(DocDACRegistri.class, "flgRepertorio").equalsTo(Boolean.FALSE));
		}
	}

}
