/*
 * Shows a read-only, newest-first grid of AutDACUserLog records in an internal frame, filtered by
 * a free-text box, a From/To date range and a log-type combo. The constructor builds the layout
 * through jbInit, defines the grid columns and combo choices, then queues a first refreshGrid on
 * the Swing event thread. The text box, both date boxes, the combo and the toolbar button all lead
 * to btnRefresh_actionPerformed, which reruns refreshGrid. That method rebuilds the where clause
 * and its positional parameter list from the current filter values and gives the grid a new
 * CtlGridQueryDataSource.
 */
package it.saga.library.authentication;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * La <code>AutFRMSessionsHistory</code> visualizza lo storico delle sessioni
 * utente.
 */
public class AutFRMSessionsHistory extends BsfFRMBaseInternalFrame {

	/**
	 * Resource lookup keyed by this class name; every title, label, tooltip, column header and
	 * combo caption below is read through it.
	 */
	private LocLocalizator loc = new LocLocalizator ("AutFRMSessionsHistory"); //$NON-NLS-1$

	private JToolBar jToolBar1 = new JToolBar();
    private CtlWCNButton btnRefresh = new CtlWCNButton();
    private CtlWCNGridScroller grid = new CtlWCNGridScroller();
    private JPanel pnlBottom = new JPanel();
    private CtlWCNTextBox edtUserDescription = new CtlWCNTextBox();
    private CtlWCNDateBox edtDateFrom = new CtlWCNDateBox();
    private CtlWCNDateBox edtDateTo = new CtlWCNDateBox();
    private CtlWCNComboBox cbxLogType = new CtlWCNComboBox();
    private CtlWCNLabel lblUserDescription = new CtlWCNLabel();
    private CtlWCNLabel lblDateFrom = new CtlWCNLabel();
    private CtlWCNLabel lblDateTo = new CtlWCNLabel();
    private CtlWCNLabel lblLogType = new CtlWCNLabel();
    private JPanel pnlBottomLeft = new JPanel();
    private JPanel pnlBottomRight = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel pnlInnerLeft = new JPanel();
    private JPanel pnlInnerRight = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();

