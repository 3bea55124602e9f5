/*
 * Edits folder templates (DocDACTemplateFascicoli records), bound field by field to the form,
 * together with a set of assignment rows stored as separate DocDACTemplateAssegnazioni records.
 * The constructor runs jbInit to build the Swing layout and then init, which configures the
 * controls, limits the record search with system criteria taken from Params, and ends with clear.
 * Loading goes through putDataSourceToUI, which reads the stored assignment rows into
 * assTemplateList and spreads them over the competence list, the knowledge list and the internal
 * sender field. Saving goes through validateUI and then syncDataSourceWithUI, which compares the
 * widgets against assTemplateList to produce rows to insert and rows flagged deleted. clear resets
 * assTemplateList, so clear, load and save must all see the same record.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlLayoutFocusTraversalPolicy;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNLabel3D;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocWCNSearchUtenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProSearchUfficiPolicy;
import it.saga.pubblici.protocollo.ProVerticalTextIcon;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.utentiruoli.UtrACLPermissionSet;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame per la visualizzazione/editazione del prontuario.
 */
public class DocFRMTemplateFascicoli
  extends BsfFRMPkBaseInternalFrame
{

  //+-----------------------------------------------------------------------------+
  //| Inner classes
  //+-----------------------------------------------------------------------------+

  /**
   * Classe per la definizione dei parametri di inizializzazione del frame.
   */
  public static class Params
  {
    /**
     * Application code that the constructor copies into the frame; when non-null, init turns it
     * into a search filter and clear fixes and locks the application combo on it.
     */
    private String appPrefix;
    /**
     * Organizational area; when non-null, init filters the searchable templates by its pkid and
     * syncDataSourceWithUI stamps it on templates that have no area yet.
     */
    private ProDACAoo aoo;
    /**
     * Folder type; when non-null, init filters the searchable templates by its pkid and clear
     * presets the type search on it and locks it.
     */
    private DocDACTipiFascicolo tipoFascicolo;

    /**
     * Modifica l'applicazione di provenienza da cui richiamato
     *
     * @param val Nuovo valore per la proprietà appPrefix
     */
    public void setAppPrefix(String val)
    {
      this.appPrefix = val;
    }

    /**
     * Ottiene l'applicazione di provenienza da cui richiamato
     *
     * @return Valore corrente della proprietà appPrefix
     */
    public String getAppPrefix()
    {
      return appPrefix;
    }

    /**
     * Modifica l'applicazione di provenienza da cui richiamato
     *
     * @param val Nuovo valore per la proprietà appPrefix
     * @return Params
     */
    public Params appPrefix(String val)
    {
      // Fluent variant: it delegates to the setter and returns this, so calls can be chained, e.g.
      // new Params().appPrefix(p).aoo(a).tipoFascicolo(t).
      this.setAppPrefix(val);
      return this;
    }

    /**
     * Modifica l'area organizzativa omogenea
     *
     * @param val Nuovo valore per la proprietà aoo
     */
    public void setAoo(ProDACAoo val)
    {
      this.aoo = val;
    }

    /**
     * Ottiene l'area organizzativa omogenea
     *
     * @return Valore corrente della proprietà aoo
     */
    public ProDACAoo getAoo()
    {
      return aoo;
    }

    /**
     * Modifica l'area organizzativa omogenea
     *
     * @param val Nuovo valore per la proprietà aoo
     * @return Params
     */
    public Params aoo(ProDACAoo val)
    {
      // Same fluent pattern as appPrefix(String): the value goes through setAoo and the same
      // Params instance is returned for chaining.
      this.setAoo(val);
      return this;
    }

    /**
     * Modifica Tipo del fascicolo
     *
     * @param val Nuovo valore per la proprietà tipoFascicolo
     */
    public void setTipoFascicolo(DocDACTipiFascicolo val)
    {
      this.tipoFascicolo = val;
    }

    /**
     * Ottiene Tipo del fascicolo
     *
     * @return Valore corrente della proprietà tipoFascicolo
     */
    public DocDACTipiFascicolo getTipoFascicolo()
    {
      return tipoFascicolo;
    }

    /**
     * Modifica Tipo del fascicolo
     *
     * @param val Nuovo valore per la proprietà tipoFascicolo
     * @return Params
     */
    public Params tipoFascicolo(DocDACTipiFascicolo val)
    {
      // Same fluent pattern: the value goes through setTipoFascicolo and this is returned, so it
      // can close a chain of calls.
      this.setTipoFascicolo(val);
      return this;
    }

  }

  //+-----------------------------------------------------------------------------+

  //+-----------------------------------------------------------------------------+
  //| Attributi statici
  //+-----------------------------------------------------------------------------+
  private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocFRMTemplateFascicoli");

  /**
   * Localizer keyed on the frame name; every label, tooltip, message title and check box caption
   * built below is looked up in it by key.
   */
  private static final LocLocalizator loc = new LocLocalizator("DocFRMTemplateFascicoli");

  /**
   * Dettagli richiesti
   */
  private static Vector REQ_DETAILS = null;

  //+-----------------------------------------------------------------------------+

  //+-----------------------------------------------------------------------------+
  //| Attributi
  //+-----------------------------------------------------------------------------+
  private String appPrefix;
  /**
   * Frame copies of the Params values, filled once by the constructor; null means no filter and no
   * default. init, clear, setEditable, putDataSourceToUI and syncDataSourceWithUI all read them.
   */
  private ProDACAoo aoo;
  private DocDACTipiFascicolo tipoFascicolo;
  /**
   * Three-state: null leaves the archival flag free; TRUE or FALSE is written into the box by
   * clear for each new record, and chkFlgArchivistico_valueChanged turns user toggles back to it.
   */
  private Boolean forceFlgArchivistico = null;

  /**
   * When true, clear selects the heterogeneous flag and makes it read-only. The flag is set
   * through setForceFascicoliEterogenei, which does not touch the check box, so it acts from the
   * next clear onward.
   */
  private boolean forceFascicoliEterogenei = false;

  //+-----------------------------------------------------------------------------+

  private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout(0, 0,
    0, true, true);
  private JPanel panelCenter = new JPanel();
  private JPanel panelTop = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  /**
   * The inherited frame toolbar; jbInit inserts the clone button at index 1 and appends the build
   * button at the end.
   */
  private JToolBar toolbar = getToolbar();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private CtlWCNLabel lblOggetto = new CtlWCNLabel();
  private CtlWCNTextAreaBox oggetto = new CtlWCNTextAreaBox();
  private CtlWCNLabel lblNote = new CtlWCNLabel();
  private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox();
  private CtlWCNTextBox descrizione = new CtlWCNTextBox();
  private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
  private CtlWCNLabel lblTitolario = new CtlWCNLabel();
  private DocWCNSearchTipoFascicolo srcTipoFascicolo = new DocWCNSearchTipoFascicolo();
  private CtlWCNLabel lblTipoFascicolo = new CtlWCNLabel();
  private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox();
  private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
  private CtlWCNTextBox codice = new CtlWCNTextBox();
  private CtlWCNLabel lblCodice = new CtlWCNLabel();
  private CtlWCNLabel lblCodice1 = new CtlWCNLabel();
  private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione();
  /**
   * The two lists differ only in the assignment type passed to their constructors; before each
   * search, each one excludes the offices already held by the other.
   */
  private DocWCNListAssegnatari lstAssegnatariCompetenza = new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
  private DocWCNListAssegnatari lstAssegnatariConoscenza = new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
  /**
   * Internal sender, either an office or a user. Its search button is hidden in jbInit; code fills
   * it when cloning or loading, or copies it from srcUfficioCarico when the assignment box is
   * ticked.
   */
  private ProWCNSearchUfficio srcUfficioMittente = new ProWCNSearchUfficio();
  private CtlWCNLabel lblMittente = new CtlWCNLabel();
  private CtlWCNLabel lblAssegnatari = new CtlWCNLabel();
  private CtlWCNLabel lblConoscenza = new CtlWCNLabel();
  private CtlWCNLabel lblCompetenza = new CtlWCNLabel();
  private CtlWCNTextBox nome = new CtlWCNTextBox();
  private CtlWCNLabel lblNome = new CtlWCNLabel();
  private CtlWCNLabel lblTitolo = new CtlWCNLabel();
  private CtlWCNCheckBoxNullable chkFlgCessato = new CtlWCNCheckBoxNullable();
  private CtlWCNButton btnClone = new CtlWCNButton();
  private CtlWCNButton btnBuildFascicolo = new CtlWCNButton();
  /**
   * Two ACL buttons: btnAclTemplate edits the default permissions bound to idAclTemplate and given
   * to folders created from the template, while btnAcl edits the permissions on the template
   * record itself, bound to idAcl. init configures both.
   */
  private UtrWCNAclButton btnAclTemplate = new UtrWCNAclButton();
  protected CtlWCNLabel lblAclTemplate = new CtlWCNLabel();
  protected UtrWCNAclButton btnAcl = new UtrWCNAclButton();

  /**
   * Nullable check boxes that take their captions from loc by key; init types them as Boolean so
   * that they can also hold null.
   */
  private CtlWCNCheckBoxNullable chkFlgArchivistico = new CtlWCNCheckBoxNullable(loc, "chkFlgArchivistico");
  private CtlWCNCheckBoxNullable chkFlgAnnuale = new CtlWCNCheckBoxNullable(loc, "chkFlgAnnuale");
  private CtlWCNCheckBoxNullable chkFlgEterogeneo = new CtlWCNCheckBoxNullable(loc, "chkFlgEterogeneo");
  private CtlWCNCheckBoxNullable chkFlgEscludiCtlNum = new CtlWCNCheckBoxNullable(loc, "chkFlgEscludiCtlNum");
  private CtlWCNLabel lblUfficioCarico = new CtlWCNLabel();
  /**
   * Each search control is built with its label, so the control and the label are paired.
   */
  private ProWCNSearchUfficio srcUfficioCarico = new ProWCNSearchUfficio(lblUfficioCarico);
  private CtlWCNLabel lblUtenteCarico = new CtlWCNLabel();
  private DocWCNSearchUtenti srcUtenteCarico = new DocWCNSearchUtenti(lblUtenteCarico);
  private XYLayout xYLayout2 = new XYLayout();
  /**
   * pnlAssegnazione holds both assignment lists and the sender. It starts hidden, and
   * chkAssegnazione_valueChanged shows it only while the assignment box is selected.
   */
  private JPanel pnlChkAssegnazione = new JPanel();
  private JPanel pnlAssegnazione = new JPanel();
  private CtlWCNCheckBox chkAssegnazione = new CtlWCNCheckBox(loc, "chkAssegnazione");
  /**
   * Assignment rows as last loaded: the stored rows read by template pkid in putDataSourceToUI, or
   * the unsaved object's own collection; null after clear. syncDataSourceWithUI compares the
   * widgets against this list to choose inserts and deletions, so it must describe the record that
   * the form shows.
   */
  private List assTemplateList;
  private XYLayout xYLayout3 = new XYLayout();

  /**
   * Constructor without arguments: no filters and no defaults, the same as passing null Params.
   */
  public DocFRMTemplateFascicoli()
  {
    this(null);
  }

  /**
   * Crea un nuovo oggetto DocFRMTemplateFascicoli impostando i parametri di
   * inizializzazione
   *
   * @param params parametri di inizializzazione
   */
  public DocFRMTemplateFascicoli(Params params)
  {
    // Params are copied before jbInit and init because init reads appPrefix, aoo and tipoFascicolo
    // to build the search criteria, and clear, called at the end of init, applies the defaults.
    if (params != null) {
      this.appPrefix = params.getAppPrefix();
      this.aoo = params.getAoo();
      this.tipoFascicolo = params.getTipoFascicolo();
    }
    // Any exception from jbInit or init is printed with its stack trace and the constructor still
    // returns the frame.
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds the component tree: toolbar buttons, data-field bindings, listeners and fixed XY
   * positions. Each setDataField call names the template property that the control reads and
   * writes through the base frame.
   */
  private void jbInit()
    throws Exception
  {
    this.setSize(new Dimension(571, 570));
    setTitle(loc.get("lblTitle"));

    addStatusbarToContentPane();


    // The clone button calls cloneAction, which copies the values on screen into a fresh record.
    // init enables it only when inserts are allowed.
    btnClone.applyToolbarIconStyle();
    btnClone.setIcon(ProImages.Clone);
    btnClone.setToolTipText(loc.get("tooltipCopiaDaPrecedente"));
    btnClone.setMnemonic('c');
    btnClone.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cloneAction();
      }
    });

    // The build button is added here, but clear hides it and only putDataSourceToUI decides
    // whether to show it.
    btnBuildFascicolo.applyToolbarIconStyle();
    btnBuildFascicolo.setIcon(DocImages.FolderNew);
    btnBuildFascicolo.setToolTipText(loc.get("btnBuildFascicolo_tip"));
    btnBuildFascicolo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnBuildFascicolo_actionPerformed(e);
      }
    });


    // Index 1 puts clone right after the first inherited toolbar item; the build button goes at
    // the end.
    toolbar.add(btnClone, 1);
    toolbar.add(btnBuildFascicolo);

    lblOggetto.setText(loc.get("lblOggetto"));
    lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
    lblOggetto.setRequiredField(false);
    // setDataField binds each control to the property of the same name on DocDACTemplateFascicoli;
    // the base class uses these names to move values between the record and the form.
    oggetto.setDataField("oggetto");
    // Text limits used by this form: oggetto 2000, note 500, des 200, codice 20 and nome 40
    // characters. Subject, description and code are upper-cased.
    oggetto.setMaxLength(2000);
    oggetto.setUpper(true);
    oggetto.setPopupEditorTitle(loc.get("lblPopupEditorOggetto"));
    lblNote.setText(loc.get("lblNote"));
    lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
    note.setDataField("note");
    note.setMaxLength(500);
    note.setPopupEditorTitle(loc.get("lblPopupEditorNote"));
    chkFlgCessato.setText(loc.get("lblCessato"));
    chkFlgCessato.setDataField("flgCessato");
    lblDescrizione.setText(loc.get("lblDescrizione"));
    lblDescrizione.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDescrizione.setRequiredField(false);
    lblDescrizione.setRequiredField(true);
    descrizione.setDataField("des");
    descrizione.setMaxLength(200);
    descrizione.setUpper(true);
    descrizione.setPreferredSize(new Dimension(370, 35));
    lblIntestazione.setText(loc.get("lblIntestazione"));
    lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
    lblIntestazione.setIconTextGap(6);
    lblTitolario.setText(loc.get("lblClassificazione"));
    lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAssegnatari.setText(loc.get("lblAssegnatari"));
    lblAssegnatari.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAclTemplate.setText("Permessi d'accesso di default fascicoli");
    lblAclTemplate.setToolTipText("Permessi d'accesso di default da associare ai fascicoli creati da questo prontuario");
    lblAclTemplate.setHorizontalAlignment(SwingConstants.RIGHT);
    panelTop.setLayout(xYLayout1);
    panelTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
    srcClassificazione.setDataField("titolario");
    srcTipoFascicolo.setDataField("tipoFascicolo");
    // Changing the folder type can overwrite the application combo and always recomputes whether
    // the combo is enabled (see srcTipoFascicolo_valueChanged).
    srcTipoFascicolo.addValueChangedListener(new ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        srcTipoFascicolo_valueChanged(e);
      }
    });
    lblTipoFascicolo.setText(loc.get("lblTipoFascicolo"));
    lblTipoFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoFascicolo.setRequiredField(false);
    lblTipoFascicolo.setLabelFor(srcTipoFascicolo);
    cmbAppPrefix.setDataField("appPrefix");
    // The action listener narrows the folder type search to the chosen application; the value
    // listener calls a method with an empty body.
    cmbAppPrefix.addValueChangedListener(new ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        cmbAppPrefix_valueChanged(e);
      }
    });
    cmbAppPrefix.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cmbAppPrefix_actionPerformed(e);
      }
    });
    lblAppPrefix.setText(loc.get("lblApplicazione"));
    lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
    codice.setMaxLength(20);
    codice.setDataField("codice");
    codice.setToolTipText(loc.get("codice_tip"));
    codice.setUpper(true);
    codice.setAlignment(1);
    lblCodice.setText(loc.get("lblCodice"));
    lblCodice.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCodice1.setText(loc.get("lblCodiceChiaveRicerca"));
    lblCodice1.setHorizontalAlignment(SwingConstants.LEFT);
    lblUfficioCarico.setText(loc.get("lblUfficioCarico"));
    lblUfficioCarico.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUfficioCarico.setToolTipText(loc.get("lblUfficioCarico_tip"));
    srcUfficioCarico.setDataField("ufficioCarico");
    lblUtenteCarico.setText(loc.get("lblUtenteCarico"));
    lblUtenteCarico.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUtenteCarico.setToolTipText(loc.get("lblUtenteCarico_tip"));
    srcUtenteCarico.setDataField("utenteCarico");
    // Hiding the search button leaves the sender field without its lookup button, so its value
    // comes from cloning, loading or the office in charge.
    srcUfficioMittente.getButton().setVisible(false);
    // Before each search, each list is given the offices already in the other list to exclude, so
    // that the same office is not offered for both competence and knowledge.
    lstAssegnatariCompetenza.addSearchListener(new SearchAdapter()
    {
      public void beforeSearch(SearchEvent e)
      {
        lstAssegnatariCompetenza_beforeSearch(e);
      }
    });
    lstAssegnatariConoscenza.addSearchListener(new SearchAdapter()
    {
      public void beforeSearch(SearchEvent e)
      {
        lstAssegnatariConoscenza_beforeSearch(e);
      }
    });
    lblMittente.setText(loc.get("lblMittenteInterno"));
    lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
    // Vertical text icons label the narrow columns beside the two lists; their tooltips are set in
    // putDataSourceToUI only while the lists can be edited.
    lblConoscenza.setIcon(new ProVerticalTextIcon(loc.get("lblConoscenzaVertical"), false, new Font("Tahoma", Font.PLAIN, 10)));
    lblConoscenza.setHorizontalAlignment(SwingConstants.RIGHT);
    lblConoscenza.setVerticalAlignment(SwingConstants.TOP);
    lblCompetenza.setIcon(new ProVerticalTextIcon(loc.get("lblCompetenzaVertical"), false, new Font("Tahoma", Font.PLAIN, 10)));
    lblCompetenza.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCompetenza.setVerticalAlignment(SwingConstants.TOP);
    lblNome.setText(loc.get("lblNome"));
    nome.setDataField("nome");
    nome.setMaxLength(40);
    nome.setAlignment(1);
    btnAclTemplate.setDataField("idAclTemplate");
    btnAclTemplate.setIconAclMissing(DocImages.AclTemplateOff16);
    btnAclTemplate.setIconAclPresent(DocImages.AclTemplateOn16);
    btnAclTemplate.setTooltipAclMissing("L'elemento non contiene permessi d'accesso addizionali da associare ai nuovi documenti creati");
    btnAclTemplate.setTooltipAclPresent("L'elemento contiene permessi d'accesso addizionali da associare ai nuovi documenti creati");
    btnAcl.setDataField("idAcl");
    lblTitolo.setText(loc.get("lblTitolo"));
    lblTitolo.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTitolo.setForeground(Color.darkGray);
    chkFlgArchivistico.setDataField("flgArchivistico");
    chkFlgArchivistico.setText(loc.get("chkFlgArchivistico"));
    chkFlgArchivistico.setFont(new Font("Tahoma", Font.BOLD, 10));
    chkFlgArchivistico.setForeground(Color.darkGray);
    // The displayed mnemonic index 10 underlines the eleventh character of the localized caption;
    // if the caption text changes, that position changes with it.
    chkFlgArchivistico.setMnemonic('A');
    chkFlgArchivistico.setDisplayedMnemonicIndex(10);
    chkFlgArchivistico.addValueChangedListener(new ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        chkFlgArchivistico_valueChanged(e);
      }
    });
    chkFlgAnnuale.setDataField("flgAnnuale");
    chkFlgAnnuale.setText(loc.get("chkFlgAnnuale"));
    chkFlgAnnuale.addValueChangedListener(new ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        chkFlgAnnuale_valueChanged(e);
      }
    });
    chkFlgEterogeneo.setToolTipText(loc.get("chkFlgEterogeneo_tip"));
    chkFlgEterogeneo.setDataField("flgEterogeneo");
    chkFlgEterogeneo.setText(loc.get("chkFlgEterogeneo"));
    chkFlgEscludiCtlNum.setText(loc.get("chkFlgEscludiCtlNum"));
    chkFlgEscludiCtlNum.setDataField("flgEscludiCtlNum");
    pnlChkAssegnazione.setLayout(xYLayout2);
    pnlChkAssegnazione.setPreferredSize(new Dimension(520, 25));
    pnlAssegnazione.setLayout(xYLayout3);
    pnlAssegnazione.setVisible(false); // as the check box, not selected
    chkAssegnazione.setText(loc.get("chkAssegnazione"));
    chkAssegnazione.setFont(new Font("Tahoma", Font.BOLD, 10));
    chkAssegnazione.setForeground(Color.darkGray);
    // Ticking the assignment box shows the panel and, on a user change, can copy the office in
    // charge into the sender.
    chkAssegnazione.addValueChangedListener(new ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        chkAssegnazione_valueChanged(e);
      }
    });
    // panelTop uses absolute positions; each XYConstraints is x, y, width and height in pixels.
    // Moving a control means editing these numbers by hand.
    panelTop.add(lblIntestazione, new XYConstraints(8, 4, 500, 28));
    panelTop.add(lblCodice1, new XYConstraints(240, 56, 112, 20));
    panelTop.add(lblCodice, new XYConstraints(24, 56, 60, 20));
    panelTop.add(codice, new XYConstraints(88, 56, 148, 20));
    panelTop.add(descrizione, new XYConstraints(88, 32, 448, 20));
    panelTop.add(lblDescrizione, new XYConstraints(12, 32, 72, 20));
    panelTop.add(chkFlgCessato, new XYConstraints(480, 56, 76, 20));
    panelTop.add(note, new XYConstraints(88, 104, 448, 44));
    panelTop.add(lblNote, new XYConstraints(28, 104, 56, 20));
    panelTop.add(cmbAppPrefix, new XYConstraints(88, 80, 284, 20));
    panelTop.add(lblAppPrefix, new XYConstraints(12, 80, 72, 20));
    panelTop.add(nome, new XYConstraints(400, 80, 136, 20));
    panelTop.add(lblNome, new XYConstraints(384, 80, 12, 20));
    panelTop.add(btnAcl, new XYConstraints(400, 56, 40, 24));
    panelTop.add(lblOggetto, new XYConstraints(28, 176, 56, 20));
    panelTop.add(chkFlgAnnuale, new XYConstraints(244, 220, 136, 20));
    panelTop.add(chkFlgEterogeneo, new XYConstraints(384, 220, 140, 20));
    panelTop.add(chkFlgArchivistico, new XYConstraints(8, 220, 180, 20));
    panelTop.add(chkFlgEscludiCtlNum, new XYConstraints(84, 340, 176, 16));
    panelTop.add(srcTipoFascicolo, new XYConstraints(88, 268, 448, 20));
    panelTop.add(lblTipoFascicolo, new XYConstraints(12, 268, 72, 20));
    panelTop.add(btnAclTemplate, new XYConstraints(500, 152, 48, 24));
    panelTop.add(lblAclTemplate, new XYConstraints(232, 152, 264, 24));
    panelTop.add(lblTitolo, new XYConstraints(12, 156, 152, 16));
    panelTop.add(srcClassificazione, new XYConstraints(88, 244, 448, 20));
    panelTop.add(lblTitolario, new XYConstraints(4, 244, 80, 20));
    panelTop.add(oggetto, new XYConstraints(88, 176, 448, 40));
    panelTop.add(lblUfficioCarico, new XYConstraints(8, 292, 76, 20));
    panelTop.add(srcUfficioCarico, new XYConstraints(88, 292, 468, 20));
    panelTop.add(lblUtenteCarico, new XYConstraints(8, 316, 76, 20));
    panelTop.add(srcUtenteCarico, new XYConstraints(88, 316, 448, 20));
    // Assignment widgets go into pnlAssegnazione, separate from panelTop, so that the whole block
    // can be shown or hidden with one visibility call.
    pnlAssegnazione.add(lblAssegnatari, new XYConstraints(4, 0, 68, 20));
    pnlAssegnazione.add(lblCompetenza, new XYConstraints(68, 0, 20, 68));
    pnlAssegnazione.add(lblConoscenza, new XYConstraints(312, 0, 20, 76));
    pnlAssegnazione.add(lblMittente, new XYConstraints(4, 72, 80, 20));
    pnlAssegnazione.add(lstAssegnatariCompetenza, new XYConstraints(88, 0, 220, 68));
    pnlAssegnazione.add(lstAssegnatariConoscenza, new XYConstraints(332, 0, 208, 68));
    pnlAssegnazione.add(srcUfficioMittente, new XYConstraints(88, 72, 452, 20));
    // The vertical flow layout stacks panelTop, the check box row and the assignment panel from
    // top to bottom; the last one stays hidden until the box is ticked.
    panelCenter.setLayout(verticalFlowLayout);
    panelCenter.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
    panelCenter.add(panelTop, null);
    pnlChkAssegnazione.add(chkAssegnazione, new XYConstraints(8, 0, 275, 15));
    panelCenter.add(pnlChkAssegnazione, null);
    panelCenter.add(pnlAssegnazione, null);
    this.getContentPane().add(panelCenter, BorderLayout.CENTER);
  }

  /**
   * Runs after jbInit. It sets the record class, flag types and visibility, search policies, ACL
   * buttons, application items, search filters and the forced archival value, then clears the
   * frame so that it starts on an empty record.
   */
  private void init()
  {
    // Tells the base frame which record class to create, read and save.
    setDataSourceType(DocDACTemplateFascicoli.class);
    setInitialComponent(descrizione);
    setFocusTraversalPolicy(new CtlLayoutFocusTraversalPolicy());

    // Each nullable flag is typed as Boolean. All of them except chkFlgEscludiCtlNum also get
    // setCoolMode.
    chkFlgCessato.setType(Boolean.class);
    chkFlgCessato.setCoolMode();

    chkFlgAnnuale.setType(Boolean.class);
    chkFlgAnnuale.setCoolMode();

    chkFlgArchivistico.setType(Boolean.class);
    chkFlgArchivistico.setCoolMode();

    chkFlgEterogeneo.setType(Boolean.class);
    chkFlgEterogeneo.setCoolMode();

    chkFlgEscludiCtlNum.setType(Boolean.class);
    // The numbering-check flag is only visible in debug mode; when hidden, its bound value is
    // still carried by the record.
    chkFlgEscludiCtlNum.setVisible(MnuUtils.isDebug());

    // The assignment box appears only when folder assignment is enabled; putDataSourceToUI also
    // shows it when the loaded record already has assignments.
    chkAssegnazione.setVisible(DocFlowsUtils.isAssegnazioneFascicoliEnabled());

    // non mostrare status cessati nella ricerca della classificazione
    srcClassificazione.setShowHistoricData(false);
    // filtra le classificazioni in base alle ACL
    srcClassificazione.setFilterByAcl(true);

    // Whether the competence list takes only one entry comes from the flows configuration. Both
    // lists search with the first-assignment policy limited to flows (setFlussi TRUE).
    lstAssegnatariCompetenza.setSingleMode(DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(this));
    lstAssegnatariCompetenza.setSearchPolicy(ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(Boolean.TRUE));
    lstAssegnatariConoscenza.setSearchPolicy(ProSearchUfficiPolicy.createPrimaAssegnazionePolicy().setFlussi(Boolean.TRUE));

    srcTipoFascicolo.setShowCessati(false);

    // la creazione in clone è abilitata se possiede i permessi per insert
    btnClone.setEnabledAllowed(isCreateAllowed());

    // Prontuario: permessi associati al prontuario
    UtrACLPermissionSet permissionSet = new UtrACLPermissionSet();
    // The template ACL button gets a permission set with two generic permissions of the rep
    // application, under ACL prefix tpl_at and application doc.
    permissionSet.addGenericPermission("rep", "vanilla_driver.doc_view");
    permissionSet.addGenericPermission("rep", "vanilla_driver.doc_modify");
    btnAclTemplate.setPermissionSet(permissionSet);
    btnAclTemplate.setAclPrefix("tpl_at");
    btnAclTemplate.setAppPrefix("doc");
    permissionSet.addGenericPermission("rep", "vanilla_driver.doc_view");

    // ACL associata al prontuario
    btnAcl.setPermissionAppPrefix("rep");
    // The record ACL button checks one permission of the rep application and creates ACLs with
    // prefix tpl under application doc.
    btnAcl.setPermissionName("vanilla_driver.doc_view");
    btnAcl.setAclPrefix("tpl");
    btnAcl.setAppPrefix("doc");
    btnAcl.setAclDescription("A.C.L. Prontuario");

    try {
      // Application items come from DocFlowsUtils. On a SagaException the message is shown and
      // init continues with the remaining steps.
      cmbAppPrefix.setItems((CtlComboBoxElement[])DocFlowsUtils.getAppDescriptors());
    } catch (SagaException ex) {
      ex.show(this);
    }

    // Builds an AND of equality filters from the non-null Params values. Example: with appPrefix
    // and aoo given, the search is limited to appPrefix = value AND aoo = that area's pkid. With
    // none given, no system criteria are set and every template can be searched.
    List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();
    if (appPrefix != null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "appPrefix").equalsTo(appPrefix));
      // The same application also narrows the folder type search, so only types of that
      // application are offered.
      srcTipoFascicolo.setAppPrefix(appPrefix);
    }
    if (aoo != null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "aoo").equalsTo(aoo.getPkid()));
    }
    if (tipoFascicolo != null) {
      criteria.add(new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "tipoFascicolo").equalsTo(tipoFascicolo.getPkid()));
    }
    if (criteria.size() > 0) {
      setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
    }

    try {
      // A forced archival value from the configuration, when present, is stored before clear, so
      // clear resets the box to it on every new record.
      Boolean ffa = DocFlowsConfig.getConfig().getFascicoliForceFlgArchivistico();
      if (ffa != null) {
        setForceFlgArchivistico(ffa);
      }
    } catch (SagaException ex) {
      ex.show(this);
    }

    // clear must come last because it reads appPrefix, tipoFascicolo and the force flags set
    // above.
    clear();
  }

  /**
   * Checks run in this order and stop at the first failure: description present; classification
   * present when the template is archival; description, code and name not used by another
   * template; then a confirmation when assignments are on and no sender is set. Each uniqueness
   * count excludes the record's own pkid, so saving an unchanged record again passes.
   */
  protected boolean validateUI()
  {
    if (descrizione.getValue() == null) {
      Msg.error(this, DocFRMTemplateFascicoli.class, "msgDesObb");
      descrizione.requestFocus();
      return false;
    }

    // Archival templates need a classification; chkFlgArchivistico_valueChanged also marks the
    // classification label as required.
    if (chkFlgArchivistico.isSelected() && srcClassificazione.getValue() == null) {
      Msg.error(this, DocFRMTemplateFascicoli.class, "msgClassObb");
      srcClassificazione.requestFocus();
      return false;
    }

    // The current record provides the pkid used to leave the record itself out of the duplicate
    // counts.
    DocDACTemplateFascicoli dac = (DocDACTemplateFascicoli)getDataSource();

    //controllo sulla descrizione
    if (descrizione.getValue() != null) {
      // Example: when editing pkid 7 with description X, the query counts rows with t.des = X and
      // t.pkid != 7; a count of 1 means another template already uses X.
      String query = "from DocDACTemplateFascicoli t where t.des=?";
      List params = new ArrayList();
      params.add(descrizione.getValue());

      if (dac.getPkid() != null) {
        query = query + " and t.pkid!=?";
        params.add(dac.getPkid());

      }

      // The finally block resets the wait cursor whether the count succeeds, fails or finds
      // duplicates; a service error also fails the validation.
      try {
        setWaitCursor(true);
        int count = CmnService.count(query, params.toArray());
        if (count > 0) {
          Msg.error(this, DocFRMTemplateFascicoli.class, "msgProntuarioEsistente");
          return false;
        }
      } catch (SagaException ex) {
        ex.show(this);
        return false;
      } finally {
        setWaitCursor(false);
      }
    }


    // controllo sul codice //
    if (codice.getValue() != null) {
      // Code uniqueness is checked across all templates, whatever their application.
      String query = "from DocDACTemplateFascicoli t where t.codice=?";
      List params = new ArrayList();
      params.add(codice.getValue());

      if (dac.getPkid() != null) {
        query = query + " and t.pkid!=?";
        params.add(dac.getPkid());
      }

      try {
        setWaitCursor(true);
        int count = CmnService.count(query, params.toArray());
        if (count > 0) {
          Msg.error(this, DocFRMTemplateFascicoli.class, "msgCodiceEsistente");
          return false;
        }
      } catch (SagaException ex) {
        ex.show(this);
        return false;
      } finally {
        setWaitCursor(false);
      }
    }

    // controllo sul nome //
    if (nome.getValue() != null) {
      // Name uniqueness is limited to the selected application when one is chosen; with no
      // application, the name must be unique across all templates.
      String query = "from DocDACTemplateFascicoli t where t.nome=?";
      List params = new ArrayList();
      params.add(nome.getValue());
      if (cmbAppPrefix.getValue() != null) {
        query += " and t.appPrefix=?";
        params.add(cmbAppPrefix.getValue());
      }

      if (dac.getPkid() != null) {
        query += " and t.pkid!=?";
        params.add(dac.getPkid());
      }

      try {
        setWaitCursor(true);
        int count = CmnService.count(query, params.toArray());
        if (count > 0) {
          Msg.error(this, DocFRMTemplateFascicoli.class, "msgIdEsistente");
          return false;
        }
      } catch (SagaException ex) {
        ex.show(this);
        return false;
      } finally {
        setWaitCursor(false);
      }
    }

    // A read-only sender is not checked, and answering yes to the warning lets the template be
    // saved without a sender.
    if (chkAssegnazione.isSelected() && !srcUfficioMittente.isReadOnly() && srcUfficioMittente.getValue() == null) {
      // The message key is looked up under DocFRMFascicoli rather than this frame.
      boolean ok = Msg.warningYesNo(this, DocFRMFascicoli.class, "msgNoMittInterno");
      if (!ok) {
        srcUfficioMittente.requestFocus();
        return false;
      }
    }


    return true;
  }

  /**
   * Resets the frame to an empty record and applies the defaults again: forced flags, hidden build
   * button, empty and unlocked assignment widgets, application and folder type from Params. It
   * also resets assTemplateList, so the next save finds no stored rows.
   */
  protected void clear()
  {
    super.clear();

    // disabilitazione pulsanti di default
    btnClone.setEnabled(false);
    btnBuildFascicolo.setVisible(false); // mostrato solo quando modifica un esistente

    // The archival box is unlocked and set to the forced value, or to null when nothing is forced.
    chkFlgArchivistico.setReadOnly(false);
    chkFlgArchivistico.setValue(forceFlgArchivistico);

    // When forcing is on, the heterogeneous box is turned on if it is not already on, and it stays
    // locked exactly as long as forcing is on.
    if (forceFascicoliEterogenei && !chkFlgEterogeneo.isSelected()) {
      chkFlgEterogeneo.setSelected(true);
    }
    chkFlgEterogeneo.setReadOnly(forceFascicoliEterogenei);

    // Visibility is computed again because putDataSourceToUI may have shown the box for a record
    // with assignments while the feature is off.
    chkAssegnazione.setVisible(DocFlowsUtils.isAssegnazioneFascicoliEnabled());
    chkAssegnazione.setEnabled(true);
    chkAssegnazione.setSelected(false);
    lstAssegnatariCompetenza.setElements(null);
    lstAssegnatariCompetenza.setReadOnly(false);
    lstAssegnatariConoscenza.setElements(null);
    lstAssegnatariConoscenza.setReadOnly(false);
    srcUfficioMittente.setReadOnly(false);
    srcUfficioMittente.setValue(null);

    // The form is editable only when the frame is not read-only and saving is allowed.
    setEditable(!isReadOnly() && isSaveAllowed());

    // The Params application is written both to the combo and to the new record, and the combo is
    // locked, so every template created here carries that application.
    if (appPrefix != null) {
      cmbAppPrefix.setValue(appPrefix);
      ((DocDACTemplateFascicoli)getDataSource()).setAppPrefix(appPrefix);
      cmbAppPrefix.setEnabledAllowed(false);
    }

    // Likewise, the Params folder type is preset in the search and in the record, and the search
    // is locked.
    if (tipoFascicolo != null) {
      srcTipoFascicolo.setValue(tipoFascicolo);
      ((DocDACTemplateFascicoli)getDataSource()).setTipoFascicolo(tipoFascicolo);
      srcTipoFascicolo.setEnabledAllowed(false);
    }

    // With the loaded rows dropped, a new or cloned record saves every assignment on screen as an
    // insert and deletes nothing.
    assTemplateList = null;

    // il campo "nome" viene reso non modificabile
    nome.setReadOnly(true);
  }

  /**
   * F5 refreshes the record on key press; the key still goes on through the normal key binding
   * afterwards.
   */
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    if (pressed && e.getKeyCode() == KeyEvent.VK_F5) {
      refreshAction();
    }
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
   * Applies editability to all bound fields. Clone also needs a saved record (pkid not null), the
   * application combo stays read-only when Params fixes it, and nome follows debug mode whatever
   * editable is.
   */
  private void setEditable(boolean editable)
  {
    DocDACTemplateFascicoli template = (DocDACTemplateFascicoli)getDataSource();
    btnClone.setEnabled(editable && template.getPkid() != null);

    setDataFieldsReadOnly(!editable);

    if (appPrefix != null) {
      cmbAppPrefix.setReadOnly(true);
    }

    // il campo nome è modificabile solo in modalità debug
    nome.setReadOnly(!MnuUtils.isDebug());
  }

  /**
   * Clona l'elemento corrente.
   *
   * @return <code>true</code> se l'operazione è andata a buon fine,
   *         <code>false</code> altrimenti
   */
  protected boolean cloneAction()
  {
    // The form is read into a record before clearAction, which empties the form; assignments and
    // sender are taken from the widgets because the record read from the form does not hold them.
    DocDACTemplateFascicoli template = (DocDACTemplateFascicoli)getDataSourceFromUI();

    Object mittente = srcUfficioMittente.getValue();
    List assegnazioniCompetanza = lstAssegnatariCompetenza.getElements();
    List assegnazioniConoscenza = lstAssegnatariConoscenza.getElements();
    boolean existsAssegnazioni = chkAssegnazione.isSelected();

    // When clearAction returns false, the clone stops and the current values stay on screen.
    if (!clearAction()) {
      return false;
    }

    // Copies the values field by field into the new empty record. The ACL buttons, nome and
    // flgEscludiCtlNum are not copied. Since clear has set assTemplateList to null, every copied
    // assignment will be saved as a new row.
    oggetto.setValue(template.getOggetto());
    note.setValue(template.getNote());
    srcTipoFascicolo.setValue(template.getTipoFascicolo());
    srcUfficioMittente.setValue(mittente);
    lstAssegnatariCompetenza.setElements(assegnazioniCompetanza);
    lstAssegnatariConoscenza.setElements(assegnazioniConoscenza);
    srcClassificazione.setValue(template.getTitolario());
    cmbAppPrefix.setValue(template.getAppPrefix());
    descrizione.setValue(template.getDes());
    codice.setValue(template.getCodice());
    chkFlgCessato.setValue(template.isFlgCessato());
    chkFlgAnnuale.setValue(template.getFlgAnnuale());
    chkFlgEterogeneo.setValue(template.getFlgEterogeneo());
    chkFlgArchivistico.setValue(template.getFlgArchivistico());

    srcUfficioCarico.setValue(template.getUfficioCarico());
    srcUtenteCarico.setValue(template.getUtenteCarico());

    // When a folder type is set, the combo takes that type's application, even if it is null,
    // instead of the value copied just above.
    DocDACTipiFascicolo tf = srcTipoFascicolo.getValue();
    if (tf != null) {
      cmbAppPrefix.setValue(tf.getAppPrefix());
    }
    // Selecting the box again after copying shows the assignment panel through
    // chkAssegnazione_valueChanged.
    if (existsAssegnazioni) {
      chkAssegnazione.setSelected(true);
    }
    return true;
  }

  /**
   * Only user changes copy the type's application into the combo; loading and cloning leave the
   * combo value alone. Whether the combo is enabled is computed on every change: it can be edited
   * only when there is no type, or the type has no application, and the frame is not read-only.
   */
  private void srcTipoFascicolo_valueChanged(ValueChangedEvent e)
  {
    DocDACTipiFascicolo tf = srcTipoFascicolo.getValue();
    if (e.isUserChange() && tf != null) {
      cmbAppPrefix.setValue(tf.getAppPrefix());
    }
    // il codice applicazione è preso dal tipo fascicolo e non è modificabile
    cmbAppPrefix.setEnabled((tf == null || tf.getAppPrefix() == null) && !isReadOnly());
  }

  protected boolean altered()
  {
    return super.altered();
  }

  /**
   * Gives the competence list the offices of the knowledge list to exclude, with a label made from
   * the competence type description.
   */
  private void lstAssegnatariCompetenza_beforeSearch(SearchEvent e)
  {
    lstAssegnatariCompetenza.setUfficiDaEscludere(lstAssegnatariConoscenza.getUffici(),
      "ufficio " + DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
  }

  /**
   * Same as the competence handler, with the two lists swapped and the knowledge type description.
   */
  private void lstAssegnatariConoscenza_beforeSearch(SearchEvent e)
  {
    lstAssegnatariConoscenza.setUfficiDaEscludere(lstAssegnatariCompetenza.getUffici(),
      "ufficio " + DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA));
  }

  /**
   * Factory for a small palette-style string editor: bold italic title in its toolbar, 368 by 113
   * pixels, at most 200 characters, filled in with the given note.
   */
  static CtlFRMStringEditor getEditorNoteAssegnazione(String title, String noteAssegnazione)
  {
    CtlFRMStringEditor frm = new CtlFRMStringEditor();
    frm.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
    frm.setTitle(title);
    CtlWCNLabel3D lbl = new CtlWCNLabel3D(title);
    lbl.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 15));
    frm.getToolbar().add(lbl);
    frm.setSize(368, 113);
    frm.setMaxLength(200);
    frm.setValue(noteAssegnazione);

    return frm;
  }

  /**
   * After the base class copies the bound fields into the record, rebuilds its assignment list:
   * new rows for widget entries with no stored match, then stored rows that are no longer shown,
   * flagged deleted. Stored rows that are still shown unchanged are left out of the list.
   */
  protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac)
  {
    DocDACTemplateFascicoli template = (DocDACTemplateFascicoli)super.syncDataSourceWithUI(dac);
    List<DocDACTemplateAssegnazioni> listaAssegnazioni = new ArrayList<DocDACTemplateAssegnazioni>();
    // Both helpers append to the same list and return it, so inserts come first and deletions
    // follow.
    listaAssegnazioni = assegnazioniInsertList(listaAssegnazioni, template);
    listaAssegnazioni = assegnazioneDeletedList(listaAssegnazioni);

    template.setTemplateAssegnazioni(listaAssegnazioni);

    // A record without an area gets the Params area; an area already set is never overwritten.
    if (aoo != null && template.getAoo() == null) {
      template.setAoo(aoo);
    }

    return template;
  }

  /**
   * Each list element is an office, a user, or an assignment holding both (as built in
   * putDataSourceToUI). Each one becomes a new row of its list's type unless a stored row matches.
   * Example: competence list [office A] with a stored competence row for A gives no row; adding
   * office B gives one new competence row for B.
   */
  private List<DocDACTemplateAssegnazioni> assegnazioniInsertList(List<DocDACTemplateAssegnazioni> listaAssegnazioni, DocDACTemplateElementi template)
  {
    List<DocDACTemplateAssegnazioni> listaAssegnazioniInsert = listaAssegnazioni;
    if (lstAssegnatariCompetenza.getElements() != null && lstAssegnatariCompetenza.getElements().size() > 0) {
      for (int i = 0; i < lstAssegnatariCompetenza.getElements().size(); i++) {
        if (!assegnazioneInAssTemplateList((CdtDACPkBaseClass)lstAssegnatariCompetenza.getElement(i), DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA)) {
          DocDACTemplateAssegnazioni assCompTemplate = new DocDACTemplateAssegnazioni();
          assCompTemplate.prepareForNewInsert();
          assCompTemplate.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
          assCompTemplate.setTemplateElementi(template);
          // The instanceof checks are independent of each other; a DocDACAssegnazioni element sets
          // both office and user from its destinations.
          if (lstAssegnatariCompetenza.getElement(i) instanceof OrgDACOrganigramma) {
            assCompTemplate.setUfficio((OrgDACOrganigramma)lstAssegnatariCompetenza.getElement(i));
          }
          if (lstAssegnatariCompetenza.getElement(i) instanceof UtrDACUtentiruoli) {
            assCompTemplate.setUtente((UtrDACUtentiruoli)lstAssegnatariCompetenza.getElement(i));
          }
          if (lstAssegnatariCompetenza.getElement(i) instanceof DocDACAssegnazioni) {
            DocDACAssegnazioni ass = (DocDACAssegnazioni)lstAssegnatariCompetenza.getElement(i);
            assCompTemplate.setUfficio(ass.getUfficioDest());
            assCompTemplate.setUtente(ass.getUtenteDest());
          }
          listaAssegnazioniInsert.add(assCompTemplate);
        }
      }
    }
    if (lstAssegnatariConoscenza.getElements() != null && lstAssegnatariConoscenza.getElements().size() > 0) {
      for (int i = 0; i < lstAssegnatariConoscenza.getElements().size(); i++) {
        if (!assegnazioneInAssTemplateList((CdtDACPkBaseClass)lstAssegnatariConoscenza.getElement(i), DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA)) {
          DocDACTemplateAssegnazioni assConoscTemplate = new DocDACTemplateAssegnazioni();
          assConoscTemplate.prepareForNewInsert();
          assConoscTemplate.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
          assConoscTemplate.setTemplateElementi(template);
          if (lstAssegnatariConoscenza.getElement(i) instanceof OrgDACOrganigramma) {
            assConoscTemplate.setUfficio((OrgDACOrganigramma)lstAssegnatariConoscenza.getElement(i));
          }
          if (lstAssegnatariConoscenza.getElement(i) instanceof UtrDACUtentiruoli) {
            assConoscTemplate.setUtente((UtrDACUtentiruoli)lstAssegnatariConoscenza.getElement(i));
          }
          if (lstAssegnatariConoscenza.getElement(i) instanceof DocDACAssegnazioni) {
            DocDACAssegnazioni ass = (DocDACAssegnazioni)lstAssegnatariConoscenza.getElement(i);
            assConoscTemplate.setUfficio(ass.getUfficioDest());
            assConoscTemplate.setUtente(ass.getUtenteDest());
          }
          listaAssegnazioniInsert.add(assConoscTemplate);
        }
      }
    }
    // The sender gets a row only when it is set and no stored internal-sender row holds it; the
    // row carries either an office or a user.
    if (srcUfficioMittente.getValue() != null && !assegnazioneInAssTemplateList(srcUfficioMittente.getValue(), DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO)) {
      DocDACTemplateAssegnazioni assMittTemplate = new DocDACTemplateAssegnazioni();
      assMittTemplate.prepareForNewInsert();
      assMittTemplate.setTipoAssegnazione(DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO);
      assMittTemplate.setTemplateElementi(template);
      Object mittente = srcUfficioMittente.getValue();
      if (mittente instanceof OrgDACOrganigramma) {
        assMittTemplate.setUfficio((OrgDACOrganigramma)srcUfficioMittente.getValue());
      } else if (mittente instanceof UtrDACUtentiruoli) {
        assMittTemplate.setUtente((UtrDACUtentiruoli)srcUfficioMittente.getValue());
      }
      listaAssegnazioniInsert.add(assMittTemplate);
    }
    return listaAssegnazioniInsert;
  }

  /**
   * For each stored row, looks for an entry of the same type in the matching widget: competence
   * rows in the competence list, knowledge rows in the knowledge list, sender rows against the
   * sender field, matching on either office or user. Rows with no match are flagged deleted and
   * appended.
   */
  private List<DocDACTemplateAssegnazioni> assegnazioneDeletedList(List<DocDACTemplateAssegnazioni> listaAssegnazioni)
  {
    List<DocDACTemplateAssegnazioni> listaAssegnazioniDeleted = listaAssegnazioni;

    if (assTemplateList != null && assTemplateList.size() > 0) {
      for (int i = 0; i < assTemplateList.size(); i++) {
        DocDACTemplateAssegnazioni assTemplate = (DocDACTemplateAssegnazioni)assTemplateList.get(i);
        boolean find = false;
        if (lstAssegnatariCompetenza.getElements() != null) {
          // The loop stops at the first match through the !find condition.
          for (int j = 0; j < lstAssegnatariCompetenza.getElements().size() && !find; j++) {
            if (DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(assTemplate.getTipoAssegnazione())
              && (CmnUtils.areEquals(assTemplate.getUfficio(), lstAssegnatariCompetenza.getElements().get(j))
              || CmnUtils.areEquals(assTemplate.getUtente(), lstAssegnatariCompetenza.getElements().get(j)))) {
              find = true;
            }
          }
        }
        if (lstAssegnatariConoscenza.getElements() != null) {
          for (int j = 0; j < lstAssegnatariConoscenza.getElements().size() && !find; j++) {
            if (DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA.equals(assTemplate.getTipoAssegnazione())
              && (CmnUtils.areEquals(assTemplate.getUfficio(), lstAssegnatariConoscenza.getElements().get(j))
              || CmnUtils.areEquals(assTemplate.getUtente(), lstAssegnatariConoscenza.getElements().get(j)))) {
              find = true;
            }
          }
        }
        // An empty sender leaves its stored row without a match, so that row is deleted.
        if (DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO.equals(assTemplate.getTipoAssegnazione())
          && srcUfficioMittente.getValue() != null
          && (CmnUtils.areEquals(assTemplate.getUfficio(), srcUfficioMittente.getValue())
          || CmnUtils.areEquals(assTemplate.getUtente(), srcUfficioMittente.getValue()))) {
          find = true;
        }
        // Example: stored rows [competence A, knowledge B], competence list [A] and empty
        // knowledge list: only B's row is flagged deleted and added.
        if (!find) {
          assTemplate.setDeleted();
          listaAssegnazioniDeleted.add(assTemplate);
        }
      }
    }

    return listaAssegnazioniDeleted;
  }

  /**
   * Returns true when a stored row that has a pkid is of the given type and its office or user
   * equals dac. Rows without a pkid are skipped, so an unsaved record's own collection never
   * blocks an insert.
   */
  private boolean assegnazioneInAssTemplateList(CdtDACPkBaseClass dac, Integer tipoAss)
  {
    boolean trovato = false;
    if (assTemplateList != null && assTemplateList.size() > 0) {
      for (int i = 0; i < assTemplateList.size() && !trovato; i++) {
        DocDACTemplateAssegnazioni ta = (DocDACTemplateAssegnazioni)assTemplateList.get(i);
        if (ta.getPkid() != null) {
          OrgDACOrganigramma ufficio = ((DocDACTemplateAssegnazioni)assTemplateList.get(i)).getUfficio();
          UtrDACUtentiruoli utente = ((DocDACTemplateAssegnazioni)assTemplateList.get(i)).getUtente();
          Integer tipoAssCurrent = ((DocDACTemplateAssegnazioni)assTemplateList.get(i)).getTipoAssegnazione();
          if (tipoAssCurrent.equals(tipoAss)
            && (CmnUtils.areEquals(ufficio, dac)
            || CmnUtils.areEquals(utente, dac))) {
            trovato = true;
          }
          if (tipoAssCurrent.equals(tipoAss)
            && (CmnUtils.areEquals(ufficio, dac)
            || CmnUtils.areEquals(utente, dac))) {
            trovato = true;
          }
        }
      }
    }
    return trovato;
  }


  /**
   * Shows a record. It sets editability and the build button, lets the base class fill the bound
   * fields, loads the assignment rows into assTemplateList and spreads them over the widgets, then
   * sets the visibility and locks of the assignment controls.
   */
  protected void putDataSourceToUI(CdtDACPkBaseClass dac)
  {
    try {
      setWaitCursor(false);
      // setEditable runs before the base class fills the fields, using the frame's read-only state
      // only.
      setEditable(!isReadOnly());
      DocDACTemplateFascicoli template = (DocDACTemplateFascicoli)dac;

      // il pulsante per la generazione del fascicolo viene mostrato solo in modalità debug e se la maschera è in modifica
      btnBuildFascicolo.setVisible(MnuUtils.isDebug() && !isReadOnly() && template.getPkid() != null);

      super.putDataSourceToUI(template);

      // For a saved record, the rows are read from storage by template pkid, ordered by pkid, with
      // office and user fetched in the same query; for an unsaved record, its own collection is
      // used.
      if (template != null) {
        if (template.getPkid() != null) {
          String query = "select ta from DocDACTemplateAssegnazioni ta left join fetch ta.ufficio left join fetch ta.utente where ta.template=? order by ta.pkid";
          assTemplateList = template.readCollection(query, new Object[]{template.getPkid()}).getList();
        } else {
          assTemplateList = template.getTemplateAssegnazioni();
        }
      }
      // The lists and the sender are emptied first, so a template with no stored assignments shows
      // none.
      lstAssegnatariCompetenza.setElements(null);
      lstAssegnatariConoscenza.setElements(null);
      srcUfficioMittente.setValue(null);
      if (assTemplateList != null && assTemplateList.size() > 0) {
        List listaCompetenza = new ArrayList();
        List listaConoscenza = new ArrayList();
        for (int i = 0; i < assTemplateList.size(); i++) {
          // Each row goes to the widget of its type. A row with both an office and a user is shown
          // as one assignment object holding both, otherwise as the office or the user alone.
          // Example: a competence row with office A and user U becomes one DocDACAssegnazioni
          // entry in the competence list.
          DocDACTemplateAssegnazioni assegnazione = (DocDACTemplateAssegnazioni)assTemplateList.get(i);
          if (DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(assegnazione.getTipoAssegnazione())) {
            if (assegnazione.getUfficio() != null && assegnazione.getUtente() != null) {
              DocDACAssegnazioni ass = DocDACAssegnazioni.createAssegnazione(assegnazione.getTipoAssegnazione(), null, assegnazione.getUfficio(), assegnazione.getUtente(), null);
              listaCompetenza.add(ass);
            } else if (assegnazione.getUfficio() != null) {
              listaCompetenza.add(assegnazione.getUfficio());
            } else if (assegnazione.getUtente() != null) {
              listaCompetenza.add(assegnazione.getUtente());
            }
          }
          if (DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA.equals(assegnazione.getTipoAssegnazione())) {
            if (assegnazione.getUfficio() != null && assegnazione.getUtente() != null) {
              DocDACAssegnazioni ass = DocDACAssegnazioni.createAssegnazione(assegnazione.getTipoAssegnazione(), null, assegnazione.getUfficio(), assegnazione.getUtente(), null);
              listaConoscenza.add(ass);
            } else if (assegnazione.getUfficio() != null) {
              listaConoscenza.add(assegnazione.getUfficio());
            } else if (assegnazione.getUtente() != null) {
              listaConoscenza.add(assegnazione.getUtente());
            }
          }
          if (DocDACTemplateFascicoli.ASSEGNAZIONE_MITTENTE_INTERNO.equals(assegnazione.getTipoAssegnazione())) {
            if (assegnazione.getUfficio() != null) {
              srcUfficioMittente.setValue(assegnazione.getUfficio());
            }
            // If a sender row holds both an office and a user, the user, set second, is the one
            // shown.
            if (assegnazione.getUtente() != null) {
              srcUfficioMittente.setValue(assegnazione.getUtente());
            }
          }
        }
        lstAssegnatariCompetenza.setElements(listaCompetenza);
        lstAssegnatariConoscenza.setElements(listaConoscenza);
      }

      // The visibility and lock decisions depend on assTemplateList: for a saved template the rows
      // read above, as the loaded object (read or just saved) carries none.
      boolean existsAssegnazioni = assTemplateList != null && assTemplateList.size() > 0;

      // The box is shown when the record has assignments even if the feature is off, so that
      // existing ones stay visible.
      chkAssegnazione.setVisible(existsAssegnazioni || DocFlowsUtils.isAssegnazioneFascicoliEnabled());

      boolean showAssegnazioni = existsAssegnazioni;
      // Box selection follows whether rows exist; setSelected is called only when the state
      // differs.
      if (chkAssegnazione.isSelected() != showAssegnazioni) {
        chkAssegnazione.setSelected(showAssegnazioni);
      }
      // Assignments stay editable unless the record is saved and already has rows. Example: a
      // saved record with 2 rows gets a disabled box and read-only lists and sender; a new record,
      // or a saved one with none, stays editable.
      boolean assegnazioneEnabled = !existsAssegnazioni || template.getPkid() == null;
      chkAssegnazione.setEnabled(assegnazioneEnabled);
      lstAssegnatariCompetenza.setReadOnly(!assegnazioneEnabled);
      lstAssegnatariConoscenza.setReadOnly(!assegnazioneEnabled);
      srcUfficioMittente.setReadOnly(!assegnazioneEnabled);

      // The vertical labels carry tooltips only while their list can be edited.
      if (lstAssegnatariCompetenza.isReadOnly()) {
        lblCompetenza.setToolTipText(null);
      } else {
        lblCompetenza.setToolTipText(loc.get("lblCompetenza_tip"));
      }
      if (lstAssegnatariConoscenza.isReadOnly()) {
        lblConoscenza.setToolTipText(null);
      } else {
        lblConoscenza.setToolTipText(loc.get("lblConoscenza_tip"));
      }

      // A Params application keeps the combo disabled after every load.
      if (appPrefix != null) {
        cmbAppPrefix.setEnabled(false);
      }
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Computes once, and caches in a static field shared by all instances, the details to load with
   * a template: folder type, classification, office in charge and user in charge. On error the
   * message is shown, the cache stays null and the next call tries again.
   */
  protected java.util.Vector getRequestedDetails()
  {
    if (REQ_DETAILS == null) {
      try {
        DocDACTemplateFascicoli qbe = new DocDACTemplateFascicoli();
        qbe.selTipoFascicolo();
        qbe.selTitolario();
        qbe.selUfficioCarico();
        qbe.selUtenteCarico();
        REQ_DETAILS = qbe.retrieveRequestedDetails();
      } catch (SagaException ex) {
        ex.show(this);
      }
    }
    return REQ_DETAILS;
  }

  /**
   * Without a fixed Params application, each combo action narrows the folder type search to the
   * selected application, which may be null.
   */
  private void cmbAppPrefix_actionPerformed(ActionEvent e)
  {
    if (log.isTraceEnabled()) {
      log.trace("cmbAppPrefix_actionPerformed");
    }
    if (appPrefix == null) {
      String cmbAppPrefixValue = (String)cmbAppPrefix.getValue();
      srcTipoFascicolo.setAppPrefix(cmbAppPrefixValue);
    }
  }

  private void cmbAppPrefix_valueChanged(ValueChangedEvent e)
  {
  }

  /**
   * Replaces the header text that jbInit set from loc.
   */
  public void setIntestazione(String intestazione)
  {
    lblIntestazione.setText(intestazione);
  }

  /**
   * On a user change, undoes the toggle on a saved record when the user is not an admin, and goes
   * back to the forced value when one is set; both cases return before the label is updated.
   * Otherwise the classification label's required mark follows the box. Example: forced TRUE and
   * the user unticks, so the box is selected again.
   */
  private void chkFlgArchivistico_valueChanged(ValueChangedEvent e)
  {
    DocDACTemplateFascicoli f = (DocDACTemplateFascicoli)getDataSource();
    if (e.isUserChange()) {
      if (f.getPkid() != null && !DocPermessi.isAdmin()) {
        if (log.isDebugEnabled()) {
          log.debug("l'utente non ha i permessi amministrativi per modificare il tipo di un fascicolo");
        }
        chkFlgArchivistico.setSelected(!chkFlgArchivistico.isSelected());
        return;
      }

      if (forceFlgArchivistico != null && forceFlgArchivistico.booleanValue() != chkFlgArchivistico.isSelected()) {
        chkFlgArchivistico.setSelected(forceFlgArchivistico);
        return;
      }
    }

    lblTitolario.setRequiredField(chkFlgArchivistico.isSelected());
  }

  /**
   * Modifica il parametro per forzare il flag flgArchivistico a un determinato valore
   *
   * @param val Nuovo valore per la proprietà forceFlgArchivistico.
   * @return DocFRMTemplateFascicoli
   */
  public DocFRMTemplateFascicoli setForceFlgArchivistico(Boolean val)
  {
    // Stores the value and, when it is non-null, ticks or unticks the box at once; null leaves the
    // box as it is and only stops forcing from the next clear. Returns this for chaining.
    this.forceFlgArchivistico = val;
    if (val != null) {
      if (log.isTraceEnabled()) {
        log.trace("forzo il flag archivistico a " + val);
      }
      chkFlgArchivistico.setSelected(val.booleanValue());
    }
    return this;
  }

  /**
   * Ottiene il parametro per forzare il flag flgArchivistico a un determinato valore
   *
   * @return Valore corrente della proprietà forceFlgArchivistico.
   */
  public Boolean getForceFlgArchivistico()
  {
    return forceFlgArchivistico;
  }

  private void chkFlgAnnuale_valueChanged(ValueChangedEvent e)
  {
    DocDACTemplateFascicoli f = (DocDACTemplateFascicoli)getDataSource();
  }

  /**
   * Imposta se forzare il flag <code>flgEterogeneo</code>.
   * In caso sia impostato a <code>true</code> il flag viene selezionato e non può
   * essere modificato dall'utente.
   *
   * @param b <code>true</code> per forzare i fascicoli eterogenei,
   *          <code>false</code> altrimenti.
   */
  public void setForceFascicoliEterogenei(boolean b)
  {
    // Takes effect at the next clear, which does the selecting and the locking.
    forceFascicoliEterogenei = b;
  }

  /**
   * Keeps the panel visibility equal to the box and repacks the frame so that its size fits the
   * panel shown or hidden. On a user tick, an empty sender gets the office in charge when one is
   * set.
   */
  private void chkAssegnazione_valueChanged(ValueChangedEvent e)
  {
    if (pnlAssegnazione.isVisible() != chkAssegnazione.isSelected()) {
      pnlAssegnazione.setVisible(chkAssegnazione.isSelected());
      pack();
    }

    if (e.isUserChange() && chkAssegnazione.isSelected() && srcUfficioCarico.getValue() != null && srcUfficioMittente.getValue() == null) {
      srcUfficioMittente.setValue(srcUfficioCarico.getValue());
    }
  }


  /**
   * Builds a folder from the template as shown, unsaved edits included, saves it through the flows
   * service and, when checkForErrors returns false, opens it in a modal DocFRMFascicoli. A null
   * build result ends without a message; remote and application errors are shown; the wait cursor
   * is always reset.
   */
  private void btnBuildFascicolo_actionPerformed(ActionEvent e)
  {
    DocDACTemplateFascicoli tf = (DocDACTemplateFascicoli)getDataSourceFromUI();
    try {
      setWaitCursor(true);
      DocDACFascicoli f = DocService.getBLGFlows().buildFascicoloFromTemplate(AutCFGClientSession.getUserSession(), tf);
      if (f == null) {
        // nessun fascicolo generato
        return;
      }

      f = DocService.getBLGFlows().save(AutCFGClientSession.getUserSession(), f);

      if (!f.checkForErrors(this)) {
        DocFRMFascicoli frm = new DocFRMFascicoli();
        frm.loadDataSource(f);
        frm.centerOnFrame(this);
        openModal(frm);
      }
    } catch (RemoteException ex) {
      show(ex);
    } catch (SagaException ex) {
      show(ex);
    } finally {
      setWaitCursor(false);
    }
  }
}
