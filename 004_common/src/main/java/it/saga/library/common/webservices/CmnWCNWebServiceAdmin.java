package it.saga.library.common.webservices;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * ****************************************************************************
 * Manager for Web Services.
 * This is the component to manage one or more Web Services. Management is performed by displaying in a tabular format the Web Services description,
 * obtained via the method getWebServiceDescriptorsWithStatus() of {@link CmnService#getBLG() CmnService.getBLG()}.
 *
 */
public class CmnWCNWebServiceAdmin extends BsfPanel {

    private static final Log                   log = Log.getLog(CmnWCNWebServiceAdmin.class);

    private String                             fixedAppPrefix;
    private BorderLayout      borderLayout1 = new BorderLayout();
    private CtlWCNGridScroller             grid          = new CtlWCNGridScroller();

    /**
      * Creates an instance of this component.
      */
    public CmnWCNWebServiceAdmin() {
        this(null);
    }

    /**
      * Creates an instance of CmnWCNWebServiceAdmin
      */
    public CmnWCNWebServiceAdmin(String appPrefix) {
        super();

        try {
            // When set, this prefix hides the application column and is used by refresh().
            fixedAppPrefix = appPrefix;

            jbInit();
            initGrid();
        } catch (Exception e) {
            // Construction errors are only printed, leaving a panel that may lack columns.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(grid, BorderLayout.CENTER);

        grid.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        grid_mouseClicked(e);
                    }
                });
    }

    private void initGrid() {
        initGridColumns();
        // The grid is read-only, yet JButton cells are kept editable so the link, configuration,
        // help and status buttons still react to clicks.
        grid.setEditable(false);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        grid.setAutoRowInsertEnabled(false);
        grid.setForceEditableForJButton(true);
    }

    private void initGridColumns() {
        ArrayList          columns     = new ArrayList();
        CtlGridColumnDescriptor[] columnArray  = null;

        // The application column appears only when no application is fixed, because otherwise
        // every row would show the same application.
        if (fixedAppPrefix == null) {
            columns.add(new CtlGridColumnDescriptor("Applicazione", "appDescription", 120).setIdentifierNC("app"));
        }

        columns.add(new CtlGridColumnDescriptor("Web Service", "name", 130).setIdentifierNC("name"));
        columns.add(new CtlGridColumnDescriptor("Descrizione", "description", 380).setIdentifierNC("des"));

        // The negative widths are passed to the grid unchanged for the button columns.
        columns.add(new CtlGridColumnDescriptor("", "btnLink", -20).setIdentifierNC("btnLink"));
        columns.add(new CtlGridColumnDescriptor("", "btnConfig", -20).setIdentifierNC("btnConfig"));
        try {
            // The activation key column is added only in developer mode; if the mode check fails,
            // the column is skipped and the grid is still built.
            if (AtnActivationCheck.isDeveloperMode()) {
                columns.add(new CtlGridColumnDescriptor("Chiave attivazione", "activationKey", 150).setIdentifierNC("activationKey"));
            }
        }
        catch (SagaException se) { CdtUtils.printExceptionStackTrace(se); }
        columns.add(new CtlGridColumnDescriptor("", "btnHelp", -20).setIdentifierNC("btnHelp"));
        columns.add(new CtlGridColumnDescriptor("", "btnStatus", -20).setIdentifierNC("btnStatus"));

        // Column order is the order of insertion, with the optional columns placed at their
        // positions in the sequence.
        columnArray = new CtlGridColumnDescriptor[columns.size()];
        columnArray = (CtlGridColumnDescriptor[])columns.toArray(columnArray);

        grid.setColumns(CmnWebServiceDescriptor.class, columnArray);
    }

    private void grid_mouseClicked(MouseEvent e) {
        // Double clicks are detected but trigger no action.
        if (e.getClickCount() == 2) {
        }
    }

    /**
      * Checks if the grid is altered.
      * Returns {@code true} if the data displayed in the grid has been altered by the user,
      * {@code false} otherwise.
      *
      * @return {@code true} if the grid is altered
      */
    public boolean isAltered() {
        // Because the grid is read-only, this mostly reflects changes made to it in code.
        return grid.isDirty();
    }

    /**
        * Updates the data inside the grid.
        * Updates the data inside the grid with the Web Services of the
        * application fixed at construction time.
        *
        * @return number of elements found
        * @exception SagaException in any case of errors
        */
    public int refresh() throws SagaException {
        return refresh(fixedAppPrefix);
    }

    /**
     * A null appPrefix is passed to the service unchanged.
     */
    public int refresh(String appPrefix) throws SagaException {
        try {
            setWaitCursor(true);

            List wwss;

            // The service lists Web Services and their status against this deploy URL.
            String wsDeployUrl=CmnUtils.getApplicationServerWebServiceURL();

            if (log.isDebugEnabled()) {
                log.debug("listing WS from URL="+wsDeployUrl);
            }

            try {
                wwss=CmnUtils.asList(CmnService.getBLG().getWebServiceDescriptorsWithStatus(AutCFGClientSession.getUserSession(), wsDeployUrl, appPrefix));
                // Rows are replaced only on success; after a remote failure the previous rows
                // remain.
                grid.setRows(wwss);
            } catch (RemoteException ex) {
                // Remote errors are converted to SagaException so callers handle a single
                // exception type.
                throw MsgUtils.handleException(ex);
            }

            // The count comes from the grid after setRows, not from the service list.
            return grid.getRowCount();
        } finally {
            // The cursor is reset even when the call fails.
            setWaitCursor(false);
        }
    }
}
