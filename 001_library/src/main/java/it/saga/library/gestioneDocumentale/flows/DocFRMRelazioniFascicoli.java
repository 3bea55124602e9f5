/*
 * Builds an internal frame that links a given fascicolo to another one the user picks, using a
 * relation of a chosen type, and shows both fascicoli and their document grids side by side. The
 * constructor stores the fascicolo and the optional relation type, then calls jbInit to lay out
 * the Swing components and init to configure the searches, grids and suggested type; init works on
 * components that jbInit has already placed. Picking the other fascicolo, through the search
 * control or the advanced search form, fills the left panel and grid. The save button runs
 * validateUI, rejects an identical existing relation and saves one DocDACRelazioni, after which
 * the inputs are locked.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 *  <li>Descrizione: collega due fascicoli, creando una relazione tra di loro</li>
 *  <li>Form Primario: DocDACElementi</li>
 */
public class DocFRMRelazioniFascicoli extends BsfFRMBaseInternalFrame
{
	/**
	 * Used only to warn when a forced type arrives without a value.
	 */
	private static final Log log = Log.getLog(DocFRMRelazioniFascicoli.class);
	private LocLocalizator loc = new LocLocalizator("DocFRMCollegaElementi");

	/**
	 * The fascicolo the form was opened for. It is shown on the "successivo" side and becomes the
	 * elemento of the saved relation, and its pkid is excluded from searches for the other
	 * fascicolo.
	 */
	private DocDACElementi fascicolo;
	/**
	 * Relation type from the caller, used here as a suggestion and for the links tree. Validation,
	 * search and save read the current choice from srcTipoRelazione instead.
	 */
	private DocDACTipiRelazione tipoRelazione;
	/** Permette di forzare il tipoRelazione, impedendo a qualsiasi utente di modificarlo */
	private boolean tipoRelazioneForced = false;

	private JPanel pnlMain = new JPanel();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	/**
	 * Triggers validation and creation of the relation, and is disabled after a successful save.
	 */
	private CtlWCNButton btnCollega = new CtlWCNButton(BsfActions.SAVE, 2);
	private CtlWCNButton btnViewLinksTree = new CtlWCNButton(BsfActions.VIEW, 2);
	private CtlWCNSearchControl srcTipoRelazione = new CtlWCNSearchControl();
	private CtlWCNLabel lblTipoRelazione = new CtlWCNLabel();
	private JPanel pnlFascicoli = new JPanel();
	private DocWCNFascicoloPanel pnlFascicoloSucc = new DocWCNFascicoloPanel();
	private DocWCNFascicoloPanel pnlFascicoloPrec = new DocWCNFascicoloPanel();
	private CtlWCNLabel lblPrecedente = new CtlWCNLabel();
	private CtlWCNLabel lblSuccessivo = new CtlWCNLabel();
	/**
	 * Chooses the "precedente" fascicolo, which becomes the elementoRelazione of the new relation.
	 * Its system criteria are rebuilt before each search.
	 */
	private DocWCNSearchFascicolo srcFascicoloPrec = new DocWCNSearchFascicolo();
	private DocWCNGridDocumenti gridDocsFascicoloSucc = new DocWCNGridDocumenti();
	private DocWCNGridDocumenti gridDocsFascicoloPrec = new DocWCNGridDocumenti();
	private CtlWCNLabel lblFascicoloSucc = new CtlWCNLabel();

