/*
 * Shows the rows of MsgDACEmailAccounts in a read-only grid inside an internal frame, and opens a
 * mail client window for the account the user double-clicks. The constructor builds the Swing
 * layout in jbInit. It then calls init, which sets the grid columns, loads the data through
 * refresh and restores the saved frame coordinates. The configuration string from that restore is
 * kept in frameConfig and handed back to saveFrameCoords when the frame closes. The refresh button
 * and the first load share one path: buildQuery produces an unfiltered, unordered query, and
 * refresh replaces the grid's data source with a new one built from it.
 */
package it.saga.library.messages.email;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Descrizione: E' il pannello di gestione degli account di posta.<br>
 */
public class MsgFRMEmailAccountsPanel extends BsfFRMBaseInternalFrame
{
    private static final Log log = Log.getLog(MsgFRMEmailAccountsPanel.class);
    private static final LocLocalizator loc = new LocLocalizator("MsgFRMEmailAccountsPanel");

    private UtrDACUtentiruoli utente;
    /**
     * Holds the string returned by MsgUtils.restoreFrameCoords in init and passes it back when the
     * frame closes; it stays null if construction failed before that call.
     */
    private String frameConfig;

    private JPanel pnlMain = new JPanel();
    private JPanel pnlTop = new JPanel();
    private JPanel pnlGrid = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNGridScroller grid = new CtlWCNGridScroller();
    private BorderLayout borderLayout2 = new BorderLayout();
    private CtlWCNButton btnSearch = new CtlWCNButton(BsfActions.REFRESH, 2);

    public MsgFRMEmailAccountsPanel()
    {
        try
        {
            // jbInit runs first so the status bar it adds already exists when refresh, reached
            // through init, writes the row count to it.
            jbInit();
            init();
        }
        catch(Exception exc)
        {
            // Any failure during layout or loading is shown with this frame as owner instead of
            // being thrown, so the frame is still created, possibly only partly set up.
            new SagaException(exc).show(this);
        }
    }

