/*
 * Grid cell editor for string cells that edits through a CmnWCNFormulaEditor built with the given
 * formula context. Values are read from and written to the editor's inner text box, while
 * listeners and validators attach to the editor component itself.
 */
package it.saga.library.common.formula;

import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.editor.CtlTableCellEditor_String;

import javax.swing.JComponent;


public class CmnFormulaTableCellEditor extends CtlTableCellEditor_String
{

	private CtlWCNTextBox		textbox = null;
	private CmnFormulaContext	formulaContext = null;
      
      
	public CmnFormulaTableCellEditor(CtlWCNGrid grid, int maxLen, CmnFormulaContext formulaContext)
	{
		super(grid, 0, maxLen, false);
		this.formulaContext = formulaContext;
	}

	public CmnFormulaTableCellEditor(CtlWCNGrid grid, CmnFormulaContext formulaContext)
	{
		super(grid, 0, false);
		this.formulaContext = formulaContext;
	}
      
   /**
    * Builds a new editor on each call, using the cell's alignment and font. It switches on upper
    * case only when forceUppercase is set and applies the maximum length only when it is positive.
    */
   public JComponent instantiateEditor()
   {  
		CmnWCNFormulaEditor editor = new CmnWCNFormulaEditor(getParentGrid(), formulaContext);
		editor.getTextComponent().setAlignment(getHorizontalAlignment());
		editor.getTextComponent().setFont(parentGrid.getCellFont(row, col));
      if (forceUppercase)
	   {
			editor.getTextComponent().setCase(1);
	   }
	   if (maxLength > 0)
	   {
		   editor.setMaxLength(maxLength);
	   }
	   return editor;
   }

   @Override
   public JComponent getComponentForListeners(JComponent editor)
   {
		return editor;
   }
   
	@Override
	public JComponent getComponentForValidator(JComponent editor)
	{
		return editor;
	}
	
   @Override
   public Object getEditorValue(JComponent editor)
   {
		// Reads the value from the inner text box, not from the wrapper component.
		return (Object)(((CmnWCNFormulaEditor)editor).getTextComponent().getValue());
   }

   @Override
   public void setEditorValue(JComponent editor, Object value)
   {
		CmnWCNFormulaEditor formulaEditor = (CmnWCNFormulaEditor) editor;
		CtlWCNTextBox castedEditor = formulaEditor.getTextComponent();
		castedEditor.setValue(value);
		// Puts the caret at the end and selects the whole text, so typing replaces the current
		// value.
		castedEditor.setCaretPosition( castedEditor.getText() != null ? castedEditor.getText().length() : 0);
		castedEditor.select(0, castedEditor.getCaretPosition());
		editor.setFont(parentGrid.getCellFont(row, col));
   }
}
