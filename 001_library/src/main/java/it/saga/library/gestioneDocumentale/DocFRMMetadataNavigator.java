/*
 * A split window for browsing documents by metadata: the left side holds a tree of document
 * classes and groups, and the right side holds a document grid under a name and description
 * header. The constructors first run jbInit to build the widgets and listeners, then init to
 * register the tree with the base frame, and then install the tree roots. Selecting a class or
 * group node takes that node's query, rewrites its select, order and group clauses, and gives the
 * grid a new data source. Pressing the mouse on a document node fills the header labels.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMTreeAbstractFrame;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 *  Questa finestra visualizza la lista degli attributi documento tramite un albero
 *  Quando il nodo dell'albero corrispondente a una classe viene selezionato,
 *  vengono proposti i documenti appartenenti alla classe.
 *  Quando il nodo corrispondente all'attributo viene selezionato, vengono
 *  proposti i documenti appartenenti alla classe di documenti
 */
public class DocFRMMetadataNavigator extends BsfFRMTreeAbstractFrame {

  // Variabili
  private CtlWCNTreeView tree = new CtlWCNTreeView();
  private JScrollPane treePane = new JScrollPane();
  private JPanel pnlTree = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JSplitPane splitPane = new JSplitPane();
  private JPanel pnlDocumentInfo = new JPanel();
  private JPanel pnlInfo = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private CtlWCNLabel description = new CtlWCNLabel();
  private CtlWCNLabel filename = new CtlWCNLabel();
  private CtlWCNLabel lblName = new CtlWCNLabel();
  private CtlWCNLabel lblDocumentName = new CtlWCNLabel();
  private JPanel pnlGrid = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private DocWCNRepDocumenti grid = new DocWCNRepDocumenti();
  private BorderLayout borderLayout3 = new BorderLayout();

