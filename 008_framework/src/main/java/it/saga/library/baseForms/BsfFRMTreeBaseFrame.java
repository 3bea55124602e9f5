package it.saga.library.baseForms;

import it.saga.library.controls.treeview.CtlWCNTreeView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A tree frame that makes its own tree: in tree mode it stands in the centre of the frame, the
 * subclass puts its detail panel beside it.
 */
public class BsfFRMTreeBaseFrame extends BsfFRMTreeAbstractFrame {

    private final JScrollPane treePane = new JScrollPane();

    public BsfFRMTreeBaseFrame() {
        this(true);
    }

    public BsfFRMTreeBaseFrame(boolean treeMode) {
        super(treeMode);
        // The tree is registered in both modes; only its placement depends on tree mode.
        CtlWCNTreeView tree = new CtlWCNTreeView();
        setTree(tree);
        if (treeMode) {
            treePane.getViewport().add(tree);
            // This is the preferred size in pixels, 220 wide and 200 high.
            treePane.setPreferredSize(new Dimension(220, 200));
            getContentPane().add(treePane, BorderLayout.CENTER);
        }
        getToolbar().getBtnShowTree().setVisible(false);
    }
}
