package it.saga.library.controls;

import it.saga.library.baseForms.BsfActions;

/**
 * Toolbar of a data form with its standard buttons: clear (new), save, delete, search and show
 * tree. The form adds its listeners to them and hides the ones it does not use.
 */
public class CtlWCNToolBar extends CtlWCNToolBarEmpty {
    public final CtlWCNButton btnClear = new CtlWCNButton(BsfActions.CLEAR, CtlWCNButton.STYLE_TOOLBAR);
    public final CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, CtlWCNButton.STYLE_TOOLBAR);
    public final CtlWCNButton btnDelete = new CtlWCNButton(BsfActions.DELETE, CtlWCNButton.STYLE_TOOLBAR);
    public final CtlWCNButton btnSearch = new CtlWCNButton(BsfActions.SEARCH, CtlWCNButton.STYLE_TOOLBAR);
    /**
     * Built from a text rather than an action, so the toolbar look is applied to it separately
     * below.
     */
    public final CtlWCNButton btnShowTree = new CtlWCNButton("Albero");

    public CtlWCNToolBar() {
        super();
        btnShowTree.applyToolbarIconAndTextStyle();
        add(btnClear);
        add(btnSave);
        add(btnDelete);
        // The separator sets the edit buttons apart from search and tree.
        addSeparator();
        add(btnSearch);
        add(btnShowTree);
        // Hidden from the start; a form that has a tree must make it visible itself.
        btnShowTree.setVisible(false);
    }

    public CtlWCNButton getBtnClear() {
        return btnClear;
    }

    public CtlWCNButton getBtnSave() {
        return btnSave;
    }

    public CtlWCNButton getBtnDelete() {
        return btnDelete;
    }

    public CtlWCNButton getBtnSearch() {
        return btnSearch;
    }

    public CtlWCNButton getBtnShowTree() {
        return btnShowTree;
    }

    /** Adds a new toolbar button at the end and returns it. */
    public CtlWCNButton addNewButton() {
        return addNewButton(CtlWCNButton.STYLE_TOOLBAR);
    }

    public CtlWCNButton addNewButton(int style) {
        CtlWCNButton b = new CtlWCNButton(style);
        // A STYLE_TOOLBAR button gets its look from the constructor; a button of any other style
        // is given the toolbar icon and text look as well.
        if (style != CtlWCNButton.STYLE_TOOLBAR) b.applyToolbarIconAndTextStyle();
        add(b);
        return b;
    }
}
