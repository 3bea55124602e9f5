package it.saga.library.common.eventLogger;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnConditionEvaluator;
import it.saga.library.common.eventLogger.controls.CmnWCNEventLogger;
import it.saga.library.common.eventLogger.controls.events.CmnEventLoggerFilterChangedEvent;
import it.saga.library.common.eventLogger.controls.listeners.CmnEventLoggerFilterChangedListener;
import it.saga.library.common.eventLogger.misc.CmnWCNEventLoggerParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * Simple visual manager for the SAGA standard event logger.<br>
 * You can create a larger form if needed by creating a new form and extending
 * this, and so exploting super calls.
 * @see CmnEventLoggerWrapper
 * @see CmnEventLoggerFrameParams
 */
public class CmnFRMEventLogger extends BsfFRMBaseInternalFrame implements CmnEventLoggerFilterChangedListener, CmnConditionEvaluator
{

	/**
	 * Toggles the refresh button between the exclamation icon and its original icon every 700 ms
	 * while the condition holds. It runs until it is interrupted.
	 */
	private static class ButtonFlasherThread extends Thread
	{
		private CmnConditionEvaluator condition;
		private javax.swing.JButton button;
		
		public ButtonFlasherThread(CmnConditionEvaluator condition, javax.swing.JButton button)
		{
			this.setName("CmnFRMEventLogger-ButtonFlasherThread");
			this.condition = condition;
			this.button = button;
		}
		
