/*
 * Grid cell editor whose search control picks models: each control is bound to the grid's parent
 * frame, limited to named models and filtered by the descriptor given at construction.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.editor.CtlTableCellEditor_DAC;

public class DocModelliTableCellEditor extends CtlTableCellEditor_DAC {
    private DocModelDescriptor modelDescriptor;

    public DocModelliTableCellEditor(CtlWCNGrid parentGrid, DocModelDescriptor descriptor) {
        super(parentGrid);
        this.modelDescriptor = descriptor;
    }

    /**
     * Builds a new search control on every call rather than reusing one.
     */
    public CtlWCNSearchControl instantiateSearchControl() {
        DocWCNSearchControlModelli ctl = new DocWCNSearchControlModelli();
        ctl.setParentFrame(parentGrid.getParentFrame());
        ctl.setNamedModels(true);
        ctl.setModelDescriptor(modelDescriptor);
        return ctl;
    }
}