    public AutFRMSessionsHistory() {

    	setMaximizable (true);
		setResizable (true);

        // If building the layout throws, the stack trace is printed and construction carries on
        // with whatever components were already set up.
        try {
            this.jbInit ();
        }
        catch(Exception e) {
            e.printStackTrace ();
        }

        grid.setEditable (false);

		CtlGridColumnPropertyFactory pf = null;

		// Column field paths are resolved against AutDACUserLog; utenteRuolo.descrizione reads the
		// joined role that refreshGrid fetch-joins, and the date column uses the property-list
		// form so it can attach the timestamp cell behaviour.
		grid.setColumns (
			AutDACUserLog.class,
			new CtlGridColumnDescriptor[] {
				new CtlGridColumnDescriptor ("", "logTypeIcon", -20) , //$NON-NLS-1$ //$NON-NLS-2$
				new CtlGridColumnDescriptor (new CtlGridColumnProperty[] {
					CtlGridColumnPropertyFactory.newDescription (loc.getResourceByKey ("hdrDataIns")) , //$NON-NLS-1$
					CtlGridColumnPropertyFactory.newField ("dataIns") , //$NON-NLS-1$
					CtlGridColumnPropertyFactory.newBehaviourClass (CtlTableCellBehaviour_Timestamp.class) , 
					CtlGridColumnPropertyFactory.newPreferredWidth (-130) } ) ,
				new CtlGridColumnDescriptor (loc.getResourceByKey ("hdrUserDescr"), "utenteRuolo.descrizione", 150), //$NON-NLS-1$ //$NON-NLS-2$
				new CtlGridColumnDescriptor (loc.getResourceByKey ("hdrAction"), "logAction", -50), //$NON-NLS-1$ //$NON-NLS-2$
				new CtlGridColumnDescriptor (loc.getResourceByKey ("hdrNotes"), "logText", 150), //$NON-NLS-1$ //$NON-NLS-2$
			} );

		grid.setAutoResizeMode (2);

		// The first item carries a null value, which matches none of the Long checks in
		// refreshGrid, so it adds no log-type condition; 3 and 2 select the combined and
		// single-type filters.
		cbxLogType.setItems (new CtlComboBoxElement[] {
				new CtlComboBoxObject (null, loc.getResourceByKey ("cbxLogTypeAll")) , //$NON-NLS-1$
				new CtlComboBoxObject (new Long (3), loc.getResourceByKey ("cbxLogTypeWarnErr")) , //$NON-NLS-1$
				new CtlComboBoxObject (new Long (2), loc.getResourceByKey ("cbxLogTypeErr")) //$NON-NLS-1$
			} , false);
		// Registered only after setItems, so filling the combo does not reach refreshGrid through
		// this listener; afterwards every selection change requeries.
		cbxLogType.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				btnRefresh_actionPerformed (e);
			}
		});

		// Defers the first load so the query runs on the event thread after the constructor has
		// returned, not inside it; a failure is shown against the grid's parent frame.
		SwingUtilities.invokeLater (new Runnable () {

			public void run () {
				try {
					refreshGrid ();
				}
				catch (SagaException e) {
                    e.show (grid != null ? grid.getParentFrame () : null);
				}
			}
		});
    }

    /**
     * Lays out a toolbar with the refresh button on top, the grid in the centre and a titled
     * filter panel at the bottom. Pressing enter in a text or date field, or picking a date,
     * reruns the query.
     */
    private void jbInit() throws Exception {
    	edtDateFrom.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                btnRefresh_actionPerformed (e);
            }
        });
        this.setSize(new Dimension(482, 359));
        this.setTitle(loc.getResourceByKey ("windowTitle")); //$NON-NLS-1$
        jToolBar1.setPreferredSize(new Dimension(10, 26));
        jToolBar1.setFloatable(false);
        btnRefresh.setIcon (CmnImages.Refresh2);
        btnRefresh.setToolTipText (loc.getResourceByKey ("btnRefreshTooltip")); //$NON-NLS-1$
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed (e);
            }
        });
        pnlBottom.setPreferredSize(new Dimension(10, 71));
        pnlBottom.setLayout(borderLayout3);

        TitledBorder border = new TitledBorder (loc.getResourceByKey ("pnlBottom")); //$NON-NLS-1$
        edtDateTo.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                btnRefresh_actionPerformed (e);
            }
        });
        border.setTitleFont (FontRepository.Plain);
        pnlBottom.setBorder (border);
        edtUserDescription.setPreferredSize(new Dimension(249, 20));
        edtUserDescription.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed (e);
            }
        });
        lblUserDescription.setText (loc.getResourceByKey ("lblUserDescription")); //$NON-NLS-1$
        lblUserDescription.setHorizontalTextPosition (SwingConstants.RIGHT);
        lblUserDescription.setHorizontalAlignment (SwingConstants.RIGHT);
        lblUserDescription.setPreferredSize (new Dimension (70, 14));
        lblDateFrom.setText (loc.getResourceByKey ("lblDateFrom")); //$NON-NLS-1$
        lblDateFrom.setHorizontalAlignment (SwingConstants.RIGHT);
        lblDateTo.setText (loc.getResourceByKey ("lblDateTo")); //$NON-NLS-1$
        lblDateTo.setHorizontalAlignment (SwingConstants.RIGHT);
        lblLogType.setText (loc.getResourceByKey ("lblLogType")); //$NON-NLS-1$
        lblLogType.setHorizontalTextPosition (SwingConstants.RIGHT);
        lblLogType.setHorizontalAlignment (SwingConstants.RIGHT);
        pnlBottomLeft.setLayout(borderLayout1);
        pnlBottomRight.setLayout(xYLayout3);
        pnlInnerLeft.setLayout(xYLayout2);
        // Width 65 matches the 65-pixel XY boxes of the two labels placed in this column.
        pnlInnerLeft.setPreferredSize(new Dimension(65, 0));
        pnlInnerRight.setLayout(borderLayout2);
        borderLayout1.setHgap(5);
        jToolBar1.add(btnRefresh, null);
        // The date block uses fixed XY rows: From at y=0 and To at y=25, labels 50 wide at x=0,
        // boxes 105 wide at x=55.
        pnlBottomRight.add(lblDateFrom,
                           new XYConstraints(0, 0, 50, 20));
        pnlBottomRight.add(edtDateTo, new XYConstraints(55, 25, 105, 20));
        pnlBottomRight.add(lblDateTo,
                          new XYConstraints(0, 25, 50, 20));
        pnlBottomRight.add(edtDateFrom, new XYConstraints(55, 0, 105, 20));
        pnlBottom.add(pnlBottomRight, BorderLayout.EAST);
        // The text box sits in the north row and the combo in the south row, lining up with the
        // user-description label at y=0 and the log-type label at y=25 in pnlInnerLeft.
        pnlInnerRight.add(edtUserDescription, BorderLayout.NORTH);
        pnlInnerRight.add(cbxLogType, BorderLayout.SOUTH);
        pnlBottomLeft.add(pnlInnerRight, BorderLayout.CENTER);
        pnlInnerLeft.add(lblLogType,
                         new XYConstraints(0, 25, 65, 20));
        pnlInnerLeft.add(lblUserDescription,
                         new XYConstraints(0, 0, 65, 20));
        pnlBottomLeft.add(pnlInnerLeft, BorderLayout.WEST);
        pnlBottom.add(pnlBottomLeft, BorderLayout.CENTER);
        this.getContentPane().add(jToolBar1, BorderLayout.NORTH);
        this.getContentPane().add(grid, BorderLayout.CENTER);
        this.getContentPane().add(pnlBottom, BorderLayout.SOUTH);
    }

	/**
	 * Aggiorna la griglia con i dati presenti sul db.
	 * 
	 * @throws SagaException
	 */
	private void refreshGrid () throws SagaException {

		// Reset in the finally block below, so the cursor is restored even when building the query
		// or the data source throws.
		setWaitCursor (true);

		// Each filter appends a clause ending with a space and prefixes "and " only when where
		// already has text, and pushes its values in placeholder order. Example: text "ab" plus a
		// From date gives where "( upper(...) like ? or upper( l.logText ) like ?) and l.dataIns
		// >= ? " with params ["%AB%", "%AB%", timestamp].
		String where = ""; //$NON-NLS-1$
		ArrayList params = new ArrayList ();

		if (edtUserDescription.getValue () != null) {
			if (where.length () > 0) {
				where += "and "; //$NON-NLS-1$
			}
			where += "( upper( l.utenteRuolo.descrizione ) like ? or upper( l.logText ) like ?) "; //$NON-NLS-1$
			// The pattern is added twice because the clause has two placeholders, one for the role
			// description and one for the log text. Both sides are upper-cased, so "ros" becomes
			// "%ROS%" and matches case-insensitively anywhere in either field.
			params.add ("%" + edtUserDescription.getValue ().toUpperCase () + "%"); //$NON-NLS-1$ //$NON-NLS-2$
			params.add ("%" + edtUserDescription.getValue ().toUpperCase () + "%"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (edtDateFrom.getValue () != null) {
			if (where.length () > 0) {
				where += "and "; //$NON-NLS-1$
			}
			where += "l.dataIns >= ? "; //$NON-NLS-1$
			// The From date is converted directly to a Timestamp at its own time value.
			params.add (new Timestamp (( (Date) edtDateFrom.getValue ()).getTime ()));
		}

		if (edtDateTo.getValue () != null) {
			if (where.length () > 0) {
				where += "and "; //$NON-NLS-1$
			}
			where += "l.dataIns <= ? "; //$NON-NLS-1$
			// The To date goes through CmnDateUtil.getLastSecondOfDay, unlike From, before being
			// bound to the <= comparison.
			params.add (CmnDateUtil.getLastSecondOfDay ((Date) edtDateTo.getValue ()));
		}

		// Comparing from the Long side keeps this false when the "all" item (null value) is
		// selected.
		if (new Long (1).equals (cbxLogType.getSelectedItemValue ())) {
			if (where.length () > 0) {
				where += "and "; //$NON-NLS-1$
			}
			where += "l.logType = ? "; //$NON-NLS-1$
			params.add (new Long (1));
		}

		if (new Long (2).equals (cbxLogType.getSelectedItemValue ())) {
			if (where.length () > 0) {
				where += "and "; //$NON-NLS-1$
			}
			where += "l.logType = ? "; //$NON-NLS-1$
			params.add (new Long (2));
		}

		// Value 3 expands to two placeholders, logType 1 or 2, so it adds two parameters in that
		// order.
		if (new Long (3).equals (cbxLogType.getSelectedItemValue ())) {
			if (where.length () > 0) {
				where += "and "; //$NON-NLS-1$
			}
			where += "(l.logType = ? or l.logType = ? ) "; //$NON-NLS-1$
			params.add (new Long (1));
			params.add (new Long (2));
		}

		try {
			// An empty where yields an empty string instead of a bare "where". The fetch join
			// loads utenteRuolo with each row for the description column, and results are sorted
			// by dataIns descending.
			CdtDACQuery query = new CdtDACQuery (
				"select l ", "from AutDACUserLog l left join fetch l.utenteRuolo ", where.length () > 0 ? "where " + where : "", null, "order by l.dataIns desc ", params.toArray (), "l"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			grid.setDataSource (new CtlGridQueryDataSource (query));
		}
		finally {
			setWaitCursor (false);
		}
	}

    /**
     * Switches the close operation to dispose, then runs the default close action so the frame is
     * disposed rather than hidden.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
        doDefaultCloseAction ();
    }

    /**
     * The single handler behind the button, the combo and the filter fields; query errors are
     * shown against this frame instead of propagating.
     */
    private void btnRefresh_actionPerformed(ActionEvent e) {
        try {
			refreshGrid ();
		}
		catch (SagaException exc) {
			exc.show (this);
		}
    }
}
