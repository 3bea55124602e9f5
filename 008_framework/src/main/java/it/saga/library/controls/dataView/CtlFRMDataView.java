/*
 * Renders a data view root and its elements into one read-only HTML pane, and runs their actions
 * when action links are clicked. Each rebuild asks the root for its parameters, configuration,
 * actions and elements, and collects every action paired with the object that supplied it;
 * linkClicked later looks the clicked key up in that list. Reload first asks the root to reread
 * its data and then rebuilds. A non-null result from an action also triggers a rebuild.
 */
package it.saga.library.controls.dataView;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.dataView.interfaces.CtlDataViewActionsProvider;
import it.saga.library.controls.dataView.interfaces.CtlDataViewPrinterJobSupport;
import it.saga.library.controls.dataView.interfaces.CtlDataViewRoot;
import it.saga.library.controls.dataView.misc.CtlDataViewElementConfiguration;
import it.saga.library.controls.dataView.misc.CtlDataViewParameters;
import it.saga.library.controls.dataView.misc.CtlDataViewRootConfiguration;
import it.saga.library.controls.print.CtlPrinterParams;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Frame showing a data view: the HTML of its root and of each visible element, one after the other.
 * Clicking an action link runs the action of the root or element it belongs to; when the action
 * asks it, the view is built again. The view can be printed when its root allows it.
 */
public class CtlFRMDataView extends BsfFRMBaseInternalFrame {
    private final CtlDataViewRoot root;
    private final JEditorPane pane = new JEditorPane();
    private final CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private final CtlWCNButton btnPrint = new CtlWCNButton(BsfActions.PRINT, CtlWCNButton.STYLE_TOOLBAR);
    private final CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH, CtlWCNButton.STYLE_TOOLBAR);
    /**
     * Holds {originator, action} pairs, rebuilt from scratch on every refreshView. The order is
     * root actions, then root provider actions, then the actions of each shown element.
     */
    private final List<Object[]> actions = new ArrayList<Object[]>();

    public CtlFRMDataView(CtlDataViewRoot root) {
        super();
        this.root = root;
        setResizable(true);
        setClosable(true);
        setMaximizable(true);
        setSize(700, 600);
        pane.setContentType("text/html");
        pane.setEditable(false);
        // getDescription returns the raw href text, which stays available for the ctlaction:
        // scheme, for which java.net.URL has no handler. Only clicks (ACTIVATED) count, not
        // hovers.
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) linkClicked(e.getDescription());
        });
        toolbar.add(btnRefresh);
        toolbar.add(btnPrint);
        btnRefresh.addActionListener(e -> reload());
        btnPrint.addActionListener(e -> print());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        // The root must be non-null here, because refreshView calls it without a check.
        refreshView();
    }

    private AutCFGUserSession session() {
        return AutCFGClientSession.getUserSession();
    }

    private CtlDataViewParameters params() {
        // Builds a fresh parameter object with the current session and time on each call, so every
        // build sees a new reference date.
        return new CtlDataViewParameters(session(), this, new Date());
    }

    /** Reads the root again and builds the view. */
    public void reload() {
        try {
            root.reloadDataViewRoot(session(), params());
        } catch (SagaException e) {
            e.show(this);
        }
        refreshView();
    }

    /** Builds the HTML of the view from the root and its elements. */
    public void refreshView() {
        AutCFGUserSession session = session();
        actions.clear();
        StringBuilder html = new StringBuilder("<html><body style='font-family:sans-serif;font-size:10pt'>");
        try {
            // The root may replace the parameters; the object it returns is what every later call
            // of this build receives.
            CtlDataViewParameters params = root.getDataViewParameters(session, params());
            CtlDataViewRootConfiguration conf = root.getDataViewRootConfiguration(session, params);
            if (conf != null && conf.getFormTitle() != null) setTitle(conf.getFormTitle());
            // No configuration counts as printable, so the print button shows.
            btnPrint.setVisible(conf == null || conf.isPrintable());
            collect(root, root.getDataViewRootActions(session, params));
            if (root instanceof CtlDataViewActionsProvider) {
                CtlDataViewActionsProvider p = (CtlDataViewActionsProvider) root;
                collect(root, p.getDataViewActions(session, params));
                String h = p.getDataViewHtmlDescription(session, params);
                if (h != null) html.append(h);
            }
            boolean separator = conf == null || conf.isElementSeparatorEnabled();
            List elements = root.getDataViewElements(session, params);
            if (elements != null) {
                for (Object el : elements) {
                    if (!(el instanceof CtlDataViewActionsProvider)) continue;
                    CtlDataViewActionsProvider p = (CtlDataViewActionsProvider) el;
                    CtlDataViewElementConfiguration ec = p.getDataViewElementConfiguration(session, params);
                    if (ec != null && !ec.isVisible()) continue;
                    // Actions are collected before the HTML check, so an element with null HTML
                    // still has its actions reachable from links elsewhere in the view.
                    collect(el, p.getDataViewActions(session, params));
                    String h = p.getDataViewHtmlDescription(session, params);
                    if (h == null) continue;
                    // The rule goes before each element's HTML, including the first, so it also
                    // divides the root's own HTML from the elements.
                    if (separator) html.append("<hr>");
                    html.append(h);
                }
            }
        } catch (SagaException e) {
            // On failure, the HTML built so far is still closed and shown.
            e.show(this);
        }
        html.append("</body></html>");
        // The caret offset is kept across rebuilds and clamped, because setCaretPosition rejects
        // an offset past the new, possibly shorter, document.
        int pos = pane.getCaretPosition();
        pane.setText(html.toString());
        pane.setCaretPosition(Math.min(pos, pane.getDocument().getLength()));
    }

    private void collect(Object originator, CtlDataViewAction[] list) {
        if (list != null) for (CtlDataViewAction a : list) if (a != null) actions.add(new Object[] {originator, a});
    }

    private void linkClicked(String href) {
        String key = CtlDataViewUtils.getActionKey(href);
        if (key == null) return;
        // Only the first action whose mnemonic equals the key runs. If two elements both offer the
        // key edit, the one collected earlier wins.
        for (Object[] oa : new ArrayList<Object[]>(actions)) {
            CtlDataViewAction a = (CtlDataViewAction) oa[1];
            if (key.equals(a.getMnemonic())) {
                Object r = a.execute(this, key, oa[0], new Date());
                if (r != null) refreshView();
                return;
            }
        }
    }

    /** Prints the view, if the root agrees. */
    public void print() {
        CtlPrinterParams pp = new CtlPrinterParams(getTitle());
        try {
            // A root that implements the print hooks cancels printing by returning false from
            // beforePrint. afterPrint is called only once pane.print has returned without an
            // exception.
            if (root instanceof CtlDataViewPrinterJobSupport && !((CtlDataViewPrinterJobSupport) root).beforePrint(pp)) return;
            pane.print();
            if (root instanceof CtlDataViewPrinterJobSupport) ((CtlDataViewPrinterJobSupport) root).afterPrint(pp);
        } catch (SagaException e) {
            e.show(this);
        } catch (PrinterException e) {
            // Printer errors are wrapped so they are shown the same way as a SagaException.
            new SagaException(e).show(this);
        }
    }

    public CtlDataViewRoot getRoot() {
        return root;
    }
}
