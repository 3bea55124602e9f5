/*
 * Table cell editor for a grid that edits a cell through a DocWCNSearchDocument. The cell's value
 * is the editor's record, and the editor is given the grid's frame and the library passed to the
 * constructor.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellEditor;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class DocWCNSearchDocumentlTableCellEditor extends CtlTableCellEditor
{
  private String libreria=null;

  public DocWCNSearchDocumentlTableCellEditor(CtlWCNGrid parentGrid)
  {
    // A null library means the editor's menu offers no file or scanner entries.
    this(parentGrid,null);
  }

  public DocWCNSearchDocumentlTableCellEditor(CtlWCNGrid parentGrid,
                                              String libreria)
  {
    super(parentGrid);
    this.libreria=libreria;
  }

  public JComponent instantiateEditor()
  {
    // Each call builds a new editor with its borders removed and the font of the current row and
    // column.
    DocWCNSearchDocument editor = new DocWCNSearchDocument(true,parentGrid.getParentFrame(),libreria);
    editor.setBorder(new EmptyBorder(0, 0, 0, 0));
    editor.getTextField().setBorder(new EmptyBorder(0, 0, 0, 0));
    editor.setFont(parentGrid.getCellFont(row, col));
    return editor;
  }

  public JComponent getComponentForListeners(JComponent editor)
  {
    return editor;
  }

  public JComponent getComponentForValidator(JComponent editor)
  {
    return editor;
  }

  public Object getEditorValue(JComponent editor)
  {
    return ((DocWCNSearchDocument)editor).getDAC();
  }

  public void setEditorColors(JComponent editor, Color backColor, Color foreColor)
  {
    ((DocWCNSearchDocument)editor).getTextField().setBackground(backColor);
    ((DocWCNSearchDocument)editor).getTextField().setForeground(foreColor);
  }

  public void setEditorValue(JComponent editor, Object value)
  {
    DocWCNSearchDocument castedEditor = (DocWCNSearchDocument)editor;
    castedEditor.setValue(value);
    // The font is reapplied on every value set because row and col may have moved since the editor
    // was built.
    castedEditor.setFont(parentGrid.getCellFont(row, col));
  }

  /**
   * Left empty, so the grid does not move focus into the editor through this method.
   */
  public void requestFocus()
  {
  }
}
