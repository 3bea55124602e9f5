/*
 * Hosts a tree in a resizable internal frame with OK and Cancel buttons and records which adapter
 * the user picked. confirm stores the selected adapter only when validateSelection passes, marks
 * the selection as accepted and closes the frame. cancel clears the choice, marks it refused and
 * closes. A double click on a leaf confirms like the OK button, but only while that button is
 * visible. getResult and getSelectedObject both return the stored choice.
 */
package it.saga.library.controls.treeview;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Frame to choose a node of a tree: the user selects it and confirms (button or double click);
 * getSelectedObject then gives the adapter chosen, null if cancelled.
 */
public class CtlFRMTreeChooser extends BsfFRMBaseInternalFrame {
    protected final JToolBar toolbar = new CtlWCNToolBarEmpty();
    protected final CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, CtlWCNButton.STYLE_DIALOG);
    protected final CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, CtlWCNButton.STYLE_DIALOG);
    private final CtlWCNTreeViewScroller scroller = new CtlWCNTreeViewScroller();
    /**
     * Null until confirm succeeds, and reset to null by cancel.
     */
    private CtlTreeViewAdapter result;

    public CtlFRMTreeChooser() {
        super();
        setResizable(true);
        setClosable(true);
        setSize(350, 450);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(scroller, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        btnOk.addActionListener(e -> confirm());
        btnCancel.addActionListener(e -> cancel());
        getTree().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The path under the mouse must exist and end on a leaf of the tree model. A
                // double click on a folder or on empty space therefore does not confirm, and a
                // popup trigger is excluded as well.
                if (e.getClickCount() == 2 && !e.isPopupTrigger() && btnOk.isVisible()
                        && getTree().getPathForLocation(e.getX(), e.getY()) != null
                        && getTree().getModel().isLeaf(getTree().getPathForLocation(e.getX(), e.getY())
                        .getLastPathComponent())) {
                    confirm();
                }
            }
        });
    }

    public CtlFRMTreeChooser(String title, CtlTreeViewAdapter root) {
        this();
        setTitle(title);
        setRoot(root);
    }

    public void setRoot(CtlTreeViewAdapter root) {
        scroller.setRoot(root);
    }

    public void setRoots(CtlTreeViewAdapter[] roots) {
        scroller.setRoots(roots);
    }

    public CtlWCNTreeView getTree() {
        return scroller.getTree();
    }

    /** Whether the selected node may be confirmed: by default any selected node. */
    protected boolean validateSelection() {
        // Subclasses can override this to accept only certain nodes. When it returns false,
        // confirm returns before storing anything and the frame stays open.
        return getTree().getSelectedObject() != null;
    }

    protected void confirm() {
        if (!validateSelection()) return;
        result = getTree().getSelectedObject();
        setSelectionOk(true);
        dispose();
    }

    protected void cancel() {
        result = null;
        setSelectionOk(false);
        dispose();
    }

    /** The adapter chosen, null if the user cancelled. */
    public CtlTreeViewAdapter getResult() {
        return result;
    }

    public CtlTreeViewAdapter getSelectedObject() {
        return result;
    }
}
