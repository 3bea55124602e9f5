/*
 * Swing panel for editing a formula with three areas: the formula box in the centre, a read-only
 * HTML preview below it, and a tree of the available variables on the right. Callers must call
 * initialize with a formula context before use, because it loads the engine and variables into the
 * formula box and builds the tree. The panel's value is read from and written to the inner formula
 * box. While the panel is attached to a displayed hierarchy, a PreviewThread polls the formula and
 * calls refreshPreview on the Swing event thread whenever the text changes.
 */
package it.saga.library.common.formula;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlFocusChild;
import it.saga.library.controls.CtlFocusParent;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.treeview.CtlWCNTreeViewScroller;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.html.HTMLEditorKit;

public class CmnWCNFormulaBoxAdvanced extends JPanel implements CtlFocusChild,CtlDataBoundControl{
  private static final Log log=Log.getLog(CmnWCNFormulaBoxAdvanced.class);
  private LocLocalizator loc=new LocLocalizator("CmnWCNFormulaBoxAdvanced");
  /**
   * Its 7-pixel horizontal gap separates the centre area from the variable tree on the east.
   */
  private BorderLayout borderLayout = new BorderLayout();
  /**
   * Its 7-pixel vertical gap separates the formula box from the preview below it.
   */
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private BorderLayout borderLayout3 = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JPanel pnlCenter = new JPanel();
  private CtlWCNTreeViewScroller formulaTreeFields = new CtlWCNTreeViewScroller();
  private JEditorPane formulaPreview = new JEditorPane();
  private CmnWCNFormulaBox formulaBox = new CmnWCNFormulaBox();
  private JPanel pnlFormulaBox = new JPanel();
  private JPanel pnlPreviewBox = new JPanel();
  private JScrollPane pnlScrollPreviewBox = new JScrollPane();
  private JPanel pnlTreeBox = new JPanel();
  private CtlWCNHeadTitle headFormula = new CtlWCNHeadTitle();
  private CtlWCNHeadTitle headPreview = new CtlWCNHeadTitle();
  private CtlWCNHeadTitle headTree = new CtlWCNHeadTitle();
  private BsfFRMBaseInternalFrame parentFrame;
  
