/*
 * Shows and edits logging level overrides that are kept on the server, and sets the levels of the
 * local java.util.logging loggers with the same names. Overrides come from CmnUtils.getBLG() and
 * are wrapped in LogRow objects for grdOverrides. Every add, level change, mnemonic change or
 * delete is sent back to that service, and the grid is rebuilt from the list the service returns.
 * The client level column is separate: it is read from, and written to, the local Logger of the
 * same name. A lookup button either searches logger descriptors on both client and server or lists
 * recently used names, which are stored zipped and Base64-encoded in the client session.
 */
package it.saga.library.common.logging;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutImages;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.logging.misc.CmnGetManagedLoggingOverridesParams;
import it.saga.library.common.logging.misc.CmnManagedLoggingOverride;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsParams;
import it.saga.library.common.logging.misc.CmnQueryLoggingDescriptorsResult;
import it.saga.library.common.logging.misc.CmnSetManagedLoggingOverridesParams;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlLook;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridGlobalValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridGlobalValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.search.SchImages;
import it.saga.library.workflow.WkfImages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrImages;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class CmnFRMLogConfig extends BsfFRMBaseInternalFrame {

	private static LocLocalizator loc = new LocLocalizator("CmnFRMLogConfig");

	/**
	 * Grid row that pairs one server override with the effective level of the local Logger of the
	 * same name. The getter names match the column fields declared in init (clientLevel, level,
	 * scopeIcon, description, mnemonic, btnInfo), and the nested field "override.override.name"
	 * resolves through getOverride().getOverride().getName().
	 */
	private static class LogRow implements CtlGridMethodsProvider {
		/**
		 * One pair per level, in the index order used by getLevelColors. Only the first entry of
		 * each pair holds a colour; the second is left null.
		 */
		private static final Color[][] LEVEL_COLORS = {
				{Color.LIGHT_GRAY, null}, //SEVERE
				{Color.WHITE, null}, //WARNING
				{new Color(200, 255, 200), null}, //INFO
				{new Color(180, 230, 255), null}, //CONFIG
				{new Color(255, 255, 200), null}, //FINE
				{new Color(255, 200, 200), null}}; //FINEST
		/**
		 * Scope colour pairs, indexed by the precedence checks in getDescriptionColorValues: 0 for
		 * user scope, 1 for session or J2EE-only scope, 2 for global.
		 */
		private static final Color[][] SCOPE_COLORS = {
				{Color.WHITE, null}, //Current user
				{new Color(255, 255, 200), null}, //Current session
				{new Color(255, 200, 200), null}}; //Global
		private BsfFRMBaseInternalFrame parentForm;
		private Level clientLevel;
		/**
		 * Replaced by a new object whenever the level or mnemonic changes, never mutated in place.
		 * Reading the field later therefore always sees the latest edit.
		 */
		private CmnManagedLoggingOverride override;

		public LogRow(BsfFRMBaseInternalFrame parentForm, Level clientLevel, CmnManagedLoggingOverride override) {
			this.parentForm = parentForm;
			this.clientLevel = clientLevel;
			this.override = override;
		}

		public void setClientLevel(Level clientLevel) {
			this.clientLevel = clientLevel;
		}

		public Level getClientLevel() {
			return clientLevel;
		}

		public Color[] getClientLevelColorValues() {
			return getLevelColors(clientLevel);
		}

		/**
		 * Maps only the six levels listed in LEVEL_COLORS. Any other level, for example
		 * Level.FINER, Level.ALL or Level.OFF, gets null, as does a null level.
		 */
		private Color[] getLevelColors(Level level) {
			if (level == null) {
				return null;
			}
			if (level.equals(Level.SEVERE)) {
				return LEVEL_COLORS[0];
			}
			if (level.equals(Level.WARNING)) {
				return LEVEL_COLORS[1];
			}
			if (level.equals(Level.INFO)) {
				return LEVEL_COLORS[2];
			}
			if (level.equals(Level.CONFIG)) {
				return LEVEL_COLORS[3];
			}
			if (level.equals(Level.FINE)) {
				return LEVEL_COLORS[4];
			}
			if (level.equals(Level.FINEST)) {
				return LEVEL_COLORS[5];
			}
			return null;
		}

		public CmnManagedLoggingOverride getOverride() {
			return override;
		}

		/**
		 * Wraps the previous override in a new one that records the logon user's description and
		 * the new level. injectOverrides later sends it to the server through getOverride.
		 */
		public void setLevel(Level level) throws SagaException {
			override = new CmnManagedLoggingOverride(
					AutCFGClientSession.getLogonUser().getDescrizione(), override, level);
		}

		public Level getLevel() {
			return override.getOverride().getLevel();
		}

		public Color[] getLevelColorValues() {
			return getLevelColors(override.getOverride().getLevel());
		}

		/**
		 * The mnemonic is upper-cased and trimmed before it is stored, so " abc " becomes "ABC".
		 * Null stays null.
		 */
		public void setMnemonic(String mnemonic) throws SagaException {
			override = new CmnManagedLoggingOverride(
					AutCFGClientSession.getLogonUser().getDescrizione(), override, mnemonic != null ? mnemonic.toUpperCase().trim() : null);
		}

		public String getMnemonic() {
			return override.getOverride().getMnemonic();
		}

		/**
		 * Builds a localized scope text. A global override gets a single fixed text; otherwise one
		 * fragment is appended for each scope field that is set, so an override with no scope
		 * fields yields "". A session id equal to the current session's id uses the "current
		 * session" text instead of the number.
		 */
		public String getDescription() {
			if (override.isGlobal()) {
				return loc.get("logDesGlobal");
			}
			String result = "";
			if (override.getJ2eeUsername() != null) {
				result += loc.get("logDesJ2EE", new LocParameter("des", override.getJ2eeUsername()));
			}
			if (override.getLogonUsername() != null) {
				result += loc.get("logDesUser", new LocParameter("des", override.getLogonUsername()));
			}
			if (override.getIdUser() != null) {
				result += loc.get("logDesIdUser", new LocParameter("des", override.getIdUser().longValue()));
			}
			if (override.getIdSession() != null) {
				if (override.getIdSession().longValue() == AutCFGClientSession.getUserSession().getSessionID()) {
					result += loc.get("logDesCurrentSession");
				}
				else {
					result += loc.get("logDesSession", new LocParameter("des", override.getIdSession().longValue()));
				}
			}
			return result;
		}

		/**
		 * The order of checks sets precedence. An override with both a session id and a logon user
		 * gets the session colour, because the session test runs first.
		 */
		public Color[] getDescriptionColorValues() {
			if (override.isGlobal()) {
				return SCOPE_COLORS[2]; //Red
			}
			if (override.getIdSession() != null) {
				return SCOPE_COLORS[1]; //Yellow
			}
			if (override.getLogonUsername() != null || override.getIdUser() != null) {
				return SCOPE_COLORS[0]; //White
			}
			if (override.getJ2eeUsername() != null) {
				return SCOPE_COLORS[1]; //Yellow
			}
			return null;
		}

		/**
		 * Uses the same precedence as getDescriptionColorValues: global, then session, then user,
		 * then J2EE user only.
		 */
		public Icon getScopeIcon() {
			if (override.isGlobal()) {
				return WkfImages.earth;
			}
			if (override.getIdSession() != null) {
				return AutImages.monitor;
			}
			if (override.getLogonUsername() != null || override.getIdUser() != null) {
				return UtrImages.User16;
			}
			if (override.getJ2eeUsername() != null) {
				return CmnImages.Database;
			}
			return null;
		}

		public Color[] getScopeIconColorValues() {
			return getDescriptionColorValues();
		}

		/**
		 * The button is created lazily by getBtnInfo, so any button passed in here is ignored.
		 */
		public void setBtnInfo(JButton btn) {
			//Nop
		}

		private CtlWCNButton btnInfo;

		/**
		 * Created once per row. The tooltip is reset on every call because setLevel or setMnemonic
		 * may have swapped the override since the last call. The click handler reads the override
		 * field when clicked, so the message shows the current info.
		 */
		public JButton getBtnInfo() {
			if (btnInfo == null) {
				btnInfo = new CtlWCNButton();
				btnInfo.setIcon(WkfImages.infoWhite);
				btnInfo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, CmnFRMLogConfig.class, "passThroughText", new LocParameter("text", getBtnInfoTooltipValue())).show(parentForm, override.getOverride().getName());
					}
				});
			}
			btnInfo.setToolTipText(getBtnInfoTooltipValue());
			return btnInfo;
		}

		public String getBtnInfoTooltipValue() {
			return override.getInfo();
		}
	}

	private static final Log log = Log.getLog(CmnFRMLogConfig.class);
	/**
	 * True only when the current text in loggerName came from a generic lookup entry. Any edit
	 * clears it; btnAddRow passes it to alterRecentsList, which saves the name with the "[g]"
	 * prefix.
	 */
	private boolean lastLoggerNameWasGeneric = false;
	private CtlWCNButton btnQueryDescriptors = new CtlWCNButton();
	private JLabel lblLoggerType = new JLabel();
	private CtlWCNSearchControl<UtrDACUtentiruoli> schUser = new CtlWCNSearchControl<UtrDACUtentiruoli>();
	private CtlWCNHeadTitle lblLoggersHeader = new CtlWCNHeadTitle();
	private JPanel pnlCenter = new JPanel();
	private CtlWCNLabel lblLogger = new CtlWCNLabel();
	private CtlWCNTextBox loggerName = new CtlWCNTextBox();
	private CtlWCNButton btnAddRow = new CtlWCNButton();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	private CtlWCNButton btnReloadConfig = new CtlWCNButton();
	private CtlWCNButton btnWriteToLog = new CtlWCNButton();
	private CtlWCNAidedGridScroller grdOverrides = new CtlWCNAidedGridScroller();
	private CtlWCNComboBox cbxOverrideType = new CtlWCNComboBox();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private CtlWCNToolBar toolbar = new CtlWCNToolBar();

	/**
	 * Builds the layout, sets up the grid and the combo, then loads the overrides. If any of these
	 * fails, the stack trace is printed and the window is still built. refreshBtnQueryDescriptor
	 * runs last and switches the lookup button from the search text set in jbInit to recents mode
	 * while the name field is empty.
	 */
	public CmnFRMLogConfig() {
		super();
		setResizable(true);
		setMaximizable(true);
		try {
			jbInit();
			init();
			refreshOverrides();
		} catch (Exception e) {
			e.printStackTrace();
		}
		addHelpButton(toolbar);
		grdOverrides.getAid().add(btnReloadConfig);
		refreshBtnQueryDescriptor();
	}

	/**
	 * Restricts the user search control with setGruppi(false) on its system criteria. It then
	 * defines the seven grid columns, adds a refresh button at the front of the grid aid, fills
	 * the scope combo and selects "currentUser" as the default scope.
	 */
	private void init() throws SagaException {
		schUser.init(UtrDACUtentiruoli.class);
		schUser.setSystemCriteria(UtrService.getUtentiruoliCriteria(new UtrService.UtentiruoliCriteriaParams().setGruppi(false)));

		// Rows are added only through btnAddRow, which goes through the server. Sorting is
		// disabled because the mouse handler reads rows by their grid index.
		grdOverrides.setNewRowInsertEnabled(false);
		grdOverrides.setRowSortingEnabled(false);
		grdOverrides.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grdOverrides.setColumns(LogRow.class, new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("clientLevel"),
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerClientLevel")),
				CtlGridColumnPropertyFactory.newPreferredWidth(-100),
				CtlGridColumnPropertyFactory.newFont(FontRepository.Bold)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("level"),
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerServerLevel")),
				CtlGridColumnPropertyFactory.newPreferredWidth(-100),
				CtlGridColumnPropertyFactory.newFont(FontRepository.Bold)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("scopeIcon"),
				CtlGridColumnPropertyFactory.newDescription(""),
				CtlGridColumnPropertyFactory.newPreferredWidth(-20)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("description"),
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerServerScope")),
				CtlGridColumnPropertyFactory.newPreferredWidth(400)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("override.override.name"),
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerLoggerName")),
				CtlGridColumnPropertyFactory.newPreferredWidth(500)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("mnemonic"),
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerServerMnemonic")),
				CtlGridColumnPropertyFactory.newPreferredWidth(150)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newField("btnInfo"),
				CtlGridColumnPropertyFactory.newDescription(""),
				CtlGridColumnPropertyFactory.newPreferredWidth(-20)
			})
		});

		CtlWCNButton btnRefresh = new CtlWCNButton();
		btnRefresh.setIcon(CmnImages.Refresh2);
		btnRefresh.setToolTipText(loc.get("btnRefresh"));
		btnRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					refreshOverrides();
				} catch (SagaException exc) {
					exc.show(CmnFRMLogConfig.this);
				}
			}
		});
		grdOverrides.getAid().add(btnRefresh, 0);

		cbxOverrideType.setItems(new CtlComboBoxElement[] {
			new CtlComboBoxObject("currentSession", loc.get("cbxScopeCurrentSession"), AutImages.monitor),
			new CtlComboBoxObject("currentUser", loc.get("cbxScopeCurrentUser"), UtrImages.User16),
			new CtlComboBoxObject("user", loc.get("cbxScopeUser"), UtrImages.User16),
			new CtlComboBoxObject("currentJ2EE", loc.get("cbxScopeCurrentJ2EE"), CmnImages.Database),
			new CtlComboBoxObject("global", loc.get("cbxScopeGlobal"), WkfImages.earth)
		}, false);
		cbxOverrideType.setSelectedItemByValue("currentUser");
	}

	/**
	 * For each override, the client level is the effective local level of the Logger with that
	 * name, found by getLevel walking up the parents. It can be null if no logger in the chain has
	 * a level.
	 */
	private List wrapRows(List<CmnManagedLoggingOverride> list) {
		ArrayList<LogRow> result = new ArrayList<LogRow>();
		Iterator<CmnManagedLoggingOverride> itr = list.iterator();
		while (itr.hasNext()) {
			CmnManagedLoggingOverride override = itr.next();
			result.add(new LogRow(this, getLevel(Logger.getLogger(override.getOverride().getName())), override));
		}
		return result;
	}

	/**
	 * Sets window size, builds the panel and wires the listeners. GridBag rows: 0 is the title, 1
	 * is the logger name with the lookup button, 2 is the scope combo with the user search and the
	 * add button, 4 is the grid header, and 5 is the grid, which takes all extra space.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(850, 400));
		this.setTitle(loc.get("windowTitle"));
		addStatusbarToContentPane();
		this.setPreferredSize(new Dimension(850, 400));
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameOpened(InternalFrameEvent e) {
				this_internalFrameOpened(e);
			}
		});
		pnlCenter.setLayout(gridBagLayout1);
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		lblLogger.setText(loc.get("lblLogger"));
		lblLogger.setHorizontalAlignment(SwingConstants.RIGHT);
		lblLogger.setMaximumSize(new Dimension(70, 20));
		lblLogger.setMinimumSize(new Dimension(70, 20));
		lblLogger.setPreferredSize(new Dimension(70, 20));
		loggerName.setToolTipText(loc.get("loggerNameTooltip"));
		loggerName.setPreferredSize(new Dimension(395, 20));
		loggerName.setMinimumSize(new Dimension(1, 20));
		loggerName.setMaximumSize(new Dimension(32767, 20));
		loggerName.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				loggerName_valueChanged(e);
			}
		});
		loggerName.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				loggerName_keyTyped(e);
			}
		});
		btnAddRow.setMnemonic('c');
		btnAddRow.setText(loc.get("btnAddRow"));
		btnAddRow.setIcon(CmnImages.ArrowDownBlue);
		btnAddRow.setPreferredSize(new Dimension(100, 20));
		btnAddRow.setMaximumSize(new Dimension(100, 20));
		btnAddRow.setMinimumSize(new Dimension(100, 20));
		btnAddRow.setFocusable(false);
		btnAddRow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAddRow_actionPerformed(e);
			}
		});
		lblIntestazione.setText(loc.get("lblIntestazione"));
		lblIntestazione.setHorizontalAlignment(SwingConstants.CENTER);
		lblIntestazione.setHorizontalTextPosition(SwingConstants.CENTER);
		btnReloadConfig.applyToolbarIconAndTextStyle();
		btnReloadConfig.setToolTipText(loc.get("btnReloadConfigTooltip"));
		btnReloadConfig.setIcon(CmnImages.MagicWand16);
		btnReloadConfig.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnReloadConfig_actionPerformed(e);
			}
		});
		btnWriteToLog.applyToolbarIconAndTextStyle();
		btnWriteToLog.setText(loc.get("btnWriteToLog"));
		btnWriteToLog.setToolTipText(loc.get("btnWriteToLogTooltip"));
		btnWriteToLog.setIcon(CmnImages.Pencil2);
		btnWriteToLog.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnWriteToLog_actionPerformed(e);
			}
		});
		grdOverrides.addGridRowValueListener(new CtlGridRowValueAdapter() {
			public void rowDeleted(CtlGridRowValueEvent e) {
				grdOverrides_rowDeleted(e);
			}
		});
		grdOverrides.addGridFieldValueListener(new CtlGridFieldValueAdapter() {
			public void fieldValueChanged(CtlGridFieldValueEvent e) {
				grdOverrides_fieldValueChanged(e);
			}
		});
		grdOverrides.addGridGlobalValueListener(new CtlGridGlobalValueAdapter() {
			public void globalValueChanged(CtlGridGlobalValueEvent e) {
				grdOverrides_globalValueChanged(e);
			}
		});
		grdOverrides.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				grdOverrides_mousePressed(e);
			}
		});
		cbxOverrideType.setMaximumSize(new Dimension(32767, 20));
		cbxOverrideType.setMinimumSize(new Dimension(24, 20));
		cbxOverrideType.setPreferredSize(new Dimension(100, 20));
		cbxOverrideType.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				cbxOverrideType_valueChanged(e);
			}
		});
		btnQueryDescriptors.setMnemonic('r');
		btnQueryDescriptors.setIcon(CmnImages.Search);
		btnQueryDescriptors.setText(loc.get("btnQueryDescriptors"));
		btnQueryDescriptors.setToolTipText(loc.get("btnQueryDescriptorsTooltip"));
		btnQueryDescriptors.setPreferredSize(new Dimension(100, 20));
		btnQueryDescriptors.setMaximumSize(new Dimension(100, 20));
		btnQueryDescriptors.setMinimumSize(new Dimension(100, 20));
		btnQueryDescriptors.setFocusable(false);
		btnQueryDescriptors.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				btnQueryDescriptors_mouseClicked(e);
			}
		});
		btnQueryDescriptors.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
				btnQueryDescriptors_actionPerformed(e);
			}
		});
		lblLoggerType.setText(loc.get("lblLoggerType"));
		lblLoggerType.setPreferredSize(new Dimension(70, 20));
		lblLoggerType.setMaximumSize(new Dimension(70, 20));
		lblLoggerType.setMinimumSize(new Dimension(70, 20));
		lblLoggerType.setHorizontalAlignment(SwingConstants.RIGHT);
		// The user search is shown only when the "user" scope is selected; see
		// cbxOverrideType_valueChanged.
		schUser.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
		schUser.setMinimumSize(new Dimension(22, 20));
		schUser.setPreferredSize(new Dimension(100, 20));
		lblLoggersHeader.setText(loc.get("lblLoggersHeader"));
		lblLoggersHeader.setHorizontalTextPosition(SwingConstants.CENTER);
		lblLoggersHeader.setHorizontalAlignment(SwingConstants.CENTER);
		pnlCenter.add(cbxOverrideType, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlCenter.add(grdOverrides, new GridBagConstraints(0, 5, 8, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlCenter.add(lblIntestazione, new GridBagConstraints(0, 0, 8, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlCenter.add(btnAddRow, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlCenter.add(loggerName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlCenter.add(lblLogger, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		pnlCenter.add(lblLoggersHeader, new GridBagConstraints(0, 4, 8, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		pnlCenter.add(lblLoggerType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlCenter.add(schUser, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		pnlCenter.add(btnQueryDescriptors, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
		toolbar.add(btnWriteToLog, null);
		// Clear, save and delete are hidden. Edits are saved at once by the grid listeners, and
		// rows are removed from the grid's popup menu.
		toolbar.btnClear.setVisible(false);
		toolbar.btnSave.setVisible(false);
		toolbar.btnDelete.setVisible(false);
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
	}

	/**
	 * Replaces all grid rows with the full override list returned by the server. The status text
	 * picks the singular key only when the count is exactly 1. The wait cursor is reset in finally
	 * even when the remote call fails.
	 */
	private void refreshOverrides() throws SagaException {
		setWaitCursor(true);
		try {
			grdOverrides.setRows(wrapRows(Arrays.asList(CmnUtils.getBLG().getManagedLoggingOverrides(AutCFGClientSession.getUserSession(), new CmnGetManagedLoggingOverridesParams())
					.getOverrides())));
			setStatusMessage(loc.get(grdOverrides.getRowCount() == 1 ? "statusLoggerRefreshed" : "statusLoggersRefreshed"
					, new LocParameter("count", grdOverrides.getRowCount())));
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Adds one override for the typed logger name, using the scope chosen in cbxOverrideType. A
	 * blank name does nothing.
	 */
	private void btnAddRow_actionPerformed(ActionEvent e) {
		try {
			try {
				String logName = loggerName.getText();
				logName = logName != null ? logName.trim() : null;
				if (logName == null || logName.length() == 0) {
					return;
				}
				setWaitCursor(true);
				// The name is saved to the recents list before the server is called, so it stays
				// listed even if the add fails.
				alterRecentsList(logName, lastLoggerNameWasGeneric, false);
				Long idSession = AutCFGClientSession.getUserSession().getSessionID();
				String ovrType = (String) cbxOverrideType.getSelectedItemValue();
				CmnManagedLoggingOverride override = null;
				// The new override starts with the level the server currently reports for this
				// name; the third argument is left null.
				Log.Override logOvr = new Log.Override(logName, CmnUtils.getBLG().getLevel(logName), null);
				// The scope comes from which constructor arguments are filled: currentSession sets
				// the J2EE user and session id, currentUser the J2EE user and own login, user the
				// J2EE user and the selected user's login, currentJ2EE only the J2EE user, and
				// global none of them.
				if ("currentSession".equals(ovrType)) {
					override = new CmnManagedLoggingOverride(AutCFGClientSession.getLogonUser().getDescrizione()
						, AutCFGClientSession.getJ2eeUserName(), null, null, idSession, logOvr);
				}
				else if ("currentUser".equals(ovrType)) {
					override = new CmnManagedLoggingOverride(AutCFGClientSession.getLogonUser().getDescrizione()
						, AutCFGClientSession.getJ2eeUserName(), AutCFGClientSession.getLogonUser().getLogin(), null, null, logOvr);
				}
				else if ("user".equals(ovrType)) {
					UtrDACUtentiruoli user = schUser.getValue();
					if (user == null) {
						throw new SagaException(CmnFRMLogConfig.class, "userNotSelectedError");
					}
					override = new CmnManagedLoggingOverride(AutCFGClientSession.getLogonUser().getDescrizione()
						, AutCFGClientSession.getJ2eeUserName(), user.getLogin(), null, null, logOvr);
				}
				else if ("currentJ2EE".equals(ovrType)) {
					override = new CmnManagedLoggingOverride(AutCFGClientSession.getLogonUser().getDescrizione()
						, AutCFGClientSession.getJ2eeUserName(), null, null, null, logOvr);
				}
				else if ("global".equals(ovrType)) {
					override = new CmnManagedLoggingOverride(AutCFGClientSession.getLogonUser().getDescrizione()
						, null, null, null, null, logOvr);
				}
				// An unknown combo value leaves override null, and nothing is sent. MERGE sends
				// only this override, and the grid is reloaded from the complete list the server
				// returns.
				if (override != null) {
					grdOverrides.setRows(wrapRows(Arrays.asList(CmnUtils.getBLG().setManagedLoggingOverrides(AutCFGClientSession.getUserSession(),
							new CmnSetManagedLoggingOverridesParams(new CmnManagedLoggingOverride[] {override}, CmnSetManagedLoggingOverridesParams.Behavior.MERGE))
							.getOverrides())));
					setStatusMessage(loc.get("statusLoggerAdded"));
				}
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Normalises what the user typed: a few keywords are replaced by full logger names, and a
	 * three-letter text is replaced by the package name from CmnUtils.getApplicationPackageName
	 * when that returns non-null. Text in the form "name=value" is cut down to the name.
	 */
	private void loggerName_valueChanged(ValueChangedEvent e) {
		// Any edit drops the generic flag; setLoggerName sets it again after changing the value.
		lastLoggerNameWasGeneric = false;
		refreshBtnQueryDescriptor();
		if (loggerName.getString() == null) {
			return;
		}
		String logName = loggerName.getString();
		if ("query".equalsIgnoreCase(logName)) {
			logName = "it.saga.library.commonDataTypes.CdtBLGLogQuery";
			loggerName.setText(logName);
		}
		else if ("remote".equalsIgnoreCase(logName)) {
			logName = "it.saga.library.debug.InvokerInterceptor";
			loggerName.setText(logName);
		}
		else if ("rollback".equalsIgnoreCase(logName)) {
			logName = "it.saga.library.commonDataTypes.log4Rollback";
			loggerName.setText(logName);
		}
		else if ("sql".equalsIgnoreCase(logName)) {
			logName = "org.hibernate.SQL";
			loggerName.setText(logName);
		}
		else if ("params".equalsIgnoreCase(logName)) {
			logName = "org.hibernate.engine.QueryParameters";
			loggerName.setText(logName);
		}
		else if ("gedoc".equalsIgnoreCase(logName)) {
			logName = "it.saga.library.gestioneDocumentale";
			loggerName.setText(logName);
		}
		else if ("mnu".equalsIgnoreCase(logName)) {
			logName = "it.saga.pubblici.menu";
			loggerName.setText(logName);
		}
		else if ("mobile".equalsIgnoreCase(logName)) {
			logName = "it.saga.library.common.mobile.CmnMobileLog";
			loggerName.setText(logName);
		}
		else if ("axis.out".equalsIgnoreCase(logName)) {
			logName = "org.apache.axis.transport.http.HTTPSender";
			loggerName.setText(logName);
		}
		else if ("axis.in".equalsIgnoreCase(logName)) {
			logName = "org.apache.axis.providers.java.RPCProvider";
			loggerName.setText(logName);
		}
		else if (logName.length() == 3) {
			String appPkg = CmnUtils.getApplicationPackageName(logName);
			if (appPkg != null) {
				loggerName.setText(appPkg);
				logName = appPkg;
			}
		}
		// Accepts a line pasted from a properties file, for example "a.b.level = FINE". The text
		// before '=' trimmed is "a.b.level"; it ends with ".level", so the last 6 characters are
		// cut, leaving "a.b".
		int idx = logName.indexOf('=');
		if (idx != -1) {
			logName = logName.substring(0, idx).trim();
			if (logName.endsWith(".level")) {
				logName = logName.substring(0, logName.length() - 6); //6 = length of ".level"
			}
			loggerName.setText(logName);
		}
	}

	/**
	 * Returns the first non-null level found while walking from the logger up through its parents.
	 * For example, "a.b.c" with no level under "a.b" set to FINE returns FINE. If no logger in the
	 * chain has a level, an error is logged and null is returned.
	 */
	private Level getLevel(Logger logger) {
		Logger cursor = logger;
		while (cursor != null) {
			if (cursor.getLevel() != null) {
				break;
			}
			cursor = cursor.getParent();
		}
		if (cursor != null) {
			return cursor.getLevel();
		}
		log.error("Impossibile trovare il logger parent!");
		return null;
	}

	/**
	 * Runs only if the user answers YES to the warning. grdOverrides_globalValueChanged disables
	 * this button while any global override is in the grid.
	 */
	private void btnReloadConfig_actionPerformed(ActionEvent e) {
		if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING, CmnFRMLogConfig.class, "reloadConfigWarning").show(this, new MsgACTYesNo()).getValue() != MsgACTYesNo.YES) {
			return;
		}
		try {
			setWaitCursor(true);
			try {
				CmnUtils.getBLG().reloadLogConfiguration();
			} catch (RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		} catch (SagaException ex) {
			ex.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	private void btnWriteToLog_actionPerformed(ActionEvent e) {
		// Holding Ctrl while clicking opens the system properties window instead of the log
		// writing window.
		if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK) {
			CmnFRMSystemProperties frm = new CmnFRMSystemProperties();
			frm.centerOnDesktop();
			openForm(frm);
			return;
		}
		CmnFRMLogWrite frm = new CmnFRMLogWrite();
		frm.centerOnDesktop();
		openForm(frm);
	}

	/**
	 * Sends a REMOVE for the deleted row's override and reloads the grid from the list the server
	 * returns.
	 */
	private void grdOverrides_rowDeleted(CtlGridRowValueEvent e) {
		setWaitCursor(true);
		try {
			try {
				LogRow logRow = (LogRow) e.getOldRowObject();
				//Se non ci sono altre custom session logger con lo stesso nome, riporto il logger ad un livello di default
				boolean found = false;
				// If no row still in the grid has the same logger name, the local Logger's level
				// is set back to null so it inherits from its parent again. If another row shares
				// the name, the level is left as it is.
				for (int c = 0; c < grdOverrides.getRowCount(); c++) {
					if (logRow.getOverride().getOverride().getName().equals(((LogRow) grdOverrides.getRow(c)).getOverride().getOverride().getName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					Logger.getLogger(logRow.getOverride().getOverride().getName()).setLevel(null);
				}
				List updatedRows = Arrays.asList(CmnUtils.getBLG().setManagedLoggingOverrides(AutCFGClientSession.getUserSession(),
						new CmnSetManagedLoggingOverridesParams(new CmnManagedLoggingOverride[] {logRow.getOverride()}, CmnSetManagedLoggingOverridesParams.Behavior.REMOVE))
						.getOverrides());
				grdOverrides.setRows(wrapRows(updatedRows));
				setStatusMessage(loc.get("statusLoggerRemoved"));
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * When the edited cell is the client level, the local logger's level is changed. Any change to
	 * any field then sends the whole grid with REPLACE.
	 */
	private void grdOverrides_fieldValueChanged(CtlGridFieldValueEvent e) {
		setWaitCursor(true);
		try {
			LogRow logRow = (LogRow) e.getRowObject();
			if ("clientLevel".equals(e.getColumnDescriptor().getField())) {
				// The console handler is set to FINEST so that it does not filter out records the
				// logger now lets through at a finer level.
				CmnLogUtils.setConsoleHandlerLevel(Level.FINEST.getName());
				Logger.getLogger(logRow.getOverride().getOverride().getName()).setLevel((Level) e.getNewValue());
			}
			injectOverrides();
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Collects the current override of each loaded row. Because LogRow replaces its override on
	 * each edit, the array holds the latest levels and mnemonics.
	 */
	private CmnManagedLoggingOverride[] getOverrides() {
		ArrayList<CmnManagedLoggingOverride> result = new ArrayList<CmnManagedLoggingOverride>();
		List<LogRow> rows = grdOverrides.getLoadedRows();
		Iterator<LogRow> itr = rows.iterator();
		while (itr.hasNext()) {
			result.add(itr.next().getOverride());
		}
		return result.toArray(new CmnManagedLoggingOverride[result.size()]);
	}

	/**
	 * REPLACE sends the full list from the grid. The reply rebuilds every LogRow, so client levels
	 * are read again from the local loggers after the change.
	 */
	private void injectOverrides() throws SagaException {
		setWaitCursor(true);
		try {
			CmnLogUtils.setConsoleHandlerLevel(Level.FINEST.getName());
			List updatedRows = Arrays.asList(CmnUtils.getBLG().setManagedLoggingOverrides(AutCFGClientSession.getUserSession(),
					new CmnSetManagedLoggingOverridesParams(getOverrides(), CmnSetManagedLoggingOverridesParams.Behavior.REPLACE))
					.getOverrides());
			grdOverrides.setRows(wrapRows(updatedRows));
			setStatusMessage(loc.get("statusLoggerUpdated"));
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		} finally {
			setWaitCursor(false);
		}
	}

	private void cbxOverrideType_valueChanged(ValueChangedEvent e) {
		schUser.setVisible("user".equals(cbxOverrideType.getSelectedItemValue()));
	}

	/**
	 * Runs after the grid's rows change. Reloading the configuration is allowed only when no
	 * loaded row holds a global override.
	 */
	private void grdOverrides_globalValueChanged(CtlGridGlobalValueEvent e) {
		boolean reloadAllowed = true;
		for (int c = 0; c < grdOverrides.getRowCount(); c++) {
			if (((LogRow) grdOverrides.getLoadedRow(c)).getOverride().isGlobal()) {
				reloadAllowed = false;
				break;
			}
		}
		btnReloadConfig.setEnabled(reloadAllowed);
	}

	/**
	 * A right click on a cell offers removal of that row. A click on the client or server level
	 * column opens a level menu; clicks on other columns are ignored. Clicks outside any cell give
	 * -1 for row or column and return at once.
	 */
	private void grdOverrides_mousePressed(MouseEvent e) {
		try {
			int row = grdOverrides.getGrid().rowAtPoint(e.getPoint());
			int col = grdOverrides.getGrid().columnAtPoint(e.getPoint());
			if (col < 0 || row < 0) {
				return;
			}
			LogRow logRow = (LogRow) grdOverrides.getLoadedRow(row);
			//Menu popup rimozione riga
			if (e.getButton() == MouseEvent.BUTTON3) {
				CtlPopupMenu popup = new CtlPopupMenu();
				popup.add(new CtlPopupMenuAction(loc.get("popupRemoveLogger"), CmnImages.Del, "remove"));
				Object result = popup.popup();
				if ("remove".equals(result)) {
					grdOverrides.removeRow(row);
				}
				return;
			}
			// The view column is turned into the model column before reading its field, so moved
			// columns still map to the right descriptor.
			col = grdOverrides.getGrid().getModelColumnIdxByViewColumnIdx(col);
			String field = grdOverrides.getGrid().getColumnDescriptor(col).getField();
			boolean client = "clientLevel".equals(field);
			boolean server = "level".equals(field);
			if (!client && !server) { //Se non è la colonna clientLevel da cliente, o la colonna level da server non faccio nulla
				return;
			}
			CtlWCNLabel header = new CtlWCNLabel(loc.get(client ? "popupNewClientLevel" : "newServerLevel"));
			header.setFont(FontRepository.Bold);
			header.setForeground(CtlLook.HEADING_COLOR);
			header.setAlignmentX(0.5F);
			CtlPopupMenu popup = new CtlPopupMenu();
			popup.add(header);
			popup.add(new JSeparator());
			popup.add(new CtlPopupMenuAction("SEVERE", Level.SEVERE));
			popup.add(new CtlPopupMenuAction("WARNING", Level.WARNING));
			popup.add(new CtlPopupMenuAction("INFO", Level.INFO));
			popup.add(new CtlPopupMenuAction("CONFIG", Level.CONFIG));
			popup.add(new CtlPopupMenuAction("FINE (DEBUG)", Level.FINE));
			popup.add(new CtlPopupMenuAction("FINEST (TRACE)", Level.FINEST));
			Point loc = grdOverrides.getGrid().getCellRect(row, col, false).getLocation();
			// The menu opens 10 pixels inside the cell. Closing it without a choice gives null and
			// changes nothing.
			Level newLevel = (Level) popup.popup(grdOverrides.getGrid(), loc.x + 10, loc.y + 10);
			if (newLevel == null) {
				return;
			}
			//Se sono la colonna clientLevel da cliente, setto il nuovo livello di log nel client
			if ("clientLevel".equals(field)) {
				logRow.setClientLevel(newLevel);
				CmnLogUtils.setConsoleHandlerLevel(Level.FINEST.getName());
				Logger.getLogger(logRow.getOverride().getOverride().getName()).setLevel(newLevel);
			}
			else {
				logRow.setLevel(newLevel);
			}
			grdOverrides.updateRow(row, logRow);
			injectOverrides();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	private void this_internalFrameOpened(InternalFrameEvent e) {
		loggerName.requestFocus();
	}

	/**
	 * Updates the recently used names kept in the client session under
	 * "cmn"/"logging_recent_used_names". The value is the Base64 text of a zipped JSON object
	 * {"names": [...]}, with "[g]" in front of generic names. The list is deduplicated on load.
	 * Both the plain and the "[g]" form of the name are removed, and unless forRemoval is set the
	 * name is put back at the front. For example, [a, [g]b, c] with name "b", not generic, becomes
	 * [b, a, c].
	 */
	private void alterRecentsList(String name, boolean generic, boolean forRemoval) throws SagaException {
		try {
			ArrayList<String> names = new ArrayList<String>();
			String str = (String) AutCFGClientSession.get("cmn", "logging_recent_used_names");
			if (str != null) {
				JSONObject jobj = new JSONObject((String) CmnUtils.unzipObject(Base64.decode(str.getBytes())));
				JSONArray jarr = jobj.optJSONArray("names");
				for (int c = 0; c < jarr.length(); c++) {
					String nm = jarr.optString(c);
					if (nm != null && !names.contains(nm)) {
						names.add(nm);
					}
				}
			}
			names.remove(name); //Se presente nella lista la rimuovo
			names.remove("[g]" + name); //Se presente nella lista in tipo generico la rimuovo
			if (!forRemoval) {
				names.add(0, (generic ? "[g]" : "") + name); //(Re)inserisco in cima
			}
			//Finché la lista codificata è troppo lunga, rimuovo i nomi dal fondo
			while (!names.isEmpty()) {
				JSONObject jobj = new JSONObject();
				JSONArray jarr = new JSONArray();
				for (int c = 0; c < names.size(); c++) {
					jarr.put(c, names.get(c));
				}
				jobj.put("names", jarr);
				String b64 = new String(Base64.encode(CmnUtils.zipObject(jobj.toString())));
				if (b64.length() <= 2000) {
					AutCFGClientSession.put(4
							, "cmn", "logging_recent_used_names", b64);
					return;
				}
				names.remove(names.size() - 1);
			}
			//Entriamo qui in caso di lista svuotata
			AutCFGClientSession.remove(4
					, "cmn", "logging_recent_used_names");
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	private void btnQueryDescriptors_actionPerformed(ActionEvent e) {
		btnQueryDescriptors_action(false);
	}

	/**
	 * A right click opens the recents list in removal mode. btnQueryDescriptors_action allows this
	 * only when the name field is empty.
	 */
	private void btnQueryDescriptors_mouseClicked(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		btnQueryDescriptors_action(true);
	}

	/**
	 * Menu entry value: the logger name, and whether it came from the generic logger names, which
	 * setLoggerName uses to force global scope.
	 */
	private static class PopupItem {
		String name;
		boolean generic;
		public PopupItem(String name, boolean generic) {
			this.name = name;
			this.generic = generic;
		}
	}

	/**
	 * With text in the name field, searches logger descriptors and generic names. With an empty
	 * field, lists the recently used names, for removal when rightClick is true. The item chosen
	 * in the popup sets the name field, or is removed from the recents list in removal mode.
	 */
	private void btnQueryDescriptors_action(boolean rightClick) {
		setWaitCursor(true);
		try {
			boolean forRemoval = false;
			String queryText = loggerName.getString();
			queryText = queryText != null ? queryText.trim() : null;
			if (rightClick) {
				if (queryText != null) {
					return;
				}
				forRemoval = true;
			}
			CtlPopupMenu popup = new CtlPopupMenu();
			CtlWCNLabel header = new CtlWCNLabel(
					loc.get(queryText == null ? (forRemoval ? "popupQueryDescriptorsRecentsRemove" : "popupQueryDescriptorsRecents") : "popupQueryDescriptors"));
			header.setFont(FontRepository.Bold);
			header.setForeground(CtlLook.HEADING_COLOR);
			header.setAlignmentX(0.5F);
			popup.add(header);
			popup.add(new JSeparator());
			CmnStackedIcon genericHeart = new CmnStackedIcon(new Icon[] {SchImages.heart, WkfImages.earth});
			CmnStackedIcon genericSearch = new CmnStackedIcon(new Icon[] {CmnImages.Search, WkfImages.earth});
			if (queryText != null) {
				//Bisogna cercare fra i logger
				GetFDResult result = getFilteredDescriptors(queryText);
				// Descriptor entries and generic names share one limit of 30. Reaching it adds a
				// "more" entry whose value is null, and generic names are skipped entirely if
				// descriptors already used up the limit.
				int maxCount = 30;
				int total = 0;
				PopupItem lastFound = null;
				descriptorsLoop:
				for (int c = 0; c < result.descriptors.length; c++) {
					if (result.descriptors[c].getNames() == null) {
						continue;
					}
					for (int j = 0; j < result.descriptors[c].getNames().length; j++) {
						// Each logger name of a descriptor gets its own entry, labelled
						// "description: name", or just the name when there is no description.
						String des = result.descriptors[c].getDescription() != null ? result.descriptors[c].getDescription() : "";
						des += (des.length() > 0 ? ": " : "") + result.descriptors[c].getNames()[j];
						PopupItem item = new PopupItem(result.descriptors[c].getNames()[j], false);
						popup.add(new CtlPopupMenuAction(des, CmnImages.Search, item));
						lastFound = item;
						if (++total >= maxCount) {
							popup.add(new CtlPopupMenuAction(loc.get("popupQueryDescriptorsMore"), null));
							break descriptorsLoop;
						}
					}
				}
				if (total < maxCount) {
					for (int c = 0; c < result.genericLoggerNames.length; c++) {
						String name = result.genericLoggerNames[c];
						PopupItem item = new PopupItem(name, true);
						popup.add(new CtlPopupMenuAction(name, genericSearch, item))
							.setToolTipText(loc.get("genericSearchTooltip"));
						lastFound = item;
						if (++total >= maxCount) {
							popup.add(new CtlPopupMenuAction(loc.get("popupQueryDescriptorsMore"), null));
							break;
						}
					}
				}
				// Exactly one match is used at once, without showing the popup.
				if (total == 1) {
					setLoggerName(lastFound);
					return;
				}
				if (total == 0) {
					popup.add(new CtlPopupMenuAction(loc.get("popupQueryDescriptorsNone"), null));
				}
			}
			else {
				String str = (String) AutCFGClientSession.get("cmn", "logging_recent_used_names");
				int total = 0;
				if (str != null) {
					try {
						JSONObject jobj = new JSONObject((String) CmnUtils.unzipObject(Base64.decode(str.getBytes())));
						JSONArray jarr = jobj.optJSONArray("names");
						if (jarr != null) {
							PopupItem lastFound = null;
							for (int c = 0; c < jarr.length(); c++) {
								String name = jarr.optString(c);
								if (name == null) {
									continue;
								}
								boolean generic = false;
								if (name.startsWith("[g]")) {
									generic = true;
									name = name.substring("[g]".length());
								}
								PopupItem item = new PopupItem(name, generic);
								JMenuItem mnuItem = popup.add(new CtlPopupMenuAction(name, forRemoval ? CmnImages.Del : (generic ? genericHeart : SchImages.heart), item));
								if (generic) {
									mnuItem.setToolTipText(loc.get("genericHeartTooltip"));
								}
								lastFound = item;
								// The "more" entry is added once more than 30 recent names have
								// been listed.
								if (++total > 30) {
									popup.add(new CtlPopupMenuAction(loc.get("popupQueryDescriptorsMoreRecents"), null));
									break;
								}
							}
							// A single recent name is used directly, but not in removal mode, so
							// removing always needs an explicit choice.
							if (!forRemoval && total == 1) {
								setLoggerName(lastFound);
								return;
							}
						}
					} catch (JSONException exc) {
						throw new SagaException(exc);
					}
				}
				if (total == 0) {
					popup.add(new CtlPopupMenuAction(loc.get("popupQueryDescriptorsNoneRecents"), null));
				}
			}
			// Null comes back when the popup is dismissed or when an entry built with a null value
			// is picked (the "more" and "none" entries), so those do nothing.
			PopupItem item = (PopupItem) popup.popup(btnQueryDescriptors, 10, 10);
			if (item == null) {
				return;
			}
			if (forRemoval) {
				// Passing false for generic still removes both the plain and the "[g]" form of the
				// name.
				alterRecentsList(item.name, false, true);
				return;
			}
			setLoggerName(item);
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Puts the chosen name into the field and selects the whole text. A generic name switches the
	 * scope to global and reports this in the status bar. The flag is assigned after setValue, so
	 * if setValue triggers loggerName_valueChanged, its reset to false is overwritten.
	 */
	private void setLoggerName(PopupItem item) {
		loggerName.setValue(item.name);
		if (item.generic && !"global".equals(cbxOverrideType.getSelectedItemValue())) {
			cbxOverrideType.setSelectedItemByValue("global");
			setStatusMessage(loc.get("statusScopeChangedToGlobal"));
		}
		lastLoggerNameWasGeneric = item.generic;
		loggerName.requestFocus();
		loggerName.setCaretPosition(loggerName.getString().length());
		loggerName.select(0, loggerName.getString().length());
	}

	private static class GetFDResult {
		Log.Descriptor[] descriptors;
		String[] genericLoggerNames;
		public GetFDResult(Log.Descriptor[] descriptors, String[] genericLoggerNames) {
			this.descriptors = descriptors;
			this.genericLoggerNames = genericLoggerNames;
		}
	}

	/**
	 * Merges descriptor searches from the local CmnLogUtils and from the server. Without a leading
	 * or trailing '*' or '?', the query is wrapped in '*', so "sql" becomes "*sql*" while "sql*"
	 * is kept as it is.
	 */
	private GetFDResult getFilteredDescriptors(String queryText) throws SagaException {
		try {
			queryText = queryText != null ? queryText : "";
			if (!queryText.startsWith("*") && !queryText.startsWith("?") && !queryText.endsWith("*") && !queryText.endsWith("?")) {
				queryText = "*" + queryText + "*";
			}
			CmnQueryLoggingDescriptorsParams params = new CmnQueryLoggingDescriptorsParams(queryText);
			CmnQueryLoggingDescriptorsResult clientResult = CmnLogUtils.queryLoggingDescriptors(params);
			CmnQueryLoggingDescriptorsResult serverResult = CmnUtils.getBLG().queryLoggingDescriptors(AutCFGClientSession.getUserSession(), params);
			ArrayList<String> allNames = new ArrayList<String>();
			ArrayList<Log.Descriptor> result = new ArrayList<Log.Descriptor>();
			// Server descriptors are added first, then client ones not already present by equals.
			// All their logger names are kept in allNames so they can be checked against the
			// generic names.
			for (int c = 0; c < serverResult.getDescriptors().length; c++) {
				Log.Descriptor d = serverResult.getDescriptors()[c];
				if (!result.contains(d)) {
					result.add(d);
					allNames.addAll(Arrays.asList(d.getNames()));
				}
			}
			for (int c = 0; c < clientResult.getDescriptors().length; c++) {
				Log.Descriptor d = clientResult.getDescriptors()[c];
				if (!result.contains(d)) {
					result.add(d);
					allNames.addAll(Arrays.asList(d.getNames()));
				}
			}
			// Generic names that already appear in a descriptor, or earlier in the list, are
			// dropped. For example, if "a.b" is a descriptor name and both sides report "a.c" as
			// generic, the result holds "a.c" once and "a.b" not at all.
			ArrayList<String> genericResult = new ArrayList<String>();
			for (int c = 0; c < serverResult.getGenericLoggerNames().length; c++) {
				String n = serverResult.getGenericLoggerNames()[c];
				if (!allNames.contains(n)) {
					genericResult.add(n);
					allNames.add(n);
				}
			}
			for (int c = 0; c < clientResult.getGenericLoggerNames().length; c++) {
				String n = clientResult.getGenericLoggerNames()[c];
				if (!allNames.contains(n)) {
					genericResult.add(n);
					allNames.add(n);
				}
			}
			return new GetFDResult(result.toArray(new Log.Descriptor[result.size()])
				, genericResult.toArray(new String[genericResult.size()]));
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * An empty or blank name field switches the button to recents mode, with the heart icon and
	 * recents texts; any text switches it to search mode.
	 */
	private void refreshBtnQueryDescriptor() {
		boolean recentsMode = loggerName.getValue() == null || loggerName.getValue().trim().length() == 0;
		btnQueryDescriptors.setIcon(recentsMode ? SchImages.heart : CmnImages.Search);
		btnQueryDescriptors.setText(loc.get(recentsMode ? "btnQueryDescriptorsRecents" : "btnQueryDescriptors"));
		btnQueryDescriptors.setToolTipText(loc.get(recentsMode ? "btnQueryDescriptorsRecentsTooltip" : "btnQueryDescriptorsTooltip"));
	}

	/**
	 * Called on every key typed so that the button mode follows the text before the value-changed
	 * event fires.
	 */
	private void loggerName_keyTyped(KeyEvent e) {
		refreshBtnQueryDescriptor();
	}

	/**
	 * Every status message starts with the current date and time followed by ": ".
	 */
	@Override
	public void setStatusMessage(String message) {
		super.setStatusMessage(CmnDateUtil.datetimeToString(new Date()) + ": " + message);
	}
}
