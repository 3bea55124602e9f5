/*
 * Shows the classification tree (titolario) in a scroll pane, under a filter bar that holds a
 * history button and a "ceased" checkbox. Every rebuild makes a new ProTreeTitolario root from
 * three inputs: the reference date, the checkbox state and the ACL flag. The rebuild then installs
 * that root in the tree and expands it. The reference date is picked either from the list of
 * historic titolari or from the history dialog of a node, opened through its right-click menu;
 * null means the current titolario. The constructor runs jbInit before init, because init hides
 * controls that jbInit has already placed.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFRMViewHistory;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlFRMGridChooser;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlGridGenericDataSource;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.logging.Log;
import it.saga.pubblici.protocollo.Msg;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProDACTitolarioStoria;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProTreeTitolario;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@CtlAccessibility
public class DocWCNTreeClassificazione extends BsfWCNBasePanel
{
  private static final Log log = Log.getLog(DocWCNTreeClassificazione.class);
  private BorderLayout borderLayout2 = new BorderLayout();
  private JScrollPane treePane = new JScrollPane();
  private CtlWCNTreeView tree = new CtlWCNTreeView();
  private JButton btnHistory = new JButton();
  private CtlWCNCheckBox chkCessati = new CtlWCNCheckBox(new CtlWCNLabel("Visualizza i titolari cessati"));
  private JPanel panelFilter = new JPanel();
  private JPanel panelTree = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  /**
   * Reference date for the tree, where null builds the current titolario. Only refreshTree(Date)
   * assigns it, so a later checkbox toggle rebuilds the tree for the same stored date.
   */
  private Date dataRif = null;
  /**
   * Decides, in init, whether the history button and the checkbox are visible, and, in
   * visualizzaStorici, whether the history dialog's OK button is enabled.
   */
  private boolean showHistoricData = true; // mostra elemento storico (pulsante) e cessati (check)
  /**
   * Snapshot of the checkbox, taken on each refreshTree(); the history button path reuses the last
   * snapshot instead of reading the checkbox again.
   */
  private boolean showCessati = false;
  /**
   * Passed unchanged to every ProTreeTitolario built by this panel.
   */
  private boolean filterByAcl = false;
  
  
  
  
  public DocWCNTreeClassificazione()
  {
    this(true);
  }
  
  
  public DocWCNTreeClassificazione(boolean showHistoricData)
  {
    this(showHistoricData, false);
  }


  /**
   * Both flags are stored before init() runs, because init reads showHistoricData. Any exception
   * from jbInit or init is only printed, so the panel can end up partly built. The tree stays
   * empty until refreshTree() is called.
   */
  public DocWCNTreeClassificazione(boolean showHistoricData, boolean filterByAcl)
  {
    chkCessati.setSelected(false);
    this.showHistoricData = showHistoricData;
    this.filterByAcl = filterByAcl;
    try
    {
      jbInit();
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  
  
  
  
  
  /**
   * The filter bar uses fixed XY positions: the button is 104 px wide at x 0 and the checkbox
   * starts at x 116, which leaves a 12 px gap. Right-clicks on the tree are routed to
   * tree_mousePressed.
   */
  private void jbInit() throws Exception
  {
    chkCessati.setText("Cessati");
    chkCessati.setToolTipText("Visualizza i titolari cessati");
    chkCessati.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        chkCessati_actionPerformed(e);
      }
    });
    btnHistory.setIcon(ProImages.History);
    btnHistory.setFont(CtlFonts.PLAIN);
    btnHistory.setText("Dati storici");
    btnHistory.setToolTipText("Visualizza un titolario storico");
    btnHistory.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnHistory_actionPerformed(e);
      }
    });
    panelFilter.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    panelFilter.setLayout(xYLayout1);
    panelFilter.add(btnHistory,     new XYConstraints(0, 0, 104, 20));
    panelFilter.add(chkCessati,     new XYConstraints(116, 0, 64, 20));
    treePane.getViewport().add(tree, null);
    panelTree.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    panelTree.setLayout(borderLayout4);
    panelTree.add(treePane, BorderLayout.CENTER);
    this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    this.setLayout(borderLayout2);
    this.add(panelFilter, BorderLayout.NORTH);
    this.add(panelTree, BorderLayout.CENTER);
    tree.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        tree_mousePressed(e);
      }

    });
    treePane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  }

  
  
  
  
  private void init()
  {
    // With showHistoricData false, both filter controls are hidden, so the tree can then only be
    // rebuilt through refreshTree() or a node's history.
    boolean ok = this.showHistoricData;
    btnHistory.setVisible(ok);
    chkCessati.setVisible(ok);
  }

  
  
  
  
  /**
   * Stores the date before rebuilding, so that later checkbox-driven rebuilds keep showing that
   * historic moment.
   */
  private void refreshTree(Date dataRif)
  {
    this.dataRif = dataRif;
    refreshTree();
  }
  
  
  
  
  public void refreshTree()
  {
    // The checkbox is read here on every rebuild, so showCessati always follows the last refresh.
    showCessati = chkCessati.isSelected();
    ProTreeTitolario root = new ProTreeTitolario(dataRif, showCessati, filterByAcl);
    tree.setRoot(root);
    root.getOwnerNode().expand(false);
  }
  
  
  
  
  
  private void chkCessati_actionPerformed(ActionEvent e)
  {
    refreshTree();
  }

  
  
  
  
  private void btnHistory_actionPerformed(ActionEvent e)
  {
    setWaitCursor(true);
    // The wait cursor covers only the archive read; it is reset before the chooser opens.
    List rows =  ProDACTitolarioStoria.readStoria(Protocollo.getAooID());
    setWaitCursor(false);
    // An empty ProDACTitolarioStoria is put first; its date is null, and choosing it rebuilds the
    // current titolario.
    rows.add(0, new ProDACTitolarioStoria());
    if (rows.size() == 0)
    {
      Msg.warn(this, "Nessun titolario storico presente in archivio.");
      return;
    }
    CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[]
    {
      new CtlGridColumnDescriptor("Titolario", "toString", 300),
    };
    CtlGridGenericDataSource ds = new CtlGridGenericDataSource(rows, columns);
    CtlFRMGridChooser frm = new CtlFRMGridChooser(ds, "Elenco Titolari Storici");
    frm.centerOnFrame(getParentForm());
    this.openModal(frm);
    // Null when the chooser is closed without a choice, in which case the tree is left as it was.
    ProDACTitolarioStoria result = (ProDACTitolarioStoria)frm.getSelectedObject();
    if (result == null)
    {
      return;
    }
     
    // o la data in cui era stata attivata la storia oppure null per il titolario attuale 
    
    Date dd = result.getDataRif();
    if (dd != null)
    {
      // The tree is built one second before the activation time; for example, a dataRif of
      // 10:00:00 gives 09:59:59. This date is not stored in dataRif, so toggling the checkbox
      // afterwards rebuilds for the previously stored date.
      dd = ProUtil.levaUnSecondo(result.getDataRif());
    }
    // This tree is built for the chosen date with the same ceased-items and ACL settings as
    // refreshTree.
    ProTreeTitolario root = new ProTreeTitolario(dd, showCessati, filterByAcl);
    tree.setRoot(root);
    root.getOwnerNode().expand(false);
  }


  
  
  
  
  /**
   * Only a single press of the right button opens the menu. "Espandi tutto" is always offered,
   * while "Visualizza storia..." is offered only for non-root nodes, which are the only ones where
   * dac is set. popup() returns the chosen action key, or null.
   */
  private void tree_mousePressed(MouseEvent e)
  {
    if (e.getClickCount() == 1  &&  e.getButton() == MouseEvent.BUTTON3)
    {
      // With no selected node there is nothing to act on, so no menu is shown.
      ProTreeTitolario node = (ProTreeTitolario)tree.getSelectedObject();
      if (node == null)
      {
        return;
      }
      CtlPopupMenu pop = new CtlPopupMenu();
      pop.add(new CtlPopupMenuAction("Espandi tutto", CmnImages.Tree2, "expand_all"));
      ProDACTitolario dac = null;
      if (!node.isRoot())
      {
        dac = node.getVoceTitolario();
        pop.add(new CtlPopupMenuAction("Visualizza storia...", CmnImages.History, "history"));
      }
      String result = (String)pop.popup();
      // Null means the menu was dismissed, so nothing happens.
      if (result == null)
      {
        
      }
      else
      if ("history".equals(result))
      {
        visualizzaStorici(dac);
      }
      else  
      if ("expand_all".equals(result))
      {
        expandNode(node.getOwnerNode());
      }
    }
  }

  
  
  
  
  
  /**
   * Opens the history of one titolario item. When the OK button is enabled and the user picks an
   * entry, the tree can be rebuilt as it was while that entry was active.
   */
  private void visualizzaStorici(ProDACTitolario dac)
  {
    setWaitCursor(true);
    CmnFRMViewHistory frm = new CmnFRMViewHistory(dac);
    if (this.showHistoricData)
    {
      frm.enableOkButton();
    }
    frm.centerOnFrame(getParentForm());
    setWaitCursor(false);
    openModal(frm);
    ProDACTitolario sel = (ProDACTitolario)frm.getSelectedObject();
    if (sel != null)
    {
      // One second is taken off the end date so the tree reflects the last moment the entry was
      // still valid; for example, an end of 12:00:00 gives 11:59:59.
      Date date = ProUtil.levaUnSecondo(sel.getDataFin());
      boolean ret = Msg.conferma(this,
          "Vuoi visualizzare il titolario al momento in cui era attivo\n"
          + "l'elemento selezionato [" +
          CmnDateUtil.datetimeToString(date) + "] ?");
      if (!ret)
      {
        return;
      }
      // Unlike the history button path, this goes through refreshTree(Date), so the date is kept
      // for later rebuilds.
      refreshTree(date);
    }
  }

  
  
  
  
  
  /**
   * Depth-first recursion: it expands the node, then recurses into each child's owner node, so the
   * recursion depth equals the depth of the subtree. A null child list stops the descent at that
   * node.
   */
  private static void expandNode(CtlTreeViewNode node)
  {
    node.expand(false);
    List children = node.getChildrenObjects();
    if (children != null)
    {
      for (int i = 0; i < children.size(); i++)
      {
        CtlTreeViewAdapter child = (CtlTreeViewAdapter)children.get(i);
        expandNode(child.getOwnerNode());
      }
    }
  }
  
  
  
  
  
  /**
   * The event is used only for trace logging; the result comes from the tree's current selection.
   * It returns null when nothing is selected, when there is no user object, when the user object
   * is not a ProTreeTitolario, or when isElemento() is false.
   */
  public ProDACTitolario getSelectedNodeElement(TreeSelectionEvent e)
  {
    log.trace("TREEVIEW_VALUECHANGED");
    log.trace("NEW NODE = "+e.getNewLeadSelectionPath());
    log.trace("OLD NODE = "+e.getOldLeadSelectionPath());
    
    ProDACTitolario selectedNodeElement=null;
      CtlTreeViewNode node = tree.getSelectedNode();
      if (node == null)
      {
        log.trace("visualizzaNodo: null node");
        return null;
      }
      CtlTreeViewAdapter uobj = node.getUserObject();
      if (uobj == null)
      {
        log.trace("ERRORE: lo userObject è NULL!");
        return null;
      }
      if (!(uobj instanceof ProTreeTitolario))
      {
        log.trace("ERRORE: lo userObject non è di tipo ProTreeTitolario. "+uobj.getClass().getName());
        return null;
      }
      ProTreeTitolario userObject = (ProTreeTitolario)uobj;
      if (userObject.isElemento())
      {
        selectedNodeElement = userObject.getVoceTitolario();
        log.trace("Selezionato: "+selectedNodeElement.toString());
      }
    log.trace("TREE_VALUE CHANGED - FINE");            
     return selectedNodeElement;
  }
  
  
  
  
  
  /**
   * Exposes the tree so callers can attach their own listeners, for example one that feeds
   * getSelectedNodeElement.
   */
  public  CtlWCNTreeView getTree()
  {
    return tree;
  }
}
