/*
 * Internal frame for checking and switching the job scheduler. The top area shows whether the
 * engine is running now and whether it will be active after the next server restart. Three
 * checkboxes change the stored configuration, and a button starts or stops the engine until the
 * next restart. Below it, an AutWCNScheduledTasks grid lists the stored schedules, filtered by the
 * application chosen in a combo box. Every server call goes through AutSchedulerUtils.getBLG()
 * with the current user session and returns an AutSchedulerStatus, which refreshSchedulerStatus
 * turns into label texts, colours, checkbox states and the button icon, while the listenersEnabled
 * flag keeps those checkbox updates from sending more calls.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutPermissions;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AutFRMScheduledTasks
	extends BsfFRMBaseInternalFrame
	implements AutScheduledTaskInterface
{

	/**
	 * Localizer keyed by the simple class name; it supplies the frame title, the toolbar captions
	 * and the applications label.
	 */
	private static final LocLocalizator loc = new LocLocalizator(
		AutFRMScheduledTasks.class.getSimpleName() );

	/**
	 * Green for an active state and red (next line) for an inactive one; used for both the current
	 * state and the next-restart state.
	 */
	private static final Color ACTIVE_COLOR = new Color( 35, 190, 50 );
	private static final Color NOT_ACTIVE_COLOR = new Color( 190, 40, 35 );

	/**
	 * Re-entry guard shared by the three checkbox listeners: it is false while refreshInterface
	 * runs, so any value-changed event raised when refreshSchedulerStatus rewrites the checkboxes
	 * is ignored instead of sending a second configuration update.
	 */
	private boolean listenersEnabled = true;

	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnRefresh	= new CtlWCNButton(BsfActions.REFRESH, 2);
	private CtlWCNButton btnCancel	= new CtlWCNButton(BsfActions.CLOSE, 2);
	private JPanel pnlMain = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private XYLayout xYLayout1 = new XYLayout();
	private JPanel pnlFilter = new JPanel();
	/**
	 * Built in the constructor before jbInit, because jbInit places it in the centre of pnlMain.
	 */
	private AutWCNScheduledTasks pnlGrid = null;
	private CtlWCNLabel lblApps = new CtlWCNLabel();
	private CtlWCNComboBox cmbApps = new CtlWCNComboBox();
	private CtlWCNCheckBox chkSchedulerDevMode = new CtlWCNCheckBox();
	private CtlWCNCheckBox chkSchedulerEnabled = new CtlWCNCheckBox();
	
	private CtlWCNCheckBox chkSchedulerEngineEnabled = new CtlWCNCheckBox();
	private CtlWCNLabel labSchedulerStatus = new CtlWCNLabel();
	private CtlWCNLabel labSchedulerStatusForced = new CtlWCNLabel();

	/**
	 * Start/stop toggle; refreshSchedulerStatus sets its icon, and the click handler reads that
	 * icon to decide which action to perform.
	 */
	private CtlWCNButton btnOnOff = new CtlWCNButton();

	private JPanel pnlConfig = new JPanel();
	private JPanel pnlTop = new JPanel();
	private BorderLayout layTop = new BorderLayout();
	private CtlWCNLabel labSchedulerStatus2 = new CtlWCNLabel();
	private CtlWCNHeadTitle lblHeader = new CtlWCNHeadTitle();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel pnlDivider = new JPanel();
	private CtlWCNHeadTitle lblGridHeader = new CtlWCNHeadTitle();

	// ------------------------------------------------------------------------------------------

	public AutFRMScheduledTasks()
	{
		try
		{
			// Has to exist before jbInit runs, since jbInit adds it to pnlMain.
			pnlGrid = new AutWCNScheduledTasks( this, null );
			jbInit();

			// Adding the label and combo to the grid toolbar takes them out of pnlFilter, where
			// jbInit put them, because a Swing component has only one parent; the filter panel is
			// left empty and is hidden below.
			pnlGrid.getToolbar().add( lblApps, 0);
			pnlGrid.getToolbar().add( cmbApps, 1);
			cmbApps.setMaximumSize( new Dimension(250, 20) );

			pnlFilter.setVisible( false );

			// Without the scheduler-manage permission the grid is made read-only.
			if( ! AutPermissions.isSchedulerManage() )
				pnlGrid.setReadOnly( true );

			CmnDACAppDescriptor[] apps = CmnService.getAppDescriptors();
			// The cast through Object makes the compiler accept the descriptor array as combo
			// elements; at runtime it succeeds only if the array object really is a
			// CtlComboBoxElement array.
			cmbApps.setItems( (CtlComboBoxElement[]) (Object) apps );

			// refresh loads the grid rows and the status; a failure here or in the status call
			// below ends construction early and is shown as a message over the frame.
			refresh();
			refreshSchedulerStatus
			(
				AutSchedulerUtils.getBLG()
				.getSchedulerStatus
				(
					AutCFGClientSession.getUserSession()
				)
			);

		}
		catch( Exception exc )
		{
			new SagaException( exc ).show( this );
		}
	}

	// ------------------------------------------------------------------------------------------

	private void jbInit() throws Exception
	{
		this.setSize( new Dimension(769, 400) );
		this.setMinimumSize( new Dimension(500, 300) );
		this.setResizable( true );

		pnlMain.setLayout( borderLayout1 );

		pnlTop.setLayout( layTop );
		labSchedulerStatus2.setText( "satuslab2" );
		labSchedulerStatus2.setIcon( WkfImages.navigateRight2 );
		labSchedulerStatus2.setIconTextGap( 5 );
		labSchedulerStatus2.setPreferredSize( new Dimension(200, 20) );
		labSchedulerStatus2.setMaximumSize( new Dimension(Short.MAX_VALUE, Short.MAX_VALUE) );
		labSchedulerStatus2.setMinimumSize( new Dimension(0, 20) );
		lblHeader.setText( "jLabel1" );
		pnlFilter.setPreferredSize( new Dimension(10, 25) );
		pnlFilter.setLayout( xYLayout1 );
		lblApps.setText( loc.get("lblApps") );
		lblApps.setHorizontalAlignment( SwingConstants.RIGHT );
		chkSchedulerEngineEnabled.setText( "Scheduler Engine attivo" );
		// All three checkbox listeners follow the same pattern: only when listenersEnabled is
		// true, clear it, send the change through refreshInterface, then set it again.
		chkSchedulerEngineEnabled.addValueChangedListener
		(
			new ValueChangedListener()
			{
				public void valueChanged( ValueChangedEvent e )
				{
					if( listenersEnabled )
					{
						listenersEnabled = false;
						refreshInterface( chkSchedulerEngineEnabled );
						listenersEnabled = true;
					}
				}
			}
		);


		labSchedulerStatus.setText( "satuslab1" );
		labSchedulerStatus.setMaximumSize( new Dimension(Short.MAX_VALUE, 20) );
		labSchedulerStatus.setMinimumSize( new Dimension(50, 20) );
		labSchedulerStatusForced.setText( "forcestatus" );
		lblHeader.setText( "Stato di attivazione dello Scheduler" );
		pnlDivider.setBackground( new Color(132, 132, 132) );
		pnlDivider.setPreferredSize( new Dimension(1, 10) );
		pnlDivider.setMinimumSize( new Dimension(1, 10) );
		pnlDivider.setMaximumSize( new Dimension(1, 10) );
		lblGridHeader.setText( "Schedulazioni memorizzate nel database" );
		lblGridHeader.setBorder( BorderFactory.createEmptyBorder(15, 5, 5, 0) );
		pnlConfig.setLayout( gridBagLayout1 );
		pnlConfig.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
		chkSchedulerEnabled.setText( "Scheduler abilitato su questo database" );
		chkSchedulerEnabled.addValueChangedListener
		(
			new ValueChangedListener()
			{
				public void valueChanged( ValueChangedEvent e 	)
				{	// lo scheduler e` abilitato per questo tenant?
					// anche l SchedulerEngineEnabled del server deve essere attivo per partire !

					if( listenersEnabled )
					{
						listenersEnabled = false;
						refreshInterface( chkSchedulerEnabled );
						listenersEnabled = true;
					}
				}
			}
		);
		chkSchedulerDevMode.setText( "Scheduler abilitato in modo sviluppatore" );
		chkSchedulerDevMode.addValueChangedListener
		(
			new ValueChangedListener()
			{
				public void valueChanged( ValueChangedEvent e )
				{
					if( listenersEnabled )
					{
						listenersEnabled = false;
						refreshInterface( chkSchedulerDevMode );
						listenersEnabled = true;
					}

				}
			}
		);

		// pnlConfig grid: row 0 holds the header across four columns. Column 0, rows 1 to 4, holds
		// the current-status label and the three checkboxes. Column 1 of row 1 holds the on/off
		// button. Column 2 holds a vertical divider and column 3 the next-restart label, both
		// spanning rows 1 to 4. Row 5 holds the forced-jobs note across all columns.
		pnlConfig.add
		(
			lblHeader,
			new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0)
		);
		pnlConfig.add
		(
			labSchedulerStatus,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0)
		);
		pnlConfig.add
		(
			labSchedulerStatus2,
			new GridBagConstraints(3, 1, 1, 4, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);
		pnlConfig.add
		(
			labSchedulerStatusForced,
			new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);
		
		pnlConfig.add
		(
			chkSchedulerEngineEnabled,
			new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
		);
		pnlConfig.add
		(
			chkSchedulerEnabled,
			new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
		);
		pnlConfig.add
		(
			chkSchedulerDevMode,
			new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
		);
		pnlConfig.add
		(
			btnOnOff,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);
		pnlConfig.add
		(
			pnlDivider,
			new GridBagConstraints(2, 1, 1, 4, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0)
		);

		pnlFilter.add
		(
			lblApps,
			new XYConstraints(5, 5, 80, 20)
		);

		pnlFilter.add
		(
			cmbApps,
			new XYConstraints(100, 5, 300, 20)
		);

		// The filter panel goes to the bottom of pnlTop, the status block to the top and the grid
		// heading to the middle.
		pnlTop.add(pnlFilter, BorderLayout.SOUTH);
		pnlTop.add(pnlConfig, BorderLayout.NORTH);
		pnlTop.add(lblGridHeader, BorderLayout.CENTER);
		btnOnOff.setMaximumSize(new Dimension(32767, 20));
		btnOnOff.setMinimumSize(new Dimension(10, 20));
		btnOnOff.setFocusable(false);
		btnOnOff.setMargin(new Insets(2, 2, 2, 2));
		btnOnOff.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					try
					{
						setWaitCursor( true );

						// The icon stands for the action the click performs: flowRunningSmall is
						// set while the engine is stopped, so the click starts it; any other icon
						// means it is running, so it is shut down. Both calls return the new
						// status, which repaints the whole block.
						if( btnOnOff.getIcon().equals( WkfImages.flowRunningSmall ) )
						{
							refreshSchedulerStatus
							(
								AutSchedulerUtils.getBLG()
								.startSchedulersAndReturnStatus
								(
									AutCFGClientSession.getUserSession()
								)
							);
						}
						else	refreshSchedulerStatus
							(
								AutSchedulerUtils.getBLG()
								.shutDownScheduler
								(
									AutCFGClientSession.getUserSession()
								)
							);
					}
					catch( SagaException ex )
					{
						ex.show( AutFRMScheduledTasks.this );
					}
					catch( RemoteException ex )
					{
						CdtUtils.handleRemoteExceptionsAndReturn( ex ).show( AutFRMScheduledTasks.this );
					}
					finally
					{
						// In finally so the wait cursor is cleared even when the server call
						// fails.
						setWaitCursor( false );
					}
				}
			}
		);
		cmbApps.addValueChangedListener
		(
			new ValueChangedListener()
			{
				public void valueChanged( ValueChangedEvent e )
				{
					cmbApps_valueChanged(e);
				}
			}
		);
		cmbApps.setMaximumRowCount(15);

		this.setTitle( loc.get("title") );

		btnRefresh.setText( loc.get("btnRefresh") );
		btnRefresh.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					btnRefresh_actionPerformed(e);
				}
			}
		);


		btnCancel.setText( loc.get("btnCancel") );
		btnCancel.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					btnCancel_actionPerformed(e);
				}
			}
		);


		toolbar.add(btnRefresh, null);
		toolbar.add(btnCancel, null);

		pnlMain.add(pnlTop, BorderLayout.NORTH);
		pnlMain.add(pnlGrid, BorderLayout.CENTER);

		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(pnlMain, BorderLayout.CENTER);

		chkSchedulerEnabled.setType(Boolean.class);
		chkSchedulerEnabled.setBorder( BorderFactory.createEmptyBorder(0, 20, 0, 0) );
		chkSchedulerEnabled.setPreferredSize(new Dimension(250, 20));
		chkSchedulerEnabled.setMaximumSize(new Dimension(1000, 20));
		chkSchedulerEnabled.setMinimumSize(new Dimension(250, 20));
		chkSchedulerEnabled.setFocusable(false);
		chkSchedulerDevMode.setType(Boolean.class);
		chkSchedulerEngineEnabled.setType(Boolean.class);
		
		chkSchedulerEngineEnabled.setBorder( BorderFactory.createEmptyBorder(0, 20, 0, 0) );
		chkSchedulerEngineEnabled.setMaximumSize(new Dimension(1000, 20));
		chkSchedulerEngineEnabled.setMinimumSize(new Dimension(300, 20));
		chkSchedulerEngineEnabled.setPreferredSize(new Dimension(300, 20));
		chkSchedulerEngineEnabled.setFocusable(false);
		
		// The dev-mode checkbox is shown only when the client runs in developer mode, the same
		// condition that brings the dev-mode flag into the next-restart calculation.
		chkSchedulerDevMode.setVisible( AtnActivationCheck.isDeveloperMode() );
		chkSchedulerDevMode.setBorder( BorderFactory.createEmptyBorder( 0, 20, 0, 0)	);
		chkSchedulerDevMode.setMaximumSize(new Dimension(1000, 20));
		chkSchedulerDevMode.setMinimumSize(new Dimension(250, 20));
		chkSchedulerDevMode.setPreferredSize(new Dimension(250, 20));
		chkSchedulerDevMode.setFocusable(false);
	}

	// ------------------------------------------------------------------------------------------

	private void refresh()
	{
		try
		{
			// Grid rows are read first; a SagaException from the grid skips the status update and
			// is shown as a message.
			pnlGrid.readData();
			refreshSchedulerStatus
			(
				AutSchedulerUtils.getBLG()
				.getSchedulerStatus
				(
					AutCFGClientSession.getUserSession()
				)
			);
		}
		catch( SagaException e )
		{
			e.show( this );
		}
		catch( RemoteException e )
		{
			CdtUtils.handleRemoteExceptionsAndReturn(e).show( this );
		}
	}

	// ------------------------------------------------------------------------------------------

	private void btnRefresh_actionPerformed( ActionEvent e )
	{
		refresh();
	}

	// ------------------------------------------------------------------------------------------

	private void btnCancel_actionPerformed( ActionEvent e )
	{
		// Closes through the frame's default close action.
		this.doDefaultCloseAction();
	}

	// ------------------------------------------------------------------------------------------

	public AutWCNScheduledTasks getSchedulerPanel()
	{
		return pnlGrid;
	}

	// ------------------------------------------------------------------------------------------

	private void cmbApps_valueChanged( ValueChangedEvent e )
	{
		// No selection clears the app-prefix filter; otherwise the grid shows only the chosen
		// application's schedules.
		CmnDACAppDescriptor appSelected = (CmnDACAppDescriptor) cmbApps.getSelectedItem();
		if( appSelected != null)
			pnlGrid.setAppPrefixFilter( appSelected.getAppPrefix() );
		else
			pnlGrid.setAppPrefixFilter( null );
	}

	// ------------------------------------------------------------------------------------------

   public void	selectionChanged(CtlGridSelectionEvent params, CtlGrid grid)
   {
   }

   //----------------------------------------------------------------------------------------------

   private void refreshInterface( CtlWCNCheckBox src )
   {
		try
		{
			setWaitCursor( true );
			// Dispatch on which checkbox changed: each branch sends that checkbox's new selected
			// state to its own configuration setting (engine, this tenant, tenant in developer
			// mode) and repaints from the returned status. A source that matches none of them
			// makes no call.
			if( src.equals( chkSchedulerEngineEnabled ) )  // server enable
			{
				refreshSchedulerStatus
				(
					AutSchedulerUtils.getBLG()
					.activateSchedulerInConfig
					(
						AutCFGClientSession.getUserSession()
						,chkSchedulerEngineEnabled.isSelected()
					)
        		);
			}
			else if( src.equals( chkSchedulerEnabled ) ) 	// enabled for tenant
			{
				refreshSchedulerStatus
				(
					AutSchedulerUtils.getBLG()
					.activateSchedulerThisJ2eeUserInConfig
					(
						AutCFGClientSession.getUserSession()
						,chkSchedulerEnabled.isSelected()
					)
        		);
			}
			else if( src.equals( chkSchedulerDevMode) )
			{
				refreshSchedulerStatus
				(
					AutSchedulerUtils.getBLG()
					.activateSchedulerInDevModeForThisJ2eeUserInConfig
					(
						AutCFGClientSession.getUserSession()
						,chkSchedulerDevMode.isSelected()
					)
        		);
			}
		}
		catch( SagaException ex )
		{
			ex.show( this );
		}
		catch( RemoteException ex )
		{
			CdtUtils.handleRemoteExceptionsAndReturn( ex ).show( this );
		}
		finally
		{
			setWaitCursor( false );
		}
   }

   //----------------------------------------------------------------------------------------------

   private void refreshSchedulerStatus( AutSchedulerStatus schedulerStatus )
   	throws SagaException
   {

   		// When reached from refreshInterface, listenersEnabled is false, so these updates do not
   		// loop back into another server call.
   		chkSchedulerEngineEnabled.setSelected	( schedulerStatus.isSchedulerEngineEnabled() );
		chkSchedulerEnabled.setSelected			( schedulerStatus.isSchedulerUserEnabled() );
		chkSchedulerDevMode.setSelected			( schedulerStatus.isSchedulerUserEnabledInDeveloperMode() );

		// Active after the next restart needs the engine and tenant flags both on, plus the
		// dev-mode flag when the client is in developer mode. Example: engine on, tenant on,
		// developer mode on, dev flag off gives false; with developer mode off the same flags give
		// true.
		boolean nextActive = schedulerStatus.isSchedulerEngineEnabled()
			&& schedulerStatus.isSchedulerUserEnabled()
			&& (! AtnActivationCheck.isDeveloperMode() || schedulerStatus.isSchedulerUserEnabledInDeveloperMode() );

		// The current state comes only from whether the engine is running, not from the flags, so
		// a manual start can show ATTIVO while the next-restart state is NON ATTIVO.
		boolean active = schedulerStatus.isSchedulerEngineRunning();
		String prefix = "";
		// getClusterNodeName must not be null here. Only the part before the first slash is kept,
		// so "node1/host" becomes the prefix "[node1] ".
		if( ! schedulerStatus.getClusterNodeName().isEmpty() )
		{
			String nodeNameInCluster = schedulerStatus.getClusterNodeName();
			if( nodeNameInCluster.indexOf("/") != -1 )
		 		nodeNameInCluster = nodeNameInCluster.split( "/")[0];

			prefix = "[" + nodeNameInCluster + "] ";
		}

		String text	= prefix + "Stato attuale :" + (( active ) ? "ATTIVO" : "NON ATTIVO");
		if( schedulerStatus.isTestDatabase() )
			text += " - Db di TEST";
		// The forced-jobs note is visible only when the status reports forced jobs; its colour
		// follows the current running state.
		labSchedulerStatusForced.setVisible( schedulerStatus.isForcedJobs() );
		if( schedulerStatus.isForcedJobs() )
			labSchedulerStatusForced.setText( "Scheduler attivo perche' Contiene dei Jobs FORCED" );
		String text2 = "Stato al prossimo riavvio di jboss : " + ( (nextActive) ? "ATTIVO" : "NON ATTIVO");

		labSchedulerStatus.setText( text );
		labSchedulerStatus.setForeground( active ? ACTIVE_COLOR : NOT_ACTIVE_COLOR );
		labSchedulerStatus2.setText( text2 );
		labSchedulerStatus2.setForeground( nextActive ? ACTIVE_COLOR : NOT_ACTIVE_COLOR );
		labSchedulerStatusForced.setForeground( active ? ACTIVE_COLOR : NOT_ACTIVE_COLOR );


		// Icon and text both offer the opposite of the current running state, which is what the
		// click handler relies on.
		btnOnOff.setIcon
		(
			schedulerStatus.isSchedulerEngineRunning() ?

			WkfImages.flowStoppedSmall
			:
			WkfImages.flowRunningSmall
		);

		btnOnOff.setText( schedulerStatus.isSchedulerEngineRunning() ?

			"DISATTIVA FINO AL PROSSIMO RIAVVIO"
			:
			"ATTIVA FINO AL PROSSIMO RIAVVIO"
		);
   }

   //----------------------------------------------------------------------------------------------
}