  // Costruttori
  public DocFRMMetadataNavigator() {
    super(true);
    try {
      jbInit();
      init();
      // Two roots are installed: the class tree and a group tree built with a null view.
      tree.setRoots(new CtlTreeViewAdapter[]{
                      new DocTreeDocumentClass(),
                      new DocTreeDocumentGroup(null)
      });
      // The node returned by getRoot is expanded, so its first level is visible when the window
      // opens.
      tree.getRoot().getOwnerNode().expand();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the navigator on a single view: the title comes from the view's description, and the
   * only root is the group tree built for that view.
   */
  public DocFRMMetadataNavigator(DocDACMetadataView view) {
    super(true);
    try {
      jbInit();
      init();
      setTitle(view.getDes());
      setRoot(new DocTreeDocumentGroup(view));
      tree.getRoot().getOwnerNode().expand();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Init
  private void init() {
    this.setTree(tree);

    // The base frame's clear, save and delete buttons are hidden, because nothing in this window
    // edits data.
    getBtnClear().setVisible(false);
    getBtnSave().setVisible(false);
    getBtnDelete().setVisible(false);

    // The placeholder texts set in jbInit are blanked here, so both labels stay empty until a
    // document node is pressed.
    description.setText("");
    filename.setText("");
  }

  // Imposta l'albero delle viste dei documenti
  // Se root è null usa la view di default
  public void setRoot(CtlTreeViewAdapter root) {
    try {
      // A null root falls back to the class tree; any other adapter replaces the current root.
      if (root == null)
        tree.setRoot(new DocTreeDocumentClass());
      else
        tree.setRoot(root);
    }
    catch (SagaException ex) {
      ex.show(this);
    }
  }

  // Init form
  private void jbInit() throws Exception {
    this.setSize(new Dimension(715, 389));
    this.setTitle("Navigazione per Metadati");
    addStatusbarToContentPane();

    tree.setFont(new Font("Tahoma", Font.PLAIN, 11));
    tree.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // Selection changes reload the grid, while mouse presses only refresh the header labels.
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        tree_valueChanged(e);
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        tree_mousePressed(e);
      }

    });
    treePane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    pnlTree.setLayout(borderLayout1);
    pnlTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pnlTree.setMinimumSize(new Dimension(100, 100));
    pnlTree.setPreferredSize(new Dimension(300, 368));

    pnlDocumentInfo.setLayout(borderLayout3);
    pnlInfo.setLayout(xYLayout2);
    description.setText("descrizione");
    description.setForeground(Color.darkGray);
    filename.setText("filename.doc");
    filename.setForeground(Color.darkGray);
    lblName.setText("Nome File:");
    lblName.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDocumentName.setText("Documento:");
    lblDocumentName.setHorizontalAlignment(SwingConstants.RIGHT);
    pnlGrid.setLayout(borderLayout2);

    // Captions are right-aligned and end near x 64; the values start at x 68 in two rows, at y 4
    // and y 20.
    pnlInfo.add(lblDocumentName, new XYConstraints(0, 4, 64, 16));
    pnlInfo.add(lblName, new XYConstraints(4, 20, 60, 20));
    pnlInfo.add(filename, new XYConstraints(68, 20, 236, 20));
    pnlInfo.add(description, new XYConstraints(68, 4, 240, 16));
    pnlGrid.add(grid, BorderLayout.CENTER);
    pnlDocumentInfo.add(pnlGrid, BorderLayout.CENTER);
    pnlDocumentInfo.add(pnlInfo, BorderLayout.NORTH);
    pnlDocumentInfo.setPreferredSize(new Dimension(150, 100));
    treePane.getViewport().add(tree, null);
    pnlTree.add(treePane, BorderLayout.CENTER);
    splitPane.add(pnlTree, "left");
    splitPane.add(pnlDocumentInfo, "right");
    // A weight of 0.5 gives each side half of any extra width when the window is resized.
    splitPane.setResizeWeight(0.5);
    this.getContentPane().add(splitPane, BorderLayout.CENTER);
  }


  // Eventi
  private void tree_mousePressed(MouseEvent e) {
    CtlTreeViewAdapter uobj = tree.getSelectedObject();
    // Only document nodes update the labels; pressing any other node leaves the previous text in
    // place.
    if (uobj instanceof DocTreeDocument) {
      RepDACDocument doc = ((DocTreeDocument)uobj).getDocument();
      filename.setText(doc.getDocumentName());
      description.setText(doc.getDocumentDescription());
    }
  }

  // restituisce la query parametrica appropriata
  // se la query non puo essere restituita, restituisce null
  private ExpQuery getQuery(CtlTreeViewAdapter obj) throws SagaException {
    // Only class and group nodes supply a query; every other node type gives null.
    if (obj instanceof DocTreeDocumentClass)
      return ((DocTreeDocumentClass)obj).getQuery();
    else if (obj instanceof DocTreeDocumentGroup)
      return ((DocTreeDocumentGroup)obj).getQuery();
    return null;
  }

  private void tree_valueChanged(TreeSelectionEvent e) {
    try {
      ExpQuery query = getQuery(tree.getSelectedObject());
      // A node without a query, such as a document node, leaves the grid showing its previous
      // rows.
      if (query == null)
        return;
      query.printQuery();
      // The node's own select and order clauses are replaced, so its from clause must define the
      // aliases d and h. Rows are returned as pairs and sorted by h.dataLastCheckIn, with grouping
      // removed.
      query.setSelectClause("select d, h");
      query.setOrderbyClause("order by h.dataLastCheckIn");
      query.setGroupbyClause(null);
      query.printQuery();
      setWaitCursor(true);
      // A fresh data source is built from the rewritten clauses and parameters on every selection
      // and replaces the grid's previous one.
      CtlGridQueryDataSource ds = new CtlGridQueryDataSource(query.getSelectClause(),
                                                             query.getFromClause(),
                                                             query.getWhereClause(),
                                                             query.getOrderbyClause(),
                                                             query.getParams(), false);
      grid.getGrid().setDataSource(ds);
    }
    catch (SagaException ex) {
      ex.show(this);
    }
    finally {
      // This also runs on the early return for a null query, so the cursor is reset even though it
      // was never set to wait.
      setWaitCursor(false);
    }
  }
}