		public void run()
		{
			// The original state is captured once, when the thread starts, so that it can be
			// restored on every cycle and on exit.
			// The button is changed on the event dispatch thread alone, through invokeLater, in
			// the order of the changes here.
			final javax.swing.Icon originalIcon = button.getIcon();
			final int originalGap = button.getIconTextGap();
			final String originalTooltip = button.getToolTipText();
			// This reads the static loc field of the enclosing class. That field is initialized
			// when the class loads, before any instance can start a flasher.
			final String newTooltip = loc.getResourceByKey("btnRefreshWarningTooltip");
			try
			{
				for ( ; ;)
				{
					// The condition is polled on every pass. While it holds, each cycle shows the
					// warning icon for 700 ms and then the original icon for 700 ms.
					if (condition.evaluateCondition())
					{
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								button.setIcon(MsgImages.exclamation);
								// The gap is widened by the difference in icon widths so the text does not
								// shift. For example, a 16 px original icon, a 12 px exclamation and a gap
								// of 4 give a gap of 8. A button with no icon of its own keeps its gap.
								button.setIconTextGap(originalIcon == null ? originalGap : originalGap + originalIcon.getIconWidth() - MsgImages.exclamation.getIconWidth());
								button.setToolTipText(newTooltip);
							}
						});
						sleep(700);
					}
					else
					{
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								button.setToolTipText(originalTooltip);
							}
						});
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							button.setIcon(originalIcon);
							button.setIconTextGap(originalGap);
						}
					});
					// While the condition is false this is just a 700 ms polling delay.
					sleep(700);
				}
			}
			catch (InterruptedException exc)
			{
				// Interruption is the only way out of the loop. The button is restored to its
				// captured icon, gap and tooltip.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						button.setIcon(originalIcon);
						button.setIconTextGap(originalGap);
						button.setToolTipText(originalTooltip);
					}
				});
			}
		}
		
	}
	
	private static LocLocalizator loc = new LocLocalizator(CmnFRMEventLogger.class.getSimpleName());
	
	private CmnEventLoggerFrameParams params;
	private ButtonFlasherThread flasher = null;
	private boolean refreshNeeded = false;
	
	private CmnWCNEventLogger pnlLogger = new CmnWCNEventLogger(new CmnWCNEventLoggerParams().setAutoRefreshOnInit(false).setAutoRefreshOnFilterChange(false));
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnAggiorna = new CtlWCNButton(BsfActions.REFRESH , 2);
	private CtlWCNButton btnEsci = new CtlWCNButton(BsfActions.CANCEL , 2);
	
	/**
	 * Passing null here selects the defaults chosen in the public constructor.
	 */
	private CmnFRMEventLogger() { this(null); }
	
	/**
	 * Initializes the component of the CmnWCNEventLogger that permits the visualization of the
	 * logs. With null params, autoRefreshOnInit and autoRefreshOnFilterChange are both disabled.
	 * @param params CmnEventLoggerFrameParams
	 */
	public CmnFRMEventLogger(CmnEventLoggerFrameParams params)
	{
		// With no params, neither auto-refresh option is enabled, so the user must refresh by
		// hand.
		if (params == null) params = new CmnEventLoggerFrameParams().setAutoRefreshOnInit(false).setAutoRefreshOnFilterChange(false);
		this.params = params;
		try {
			jbInit();
			// Registering this form as a filter listener makes filterChanged mark the data as
			// stale.
			pnlLogger.init(new CmnWCNEventLoggerParams(params).setFilterChangedListeners(new CmnEventLoggerFilterChangedListener[] { this }));
		} catch (Exception exc) {
			(new SagaException(exc)).show(this);
		}
		// The flasher starts even if initialization failed and an error was shown.
		this.startupFlasher();
		// If the table was not auto-refreshed on init, its data is stale from the start and the
		// button begins to flash.
		refreshNeeded = !params.isAutoRefreshOnInit();
	}
	
	private void jbInit() throws Exception
	{
		this.setSize(new Dimension(750, 500));
		this.setTitle(params.getWindowTitle() != null ? params.getWindowTitle() : loc.getResourceByKey("title"));
		this.setResizable(true);
		this.setMaximizable(true);
		this.setPreferredSize(new Dimension(750, 500));
		this.setMinimumSize(new Dimension(750, 500));
		this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter()
		{
			public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}
		});
		this.addStatusbarToContentPane();
		btnAggiorna.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnAggiorna_actionPerformed(e);
			}
		});
		btnEsci.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnEsci_actionPerformed(e);
			}
		});

		toolbar.add(btnAggiorna, null);
		toolbar.add(btnEsci, null);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(pnlLogger, BorderLayout.CENTER);
	}

	private void btnAggiorna_actionPerformed(java.awt.event.ActionEvent e)
	{
		try
		{
			refresh();
			// The flag is cleared only after a refresh that succeeded. If refresh throws, the
			// button keeps flashing.
			refreshNeeded = false;
		}
		catch (SagaException exc)
		{
			exc.show(this);
		}
	}
	
	private void btnEsci_actionPerformed(java.awt.event.ActionEvent e)
	{
		this.doDefaultCloseAction();
	}
	
	/**
	 * Sends the request for a refresh of the data being visualized in the
	 * forms's table.
	 * @throws SagaException
	 */
	public void refresh() throws SagaException
	{
		pnlLogger.refresh();
	}
	
	/**
	 * Initializes the flasher thread for the refresh button. The form, via the evaluateCondition method,
	 * is able to warn the user that the data should be reloaded.
	 */
	public void startupFlasher()
	{
		// Guards against starting a second thread. After shutdownFlasher a new thread can be
		// started.
		if (flasher == null)
		{
			flasher = new ButtonFlasherThread(this, btnAggiorna);
			flasher.start();
		}
	}
	
	/**
	 * Interrupts the flasher thread.
	 * @see #startupFlasher
	 */
	public void shutdownFlasher()
	{
		if (flasher != null)
		{
			flasher.interrupt();
			flasher = null;
		}
	}
	
	private void this_internalFrameClosed(javax.swing.event.InternalFrameEvent e)
	{
		// Without this the flasher thread would keep running after the frame is gone.
		shutdownFlasher();
	}
	
	/**
	 * Returns the condition that states for a refresh of the data (no refresh on init yet,
	 * or a filter change by the user).
	 * @return boolean
	 */
	public boolean evaluateCondition()
	{
		return refreshNeeded;
	}
	
	/**
	 * This method receives events from this form's WCN, and acts accordingly.<br>
	 * If the user makes change to the filter, and autoRefreshOnFilterChange is not set,
	 * changes the button's appereance in order to make the user understand that a refresh must be made.
	 * @param e
	 * @see #startupFlasher
	 */
	public void filterChanged(CmnEventLoggerFilterChangedEvent e)
	{
		// Programmatic filter changes, and changes made while auto-refresh on filter change is on,
		// do not mark the data as stale.
		if (e.isUserChange() && !params.isAutoRefreshOnFilterChange())
		{
			refreshNeeded = true;
		}
	}
	
}