    private void jbInit()
        throws Exception
    {
        this.setSize(new Dimension(563, 228));
        this.setTitle("Caselle di Posta");
        this.setResizable(true);
        // Frame coordinates are saved from the closed event rather than from a button, so every
        // way of closing the frame stores them.
        this.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosed(InternalFrameEvent e)
            {
                this_internalFrameClosed(e);
            }
        });
        addStatusbarToContentPane();
        pnlMain.setLayout(borderLayout1);
        pnlTop.setLayout(xYLayout1);
        pnlTop.setPreferredSize(new Dimension(236, 30));
        pnlGrid.setLayout(borderLayout2);
        pnlGrid.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        lblIntestazione.setText("CASELLE DI POSTA");
        // Every click reaches grid_mouseClicked, which acts only on double clicks.
        grid.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                grid_mouseClicked(e);
            }
        });
        btnSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSearch_actionPerformed(e);
            }
        });
        toolbar.add(btnSearch, null);
        // The title label sits at x 12, y 4 and is 224 by 24 pixels, inside the top panel, whose
        // preferred height is 30.
        pnlTop.add(lblIntestazione, new XYConstraints(12, 4, 224, 24));

        pnlMain.add(pnlTop, BorderLayout.NORTH);
        pnlGrid.add(grid, BorderLayout.CENTER);
        pnlMain.add(pnlGrid, BorderLayout.CENTER);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    private void init()
        throws SagaException
    {
        initGrid();
        frameConfig = MsgUtils.restoreFrameCoords(this);
    }

    /**
     * Columns are set before the grid is configured and filled, so refresh at the end loads data
     * into a grid that already knows its row type.
     */
    private void initGrid()
    {
        initGridColumns();

        grid.setEditable(false);
        grid.setColumnReorderingAllowed(false);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        grid.setAutoEditEnabled(true);
        grid.setAutoRowInsertEnabled(false);
        // Rows are 32 pixels high.
        grid.getGrid().setRowHeight(32);
        refresh();
    }

    /**
     * Maps the grid headers to the MsgDACEmailAccounts properties icon, des and emailAddress; the
     * list is copied into a typed array because setColumns takes an array.
     */
    private void initGridColumns()
    {
        List cols = new ArrayList();
        cols.add(new CtlGridColumnDescriptor("", "icon", -32));
        cols.add(new CtlGridColumnDescriptor("Account", "des", 180));
        cols.add(new CtlGridColumnDescriptor("Email", "emailAddress", 120));

        CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[cols.size()];
        columns = (CtlGridColumnDescriptor[])cols.toArray(columns);

        grid.setColumns(MsgDACEmailAccounts.class, columns);
    }

    protected boolean saveAction()
    {
        try
        {
            // The wait cursor is cleared in the finally block, so it is reset even if
            // getAlteredDACs throws.
            setWaitCursor(true);

            List dacs = grid.getAlteredDACs();
            if(dacs.size() <= 0)
                BsfMsg.info(this, "Non c'e' nulla da salvare!");


            return true;
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    private void btnSearch_actionPerformed(ActionEvent e)
    {
        refresh();
    }

    /**
     * Unsaved grid edits count as alterations ahead of whatever the base class tracks.
     */
    protected boolean altered()
    {
        if(grid.isDirty()) return true;
        return super.altered();
    }

    /**
     * Builds the query, wraps its clauses and parameters in a new CtlGridQueryDataSource and
     * installs it on the grid. A SagaException clears the status text and is shown instead of
     * thrown. In both cases the wait cursor is reset in finally.
     */
    private void refresh()
    {
        try
        {
            setWaitCursor(true);

            setStatusMessage("Caricamento in corso...");

            ExpQuery query = buildQuery();

            query.printQuery();

            CtlGridQueryDataSource ds = new CtlGridQueryDataSource(query.getSelectClause(), query.getFromClause(), query.getWhereClause(), query.getOrderbyClause(), query.getParams(), false);
            grid.setDataSource(ds);
            // With three accounts loaded, the status reads "Caselle di posta: 3".
            setStatusMessage("Caselle di posta: " + ds.getRowCount());
        }
        catch(SagaException ex)
        {
            setStatusMessage("");
            ex.show(this);
            return;
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    /**
     * With where, order and params all empty, the query selects every MsgDACEmailAccounts entity
     * in no set order.
     */
    private ExpQuery buildQuery()
    {
        String select = "select a";
        String from = "from MsgDACEmailAccounts a ";
        String where = "";
        String order = "";

        List params = new ArrayList();
        ExpQuery query = new ExpQuery();

        query.setSelectClause(select);
        query.setFromClause(from);
        // Conditions are meant to be appended as " and ..." fragments, so the first one is
        // rewritten; for example " and a.id = ?" becomes "where a.id = ?". An empty where is left
        // unchanged.
        if(where.startsWith(" and ")) where = "where " + where.substring(5);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());

        return query;
    }

    private void grid_mouseClicked(MouseEvent e)
    {
        if(e.getClickCount() == 2)
        {
            // The selected grid object is an Object[] whose first slot holds the account; if that
            // slot is null, the double click does nothing.
            Object[] items = (Object[])grid.getSelectedObject();
            MsgDACEmailAccounts account = (MsgDACEmailAccounts)items[0];
            if(account == null) return;

            try
            {
                setWaitCursor(true);

                // Opens the client window for the chosen account through openForm, and the wait
                // cursor is reset in finally even if opening fails.
                MsgFRMEmailClient frm = new MsgFRMEmailClient(account);
                openForm(frm);
            }
            finally
            {
                setWaitCursor(false);
            }
        }
    }

    /**
     * The frame is already closed at this point, so a save failure is only shown and not thrown.
     */
    private void this_internalFrameClosed(InternalFrameEvent e)
    {
        try
        {
            MsgUtils.saveFrameCoords(this, frameConfig);
        }
        catch(SagaException exc)
        {
            exc.show(this);
        }
    }
}
