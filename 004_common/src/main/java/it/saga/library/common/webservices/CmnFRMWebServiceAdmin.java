package it.saga.library.common.webservices;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/** ****************************************************************************
 * Manager for Web Services.
 * This is the manager for the WebServices of an application, optionally specified via
 * {@code appPrefix} parameter. If no application is specified, the cmbApps combo box that allows to chose the application is visible.
 * The form lists the Web Services currently available in the application.
 *
 */
public class CmnFRMWebServiceAdmin extends BsfFRMBaseInternalFrame {

    private static final LocLocalizator loc = new LocLocalizator("CmnFRMWebServiceAdmin");
    
    private String appPrefix;
    private JPanel pnlMain = new JPanel();
    private JPanel pnlTop = new JPanel();
    private CmnWCNWebServiceAdmin pnlGrid = new CmnWCNWebServiceAdmin();
    private XYLayout xYLayout1 = new XYLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH, 1);
    private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
    private CtlWCNComboBox cmbApps = new CtlWCNComboBox();

    /**
   * Creates an instance of CmnFRMWebServiceAdmin
   */
    public CmnFRMWebServiceAdmin() {
        // A null prefix means no fixed application, so the application combo box stays visible and
        // the user chooses.
        this(null);
    }

    /**
   * Creates an instance of CmnFRMWebServiceAdmin
   */
    public CmnFRMWebServiceAdmin(String appPrefix) {
        super();
        this.appPrefix = appPrefix;

        // A failure while building or loading the form is only printed, so the frame may open
        // partly initialised.
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The minimum size equals the preferred size, so the grid does not shrink below 800 by
        // 260.
        pnlGrid.setPreferredSize(new Dimension(800, 260));
        pnlGrid.setMinimumSize(pnlGrid.getPreferredSize());
        this.setTitle("Amministrazione Web Services");
        this.setResizable(true);
        this.setMaximizable(true);
        addStatusbarToContentPane();

        pnlMain.setLayout(borderLayout1);
        pnlTop.setPreferredSize(new Dimension(800, 28));
        pnlTop.setLayout(xYLayout1);
        lblIntestazione.setText("AMMINISTRAZIONE WEB SERVICES");
        btnRefresh.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnRefresh_actionPerformed(e);
                    }
                });
        lblAppPrefix.setText("Applicazione");
        lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        toolbar.add(btnRefresh, null);
        // Fixed XY positions: the label ends at 440 and the combo starts at 444, leaving a 4 pixel
        // gap.
        pnlTop.add(cmbApps, new XYConstraints(444, 4, 200, 20));
        pnlTop.add(lblAppPrefix, new XYConstraints(368, 4, 72, 20));
        pnlTop.add(lblIntestazione, new XYConstraints(12, 0, 224, 24));
        pnlMain.add(pnlTop, BorderLayout.NORTH);
        pnlMain.add(pnlGrid, BorderLayout.CENTER);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);

        pack();
    }

    private void init() {
        try {
            // Items must be loaded before setValue, otherwise the fixed prefix could not be
            // selected.
            cmbApps.setItems(CmnService.getAppDescriptors());
            if (appPrefix != null) {
                cmbApps.setValue(appPrefix);
                // With a fixed application the selection is locked; the combo is also hidden
                // below.
                cmbApps.setEnabled(false);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }

        // Visibility is set outside the try block, so it applies even when loading the
        // applications fails.
        cmbApps.setVisible(appPrefix == null);
        lblAppPrefix.setVisible(appPrefix == null);

        // The initial load uses the combo value, which is the fixed prefix or the default
        // selection.
        refresh();
    }

    private void btnRefresh_actionPerformed(ActionEvent e) {
        refresh();
    }

    /**************************************************************************
       * Checks if the grid is altered.
       * Returns {@code true} if the data displayed in the grid has been altered by the user,
       * {@code false} otherwise.
       *
       * @return {@code true} if the grid is altered
       */
    protected boolean altered() {
        if (pnlGrid.isAltered()) {
            return true;
        }

        // Grid edits take priority; otherwise the base frame decides whether the form is altered.
        return super.altered();
    }

    /**************************************************************************
       * Updates the data inside the grid.
       * Updates the data inside the grid for the selected application;
       * on errors, it clears the status message and shows the error.
       */
    private void refresh() {
        try {
            setStatusMessage(loc.get("msgRicerca"));

            // Passes the combo value, which may be null when nothing is selected.
            int rows = pnlGrid.refresh((String)cmbApps.getValue());
            setStatusMessage(loc.get("msgFound", new LocParameter("num", rows)));

        } catch (SagaException ex) {
            // Clears the searching message so an error does not leave a stale status.
            setStatusMessage("");
            ex.show(this);
        } finally {
            // The grid also resets the wait cursor in its own finally block; this repeats it at
            // frame level.
            setWaitCursor(false);
        }
    }


    /******************************************************************************
     * Overridden method.
     * Captures F3,F5 keys to perform a refresh.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Only key presses trigger a refresh, so the matching release does not refresh a second
        // time.
        if (pressed && (e.getKeyCode() == KeyEvent.VK_F3 || e.getKeyCode() == KeyEvent.VK_F5)) {
            refresh();
            // Returning true consumes the key so base bindings do not handle F3 or F5 as well.
            return true;
        }

        return super.processKeyBinding(ks, e, condition, pressed);
    }

}
