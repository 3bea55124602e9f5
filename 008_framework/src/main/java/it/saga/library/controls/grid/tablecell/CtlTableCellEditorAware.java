package it.saga.library.controls.grid.tablecell;

/** An editor component told by its CtlTableCellEditor when the editing of the cell stops or is cancelled. */
public interface CtlTableCellEditorAware {
    /** Asked before the editing stops: false keeps the editing on. */
    public boolean stopCellEditing();

    /**
     * Called before the editor's listeners hear of the cancel; it cannot refuse the cancel.
     */
    public void cancelCellEditing();

    public void editingStopped();

    public void editingCanceled();
}
