/*
 * Lets the user set, for each event-logger context, which logging level is enabled, by merging the
 * contexts known locally with the configuration rows stored on the server. refresh reads the
 * server rows and pairs each context from getAllAppContexts with the row that has the same app
 * prefix and context name, wrapping each pair in a LogConfig. It marks every server row left
 * unpaired as deleted. The grid shows only the LogConfig rows whose app prefix matches the filter
 * combo. saveAction sends the created, updated and deleted rows in one saveConfig call and then
 * runs refresh again, so the pairing and the dirty flags start over.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.eventLogger.CmnDACEventLoggerConfig;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.misc.CmnReadConfigParams;
import it.saga.library.common.misc.CmnReadConfigResult;
import it.saga.library.common.misc.CmnSaveConfigParams;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Form per la gestione delle configurazioni.
 * 
 * E' principalmente costituito da una griglia su cui vengono mostrati i vari contesti
 * del server dove è possibile specificare il minimum loggable level.
 *
 */
public class CmnFRMConfig extends BsfFRMBaseInternalFrame {

	/**
	 * Riga che rappresenta un singolo contesto. I valori sono spesso composti a partire
	 * dall'oggetto di configurazione vero e proprio.
	 * 
	 * Solo nel caso questo non esista (nuovo contesto rilevato) allora viene creato
	 * automaticamente da questa classe e salvato su richiesta.
	 */
	public static class LogConfig extends CdtDACPkBaseClass implements CtlGridMethodsProvider {

		/**
		 * The four arrays are cumulative lists of levels, and getEnabledLevelComboValues picks one
		 * from the context's minimum level; for example, a context with minimum level 2 offers
		 * only info and warning.
		 */
		private static final CtlComboBoxElement[] CBX_LEVEL_ITEMS_INFO = {
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_INFO, loc.get("levelInfo"), MsgImages.info)
		};

