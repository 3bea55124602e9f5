/*
 * Shows, in an internal frame, how a document element has been assigned: a header with its
 * description, who registered it and when, and its current assignment, above a split pane with the
 * competence assignments on top and the knowledge assignments below. The constructor builds the
 * layout first and then loads the data, resolving lazily loaded references on the element before
 * any label reads from them. Both grids are filled from the same DAO read, with different
 * assignment types and history flags. Button and checkbox handlers reuse the loaded element to
 * re-read the knowledge rows, open a log or tree window, or show a debug query.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlListCellRenderer;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNLabelArea;
import it.saga.library.controls.CtlWCNList;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProFRMLogView;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProLook;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@CtlAccessibility
public class DocFRMAssegnazioneInfo extends BsfFRMBaseInternalFrame {

  /**
   * Shared by every instance; it resolves the frame's text keys and also names several controls at
   * construction.
   */
  private static final LocLocalizator loc = new LocLocalizator("DocFRMAssegnazioneInfo");

  /**
   * Built in init from the loaded element; refreshDesAssegnazione reads it, so it must be set
   * before that call.
   */
  private transient DocAssegnazioniElemento assegnazioniElemento;
  /**
   * Holds the element passed in, but init may replace it with a freshly read copy, so handlers
   * always see the loaded version.
   */
  private DocDACElementi elemento=null;
  private JPanel pnlMain = new JPanel();
  private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout(0, 0, 0, true, true);
  private CtlWCNLabel lblDesElemento = new CtlWCNLabel();
  private CtlWCNLabel lblAssegnazione = new CtlWCNLabel();
  private JPanel pnlAzione = new JPanel();

  private CtlWCNList lstConoscenza = new CtlWCNList(loc,"lstConoscenza");
  private CtlWCNList lstCompetenza = new CtlWCNList(loc,"lstCompetenza");
  private CtlWCNLabel lblDataRegistrazione = new CtlWCNLabel();
  private CtlWCNButton btnViewLog = new CtlWCNButton();
  private CtlWCNLabelArea note = new CtlWCNLabelArea(loc,"note");

  private JPanel pnlCompetenza = new JPanel();
  private JPanel pnlConoscenza = new JPanel();
  private JPanel pnlTop = new JPanel();
  private JPanel pnlCompetenzaHeader = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private CtlWCNLabel lblAssegnCompetenza = new CtlWCNLabel();
  private CtlWCNButton btnDebugAssegnazioni = new CtlWCNButton();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlConoscenzaHeader = new JPanel();
  private XYLayout xYLayout5 = new XYLayout();
  private CtlWCNLabel lblAssegnConoscenza = new CtlWCNLabel();
  private CtlWCNCheckBox chkHistory = new CtlWCNCheckBox(loc, "chkHistory");
  private JSplitPane splitPane = new JSplitPane();
  /**
   * Each grid scroller is given its header label at construction; the grids receive their columns
   * only later, in initGrid.
   */
  private CtlWCNGridScroller gridCompetenza = new CtlWCNGridScroller(lblAssegnCompetenza);
  private CtlWCNGridScroller gridConoscenza = new CtlWCNGridScroller(lblAssegnConoscenza);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private BorderLayout borderLayout3 = new BorderLayout();
  private CtlWCNButton btnShowTreeAssegnazioni = new CtlWCNButton();

  public DocFRMAssegnazioneInfo(DocDACDocumenti documento) {
    // Casting picks the DocDACElementi constructor, so both entry points share the same setup.
    this((DocDACElementi)documento);
  }

  public DocFRMAssegnazioneInfo(DocDACElementi elemento) {
    super();
    this.elemento=elemento;
    // Layout comes before data: init sets the texts of labels that jbInit has already placed. Any
    // exception from either step is printed and the frame is still returned, possibly half filled.
    try {
      jbInit();
      init();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  private void init(){
    //nascondo controlli solo per debug
    btnDebugAssegnazioni.setVisible(MnuUtils.isDebug());
    btnViewLog.setVisible(true);

    // A proxy element is re-read in full through a query-by-example that also selects its document
    // type. Otherwise only a proxy document type is read. Later lines call getters on the type and
    // protocol, so these must be real objects first.
    if (CdtUtils.isProxy(elemento)) {
      DocDACElementi qbe=new DocDACElementi();
      qbe.selTipoDocumento();
      elemento = (DocDACElementi)qbe.read(elemento.getPkid());
    } else if (CdtUtils.isProxy(elemento.getTipoDocumento())) elemento.setTipoDocumento(DocDACTipiDocumento.readTipoDocumento(elemento.getTipoDocumento().getPkid()));
    // Only a non-null proxy protocol is loaded; a null protocol is left as is and leads to the
    // unregistered branch below.
    if (CdtUtils.isProxyAndNotNull(elemento.getProtocollo())) {
      elemento.setProtocollo(ProDACProtocollo.read(elemento.getProtocollo().getPkid().longValue()));
    }
    // For a registered element, the header shows the protocol description and who registered it,
    // read from the protocol. Otherwise it shows the element's own description in upper case, with
    // its insert user and date.
    if (elemento.isProtocollato()) {
      lblDataRegistrazione.setText("Registrato da  "+UtrService.readUser(elemento.getProtocollo().getIdUtenteIns())+"  il "+
                                       CmnDateUtil.dateToString(elemento.getProtocollo().getDataProt(),"dd/MM/yyyy  'alle ore' HH:mm:ss"));
      lblDesElemento.setText(loc.get("lblDesProtocollo", new LocParameter("des", elemento.getProtocollo().getDesProtocollo())));
      lblDataRegistrazione.setText(loc.get("lblDataRegistrazione", new LocParameter[] {
                                           new LocParameter("user", UtrService.readUser(elemento.getProtocollo().getIdUtenteIns()).toString()),
                                           new LocParameter("date",CmnDateUtil.dateToString(elemento.getProtocollo().getDataProt(),"dd/MM/yyyy  'alle ore' HH:mm:ss"))}));
    } else {
      //testo  documento
      lblDesElemento.setText(elemento.getDesElemento().toUpperCase());
      lblDataRegistrazione.setText(loc.get("lblDataRegistrazione_ins", new LocParameter[] {
                                           new LocParameter("user", UtrService.readUser(elemento.getIdUtenteIns()).toString()),
                                           new LocParameter("date",CmnDateUtil.dateToString(elemento.getDataIns(),"dd/MM/yyyy  'alle ore' HH:mm:ss"))}));
    }
    // Tooltip built as HTML, for example "<html><b>Invoice</b><br>Summary<br>Notes: text</html>";
    // the classification and notes lines are added only when those values are present.
    String tip="<html><b>"+elemento.getDesElemento()+"</b><br>"+elemento.getSintesiElemento();
    if (CdtUtils.isInitializedAndNotNull(elemento.getTitolario())) {
      tip+="<br>"+loc.get("classifica")+": "+elemento.getTitolario();
    }
    if (elemento.getNote()!=null) {
      tip+="<br>"+loc.get("note")+": "+elemento.getNote();
    }
    tip+="</html>";
    lblDesElemento.setToolTipText(tip);
    try {
      setWaitCursor(true);
      // The assignment summary is built with the same inherit-folder-assignments setting that
      // readAssegnazioni passes to the DAO, so the header and the grids agree.
      assegnazioniElemento = new DocAssegnazioniElemento(elemento, DocFlowsConfig.getConfig().isEreditaAssegnazioniFascicolo(), true);
      refreshDesAssegnazione();
      initGrid(gridCompetenza);
      initGrid(gridConoscenza);
      //Popolo Competenza GRID E LISTA
      List history = readAssegnazioni(elemento, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, true);
      lstCompetenza.getJList().setCellRenderer(new CtlListCellRenderer());
      lstCompetenza.addElements(history);
      gridCompetenza.setRows(history);
      //Popolo CONOSCENZA GRID E LISTA
      List assConoscenza = readAssegnazioni(elemento, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, false);
      lstConoscenza.getJList().setCellRenderer(new CtlListCellRenderer());
      lstConoscenza.addElements(assConoscenza);
      gridConoscenza.setRows(assConoscenza);
    } catch (SagaException ex) {
      ex.show(this);
      return;
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * Builds the read parameters: assignments of the given type, with or without history, never
   * ceased ones, with carrier and recipient fetched and the original assignment not fetched,
   * optionally including the folder's assignments, in reverse order. fetchHistoricDes is called
   * after the chain on the same object, and the DAO list is returned unchanged.
   */
  private List<DocDACAssegnazioni> readAssegnazioni(DocDACElementi elemento, Integer tipoAssegnazione, boolean showHistory) throws SagaException {
    DocReadAssegnazioniParams p = new DocReadAssegnazioniParams(elemento)
        .setTipoAssegnazione(tipoAssegnazione)
        .setLoadHistory(showHistory)
        .setLoadCessati(false)
        .setFetchCarico(true)
        .setFetchDestinatario(true)
        .setFetchAssegnazioneOri(false)
        .setIncludeAssegnazioniFascicolo(DocFlowsConfig.getConfig().isEreditaAssegnazioniFascicolo())
        .setOrderReverse(true);
    p.fetchHistoricDes();
    return DocFlowsUtils.getDAO().readAssegnazioni(p);
  }

  /**
   * The grid is editable only so that the note button column, the one column marked editable, can
   * react to clicks; row insertion and deletion are turned off. Column widths are passed to the
   * descriptors as they stand.
   */
  private void initGrid(CtlWCNGridScroller grid) {
    grid.setEditable(true);
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setAutoRowInsertEnabled(false);
    grid.setForceEditableForJButton(true);
    grid.setRowDeleteEnabled(false);
    grid.setNewRowInsertEnabled(false);
    grid.setColumns(DocDACAssegnazioni.class, new CtlGridColumnDescriptor[] {
        new CtlGridColumnDescriptor(loc.get("COL_DATA"), "dataIni",-110, false),
        new CtlGridColumnDescriptor(loc.get("COL_AZIONE"),"desStatoAssegnazioneConDestinatario",280, false),
        new CtlGridColumnDescriptor(loc.get("COL_UTENTE"),"desUtenteUpd", 70, false),
        new CtlGridColumnDescriptor(new CtlGridColumnProperties("","btnNote",-20)
            .tooltip(loc.get("COL_NOTE_TIP")).editable(true))
    });
  }

  private void jbInit()  throws Exception {
    // Opens at 514x460 and cannot shrink below 400x262.
    this.setSize(new Dimension(514, 460));
    this.setMinimumSize(new Dimension(400,262));
    this.setTitle(loc.get("title"));
    this.setResizable(true);
    this.setMaximizable(true);
    pnlMain.setLayout(verticalFlowLayout);
    pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
    lblDesElemento.setText(loc.get("lblDesElemento"));
    lblDesElemento.setFont(new Font("Tahoma", Font.BOLD, 13));
    lblDesElemento.setForeground(ProLook.SUBTITLE_COLOR);
    lblAssegnazione.setText(loc.get("lblAssegnazione"));
    lblAssegnazione.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblAssegnazione.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 4));
    pnlAzione.setBorder(BorderFactory.createTitledBorder(" "+loc.get("pnlAzione")));
    ((TitledBorder)pnlAzione.getBorder()).setTitleFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
    ((TitledBorder)pnlAzione.getBorder()).setTitleColor(ProLook.SUBTITLE_COLOR);
    pnlAzione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
    pnlAzione.setLayout(borderLayout3);
    pnlAzione.setForeground(Color.blue);
    // Selecting a row in either list shows that assignment's note through showNote.
    lstConoscenza.addListSelectionListener(
        new javax.swing.event.ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            lstConoscenza_valueChanged(e);
          }
        });
    lstCompetenza.addListSelectionListener(
        new javax.swing.event.ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            lstCompetenza_valueChanged(e);
          }
        });
    lblDataRegistrazione.setText(loc.get("lblDataRegistrazione_es"));
    lblDataRegistrazione.setHorizontalAlignment(SwingConstants.LEFT);
    btnViewLog.setText(loc.get("btnViewLog"));
    btnViewLog.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    btnViewLog.setMargin(new Insets(2, 0, 2, 0));
    btnViewLog.setToolTipText(loc.get("btnViewLog_tip"));
    btnViewLog.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnViewLog_actionPerformed(e);
          }
        });
    note.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
    note.setBackground(new Color(212, 175, 141));
    note.setOpaque(true);
    pnlCompetenza.setLayout(borderLayout1);
    pnlConoscenza.setLayout(borderLayout2);
    pnlTop.setLayout(gridBagLayout1);
    pnlCompetenzaHeader.setLayout(xYLayout4);
    lblAssegnCompetenza.setText(loc.get("lblAssegnCompetenza"));
    lblAssegnCompetenza.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblAssegnCompetenza.setIcon(ProImages.DocInCarico);
    btnDebugAssegnazioni.setText(loc.get("btnDebugAssegnazioni"));
    btnDebugAssegnazioni.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnDebugAssegnazioni_actionPerformed(e);
          }
        });
    pnlConoscenzaHeader.setLayout(xYLayout5);
    lblAssegnConoscenza.setText(loc.get("lblAssegnConoscenza"));
    lblAssegnConoscenza.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblAssegnConoscenza.setIcon(ProImages.Folders);
    btnShowTreeAssegnazioni.setIcon(CmnImages.Tree2);
    btnShowTreeAssegnazioni.setMargin(new Insets(0, 2, 0, 2));
    btnShowTreeAssegnazioni.setToolTipText(loc.get("btnShowTreeAssegnazioni_tip"));
    btnShowTreeAssegnazioni.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnShowTreeAssegnazioni_actionPerformed(e);
				}
			});
    chkHistory.setText(loc.get("chkHistory"));
    chkHistory.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    chkHistory.setHorizontalAlignment(SwingConstants.RIGHT);
    chkHistory.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            chkHistory_actionPerformed(e);
          }
        });
    // Each list and grid asks for a preferred height of only 16, so their real height comes from
    // the space the split pane gives them.
    lstConoscenza.setPreferredSize(new Dimension(0,16));
    lstCompetenza.setPreferredSize(new Dimension(0,16));
    gridCompetenza.setPreferredSize(new Dimension(0,16));
    gridConoscenza.setPreferredSize(new Dimension(0,16));
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    // A weight of 0.5 splits any extra height equally between the competence and knowledge halves.
    splitPane.setResizeWeight(0.5);
    // pnlTop grid: row 0 holds the description across three columns, row 1 the registration text
    // on the left with the log button on the right, and row 2 the assignment panel, the only cell
    // with weight, so it takes any spare space.
    pnlTop.add(btnViewLog, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 12, -3));
    pnlTop.add(lblDataRegistrazione, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 6));
    pnlAzione.add(lblAssegnazione, BorderLayout.CENTER);
    pnlAzione.add(btnShowTreeAssegnazioni, BorderLayout.EAST);
    pnlTop.add(pnlAzione, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 0, 0), 2, 6));
    pnlTop.add(lblDesElemento, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 0), 0, 12));
    // Absolute positions inside the headers: the label starts at x=4 and the debug button at
    // x=416, within the default 514-pixel width.
    pnlCompetenzaHeader.add(btnDebugAssegnazioni,  new XYConstraints(416, 4, 76, 16));
    pnlCompetenzaHeader.add(lblAssegnCompetenza, new XYConstraints(4, 4, 344, 20));
    pnlCompetenza.add(pnlCompetenzaHeader,  BorderLayout.NORTH);
    pnlCompetenza.add(gridCompetenza,  BorderLayout.CENTER);
    //assegnazioni con grid
    pnlConoscenzaHeader.add(chkHistory, new XYConstraints(300, 4, 172, 20));
    pnlConoscenzaHeader.add(lblAssegnConoscenza, new XYConstraints(4, 4, 344, 20));
    pnlConoscenza.add(pnlConoscenzaHeader,  BorderLayout.NORTH);
    pnlConoscenza.add(gridConoscenza,  BorderLayout.CENTER);
    pnlMain.add(pnlTop, null);
    splitPane.add(pnlCompetenza, JSplitPane.TOP);
    splitPane.add(pnlConoscenza, JSplitPane.BOTTOM);
    pnlMain.add(splitPane, null);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * The label text and its tooltip use different keys, lblAssegnazione_des and lblAssegnazione,
   * filled with the same summary from assegnazioniElemento.
   */
  private void refreshDesAssegnazione() {
    String desCompetenza=assegnazioniElemento.buildDesAssegnazioneCompetenza();
    lblAssegnazione.setText(loc.get("lblAssegnazione_des", new LocParameter("des", desCompetenza)));
    lblAssegnazione.setToolTipText(loc.get("lblAssegnazione", new LocParameter("des", desCompetenza)));
  }

  /**
   * Re-reads the knowledge assignments with history according to the checkbox. setElements
   * replaces the list content, whereas init used addElements on an empty list.
   */
  private void chkHistory_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);
      // Popolo conoscenza GRID + LISTA
      List assConoscenza = readAssegnazioni(elemento, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, chkHistory.isSelected());
      lstConoscenza.setElements(assConoscenza);
      gridConoscenza.setRows(assConoscenza);
    } catch (SagaException ex) {
      ex.show(this);
      return;
    } finally {
      setWaitCursor(false);
    }
  }

  /**
   * An element with a protocol shows the protocol's own log; any other element opens the generic
   * event logger.
   */
  private void btnViewLog_actionPerformed(ActionEvent e) {
    if (elemento.getProtocollo() != null) {
      try {
        setWaitCursor(true);
        ProFRMLogView frm = new ProFRMLogView(elemento.getProtocollo());
        frm.centerOnFrame(this);
        // The log window is centered on this frame and then moved 30 pixels right and 100 down.
        // For example, centered at (200,150) it ends at (230,250).
        Point location = frm.getLocation();
        location.translate(30,100);
        frm.setLocation(location);
        openForm(frm);
      } finally {
        setWaitCursor(false);
      }
    } else {
       try {
        setWaitCursor(true);
      // Events are filtered by the "doc" prefix, the element's runtime class name and its pkid.
      // The prefix, context and id columns are hidden because they would be the same on every row.
      CmnEventLoggerFrameParams p = new CmnEventLoggerFrameParams()
              .setAppPrefix("doc")
              .setClasseOggetto(elemento.getClass().getName())
              .setIdOggetto(elemento.getPkid())
              .setWindowTitle(loc.get("logEventiTitle", new LocParameter("des", elemento.getDesElemento())));
        //visualizzo solo le colonne necessarie
        p.setAppPrefixVisible(false);
        p.setContestoVisible(false);
        p.setIdOggettoVisible(false);
        // Only four columns are shown: event date, operation code, operation description and user.
        p.setColumns(new CtlGridColumnDescriptor[] {
              CmnEventLoggerContext.COL_HEADER_DATA_EVE,
              CmnEventLoggerContext.COL_HEADER_COD_OP,
              CmnEventLoggerContext.COL_HEADER_DES_OP,
              CmnEventLoggerContext.COL_HEADER_USER
        });
        CmnFRMEventLogger frm = new CmnFRMEventLogger(p);
        frm.centerOnFrame(this);
        Point location = frm.getLocation();
        location.translate(30,100);
        frm.setLocation(location);
        openForm(frm);
      } finally {
        setWaitCursor(false);
      }
    }
  }

  private void lstCompetenza_valueChanged(ListSelectionEvent e) {
    // Events that arrive while the selection is still adjusting are ignored, so the note is
    // updated once, for the final selection.
    if (e.getValueIsAdjusting()) {
      return;
    }
    DocDACAssegnazioni ass = (DocDACAssegnazioni)lstCompetenza.getSelectedValue();
    showNote(ass);
  }

  private void lstConoscenza_valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting()) {
      return;
    }
    DocDACAssegnazioni ass =(DocDACAssegnazioni) lstConoscenza.getSelectedValue();
    showNote(ass);
  }

  /**
   * A null assignment, as when the selection is cleared, leaves the previous note text in place.
   */
  private void showNote(DocDACAssegnazioni ass) {
    if (ass!=null) {
      note.setText(ass.getDesNote());
    }
  }

  private void btnDebugAssegnazioni_actionPerformed(ActionEvent e) {
    // Builds a query over all assignment rows of the element, whatever their type or ceased flag,
    // and shows it in the query tool. The first line is the tool's title directive, and the alias
    // suffixes are kept exactly as written.
    StringBuilder query = new StringBuilder();
    query.append("--@title:Assegnazioni documento\n");
    query.append("select a.pkid as Pkid, a as Assegnazione, a.hcod as Hcod, a.assegnazioneOri.pkid as Ass$Ori, a.dataIni as Data_Ini£size_110, a.dataFin as Data_Fin£size_110, a.flgCessato as Cessato£size_m45, ");
    query.append("a.stato as Stato£size_m30, ");
    query.append("a.ufficioCarico.pkid as Ufficio_Carico£size_m70, a.utenteCarico.pkid as Utente_Carico£size_m70, a.ufficioDest.pkid as Ufficio_Dest£size_m70, a.utenteDest.pkid as Utente_Dest£size_m70, " +
                 "a.ufficioMitt.pkid as Ufficio_Mitt£size_m70, a.utenteMitt.pkid as Utente_Mitt£size_m70\n");
    query.append("from DocDACAssegnazioni a ");
    // The carrier and recipient office and user are fetch-joined; the sender office and user are
    // left joined without fetching.
    query.append("left join fetch a.ufficioDest left join fetch a.ufficioCarico left join fetch a.utenteCarico left join fetch a.utenteDest " +
                 "left join a.ufficioMitt left join a.utenteMitt\n");
    query.append("where a.elemento=");
    // The element's pkid is written straight into the query text.
    query.append(elemento.getPkid()).append("\n");
    // Newest rows first; hcod and then pkid break ties between rows with the same start date.
    query.append("order by a.dataIni desc, a.hcod desc, a.pkid desc");
    ExpFRMQueryTool.showQuery(this, query.toString());
  }

  /**
   * Opens the assignment tree for the same element. The title combines a localized prefix with
   * lblDesElemento's current text, which init has set to the protocol or element description.
   */
  private void btnShowTreeAssegnazioni_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);
      DocFRMAssegnazioneTree frm = new DocFRMAssegnazioneTree(elemento);
      frm.setTitle(loc.get("frmAssegnazioniTreeTitle")+lblDesElemento.getText());
      frm.centerOnFrame(this);
      openForm(frm);
    } finally {
      setWaitCursor(false);
    }
  }

}