  public CmnWCNFormulaBoxAdvanced() {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Adding an ancestor listener here ties the preview thread's lifetime to the panel being in a
   * visible hierarchy.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout);
    this.setSize(new Dimension(742, 363));
    this.addAncestorListener(new AncestorListener() {
      public void ancestorMoved(AncestorEvent event) {
      }
      public void ancestorAdded(AncestorEvent event) {
        this_ancestorAdded(event);
      }
      public void ancestorRemoved(AncestorEvent event) {
        this_ancestorRemoved(event);
      }
    });
    borderLayout.setHgap(7);
    borderLayout1.setVgap(7);
    pnlCenter.setLayout(borderLayout1);
    pnlFormulaBox.setLayout(borderLayout2);
    pnlPreviewBox.setLayout(borderLayout3);
    pnlTreeBox.setLayout(borderLayout4);
    formulaTreeFields.setPreferredSize(new Dimension(250, 16));
    formulaTreeFields.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    headFormula.setText(loc.getResourceByKey("headFormula"));
    headPreview.setText(loc.getResourceByKey("headPreview"));
    headTree.setText(loc.getResourceByKey("headTree"));
    pnlScrollPreviewBox.setPreferredSize(new Dimension(400, 150));
    pnlPreviewBox.add(headPreview, BorderLayout.NORTH);
    pnlScrollPreviewBox.getViewport().add(formulaPreview);
    pnlPreviewBox.add(pnlScrollPreviewBox,BorderLayout.CENTER);
    pnlCenter.add(pnlPreviewBox,BorderLayout.SOUTH);
    pnlFormulaBox.add(headFormula, BorderLayout.NORTH);
    pnlFormulaBox.add(formulaBox,BorderLayout.CENTER);
    pnlCenter.add(pnlFormulaBox,BorderLayout.CENTER);
    pnlTreeBox.add(headTree, BorderLayout.NORTH);
    pnlTreeBox.add(formulaTreeFields,BorderLayout.CENTER);
    this.add(pnlCenter, BorderLayout.CENTER);
    this.add(pnlTreeBox,BorderLayout.EAST);
  }
  private void init() {
    // The preview shows HTML produced by refreshPreview. Setting it non-editable makes it
    // display-only.
    formulaPreview.setContentType("text/html");
    formulaPreview.setEditorKit(new HTMLEditorKit());
    formulaPreview.setDoubleBuffered(true);
    formulaPreview.setEditable(false);
  }
  private CtlFocusParent focusParent;
  public void setFocusParent(CtlFocusParent keyListener){
    if (log.isDebugEnabled()) log.debug("CtlFocusChild: focus parent is: "+keyListener);
    focusParent=keyListener;
  }
  protected CtlFocusParent getFocusParent(){
    return focusParent;
    
  }
  /**
   * The engine and variables go into the formula box first, because the tree root adapter is built
   * around that box. Variable items are then added under a localized root, and the root node is
   * expanded so the variables show immediately.
   */
  public void initialize(CmnFormulaContext formulaContext) throws SagaException{
    formulaBox.initialize(formulaContext.getEngine(), formulaContext.getVariables());
    CmnFormulaTreeViewAdapter root=new CmnFormulaTreeViewAdapter(formulaBox,loc.getResourceByKey("root"));
    CmnFormulaUtils.buildVariableItems(root,formulaContext.getVariables(),formulaBox);
    formulaTreeFields.setRoot(root);
    formulaTreeFields.getRoot().getOwnerNode().expand();
  }
  public boolean existError() throws SagaException{
    return formulaBox.existError();
  }

  
  private String dataField;
  public void setDataField(String dataField) {
    this.dataField=dataField;
  }
  public String getDataField() {
    return dataField;
  }
  public Class getType() {
    return String.class;
  }
  public Object getValue() {
    return formulaBox.getValue();
  }
  public void setValue(Object value) {
    formulaBox.setValue(value);
  }
  /**
   * This cast assumes the formula box holds a String or null, as getType declares.
   */
  public String getString(){
    return (String)getValue();
  }
  public void setParentFrame(BsfFRMBaseInternalFrame parentFrame) {
    this.parentFrame = parentFrame;
  }
  /**
   * The frame is looked up lazily from the component hierarchy and then cached, so an explicitly
   * set frame takes precedence.
   */
  public BsfFRMBaseInternalFrame getParentFrame() {
    if (parentFrame==null) parentFrame=BsfUtils.lookForParentForm(this);
    return parentFrame;
  }
  public void refreshPreview() {
    try {
        String txt=formulaBox.getEngine().expandFormula(AutCFGClientSession.getUserSession(),getString(),formulaBox.getVariables());
        // Newlines become line breaks. A null expansion gives an empty document, "<html></html>",
        // which has no list items, so the list wrapping below does nothing.
        txt="<html>"+(txt!=null?txt.replaceAll("\n","<br>"):"")+"</html>";
        // wrap the list items in a single <ul> block
        txt=txt.replaceFirst("<li>","<ul><li>");
        // For example, "<html><li>a</li><li>b</li></html>" becomes
        // "<html><ul><li>a</li><li>b</li></ul></html>": 5 is the length of "</li>", so "</ul>" is
        // inserted right after the last closing item tag.
        int index=txt.lastIndexOf("</li>");
        if (index!=-1) {
          index+=5;
          txt=txt.substring(0,index)+"</ul>"+txt.substring(index);
        }
        formulaPreview.setText(txt);
        // Moves the caret to the top so each refresh shows the start of the preview.
        formulaPreview.setCaretPosition(0);
    } catch (SagaException ex) {
      // Expansion errors are reported against the parent frame, and the previous preview text is
      // kept.
      ex.show(getParentFrame());
    }
  }
    private PreviewThread previewThread=null;
    /**
     * The null check stops repeated ancestor events from starting a second polling thread.
     */
    private void this_ancestorAdded(AncestorEvent event) {
       if (previewThread==null) {
          previewThread=new PreviewThread(this);
          previewThread.start();
        }
    }
    /**
     * The thread is interrupted and the reference is cleared, so a later re-attach starts a new
     * thread.
     */
    private void this_ancestorRemoved(AncestorEvent event) {
       if (previewThread!=null) {
          previewThread.interrupt();
          previewThread=null;
        }
    }
}
