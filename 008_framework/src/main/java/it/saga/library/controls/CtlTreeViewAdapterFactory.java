package it.saga.library.controls;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;

/** Makes the tree adapter that shows a DAC read for a tree. */
public interface CtlTreeViewAdapterFactory {
    /**
     * Returns the adapter that shows the given DAC in a tree.
     */
    public CtlTreeViewAdapter getTreeViewAdapter(CdtDACPkBaseClass dac);
}
