package it.saga.library.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.awt.Dimension;
import java.awt.Insets;

/** Search control with one more button that lets the user choose the object from a tree. */
public class CtlWCNSearchControlWithTree<T extends CdtDACPkBaseClass> extends CtlWCNSearchControl<T> {
    private final CtlWCNButton btnTree = new CtlWCNButton(CtlImages.Tree16);

    public CtlWCNSearchControlWithTree() {
        // Shows the details button, with no frame given.
        this(true, null);
    }

    public CtlWCNSearchControlWithTree(CtlWCNLabel label) {
        super(label);
        addTreeButton();
    }

    public CtlWCNSearchControlWithTree(boolean existsBtn, BsfFRMBaseInternalFrame parent) {
        super(existsBtn, parent);
        addTreeButton();
    }

    /**
     * Same margin, size and focus rule as the standard buttons, and placed to their right.
     */
    private void addTreeButton() {
        btnTree.setMargin(new Insets(0, 2, 0, 2));
        btnTree.setFocusable(false);
        btnTree.setPreferredSize(new Dimension(22, 20));
        btnTree.setToolTipText("Scegli dall'albero");
        btnTree.addActionListener(e -> treeAction());
        addButton(btnTree);
    }

    public CtlWCNButton getTreeButton() {
        return btnTree;
    }

    public CtlWCNButton getButtonTree() {
        return btnTree;
    }

    /** Opens the tree; the object chosen becomes the value. */
    public void treeAction() {
        // Same guard as searchAction: no choice in read-only mode or when disabled.
        if (isReadOnly() || !isEnabled()) return;
        CdtDACPkBaseClass chosen = chooseFromTree();
        // Set through the public setValue, so listeners get userChange false, unlike a search.
        if (chosen != null) setValue(chosen);
    }

    /** Shows the tree and returns the object chosen; subclasses build the tree of their objects. */
    protected CdtDACPkBaseClass chooseFromTree() {
        // By default this shows the details of the current value; with no value it returns null
        // and nothing changes.
        CtlShowDetailsParams params = new CtlShowDetailsParams(getParentFrame());
        Object target = getDAC();
        return target instanceof CtlShowDetailsInterface ? ((CtlShowDetailsInterface) target).showDetails(params) : null;
    }
}