	/**
	 * One row with two columns and a 4 px gap, filled in add order: the precedente column goes on
	 * the left and successivo on the right.
	 */
	private GridLayout gridLayout1 = new GridLayout(1, 2, 4, 0);
	private JPanel pnlCenter = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private BorderLayout borderLayout1 = new BorderLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 0, 0, true, true);
	private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout(0, 0, 0, true, true);
	private JPanel pnlMainFascicoloPrec = new JPanel();
	private JPanel pnlMainFascicoloSucc = new JPanel();
	private JButton btnRicercaAvanzata = new JButton();

	/**
	 * @param fascicolo non null
	 * @param tipoRelazione null, svuota il suggerimento
	 * @param tipoRelazioneForced Permette di forzare il tipoRelazione, impedendo a qualsiasi utente di modificarlo.
	 * Deve essere passato anche tipoRelazione (non null) altrimenti viene resettato
	 */
	public DocFRMRelazioniFascicoli(DocDACFascicoli fascicolo, DocDACTipiRelazione tipoRelazione, boolean tipoRelazioneForced)
	{
		this.fascicolo = fascicolo;
		this.tipoRelazione = tipoRelazione;
		this.tipoRelazioneForced = tipoRelazioneForced;
		// A forced flag is dropped when no type is given, so the type control is never made
		// read-only while empty.
		if (tipoRelazioneForced && tipoRelazione == null) {
			log.warn("hai forzato il tipo relazione ma non hai passato il tipo da forzare");
			this.tipoRelazioneForced = false;
		}
		// Any exception from building or initialising the form is only printed. The frame is still
		// constructed, possibly only partly set up.
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setSize(new Dimension(747, 410));
		this.setTitle("Collegamento Fascicoli");
		this.setResizable(true);
		addStatusbarToContentPane();
		pnlMain.setLayout(borderLayout1);
		pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
		lblIntestazione.setText("COLLEGAMENTO FASCICOLI");
		srcTipoRelazione.setUpper(true);
		lblTipoRelazione.setText("Collegamento");
		lblTipoRelazione.setHorizontalAlignment(SwingConstants.RIGHT);
		btnCollega.setText("Crea il Collegamento");
		btnCollega.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { btnCollega_actionPerformed(e); }
			});
		btnViewLinksTree.setText("Visualizza i collegamenti");
		btnViewLinksTree.setIcon(DocImages.LinkView);
		btnViewLinksTree.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { btnViewLinksTree_actionPerformed(e); }
			});
		pnlFascicoli.setLayout(gridLayout1);
		lblPrecedente.setText("FASCICOLO PRECEDENTE");
		lblPrecedente.setForeground(new Color(83, 15, 15));
		lblPrecedente.setFont(new java.awt.Font("Tahoma", Font.BOLD, 10));
		lblSuccessivo.setText("FASCICOLO SUCCESSIVO");
		lblSuccessivo.setForeground(Color.gray);
		lblSuccessivo.setFont(new java.awt.Font("Tahoma", Font.BOLD, 10));
		srcFascicoloPrec.setUpper(true);
		// Before each search this replaces the criteria with ones that depend on the currently
		// selected relation type.
		srcFascicoloPrec.addSearchListener(new SearchAdapter() {
			public void beforeSearch(SearchEvent e) { srcFascicoloPrec_beforeSearch(e); }
		});
		srcFascicoloPrec.addValueChangedListener(new ValueChangedListener()
			{
				public void valueChanged(ValueChangedEvent e) { srcFascicoloPrec_valueChanged(e); }
			});
		lblFascicoloSucc.setText("con il Fascicolo");
		lblFascicoloSucc.setHorizontalAlignment(SwingConstants.RIGHT);
		btnRicercaAvanzata.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
		btnRicercaAvanzata.setIcon(CmnImages.SearchLittle);
		btnRicercaAvanzata.setToolTipText("Ricerca avanzata");
		btnRicercaAvanzata.setMargin(new Insets(0, 0, 0, 0));
		btnRicercaAvanzata.setMnemonic('R');
		btnRicercaAvanzata.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		btnRicercaAvanzata.setContentAreaFilled(false);
		btnRicercaAvanzata.setPreferredSize(new Dimension(17, 20));
		btnRicercaAvanzata.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { btnRicercaAvanzata_actionPerformed(e); }
			});
		toolbar.add(btnCollega);
		toolbar.addSeparator();
		toolbar.add(btnViewLinksTree);
		pnlCenter.setLayout(xYLayout2);
		pnlCenter.setPreferredSize(new Dimension(616, 72));
		// The selection controls share one row at y=32: the type label at x 4, the type search
		// from 80 to 304, the "con il Fascicolo" label from 304 to 380, the fascicolo search from
		// 384 to 692 and the advanced search button at 696.
		pnlCenter.add(srcFascicoloPrec, new XYConstraints(384, 32, 308, 20));
		pnlCenter.add(lblFascicoloSucc, new XYConstraints(304, 32, 76, 20));
		pnlCenter.add(srcTipoRelazione, new XYConstraints(80, 32, 224, 20));
		pnlCenter.add(lblTipoRelazione, new XYConstraints(4, 32, 72, 20));
		pnlCenter.add(lblIntestazione, new XYConstraints(4, 4, 296, 24));
		pnlCenter.add(btnRicercaAvanzata, new XYConstraints(696, 32, 24, 20));
		pnlMainFascicoloPrec.setLayout(verticalFlowLayout1);
		pnlMainFascicoloSucc.setLayout(verticalFlowLayout2);
		pnlMainFascicoloSucc.add(lblSuccessivo);
		pnlMainFascicoloSucc.add(pnlFascicoloSucc);
		pnlMainFascicoloSucc.add(gridDocsFascicoloSucc);
		pnlMainFascicoloPrec.add(lblPrecedente);
		pnlMainFascicoloPrec.add(pnlFascicoloPrec);
		pnlMainFascicoloPrec.add(gridDocsFascicoloPrec);
		pnlFascicoli.add(pnlMainFascicoloPrec);
		pnlFascicoli.add(pnlMainFascicoloSucc);
		pnlMain.add(pnlCenter, BorderLayout.NORTH);
		pnlMain.add(pnlFascicoli,  BorderLayout.CENTER);
		getContentPane().add(toolbar,  BorderLayout.NORTH);
		getContentPane().add(pnlMain,  BorderLayout.CENTER);
	}
	private void init()
	{
		// Setto il dac principale per il ricercatore
		srcFascicoloPrec.init(DocDACFascicoli.class);
		// This first criterion only excludes the form's own fascicolo.
		// srcFascicoloPrec_beforeSearch overwrites it whenever a search starts.
		srcFascicoloPrec.setSystemCriteria(
			new CmnFieldDescriptor(DocDACFascicoli.class, "pkid").notEqualsTo(fascicolo.getPkid()));

		DocDACFascicoli qbe = new DocDACFascicoli();
		qbe.selTitolario();
		srcFascicoloPrec.setSearchTemplate(qbe);

		srcTipoRelazione.init(DocDACTipiRelazione.class);
		srcTipoRelazione.setUserParam("tipo", DocDACElementi.TIPO_FASCICOLO);
		// Only relation types whose origin and referred element types are both fascicoli are
		// offered.
		srcTipoRelazione.setSystemCriteria(
			new CmnFieldDescriptor(DocDACTipiRelazione.class, "tipoOrigine").equalsTo(DocDACElementi.TIPO_FASCICOLO)
			.and(new CmnFieldDescriptor(DocDACTipiRelazione.class, "tipoRiferito").equalsTo(DocDACElementi.TIPO_FASCICOLO)));
		// With a forced type the control cannot be edited. Its value is set at the end of init
		// from the tipoRelazione field.
		if (tipoRelazioneForced) {
			srcTipoRelazione.setReadOnly(true);
		}

		// Both grids use these four columns and allow multiple-interval selection.
		CtlGridColumnDescriptor[] cols = {
			DocWCNGridDocumenti.COL_TIPO_DOC,
			DocWCNGridDocumenti.COL_ANNO,
			DocWCNGridDocumenti.COL_NUMERO,
			DocWCNGridDocumenti.COL_OGGETTO };
		gridDocsFascicoloSucc.initGrid("cols_links", cols);
		gridDocsFascicoloSucc.getGrid().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		gridDocsFascicoloPrec.initGrid("cols_links_prec", cols);
		gridDocsFascicoloPrec.getGrid().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Caricamento del fascicolo
		pnlFascicoloSucc.setDataSource(fascicolo);
		// The precedente side starts empty until a fascicolo is picked.
		pnlFascicoloPrec.setDataSource(null);

		try {
			// The cast is needed because the field is typed as DocDACElementi, while the
			// constructor only accepts DocDACFascicoli. A load failure is shown to the user and
			// init continues.
			gridDocsFascicoloSucc.loadDocumentiFascicolo((DocDACFascicoli)fascicolo);
		}
		catch(SagaException ex) {
			ex.show(this);
		}

		// Se e' stato suggerito un tipo di Relazione, lo assegno e sposto il fuoco sulla ricerca fascicoli
		if (tipoRelazione != null) {
			srcTipoRelazione.setValue(tipoRelazione);
			// Focus moves to the fascicolo search only when a type is already filled in.
			setInitialComponent(srcFascicoloPrec);
		}
	}

	/**
	 * Stops at the first failed rule, shows an error and moves focus to the control concerned. The
	 * rules are: a missing type, a missing fascicolo, an existing reverse relation, or a
	 * classification mismatch that the type forbids.
	 */
	protected boolean validateUI()
	{
		if (srcTipoRelazione.getValue() == null) {
			BsfMsg.error(this, "Definire il tipo di collegamento.");
			srcTipoRelazione.requestFocusInWindow();
			return false;
		}
		if (srcFascicoloPrec.getValue() == null) {
			BsfMsg.error(this, "Definire il fascicolo a cui collegarsi.");
			srcFascicoloPrec.requestFocusInWindow();
			return false;
		}

		DocDACFascicoli fascicoloPrec = (DocDACFascicoli)srcFascicoloPrec.getValue();
		DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione)srcTipoRelazione.getValue();

		// Controllo solo la relazione inversa diretta, per evitare relazioni circolari
		List result = fascicoloPrec.readCollection("from DocDACRelazioni r " +
			"where r.tipo=? and r.elementoRelazione=? and r.elemento=? " +
			"and r.tipoRelazione=?",
			new Object[] { DocDACRelazioni.TIPO_CUSTOM, fascicolo.getPkid(), fascicoloPrec.getPkid(), tipoRelazione.getPkid() }).getList();
		// Example: the form is open for A, the user picks B and type T. The query looks for a
		// custom relation with elemento B, elementoRelazione A and type T; if one exists, saving
		// A→B would close a two-step loop. Longer loops are not checked.
		if (result.size() > 0) {
			BsfMsg.error(this, "Il fascicolo selezionato è a sua volta in relazione con il fascicolo.\n" +
				"Stai cercando di creare una relazione circolare.");
			srcFascicoloPrec.requestFocusInWindow();
			return false;
		}

		// vincoloClassifica has three states: null means no constraint, TRUE requires the same
		// titolario and FALSE requires different ones.
		if (tipoRelazione.getVincoloClassifica() != null) {
			if (Boolean.TRUE.equals(tipoRelazione.getVincoloClassifica())) {
				if (!CdtUtils.equalsDacWithProxy(fascicoloPrec.getTitolario(), fascicolo.getTitolario())) {
					BsfMsg.error(this, "Il collegamento selezionato prevede che i due fascicoli abbiano la medesima classificazione.");
					srcFascicoloPrec.requestFocusInWindow();
					return false;
				}
			}
			else if (Boolean.FALSE.equals(tipoRelazione.getVincoloClassifica())) {
				// Notare questi mega casi limite sulla classificazione
				if (CdtUtils.equalsDacWithProxy(fascicoloPrec.getTitolario(), fascicolo.getTitolario())) {
					// If both titolari are null, this guard lets the pair pass even when they
					// compare equal, so two unclassified fascicoli can be linked with a "different
					// classification" type.
					if (fascicoloPrec.getTitolario() != null || fascicolo.getTitolario() != null) {
						BsfMsg.error(this, "I due fascicoli selezionati hanno la stessa classificazione.\n" +
							"Il collegamento selezionato prevede che i due fascicoli abbiano classificazione differente.");
						srcFascicoloPrec.requestFocusInWindow();
						return false;
					}
				}
			}
		}
		return true;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	Eventi
	//
	////////////////////////////////////////////////////////////////////////////
	private void btnCollega_actionPerformed(ActionEvent e) {
		// validateUI has already shown the message and moved focus, so the handler only stops
		// here.
		if (!validateUI()) return;
		try {
			setWaitCursor(true);
			DocDACRelazioni relazione = new DocDACRelazioni();
			relazione.setElemento(fascicolo);
			relazione.setElementoRelazione((DocDACFascicoli)srcFascicoloPrec.getValue());
			relazione.setTipo(DocDACRelazioni.TIPO_CUSTOM);
			relazione.setTipoRelazione((DocDACTipiRelazione)srcTipoRelazione.getValue());

			// The duplicate check runs in the forward direction, A→B with the same type. Unlike
			// the circular check in validateUI, it does not filter on the relation tipo.
			int count = relazione.count("from DocDACRelazioni r where r.elemento=? and r.elementoRelazione=? and r.tipoRelazione=?",
				new Object[] {
					relazione.getElemento().getPkid(),
					relazione.getElementoRelazione().getPkid(),
					relazione.getTipoRelazione().getPkid()
				});
			if (count > 0) {
				BsfMsg.error(this, "Il collegamento in oggetto esiste già.");
				return;
			}
			// save returns the stored object, which replaces the local one before its errors are
			// checked. If checkForErrors reports any, the controls stay editable and the selection
			// flag is not set.
			relazione = (DocDACRelazioni)relazione.save();
			if (relazione.checkForErrors(this)) return;

			// The selection flag is set only after a save that reported no errors.
			setSelectionOk(true);

			// Disabilito i controlli in modo da non creare successive le relazioni
			srcFascicoloPrec.setReadOnly(true);
			srcTipoRelazione.setReadOnly(true);
			btnCollega.setEnabled(false);
			btnRicercaAvanzata.setEnabled(false);

            setStatusMessage("Operazione completata con successo.");
		}
		catch(SagaException ex) {
			ex.show(this);
			return;
		}
		finally {
			// Runs on every exit, including the early returns for a duplicate relation or save
			// errors, so the wait cursor is always cleared.
			setWaitCursor(false);
		}
	}

	/**
	 * Runs when the precedente value changes, whether it comes from the search control or from the
	 * advanced search form. The left panel and document grid then follow the new fascicolo.
	 */
	private void srcFascicoloPrec_valueChanged(ValueChangedEvent e)
	{
		try {
			setWaitCursor(true);
			DocDACFascicoli f = (DocDACFascicoli)srcFascicoloPrec.getValue();
			pnlFascicoloPrec.setDataSource(f);
			gridDocsFascicoloPrec.loadDocumentiFascicolo(f);
		}
		catch(SagaException ex) {
			ex.show(this);
			return;
		}
		finally {
			setWaitCursor(false);
		}
	}
	private void srcFascicoloPrec_beforeSearch(SearchEvent e)
	{
		// Impedisco all'utente di selezionare lo stesso fascicolo a cui si e' collegato
		List criteria = new ArrayList();
		// Each search rebuilds the list starting from this exclusion, because the final
		// setSystemCriteria call replaces the earlier criteria.
		criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "pkid").notEqualsTo(fascicolo.getPkid()));

		DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione)srcTipoRelazione.getValue();
		// Example: the current fascicolo has titolario pkid 7. A TRUE type limits candidates to
		// titolario 7, and a FALSE type allows any other titolario or none. If the current
		// fascicolo has no titolario, TRUE limits candidates to unclassified fascicoli and FALSE
		// adds no classification filter.
		if (tipoRelazione != null && tipoRelazione.getVincoloClassifica() != null) {
			if (tipoRelazione.getVincoloClassifica()) {
				if (fascicolo.getTitolario() != null)
					criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "titolario").equalsTo(fascicolo.getTitolario().getPkid()));
				else
					criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "titolario").isNull());
			}
			else {
				if (fascicolo.getTitolario() != null)
					criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "titolario").notEqualsTo(fascicolo.getTitolario().getPkid())
						.or(new CmnFieldDescriptor(DocDACFascicoli.class, "titolario").isNull()));
			}
		}
		// All collected conditions are ANDed and replace any system criteria set before, including
		// the one from init.
		srcFascicoloPrec.setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
	}
	/**
	 * Visualizza l'albero dei collegamenti
	 */
	private void btnViewLinksTree_actionPerformed(ActionEvent e)
	{
		// Il tipoRelazione viene passato solo se e' forzato
		DocFascicoloPopupMenu.visualizzaCollegamenti(this, fascicolo, tipoRelazioneForced ? tipoRelazione : null);
	}
	/**
	 * Opens the advanced fascicolo search modally in selection mode and reads the chosen fascicolo
	 * after openModal returns. Choosing the form's own fascicolo is refused with an error, and any
	 * other choice is set on the same control the search fills. Classification and circular rules
	 * are not applied here; validateUI checks them when saving.
	 */
	private void btnRicercaAvanzata_actionPerformed(ActionEvent e)
	{
		DocFRMFascicoliRicerca frmRicercaFasc = new DocFRMFascicoliRicerca(0);
		frmRicercaFasc.centerOnFrame(this);
		frmRicercaFasc.setSelectionMode(true);
		frmRicercaFasc.setSelectionMode(true);
		frmRicercaFasc.centerOnFrame(this);
		frmRicercaFasc.setSelectionMode(true);
		openModal(frmRicercaFasc);
		DocDACFascicoli fascSelected = frmRicercaFasc.getSelectedObject();
		if (fascSelected != null) {
			if (fascSelected.getPkid().equals(fascicolo.getPkid()))
				BsfMsg.error(this, "Collegamento con fascicolo non consentito!\n Il fascicolo precedente e successivo coincidono.");
			else
				srcFascicoloPrec.setValue(fascSelected);
		}
	}
}
