/*
 * A Swing internal frame that links a fixed document, shown on the right as the following
 * document, to a second document the user picks, shown on the left, through a relation type. The
 * constructor stores the document and an optional preset type, then jbInit builds the layout and
 * init sets search criteria, templates and panel data sources. The user fills the relation type
 * and the other document, either through the search control or through the popup of advanced
 * searches; each value change refreshes the left preview, and each search first rebuilds the
 * criteria from the chosen type's classification rule. Pressing the link button runs validateUI,
 * rejects a duplicate, saves a new DocDACRelazioni and then locks every input.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.actions.DocWCNDocumentPanel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProProtocolloRicercaParams;
import it.saga.pubblici.protocollo.ProService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMRelazioniDocumenti extends BsfFRMBaseInternalFrame {

    /**
     * The log for this class.
     */
    private static final Log log =
            Log.getLog(DocFRMRelazioniDocumenti.class);

    /**
     * The localizator for this form.
     */
    private LocLocalizator loc =
            new LocLocalizator("DocFRMRelazioniDocumenti");


    /**
     * The document being linked; it becomes the saved relation's elemento and is shown in the
     * right panel. init calls getPkid on it, so it must not be null.
     */
    private DocDACElementi elemento;
    /**
     * Optional preset relation type; init copies it into srcTipoRelazione, and the links view uses
     * it as a filter only when tipoRelazioneForced is true.
     */
    private DocDACTipiRelazione tipoRelazione;
    /**
     * When true, the relation-type control is read-only. The constructor resets it to false if no
     * type is given.
     */
    private boolean tipoRelazioneForced = false;
    private JPanel pnlMain = new JPanel();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNButton btnCollega = new CtlWCNButton(BsfActions.SAVE, 2);
    private CtlWCNButton btnViewLinksTree = new CtlWCNButton(BsfActions.VIEW, 2);
    /**
     * Lists only relation types whose origin and target are both documents; see init.
     */
    private CtlWCNSearchControl srcTipoRelazione = new CtlWCNSearchControl();
    private CtlWCNLabel lblTipoRelazione = new CtlWCNLabel();

    // ELEMENTI BASE
    private JPanel pnlElementi = new JPanel();
    /**
     * Right-hand preview of elemento.
     */
    private DocWCNDocumentPanel pnlElementoSucc = new DocWCNDocumentPanel();
    /**
     * Left-hand preview of the picked document; it stays empty until srcElementoPrec has a value.
     */
    private DocWCNDocumentPanel pnlElementoPrec = new DocWCNDocumentPanel();
    private CtlWCNLabel lblPrecedente = new CtlWCNLabel();
    private CtlWCNLabel lblSuccessivo = new CtlWCNLabel();
    /**
     * Picks the document to link; its system criteria are replaced before every search by
     * srcElementoPrec_beforeSearch.
     */
    private DocWCNSearchDocumenti srcElementoPrec = new DocWCNSearchDocumenti();
    private CtlWCNLabel lblElementoSucc = new CtlWCNLabel();
    /**
     * One row and two columns with a 4-pixel gap; the preceding panel is added first, so it sits
     * on the left.
     */
    private GridLayout gridLayout1 = new GridLayout(1, 2, 4, 0);
    private JPanel pnlCenter = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 0, 0, true, true);
    private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout(0, 0, 0, true, true);
    private JPanel pnlMainFascicoloPrec = new JPanel();
    private JPanel pnlMainFascicoloSucc = new JPanel();
    private JButton btnRicercaAvanzataMenu = new JButton();


	/**
	 * Unboxes the flag, so a null Boolean throws NullPointerException here.
	 */
	public DocFRMRelazioniDocumenti(DocDACDocumenti elemento, Boolean tipoRelazioneForced) {
		this(elemento, null, tipoRelazioneForced.booleanValue());
	}
	
    /**
     * Default constructor.
     */
    public DocFRMRelazioniDocumenti(DocDACDocumenti elemento, boolean tipoRelazioneForced) {
        // Passes no preset type, so a true flag is always turned back to false by the main
        // constructor.
        this(elemento, null, tipoRelazioneForced);
    }

	/**
	 * Same unboxing as the other Boolean overload; a null flag throws before any field is set.
	 */
	public DocFRMRelazioniDocumenti(DocDACDocumenti elemento, DocDACTipiRelazione tipoRelazione, Boolean tipoRelazioneForced) {
		this(elemento, tipoRelazione, tipoRelazioneForced.booleanValue());
	}
	
    /**
     * Default constructor (with optional pre selection of tipoRelazione)
     */
	public DocFRMRelazioniDocumenti(DocDACDocumenti elemento, DocDACTipiRelazione tipoRelazione, boolean tipoRelazioneForced) {

		this.elemento = elemento;
        this.tipoRelazione = tipoRelazione;
        this.tipoRelazioneForced = tipoRelazioneForced;

        // Forcing needs a type to force. For example, (doc, null, true) logs a warning and leaves
        // the type control editable.
        if(tipoRelazioneForced && tipoRelazione == null)
        {
            log.warn("hai forzato il tipo relazione ma non hai passato il tipo da forzare");
            this.tipoRelazioneForced = false;
        }

		// jbInit must run before init, because init configures and packs the controls that jbInit
		// placed. Any exception is only printed, so a failure leaves a partly built frame.
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    //Component initialization
    private void jbInit() throws Exception {
        this.setTitle("Collegamento Documenti");
        this.setResizable(true);

        addStatusbarToContentPane();

        pnlMain.setLayout(borderLayout1);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        pnlMain.setMinimumSize(new Dimension(670, 133));
        lblIntestazione.setText("COLLEGAMENTO DOCUMENTI");
        srcTipoRelazione.setUpper(true);
        lblTipoRelazione.setText("Collegamento");
        lblTipoRelazione.setHorizontalAlignment(SwingConstants.RIGHT);
        btnCollega.setText("Crea il Collegamento");
        btnCollega.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCollega_actionPerformed(e);
            }
        });
        btnViewLinksTree.setText("Visualizza i collegamenti");
        btnViewLinksTree.setIcon(DocImages.LinkView);
        btnViewLinksTree.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnViewLinksTree_actionPerformed(e);
            }
        });
        // Small icon-only button placed just right of srcElementoPrec; it opens the menu of
        // advanced searches.
        btnRicercaAvanzataMenu.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        btnRicercaAvanzataMenu.setIcon(CmnImages.SearchLittle);
        btnRicercaAvanzataMenu.setToolTipText("Ricerca avanzata");
        btnRicercaAvanzataMenu.setMargin(new Insets(0, 0, 0, 0));
        btnRicercaAvanzataMenu.setMnemonic('R');
        btnRicercaAvanzataMenu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnRicercaAvanzataMenu.setContentAreaFilled(false);
        btnRicercaAvanzataMenu.setPreferredSize(new Dimension(17, 20));
        btnRicercaAvanzataMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRicercaAvanzataMenu_actionPerformed(e);
            }
        });
        pnlElementi.setLayout(gridLayout1);
        lblPrecedente.setText("DOCUMENTO PRECEDENTE");
        lblPrecedente.setForeground(new Color(83, 15, 15));
        lblPrecedente.setFont(new java.awt.Font("Tahoma", Font.BOLD, 10));
        lblSuccessivo.setText("DOCUMENTO SUCCESSIVO");
        lblSuccessivo.setForeground(Color.gray);
        lblSuccessivo.setFont(new java.awt.Font("Tahoma", Font.BOLD, 10));
        // Both panels are read-only previews, so tabs and document actions are hidden.
        pnlElementoPrec.setTabPaneVisible(false);
        pnlElementoPrec.setDocumentActionsEnabled(false);
        pnlElementoSucc.setTabPaneVisible(false);
        pnlElementoSucc.setDocumentActionsEnabled(false);
        // The hook runs before each search, so the classification filter follows whatever relation
        // type is selected at that moment.
        srcElementoPrec.addSearchListener(new SearchAdapter() {
                    public void beforeSearch(SearchEvent e) 
                    {
                            srcElementoPrec_beforeSearch(e);
                    }

            });
        srcElementoPrec.addValueChangedListener(new ValueChangedListener() {
                    public void valueChanged(ValueChangedEvent e) {
                            srcElementoPrec_valueChanged(e);
                    }
            });
        lblElementoSucc.setText("con il Documento");
        lblElementoSucc.setHorizontalAlignment(SwingConstants.RIGHT);
        toolbar.add(btnCollega);
        toolbar.addSeparator();
        toolbar.add(btnViewLinksTree);
        pnlCenter.setLayout(xYLayout2);
        pnlCenter.setPreferredSize(new Dimension(650, 72));
        // XYConstraints are x, y, width, height. The row at y=32 runs label 4–76, type search
        // 80–276, label 276–368, document search 372–616 and button 616–648, which fits the
        // 650-pixel preferred width.
        pnlCenter.add(srcElementoPrec, new XYConstraints(372, 32, 244, 20));
        pnlCenter.add(lblElementoSucc, new XYConstraints(276, 32, 92, 20));
        pnlCenter.add(srcTipoRelazione, new XYConstraints(80, 32, 196, 20));
        pnlCenter.add(lblTipoRelazione, new XYConstraints(4, 32, 72, 20));
        pnlCenter.add(lblIntestazione, new XYConstraints(4, 4, 296, 24));
        pnlCenter.add(btnRicercaAvanzataMenu, new XYConstraints(616, 32, 32, 20));
        pnlMainFascicoloPrec.setLayout(verticalFlowLayout1);
        pnlMainFascicoloSucc.setLayout(verticalFlowLayout2);
        pnlMainFascicoloSucc.add(lblSuccessivo);
        pnlMainFascicoloSucc.add(pnlElementoSucc);
        pnlMainFascicoloPrec.add(lblPrecedente);
        pnlMainFascicoloPrec.add(pnlElementoPrec);
        pnlElementi.add(pnlMainFascicoloPrec);
        pnlElementi.add(pnlMainFascicoloSucc);
        pnlMain.add(pnlCenter, BorderLayout.NORTH);
        pnlMain.add(pnlElementi, BorderLayout.CENTER);
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    private void init()
    {
        // Excludes the document itself from the first search; srcElementoPrec_beforeSearch
        // rebuilds this same exclusion every time.
        srcElementoPrec.setSystemCriteria(
                new CmnFieldDescriptor(DocDACDocumenti.class, "pkid").notEqualsTo(elemento.getPkid())
        ); 

        // The search template asks for tipo documento and protocollo on each result. The protocol
        // reload in the advanced search uses the same template.
        DocDACDocumenti qbe = new DocDACDocumenti();
        qbe.selTipoDocumento();
        qbe.selProtocollo();
        srcElementoPrec.setSearchTemplate(qbe);

        srcTipoRelazione.init(DocDACTipiRelazione.class);
        // Both the user parameter and the system criteria restrict the types to
        // document-to-document relations.
        srcTipoRelazione.setUserParam("tipo",DocDACElementi.TIPO_DOCUMENTO);
        srcTipoRelazione.setSystemCriteria(
                new CmnFieldDescriptor(DocDACTipiRelazione.class, "tipoOrigine").equalsTo(DocDACElementi.TIPO_DOCUMENTO)
                .and(new CmnFieldDescriptor(DocDACTipiRelazione.class, "tipoRiferito").equalsTo(DocDACElementi.TIPO_DOCUMENTO))
        );
        
        if(tipoRelazioneForced) srcTipoRelazione.setReadOnly(true);

        pnlElementoSucc.setDataSource(elemento);
        pnlElementoPrec.setDataSource(null);
        
        // With a preset type, initial focus skips the filled type field and goes to the document
        // search.
        if(tipoRelazione != null)
        {
            srcTipoRelazione.setValue(tipoRelazione);
            setInitialComponent(srcElementoPrec);
        }

        // Sizes the frame to the preferred sizes, including the preview of elemento.
        pack();
    }
    
    /**
     * Each failed check shows an error, focuses the control at fault and returns false. The checks
     * run in order: type present, document present, no reverse link, then the classification rule.
     * Only a true result lets the link be saved.
     */
    protected boolean validateUI() {

        if (srcTipoRelazione.getValue() == null) {
            BsfMsg.error(this, "Definire il tipo di collegamento.");
            srcTipoRelazione.requestFocusInWindow();
            return false;
        }
        
        if (srcElementoPrec.getValue() == null) {
            BsfMsg.error(this, "Definire il documento a cui collegarsi.");
            srcElementoPrec.requestFocusInWindow();
            return false;
        }

        // Both casts are safe only after the two null checks above.
        DocDACElementi elementoPrec = (DocDACElementi) srcElementoPrec.getValue();

        DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione) srcTipoRelazione.getValue();

        // Looks for the reverse of the link about to be made: a custom relation of the same type
        // whose elemento is the picked document and whose elementoRelazione is this one. If B→A
        // exists with type T, then A→B with type T is refused.
        List result = elementoPrec.readCollection("from DocDACRelazioni r where r.tipo=? and r.elementoRelazione=? and r.elemento=? and r.tipoRelazione=?", new Object[]{DocDACRelazioni.TIPO_CUSTOM, elemento.getPkid(), elementoPrec.getPkid(), tipoRelazione.getPkid()}).getList();
        if (result.size() > 0)
        {
            BsfMsg.error(this, "Il documento selezionato è a sua volta in relazione con il documento.\nStai cercando di creare una relazione circolare.");
            srcElementoPrec.requestFocusInWindow();
            return false;
        }

        // A null vincoloClassifica means the type places no rule on classification.
        if(tipoRelazione.getVincoloClassifica() != null)
        {
            //true = stessa G/C/F
            if(Boolean.TRUE.equals(tipoRelazione.getVincoloClassifica()))
            {
                // Titolari are compared with CdtUtils.equalsDacWithProxy, not equals.
                if(!CdtUtils.equalsDacWithProxy(elementoPrec.getTitolario(), elemento.getTitolario()))
                { 
                    BsfMsg.error(this,"Il collegamento selezionato prevede che i due documenti abbiano la medesima classificazione.");
                    srcElementoPrec.requestFocusInWindow();
                    return false;
                }
            }
            //false = differente G/C/F (bisogna controllare anche se sono o son nulli)
            else if(Boolean.FALSE.equals(tipoRelazione.getVincoloClassifica()))
            {
                if(CdtUtils.equalsDacWithProxy(elementoPrec.getTitolario(), elemento.getTitolario()))
                { 
                    //se sono uguali e sono entrambi nulli aspetta perchè sono uguali
                    if(elementoPrec.getTitolario() == null && elemento.getTitolario() == null)
                    {
                        //ok
                    }
                    else
                    {
                        BsfMsg.error(this,"I due documenti selezionati hanno la stessa classificazione.\nIl collegamento selezionato prevede che i due documenti abbiano classificazione differente.");
                        srcElementoPrec.requestFocusInWindow();
                        return false;
                    }
                }
            }

        }

        return true;
    }
    
    /**
     * Offers two searches, either of which can fill srcElementoPrec. The popup returns the chosen
     * action key, or null when it is dismissed.
     */
    private void btnRicercaAvanzataMenu_actionPerformed(ActionEvent e)
    {
        try
        {
            CtlPopupMenu popMenu = new CtlPopupMenu();

            popMenu.add(
                new CtlPopupMenuAction("Ricerca documento",DocImages.Documento,"search_doc").setTooltip("Ricerca il documento da collegare")//TODO localizzare
            );

            popMenu.add(
                new CtlPopupMenuAction("Ricerca protocollo",DocImages.ProtocolloE,"search_prot").setTooltip("Ricerca il protocollo da collegare")//TODO localizzare
            );
            
            //calcolo il punto in cui far apparire il menu
            //y currentY mi aggiungo di tutta l'altezza del bottone
            int x = 0;
            // Places the menu at the button's left edge, just below it; with a 20-pixel-high
            // button, y is 20.
            int y = btnRicercaAvanzataMenu.getHeight();
            popMenu.setPosition(new Point(x,y));

            String result = (String)popMenu.popup();

            if(result != null)
            {
                DocDACDocumenti elementoDocumentale = null;
                ProDACProtocollo protocollo = null;
                if(result.equals("search_doc"))
                {
                    DocFRMDocumentiRicerca frmRicercaDoc = new DocFRMDocumentiRicerca();
                    frmRicercaDoc.setSelectionMode(true);
                    frmRicercaDoc.centerOnFrame(this);
                    // openModal waits for the search frame to close; getSelectedObject can then be
                    // null if nothing was chosen.
                    openModal(frmRicercaDoc);

                    elementoDocumentale = frmRicercaDoc.getSelectedObject();
                }
                else if(result.equals("search_prot"))
                {
                    ProProtocolloRicercaParams searchParams = new ProProtocolloRicercaParams();
                    // The protocol's linked document may come back as a proxy, or as null.
                    protocollo = ProService.searchProtocollo(this,searchParams);

                    if(protocollo != null)
                    {
                        elementoDocumentale = protocollo.getElementoDocumentale();
                        // A proxy is reloaded with the same template as srcElementoPrec, so the
                        // preview gets tipo documento and protocollo.
                        if(CdtUtils.isProxy(elementoDocumentale))
                        {
                            DocDACDocumenti qbe = new DocDACDocumenti();
                            qbe.selTipoDocumento();
                            qbe.selProtocollo();
                            elementoDocumentale = DocDACDocumenti.readDocumento(qbe,elementoDocumentale.getPkid());
                        }
                    }
                }
    
                // A link to the document itself is rejected here, because this path bypasses the
                // pkid criteria of srcElementoPrec.
                if(elementoDocumentale != null)
                {
                    // Collegamento stesso documento non ammesso
                    if(elementoDocumentale.getPkid().equals(elemento.getPkid()))
                    {
                        BsfMsg.error(this,"Collegamento con documento non consentito!\n Il documento precedente e successivo coincidono.");
                    }
                    else
                    {
                        srcElementoPrec.setValue(elementoDocumentale);
                    }
                }
                //NB: qui potrei passare anche attraverso un caso di protocollo generato con la vecchia gestione documentale
                //che quindi sarebbe null
                else if(protocollo != null)
                {
                    BsfMsg.error(this,"Non è possibile collegare protocolli generati con la vecchia gestione documentale!");
                }
            }

        }
        catch (SagaException ex)
        {
            ex.show(this);
        }
    }

    private void btnCollega_actionPerformed(ActionEvent e) {

        // Nothing is saved unless every check in validateUI passes.
        if (!validateUI()) return;

        try
        {
            setWaitCursor(true);

            DocDACRelazioni relazione = new DocDACRelazioni();

            relazione.setElemento(this.elemento);

            relazione.setElementoRelazione((DocDACElementi)srcElementoPrec.getValue());

            relazione.setTipo(DocDACRelazioni.TIPO_CUSTOM);

            relazione.setTipoRelazione((DocDACTipiRelazione)srcTipoRelazione.getValue());

            // Counts relations of any tipo, not only custom ones, with the same direction,
            // elements and relation type.
            int count = relazione.count("from DocDACRelazioni r where r.elemento=? and r.elementoRelazione=? and r.tipoRelazione=?", new Object[]{relazione.getElemento().getPkid(), relazione.getElementoRelazione().getPkid(), relazione.getTipoRelazione().getPkid()});

            if(count > 0) {
                BsfMsg.error(this, "Il collegamento in oggetto esiste già.");
                return;
            }

            // save returns the persisted instance. If checkForErrors reports a problem, the form
            // stays editable for another try.
            relazione = (DocDACRelazioni)relazione.save();
            if (relazione.checkForErrors(this)) return;

            // After a successful save every input is locked, so the same link can't be submitted
            // twice. setSelectionOk records the successful outcome.
            setSelectionOk(true);
            srcElementoPrec.setReadOnly(true);
            srcTipoRelazione.setReadOnly(true);
            btnRicercaAvanzataMenu.setEnabled(false);
            btnCollega.setEnabled(false);
            setStatusMessage("Operazione completata con successo.");

        } catch (SagaException ex) {
            ex.show(this);
            return;
        } finally {
            // Restores the cursor on every path, including the early returns.
            setWaitCursor(false);
        }

    }

    /**
     * Shows the picked document in the left preview. A cleared value passes null, which leaves the
     * panel empty as in init. The frame is then re-packed because the preview size changes.
     */
    private void srcElementoPrec_valueChanged(ValueChangedEvent e)
    {
        try
        {
            setWaitCursor(true);
            DocDACElementi d = (DocDACElementi)srcElementoPrec.getValue();
            pnlElementoPrec.setDataSource(d);
            pack();
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    /**
     * Rebuilds the search filter from scratch each time, so changing the relation type between
     * searches changes the results.
     */
    private void srcElementoPrec_beforeSearch(SearchEvent e)
    {

        List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();

        criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "pkid").notEqualsTo(elemento.getPkid()));

        DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione) srcTipoRelazione.getValue();

        if(tipoRelazione != null && tipoRelazione.getVincoloClassifica() != null)
        {
            //true = stessa G/C/F
            if(tipoRelazione.getVincoloClassifica())
            {
                // True rule: only documents with the same titolario, or with none when elemento
                // has none.
                if(elemento.getTitolario()!=null)criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "titolario").equalsTo(elemento.getTitolario().getPkid()));
                else criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "titolario").isNull());
            }
            //false = differente G/C/F (bisogna controllare anche se sono o son nulli)
            else
            {
                // False rule: a different titolario or none at all. When elemento has no titolario
                // no filter is added, which matches validateUI, where two null titolari are
                // accepted.
                if(elemento.getTitolario()!=null)criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class, "titolario").notEqualsTo(elemento.getTitolario().getPkid())
                    .or(new CmnFieldDescriptor(DocDACDocumenti.class, "titolario").isNull())
                );
            }
        }

        // All collected criteria are ANDed and replace the criteria set in init.
        srcElementoPrec.setSystemCriteria(ExpCriteria.getANDCriteria(criteria));

    }

    private void btnViewLinksTree_actionPerformed(ActionEvent e) {
        // Opens the links view for elemento, filtered by relation type only when the type was
        // forced.
        DocElementoPopupMenu.visualizzaCollegamenti(this,elemento,
			tipoRelazioneForced?tipoRelazione:null);
    }

}
