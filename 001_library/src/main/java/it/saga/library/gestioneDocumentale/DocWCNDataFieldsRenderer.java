/*
 * Renders a grid cell holding a data-field key as a text field that shows the key's description
 * from the model descriptor; in debug mode the tooltip also shows the raw key. The cell font comes
 * from the grid for the current row and column, both when the field is created and each time a
 * value is set.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.CtlTableCellRenderer;
import it.saga.pubblici.menu.MnuUtils;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DocWCNDataFieldsRenderer extends CtlTableCellRenderer {
  private DocModelDescriptor descriptor;

  public DocWCNDataFieldsRenderer(CtlWCNGrid grid, DocModelDescriptor descriptor) {
    super(grid);
    this.descriptor  = descriptor;
  }

  public JComponent instantiateRenderer(){
    JTextField editor = new JTextField();

    editor.setBorder(new EmptyBorder(1,2,2,0));
    editor.setFont(parentGrid.getCellFont(row, col));

    return editor;
  }

  public void setRendererValue(JComponent editor, Object value) {
    String renderValue = DocModelUtils.getDataFieldDescription(descriptor, (String)value);
    JTextField textEditor = (JTextField)editor;
    textEditor.setText(renderValue);
    String tip = renderValue;
    if (MnuUtils.isDebug()) {
      tip += " [data field="+(String)value+"]";
    }
    textEditor.setToolTipText(tip);
    textEditor.setFont(parentGrid.getCellFont(row, col));
  }
}