		private static final CtlComboBoxElement[] CBX_LEVEL_ITEMS_WARNING = {
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_INFO, loc.get("levelInfo"), MsgImages.info),
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_WARNING, loc.get("levelWarning"), MsgImages.exclamation)
		};

		private static final CtlComboBoxElement[] CBX_LEVEL_ITEMS_ERROR = {
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_INFO, loc.get("levelInfo"), MsgImages.info),
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_WARNING, loc.get("levelWarning"), MsgImages.exclamation),
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_ERROR, loc.get("levelError"), MsgImages.error)
		};

		private static final CtlComboBoxElement[] CBX_LEVEL_ITEMS_EVERYTHING = {
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_INFO, loc.get("levelInfo"), MsgImages.info),
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_WARNING, loc.get("levelWarning"), MsgImages.exclamation),
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_ERROR, loc.get("levelError"), MsgImages.error),
			new CtlComboBoxObject(CmnDACEventLoggerConfig._LEVEL_NONE, loc.get("levelNone"), CmnImages.Del)
		};

		/**
		 * context is the logging context known locally; dbConfig is its persisted row, which stays
		 * null until refresh pairs one from the server or getDBConfig creates one.
		 */
		CmnEventLoggerContext context;
		CmnDACEventLoggerConfig dbConfig;

		public LogConfig(CmnEventLoggerContext context, CmnDACEventLoggerConfig dbConfig) {
			super();
			this.context = context;
			this.dbConfig = dbConfig;
		}

		public void initEJB() {

		}

		public String getAppPrefix() {
			return context.getAppPrefix();
		}

		/**
		 * The description is looked up through CmnService on each call; on a SagaException the
		 * trace is printed and the cell gets null instead of an error dialog.
		 */
		public String getAppDescription() {
			try {
				return CmnService.getApplicationDescription(context.getAppPrefix());
			} catch (SagaException exc) {
				exc.printStackTrace();
				return null;
			}
		}

		public String getContext() {
			return context.getContextDescription();
		}

		/**
		 * True only when refresh paired a server row or getDBConfig has since created one;
		 * saveAction skips rows where this is false, so contexts nobody touched are not written.
		 */
		public boolean existsDBConfig() {
			return dbConfig != null;
		}

		/**
		 * Builds the persisted row for a new context on first use: it copies the app prefix and
		 * context name and seeds the level from the context's default. After this, existsDBConfig
		 * is true, and if the pkid is still null saveAction sends the row as created.
		 */
		public CmnDACEventLoggerConfig getDBConfig() {
			if (dbConfig == null) {
				dbConfig = new CmnDACEventLoggerConfig();
				dbConfig.setAppPrefix(context.getAppPrefix());
				dbConfig.setContext(context.getContextName());
				dbConfig.setEnabledLevel(CmnEventLoggerUtils.protectDefaultLoggingLevel(context.getDefaultLoggingLevel()));
			}
			return dbConfig;
		}

		/**
		 * Reading the level never creates the row, unlike setEnabledLevel, so only opening the
		 * form leaves new contexts unsaved.
		 */
		public Integer getEnabledLevel() {

			// SE IL DB CONFIG NON CI FOSSE SEMBRA TORNARE CON IL LIVELLO DI DEFAULT.
			// IN REALTA' IL DB CONFIG VERRA' CREATO AL PRIMO SAVE.
			if (dbConfig == null) {
				return CmnEventLoggerUtils.protectDefaultLoggingLevel(context.getDefaultLoggingLevel());
			} else {
				return CmnEventLoggerUtils.protectCurrentLoggingLevel(getDBConfig().getEnabledLevel());
			}
			
		}

		/**
		 * Writing goes through getDBConfig, so choosing a level in the grid for a context without
		 * a row creates that row.
		 */
		public void setEnabledLevel(Integer value) {
			getDBConfig().setEnabledLevel(value);
		}

		public CtlComboBoxElement[] getEnabledLevelComboValues() {
			Integer minLevel = CmnEventLoggerUtils.protectMinimumLoggingLevel(context.getMinimumLoggingLevel());
			// 1 = info, 2 = warning, 3 = error, 999 = nessun livello minimo imposto
			switch (minLevel.intValue()) {
				case 1:
					return CBX_LEVEL_ITEMS_INFO;
				case 2:
					return CBX_LEVEL_ITEMS_WARNING;
				case 3:
					return CBX_LEVEL_ITEMS_ERROR;
				case 999:
					return CBX_LEVEL_ITEMS_EVERYTHING;
				// Any minimum level not listed above falls back to the info-only list, the same as
				// 1.
				default:
					return CBX_LEVEL_ITEMS_INFO;
			}
		}

		/**
		 * Any minimum level other than 999 shows a lock icon and the minimumLevelSet tooltip; with
		 * 999 the icon cell is empty.
		 */
		public Icon getIcon() {
			Integer minLevel = CmnEventLoggerUtils.protectMinimumLoggingLevel(context.getMinimumLoggingLevel());
			return minLevel.intValue() == 999 ? null : CmnImages.locked;
		}

		public String getIconTooltipValue() {
			Integer minLevel = CmnEventLoggerUtils.protectMinimumLoggingLevel(context.getMinimumLoggingLevel());
			return minLevel.intValue() == 999 ? loc.get("minimumLevelMissing") : loc.get("minimumLevelSet");
		}

	}

	private static LocLocalizator loc = new LocLocalizator("CmnFRMConfig");

	// TUTTE LE RIGHE USATE, COMPRESO QUELLE SENZA UN OGGETTO DI REALE CONFIGURAZIONE
	private ArrayList goodLogConfigRows = new ArrayList();

	// TUTTE LE RIGHE CONFITURAZIONE REALMENTE ESISTENTI MA DERELITTE
	private ArrayList trashedLogConfigRows = new ArrayList();

	private JToolBar toolbar = new JToolBar();

	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.SAVE, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
	private CtlWCNGridScroller grdLog = new CtlWCNGridScroller();

	private BorderLayout borderLayout2 = new BorderLayout();

	private JPanel pnlLog = new JPanel();
	private JPanel pnlLogUpper = new JPanel();
	private CtlWCNLabel lblLogFilterAppPrefix = new CtlWCNLabel();
	private CtlWCNComboBox cbxLogFilterAppPrefix = new CtlWCNComboBox();
	private BorderLayout borderLayout4 = new BorderLayout();

	public CmnFRMConfig() {
		super();
		setResizable(true);
		setMaximizable(true);

		// Errors while building the layout or the grid columns are only printed, so the frame is
		// still constructed.
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first load is queued on the event thread instead of run inline; a SagaException is
		// shown as a dialog over this frame instead of reaching the caller.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					refresh();
				} catch (SagaException exc) {
					exc.show(CmnFRMConfig.this);
				}
			}
		});
	}

	private void jbInit() throws Exception {

		setTitle(loc.get("windowTitle"));
		setSize(new Dimension(541, 487));

		toolbar.setPreferredSize(new Dimension(10, 26));
		toolbar.setFloatable(false);

		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});

		pnlLog.setLayout(borderLayout2);
		pnlLogUpper.setPreferredSize(new Dimension(10, 30));
		pnlLogUpper.setLayout(borderLayout4);
		pnlLogUpper.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		lblLogFilterAppPrefix.setText(loc.get("lblLogFilterAppPrefix"));
		cbxLogFilterAppPrefix.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				cbxLogFilterAppPrefix_valueChanged(e);
			}
		});
		borderLayout4.setHgap(5);
		toolbar.add(btnOk, null);
		toolbar.add(btnCancel, null);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		pnlLog.add(grdLog, BorderLayout.CENTER);
		pnlLogUpper.add(lblLogFilterAppPrefix, BorderLayout.WEST);
		pnlLogUpper.add(cbxLogFilterAppPrefix, BorderLayout.CENTER);
		pnlLog.add(pnlLogUpper, BorderLayout.NORTH);
		add(pnlLog, BorderLayout.CENTER);
	}

	private void init() {
		grdLog.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// The property names match LogConfig getters: getAppDescription, getContext, getIcon and
		// getEnabledLevel; setEnabledLevel is the only matching setter.
		grdLog.setColumns(LogConfig.class, new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor(loc.get("logHeaderAppPrefix"), "appDescription", 100),
			new CtlGridColumnDescriptor(loc.get("logHeaderContext"), "context"),
			new CtlGridColumnDescriptor("", "icon", -20),
			new CtlGridColumnDescriptor(loc.get("logHeaderLevel"), "enabledLevel", -100),
		});
	}

	private void chkWSSEnabled_actionPerformed(ActionEvent e) {
		forceAltered();
	}

	/**
	 * Only the good rows are checked, so server rows for contexts that no longer exist do not by
	 * themselves make the form count as changed, and saveIfAltered will not send their deletion
	 * alone.
	 */
	protected boolean altered() {
		if (super.altered()) return true;

		if (grdLog.isDirty()) return true;

		Iterator itr = goodLogConfigRows.iterator();
		while (itr.hasNext()) {
			CmnFRMConfig.LogConfig row = (CmnFRMConfig.LogConfig)itr.next();
			if (row.isUpdated()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Also resets the grid's dirty flag; refresh calls this last, so freshly loaded rows start out
	 * clean.
	 */
	protected void clearForceAltered() {
		super.clearForceAltered();
		grdLog.resetDirty();
	}

	/**
	 * Returns true without any server call when nothing changed, so a true result means nothing is
	 * left unsaved.
	 */
	protected boolean saveIfAltered() {
		if (altered()) return saveAction();
		else return true;
	}

	/**
	 * Example: one context paired and unchanged, one paired with a changed level, and one new
	 * context whose level was picked (its row built by getDBConfig, pkid null), plus one trashed
	 * row; the list sent holds one created, one updated and one deleted row, while the unchanged
	 * row and any untouched new context are left out. A RemoteException is wrapped so one handler
	 * shows it and returns false, and the wait cursor is cleared on both paths.
	 */
	protected boolean saveAction() {
		setWaitCursor(true);
		try {
			try {
				ArrayList logConfigAlteredRows = new ArrayList();
				Iterator itr = goodLogConfigRows.iterator();
				while (itr.hasNext()) {
					CmnFRMConfig.LogConfig row = (CmnFRMConfig.LogConfig)itr.next();
					if (row.existsDBConfig()) {
						CmnDACEventLoggerConfig dbConfig = row.getDBConfig();
						// A null pkid marks a row built locally by getDBConfig; it is sent as
						// created even when isUpdated is false.
						if (dbConfig.getPkid() == null) {
							dbConfig.setCreated();
							logConfigAlteredRows.add(dbConfig);
						} else if (row.isUpdated()) {
							dbConfig.setUpdated();
							logConfigAlteredRows.add(dbConfig);
						}
					}
				}

				// RIAGGIUNGE LE RIGHE CHE ERANO DERELITTE FACENDOLE DERELIRE
				logConfigAlteredRows.addAll(trashedLogConfigRows);		

				// After the save, refresh rereads everything and rebuilds both lists; if refresh
				// throws, the error is shown and false is returned even though saveConfig has
				// already completed.
				CmnService.getBLG().saveConfig(AutCFGClientSession.getUserSession(), new CmnSaveConfigParams(true, logConfigAlteredRows));
				refresh();
				return true;
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
			return false;
		} finally {
			setWaitCursor(false);
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	/**
	 * OK only saves, and the frame stays open after a successful save.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		if (!saveIfAltered()) return;
	}

	protected void refresh() throws SagaException {
		setWaitCursor(true);
		try {
			CmnReadConfigResult config = CmnService.getBLG().readConfig(AutCFGClientSession.getUserSession(), new CmnReadConfigParams());

			CmnEventLoggerContext[] ctxs = CmnEventLoggerUtils.getAllAppContexts();
			// The server rows are copied so that paired ones can be removed, which leaves only the
			// unpaired ones after the loop.
			ArrayList logConfigRows = new ArrayList(config.getLogConfigRows());

			// CREA LE GOODROWS
			goodLogConfigRows.clear();
			for (int c = 0; c < ctxs.length; c++) {
				CmnEventLoggerContext context = ctxs[c];
				CmnDACEventLoggerConfig dbConfig = null;
				// The first matching row wins, and break follows remove at once, so the iterator
				// is not advanced over the changed list. Example: contexts (A,x) and (A,y) with
				// server rows (A,x) and (B,z) give one row paired with (A,x), one row for (A,y)
				// with a null dbConfig, and (B,z) trashed.
				Iterator itr = logConfigRows.iterator();
				while (itr.hasNext()) {
					CmnDACEventLoggerConfig dbRow = (CmnDACEventLoggerConfig)itr.next();
					if (dbRow.getAppPrefix().equals(context.getAppPrefix()) &&
						dbRow.getContext().equals(context.getContextName())) {
							dbConfig = dbRow;
							logConfigRows.remove(dbRow);
							break;
					}
				}
				goodLogConfigRows.add(new CmnFRMConfig.LogConfig(context, dbConfig));
			}

			// ORA LE RIGHE RIMASTE SONO DERELITTE.
			trashedLogConfigRows.clear();
			Iterator itr = logConfigRows.iterator();
			while(itr.hasNext()) {
				CmnDACEventLoggerConfig dbRow = (CmnDACEventLoggerConfig)itr.next();
				dbRow.setDeleted();
				trashedLogConfigRows.add(dbRow);
			}

			// Keeps the user's filter across the reload by reselecting the previous value after
			// the items are replaced.
			Object cbxValue = cbxLogFilterAppPrefix.getSelectedItemValue();
			cbxLogFilterAppPrefix.setItems(config.getLogConfigApps());
			cbxLogFilterAppPrefix.setSelectedItemByValue(cbxValue);
			refreshFilteredLogRows();

			clearForceAltered();
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		} finally {
			setWaitCursor(false);
		}
	}

	private void cbxLogFilterAppPrefix_valueChanged(ValueChangedEvent e) {
		refreshFilteredLogRows();
	}

	/**
	 * A null filter value shows all good rows; otherwise only rows whose app prefix equals it are
	 * shown. resetDirty runs after setRows, so changing the filter alone does not count as an
	 * edit.
	 */
	private void refreshFilteredLogRows() {
		String filter = (String)cbxLogFilterAppPrefix.getSelectedItemValue();
		ArrayList filteredRows = new ArrayList();
		Iterator itr = goodLogConfigRows.iterator();
		while (itr.hasNext()) {
			CmnFRMConfig.LogConfig row = (CmnFRMConfig.LogConfig)itr.next();
			if (filter == null || filter.equals(row.getAppPrefix())) filteredRows.add(row);
		}
		grdLog.setRows(filteredRows);
		grdLog.resetDirty();
	}

}
