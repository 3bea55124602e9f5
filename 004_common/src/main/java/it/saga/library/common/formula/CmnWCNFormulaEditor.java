/*
 * Grid cell editor for formulas, made of a text box and a wand button. Clicking the button or
 * double-clicking the text opens a modal formula editor form, either the advanced or the basic one
 * depending on workInAdvancedMode. The form is seeded with the current text, and the edited
 * formula is written back only if the user confirmed. The focus parent is told before the form
 * opens and after it closes. The wait cursor is always reset.
 */
package it.saga.library.common.formula;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlFocusChild;
import it.saga.library.controls.CtlFocusParent;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditorAware;
import it.saga.library.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class CmnWCNFormulaEditor extends JPanel implements CtlFocusChild,CtlTableCellEditorAware {
  private static final Log log=Log.getLog(CmnWCNFormulaEditor.class);
  private CtlWCNGrid parentGrid;
  private CmnFormulaContext formulaContext;
  private CtlWCNButton btn = new CtlWCNButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private  CtlWCNTextBox textBox = new CtlWCNTextBox();
  private boolean workInAdvancedMode=false;

  public CmnWCNFormulaEditor(CtlWCNGrid parentGrid,CmnFormulaContext formulaContext) {
    this.parentGrid=parentGrid;
    this.formulaContext=formulaContext;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.setSize(new Dimension(270, 23));
    textBox.setBorder(new EmptyBorder(0,0,0,0));
    textBox.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        textBox_mouseClicked(e);
      }
    });
    btn.setIcon(CmnImages.MagicWand16);
    btn.setToolTipText("modifica la formula con l'editor di formule");
    // Making the button non-focusable keeps keyboard focus in the text box when the button is
    // clicked.
    btn.setFocusable(false);
    btn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btn_actionPerformed(e);
      }
    });
    this.add(btn, BorderLayout.EAST);
    this.add(textBox, java.awt.BorderLayout.CENTER);
  }
  public CtlWCNTextBox getTextComponent() {
    return textBox;
  }

  private void btn_actionPerformed(ActionEvent e) {
    editFormula();
  }
  private void textBox_mouseClicked(MouseEvent e) {
    if (e.getClickCount()==2) {
      editFormula();
    }
  }
  /**
   * The result is read once openModal returns. Both branches follow the same order: notify the
   * focus parent, seed the form, open it, release focus, then copy the formula only if the
   * selection was confirmed. The finally block clears the wait cursor even if opening the form
   * throws.
   */
  private void editFormula() {
    BsfFRMBaseInternalFrame parent=parentGrid.getParentFrame();
    try {
      parent.setWaitCursor(true);
      if (focusParent!=null) {
        if (log.isTraceEnabled()) log.trace("focusParent.aboutToGetFocus(this)");
        focusParent.aboutToGetFocus(this);
      }
      if (isWorkInAdvancedMode()) {
        CmnFRMFormulaEditorAdvanced frm = new CmnFRMFormulaEditorAdvanced(formulaContext);
        frm.centerOnFrame(parent);
        frm.setFormula(textBox.getString());
        parent.openModal(frm);
        if (focusParent!=null) {
          if (log.isTraceEnabled()) log.trace("focusParent.aboutToReleaseFocus(this)");
          focusParent.aboutToReleaseFocus(this);
        }
        if (frm.isSelectionOk()) textBox.setValue(frm.getFormula());
      } else {
        CmnFRMFormulaEditor frm = new CmnFRMFormulaEditor(formulaContext);
        // Only the basic editor receives a length limit, and only when the text box has one
        // greater than zero.
        if (getMaxLength()>0) frm.setMaxLength(getMaxLength());
        frm.centerOnFrame(parent);
        frm.setFormula(textBox.getString());
        parent.openModal(frm);
        if (focusParent!=null) {
          if (log.isTraceEnabled()) log.trace("focusParent.aboutToReleaseFocus(this)");
          focusParent.aboutToReleaseFocus(this);
        }
        if (frm.isSelectionOk()) textBox.setValue(frm.getFormula());
      }
    } finally {
      parent.setWaitCursor(false);
    }       
  }
  private CtlFocusParent focusParent;
  public void setFocusParent(CtlFocusParent keyListener){
    if (log.isDebugEnabled()) log.debug("CtlFocusChild: focus parent is: "+keyListener);
    focusParent=keyListener;
  }
  protected CtlFocusParent getFocusParent(){
    return focusParent;
  }
  private boolean stoppingCellEditing=false;
  /**
   * Always returns true, so the grid can always end editing. Focus is handed back to the text box
   * after the current event, but only if the editor is still visible.
   */
  public boolean stopCellEditing() {
    if (stoppingCellEditing) return true;
    stoppingCellEditing=true;
    boolean z=true;
    stoppingCellEditing=false;
    
    SwingUtilities.invokeLater(new Runnable(){ 
      public void run() { 
        if (isVisible()) requestFocus(); 
      } //end method run
    }); //end invokeLater
    return z;
  }
  /**
   * Left empty, so cancelling leaves the text box content unchanged.
   */
  public void cancelCellEditing() {
    //do nothing ...
  }
  public void editingStopped() {
  }
  public void editingCanceled() {
  }
  public void setWorkInAdvancedMode(boolean value) {
    workInAdvancedMode=value;
  }
  public boolean isWorkInAdvancedMode() {
    return workInAdvancedMode;
  }

  public boolean contains(int x,int y) {
     return super.contains(x,y);
  }
  /**
   * Redirects focus from the panel to the text box, which is where typing happens. The invokeLater
   * in stopCellEditing relies on this.
   */
  public void requestFocus() {
    textBox.requestFocus(); 
  }
  /**
   * The limit is stored in the text box. editFormula forwards it to the basic editor form.
   */
  public void setMaxLength(int value) {
    textBox.setMaxLength(value);
  }
  public int getMaxLength() {
    return textBox.getMaxLength();
  }
}
