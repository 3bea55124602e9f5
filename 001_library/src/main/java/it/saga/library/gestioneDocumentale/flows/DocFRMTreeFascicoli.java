/*
 * Shows a chooser dialog whose tree lists the fascicoli under one ProDACTitolario classification,
 * with a second root for titolario entries holding heterogeneous fascicoli when any exist. Callers
 * normally go through newInstance, which counts the fascicoli first and refuses to build the form
 * when there are too many. The constructor fields (reference date, closed-fascicoli flag, forced
 * archival flag) are copied onto every DocTreeFascicoli adapter that refreshTree builds. The
 * toolbar buttons open DocFRMFascicoli modally, then either rebuild the whole tree or patch the
 * edited node and reselect it.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.treeview.CtlFRMTreeChooser;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

@CtlAccessibility
public class DocFRMTreeFascicoli extends CtlFRMTreeChooser {

    private static final Log log = Log.getLog(DocFRMTreeFascicoli.class);

    /**
     * Classification whose fascicoli fill the main root; it is also the default classification for
     * new and edited fascicoli.
     */
    private ProDACTitolario classificazione = null;
    private Date dataRif;
    /**
     * Passed unchanged to every adapter in the tree and to the query in newInstance.
     */
    private boolean showFascicoliChiusi = false;
    /**
     * A null value means no forcing: it is then neither applied to the DocFRMFascicoli forms nor
     * changed from null on the adapters.
     */
    private Boolean forceFlgArchivistico;
    /**
     * Optional template handed to DocFRMFascicoli.getFormFascicoloNuovo; it is null unless a
     * caller sets it before the user presses the new button.
     */
    private DocDACElementi templateNuovoFascicolo;

    /**
     * The toolbar inherited from CtlFRMTreeChooser, where jbInit adds the two buttons.
     */
    private JToolBar toolBar = toolbar;
    private CtlWCNButton btnNew = new CtlWCNButton(BsfActions.CLEAR, 2);
    private CtlWCNButton btnEdit = new CtlWCNButton(BsfActions.VIEW, 2);

    /**
     * Read once when the form is built; it decides whether the toolbar buttons can take keyboard
     * focus.
     */
    private boolean modalitaAccessible = CtlUtil.isModalitaAccessible();

    public DocFRMTreeFascicoli(ProDACTitolario classificazione) {
        this(classificazione, null);
    }

    public DocFRMTreeFascicoli(ProDACTitolario classificazione, Date dataRif) {
        this(classificazione, dataRif, false);
    }

    /**
     * The Boolean is unboxed, so it must not be null.
     */
    public DocFRMTreeFascicoli(ProDACTitolario classificazione, Date dataRif, Boolean showFascicoliChiusi) {
        this(classificazione, dataRif, showFascicoliChiusi.booleanValue());
    }

    public DocFRMTreeFascicoli(ProDACTitolario classificazione, Date dataRif, boolean showFascicoliChiusi) {
        this(classificazione, dataRif, showFascicoliChiusi, null);
    }

    /**
     * The showFascicoliChiusi Boolean is unboxed and must not be null; forceFlgArchivistico may be
     * null.
     */
    public DocFRMTreeFascicoli(ProDACTitolario classificazione, Date dataRif, Boolean showFascicoliChiusi,
            Boolean forceFlgArchivistico) {
        this(classificazione, dataRif, showFascicoliChiusi.booleanValue(), forceFlgArchivistico);
    }

    public DocFRMTreeFascicoli(ProDACTitolario classificazione, Date dataRif, boolean showFascicoliChiusi,
            Boolean forceFlgArchivistico) {
        this.classificazione = classificazione;
        this.dataRif = dataRif;
        this.showFascicoliChiusi = showFascicoliChiusi;
        this.forceFlgArchivistico = forceFlgArchivistico;
        try {
            // jbInit must run before init, because init hides buttons that jbInit has already
            // added to the toolbar.
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Both buttons are always added in jbInit; this is where users without permission lose
        // them.
        btnNew.setVisible(DocPermessi.userHasPermissionToCreateFascicoli());
        btnEdit.setVisible(DocPermessi.userHasPermissionToCreateFascicoli());
        refreshTree();
    }

    /**
     * Counts the main fascicoli with the same filters the tree uses and builds the form only if
     * there are at most 2000. For example, a count of 2001 shows the error and returns null, while
     * 2000 builds the form. A SagaException is shown over parent and also yields null, so callers
     * must handle a null result. classificazione must not be null, because the count is called on
     * it.
     */
    public static DocFRMTreeFascicoli newInstance(BsfFRMBaseInternalFrame parent,
            ProDACTitolario classificazione, Date dataRif, boolean showFascicoliChiusi, Boolean forceFlgArchivistico) {
        try {
            ExpQuery query = DocTreeFascicoli.buildQuery(true, classificazione,
                    showFascicoliChiusi, forceFlgArchivistico, false);
            long t0 = System.currentTimeMillis();
            int count = classificazione.count(query.getHQLText(), query.getParams());
            long t1 = System.currentTimeMillis();
            log.info("fascicoli principali associati alla classifica " + classificazione + ": "
                    + count + " [tempo impiegato: " + (t1 - t0) + " ms]");
            if (count > 2000) {
                BsfMsg.error(parent, "ATTENZIONE: sono stati rilevati " + count
                        + " fascicoli all'interno di questa classifica.\n"
                        + "La visualizzazione ad albero non è di fatto utilizzabile con una tale mole di dati.\n\n"
                        + "Si consiglia di eseguire la ricerca inserendo un filtro adeguato.");
                return null;
            }
            return new DocFRMTreeFascicoli(classificazione, dataRif,
                    showFascicoliChiusi, forceFlgArchivistico);
        } catch (SagaException ex) {
            ex.show(parent);
            return null;
        }
    }

    /**
     * Rebuilds both roots from scratch. Any SagaException while reading the heterogeneous entries
     * is shown, and the tree then falls back to the main root alone.
     */
    private void refreshTree() {
        DocTreeFascicoli root = new DocTreeFascicoli(classificazione);
        root.setDataAperturaRif(dataRif);
        root.setShowFascicoliChiusi(showFascicoliChiusi);
        root.setForceFlgArchivistico(forceFlgArchivistico);

        CtlGenericTreeViewAdapter rootEterogenei = null;
        try {
            // Each returned ProDACTitolario becomes a child adapter built with the extra true
            // argument, with the same date and flag settings as the main root.
            List result = DocTreeFascicoli.readVociTitolarioConFascicoliEterogenei(showFascicoliChiusi);
            if (result.size() > 0) {
                CtlTreeViewAdapter[] children = new CtlTreeViewAdapter[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    DocTreeFascicoli eteroRoot = new DocTreeFascicoli(
                            (ProDACTitolario) result.get(i), true);
                    eteroRoot.setDataAperturaRif(dataRif);
                    eteroRoot.setShowFascicoliChiusi(showFascicoliChiusi);
                    eteroRoot.setForceFlgArchivistico(forceFlgArchivistico);
                    children[i] = eteroRoot;
                }
                // The popup only offers "expand_all". It expands the subtree with expand(true)
                // under a wait cursor and logs how many fascicoli were loaded; the finally block
                // restores the cursor even if the expansion throws.
                rootEterogenei = new CtlGenericTreeViewAdapter("Fascicoli con contenuto eterogeneo", children) {
                    public void onMouseRightClick() {
                        CtlTreeViewNode node = getOwnerNode();
                        BsfFRMBaseInternalFrame parent = node.getParentBaseFrame();
                        CtlPopupMenu popup = new CtlPopupMenu();
                        popup.add(new CtlPopupMenuAction("Espandi tutto...", CmnImages.Tree2, "expand_all"));
                        if (popup.getComponentCount() == 0) {
                            return;
                        }
                        String result = (String) popup.popup();
                        if (result == null) {
                            return;
                        }
                        if ("expand_all".equals(result)) {
                            try {
                                parent.setWaitCursor(true);
                                node.expand(true);
                                log.info("conteggio fascicoli eterogenei: " + countNodes(node));
                            } finally {
                                parent.setWaitCursor(false);
                            }
                        } else if ("refresh".equals(result)) {
                            node.refresh();
                            node.refreshChildren();
                        }
                    }
                };
            }
        } catch (SagaException ex) {
            ex.show(this);
        }

        // One root when there is nothing heterogeneous, otherwise two roots with the main
        // classification first.
        if (rootEterogenei == null) {
            setRoot(root);
        } else {
            setRoots(new CtlTreeViewAdapter[] { root, rootEterogenei });
        }
        // Called only after setRoot or setRoots, so the adapters already have owner nodes.
        root.getOwnerNode().expand(false);
        if (rootEterogenei != null) {
            rootEterogenei.getOwnerNode().expand(false);
        }
    }

    /**
     * Recursively counts the nodes, the given one included, whose user object is a
     * DocDACFascicoli. It sees only children already loaded, which is why it runs after
     * expand(true). For example, a titolario node with two fascicoli that each hold one
     * sub-fascicolo gives 0 + 2 + 2 = 4.
     */
    private int countNodes(CtlTreeViewNode node) {
        int count = 0;
        if (node.getUserObject() instanceof DocDACFascicoli) {
            count++;
        }
        if (node.getChildCount() == 0) {
            return count;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            CtlTreeViewNode childNode = node.getChildAt(i);
            count += countNodes(childNode);
        }
        return count;
    }

    /**
     * Sets the title, size and toolbar. The separator is added only for users allowed to create
     * fascicoli, because for anyone else init hides the buttons that follow it.
     */
    private void jbInit() throws Exception {
        this.setTitle("Selezione Fascicoli");
        this.setSize(new Dimension(374, 440));
        this.setMinimumSize(new Dimension(325, 125));
        if (DocPermessi.userHasPermissionToCreateFascicoli()) {
            toolBar.addSeparator();
        }
        btnNew.setText("Nuovo Fascicolo");
        btnNew.setToolTipText("Crea un nuovo fascicolo");
        btnNew.setFocusable(modalitaAccessible);
        btnNew.setIcon(DocImages.FolderNew);
        btnNew.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                nuovoFascicolo();
            }
        });
        toolBar.add(btnNew, null);
        btnEdit.setText("Modifica");
        btnEdit.setMnemonic('M');
        btnEdit.setToolTipText("Modifica il fascicolo");
        btnEdit.setFocusable(modalitaAccessible);
        btnEdit.setIcon(DocImages.FolderEdit);
        btnEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                editFascicolo();
            }
        });
        toolBar.add(btnEdit);
    }

    /**
     * Opens the new-fascicolo form modally. After a save or delete it rebuilds the tree, and after
     * a save it also selects the new fascicolo. The wait cursor is reset in finally even if the
     * form throws.
     */
    private void nuovoFascicolo() {
        try {
            setWaitCursor(true);
            DocFRMFascicoli frm = DocFRMFascicoli.getFormFascicoloNuovo(this, classificazione, templateNuovoFascicolo);
            if (forceFlgArchivistico != null) {
                frm.setForceFlgArchivistico(forceFlgArchivistico);
            }
            openModal(frm);
            if (frm.hasBeenSaved() || frm.hasBeenDeleted()) {
                refreshTree();
                if (frm.hasBeenSaved()) {
                    final DocDACFascicoli f = (DocDACFascicoli) frm.getDataSource();
                    // The lookup is deferred to a later event so it runs on the rebuilt tree. It
                    // searches only the direct children of the node of getTree().getRoot()
                    // (recurse is false), so a fascicolo placed deeper is not selected.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            CtlTreeViewNode n = findNodeByUserObject(getTree().getRoot().getOwnerNode(), f, false);
                            if (n != null) {
                                n.expand();
                                getTree().setSelectedNode(n);
                                getTree().scrollPathToVisible(new TreePath(n.getPath()));
                            }
                        }
                    });
                }
            }
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Returns the owner node of the first child whose adapter equals the given one. Direct
     * children are checked before any descent, so with recurse a match at a shallower level of the
     * same subtree wins. A null adapter, or no match, gives null.
     */
    private CtlTreeViewNode findNodeByUserObject(CtlTreeViewNode parentNode, CtlTreeViewAdapter adapter, boolean recurse) {
        if (adapter == null) {
            return null;
        }
        List children = parentNode.getChildrenObjects();
        for (int i = 0; i < children.size(); i++) {
            CtlTreeViewAdapter child = (CtlTreeViewAdapter) children.get(i);
            if (adapter.equals(child)) {
                return child.getOwnerNode();
            }
        }
        if (recurse) {
            for (int i = 0; i < children.size(); i++) {
                CtlTreeViewAdapter child = (CtlTreeViewAdapter) children.get(i);
                CtlTreeViewNode n = findNodeByUserObject(child.getOwnerNode(), adapter, recurse);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Edits the selected fascicolo in a modal DocFRMFascicoli and then updates only the affected
     * node instead of rebuilding the tree. When anything other than a fascicolo is selected, the
     * user gets a warning.
     */
    private void editFascicolo() {
        CtlTreeViewNode node = getTree().getSelectedNode();
        CtlTreeViewAdapter userObj = getTree().getSelectedObject();
        if (userObj != null && userObj instanceof DocDACFascicoli) {
            DocDACFascicoli f = (DocDACFascicoli) userObj;
            try {
                setWaitCursor(true);

                ProDACTitolario classif = classificazione;
                // A fascicolo under another titolario, such as one under a heterogeneous root, is
                // edited with its own classification, which is read again by pkid.
                if (!classificazione.equals(f.getTitolario())) {
                    classif = ProService.readTitolario(f.getTitolario().getPkid());
                }
                DocFRMFascicoli frm = new DocFRMFascicoli(classif);
                frm.setEditMode(true);
                frm.setCloneAvailable(false);
                frm.setCloseOnSaveOrDelete(true);
                // A classification whose getElemento is false makes the form force heterogeneous
                // fascicoli.
                if (!classif.getElemento()) {
                    frm.setForceFascicoliEterogenei(true);
                }
                if (forceFlgArchivistico != null) {
                    frm.setForceFlgArchivistico(forceFlgArchivistico);
                }
                frm.loadDataSource(f);
                frm.centerOnFrame(this);
                openModal(frm);
                if (frm.hasBeenSaved()) {
                    DocDACFascicoli fSaved = (DocDACFascicoli) frm.getDataSource();
                    // Same pkid means the node is updated in place. A different pkid means the
                    // save produced another fascicolo, which is looked up among the children of
                    // the selected node.
                    if (f.getPkid().equals(fSaved.getPkid())) {
                        f = fSaved;
                        node.setUserObject(f);
                        node.refresh();
                    } else {
                        selectTreeNodeChildByUserObject(node, fSaved);
                    }
                } else if (frm.hasBeenDeleted()) {
                    // Only the deleted node is removed; the parent's other children are not
                    // reloaded.
                    node.getParentNode().remove(node);
                }
            } catch (SagaException ex) {
                show(ex);
                return;
            } finally {
                setWaitCursor(false);
            }
        } else {
            BsfMsg.warn(this, "Selezionare un fascicolo.");
        }
    }

    /**
     * Reloads the children of parentNode first so a newly saved fascicolo is present, then matches
     * by pkid instead of equals. It relies on getChildrenObjects and getChildAt sharing the same
     * order, because the index i found in one is used on the other. The match is expanded,
     * selected and scrolled into view; null is returned when nothing matches.
     */
    static CtlTreeViewNode selectTreeNodeChildByUserObject(CtlTreeViewNode parentNode, DocDACFascicoli fascicolo) {
        parentNode.refreshChildren();
        List childrenObjects = parentNode.getChildrenObjects();
        if (childrenObjects != null) {
            for (int i = 0; i < childrenObjects.size(); i++) {
                if (log.isTraceEnabled()) {
                    log.trace("#" + i + ": " + childrenObjects.get(i).getClass().getName() + ": "
                            + childrenObjects.get(i));
                }
                if (childrenObjects.get(i) instanceof DocDACFascicoli) {
                    DocDACFascicoli ff = (DocDACFascicoli) childrenObjects.get(i);
                    if (fascicolo.getPkid().equals(ff.getPkid())) {
                        CtlTreeViewNode childNode = parentNode.getChildAt(i);
                        childNode.expand();
                        parentNode.getParentTree().setSelectedObject(ff);
                        parentNode.getParentTree().scrollPathToVisible(new TreePath(childNode.getPath()));
                        return childNode;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected boolean validateSelection() {
        CtlTreeViewAdapter result = getTree().getSelectedObject();
        if (result == null) {
            BsfMsg.warn(this, "Selezionare un nodo.");
            return false;
        }
        if (!(result instanceof DocDACFascicoli)) {
            return false;
        }
        return true;
    }

    /**
     * Must be set before the user presses the new button, since nuovoFascicolo reads it at that
     * moment.
     */
    public void setTemplateNuovoFascicolo(DocDACElementi templateNuovoFascicolo) {
        this.templateNuovoFascicolo = templateNuovoFascicolo;
    }

    public DocDACElementi getTemplateNuovoFascicolo() {
        return templateNuovoFascicolo;
    }

}
