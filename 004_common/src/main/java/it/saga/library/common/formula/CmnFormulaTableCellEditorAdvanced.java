/*
 * Formula cell editor that uses the parent's constructor without a maximum length and switches
 * each formula editor it creates into advanced mode.
 */
package it.saga.library.common.formula;

import it.saga.library.controls.grid.CtlWCNGrid;

import javax.swing.JComponent;

public class CmnFormulaTableCellEditorAdvanced extends CmnFormulaTableCellEditor
{

	public CmnFormulaTableCellEditorAdvanced(CtlWCNGrid grid,CmnFormulaContext formulaContext)
   {
		super(grid, formulaContext);
   }

   @Override
   public JComponent instantiateEditor()
   {
		JComponent editor = super.instantiateEditor();
		if (editor instanceof CmnWCNFormulaEditor)
		{
			((CmnWCNFormulaEditor) editor).setWorkInAdvancedMode(true);
		}
	   	return editor;
   }

   
}
