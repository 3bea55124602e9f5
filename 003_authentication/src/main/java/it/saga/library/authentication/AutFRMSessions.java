/*
 * Shows the server's active sessions in a grid and lets an administrator refresh them, message
 * them, chat with them, stop or drop them, and set the global logon level. The frame loads the
 * user list and then fetches the session descriptors; each descriptor is wrapped in a
 * SessionWrapper that resolves the user's name and supplies the grid's cell values. A right click
 * on a row hands control to that row's wrapper, which builds a popup menu and runs the chosen
 * action against the authentication service. The wrapper then updates its own row, or asks the
 * frame to reload everything. Debug mode adds extra columns, multiple selection and a bulk kill
 * button.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogSession;
import it.saga.library.authentication.misc.AutDropSessionParams;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkNotifyFilter;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgFRMChat;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.callback.MsgCallbackTextMessage;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Form di gestione sessioni.
 */
public class AutFRMSessions extends BsfFRMBaseInternalFrame {

	/**
	 * Utility per gestire i fields del Wrapper.
	 */
	private static class SessionWrapper implements CtlGridMethodsProvider {

		/**
		 * Idle limit in whole minutes: a session whose activity gap has fewer minutes than this,
		 * with zero days and hours, counts as active. It drives the icon choice and the "working"
		 * idle label.
		 */
		private static final int IDLE_TIME_MINUTES = 2;

		/**
		 * Grid su cui vengono fatte le operazioni di notifica messaggio singolo, multiplo e chat.
		 */
		private CtlGrid grid;
		/**
		 * Dizionario dati.
		 */
		private LocLocalizator loc;
		/**
		 * Descrizione dell'utente.
		 */
		private String userName;
		/**
		 * Sessione di pertinenza del Wrapper.
		 */
		private AutDACSessionDescriptor session;

		/**
		 * Resolves the display name by scanning every user and matching the pkid against the
		 * session's user id. There is no break, so if several users match, the last one wins.
		 * Without a match the name stays "???". Super-user and internal-user flags append
		 * localized bracketed tags, for example "Name [superUser] [internalUser]" when both are
		 * set.
		 */
		public SessionWrapper(CtlGrid grid, LocLocalizator loc, UtrDACUtentiruoli[] users, AutDACSessionDescriptor session) {
			this.grid = grid;
			this.loc = loc;

			userName = "???";
			for (int c = 0; c < users.length; c++)
				if (users[c].getPkid().equals(session.getIdUser())) {
					userName = users[c].getDescrizione();
					if (Boolean.TRUE.equals(users[c].isSuperUser()))
						userName += " [" + loc.get("superUser") + "]";
					if (Boolean.TRUE.equals(users[c].isInternalUser()))
						userName += " [" + loc.get("internalUser") + "]";
				}
			this.session = session;
		}

		public AutDACSessionDescriptor getSession() {
			return session;
		}

		/**
		 * Picks the row icon by priority: zombie first, then remote portal sessions, then
		 * interactive, setup, console and servlet modes. Anything else gets the gears icon. For
		 * interactive, setup and console sessions, isActive() chooses between the awake and the
		 * sleeping or disabled variant.
		 */
		public Icon getIcon() {

			if (session.isZombie())
				return AutImages.ghost;
			if (session.getLportalRemote() != null)
				return AutImages.liferay;
			if (session.isInteractive())
				if (isActive())
					return AutImages.monitor;
				else
					return AutImages.monitorSleep;
			else if (session.isSetupMode())
				if (isActive())
					return AutImages.worker;
				else
					return AutImages.workerDisabled;
			else if (session.isConsoleMode())
				if (isActive())
					return AutImages.console;
				else
					return AutImages.consoleDisabled;
			else if (session.isServletMode())
				return AutImages.component;
			else
				return AutImages.gears;
		}

		public String getUserName() {

			return userName;
		}

		/**
		 * Appends the remote portal address to the calling IP when one is set, so both appear in a
		 * single grid column.
		 */
		public String getCallingIPStringValue() {

			String result = session.getCallingIPStringValue();
			if (session.getLportalRemote() != null)
				result += " [Remote: " + session.getLportalRemote() + "]";

			return result;
		}

		public Long getIdSession() {

			return session.getIdSession();
		}

		public String getSessionName() {

			return session.getSessionName();
		}

		/**
		 * Wraps the primitive ping count in a Long so the debug "pingCount" column gets an object
		 * value.
		 */
		public Long getPingCount() {

			return new Long(session.getPingCount());
		}

		public Date getLastPing() {

			return session.getLastPing();
		}

		/**
		 * Returns a new Timestamp copy of the creation date for the "creationDate" column.
		 */
		public Timestamp getCreationDate() {

			return new Timestamp(session.getCreationDate().getTime());
		}

		public Timestamp getLastActivityDate() {

			return new Timestamp(session.getLastActivityDate().getTime());
		}

		/**
		 * Measures the gap from the last activity to the session's last request time, or to the
		 * current time when no request date is set. The gap is split into days, hours and minutes,
		 * and seconds are dropped. For example, 90 s gives 0 days, 0 hours and 1 minute, so the
		 * session is active; 130 s gives 2 minutes, so it is not.
		 */
		private boolean isActive() {

			Date now;

			now = session.getLastRequestDate();
			if (now == null)
				now = new Date();

			long interval = (now.getTime() - session.getLastActivityDate().getTime()) / 1000;
			long days = interval / (60 * 60 * 24);
			interval = interval % (60 * 60 * 24);
			long hours = interval / (60 * 60);
			interval = interval % (60 * 60);
			long minutes = interval / 60;
			interval = interval % 60;

			return days == 0 && hours == 0 && minutes < IDLE_TIME_MINUTES;
		}

		/**
		 * Returns the raw gap in seconds, measured the same way as isActive(). The "idleTime" grid
		 * column is built from this value.
		 */
		public Long getIdleTime() {
			Date now;

			now = session.getLastRequestDate();
			if (now == null)
				now = new Date();

			long interval = (now.getTime() - session.getLastActivityDate().getTime()) / 1000;
			return new Long(interval);
		}

		/**
		 * Builds a localized idle description. For zombie sessions it returns the zombie cause
		 * instead: inactivity, admin, or unknown when the cause is null or neither flag is set.
		 */
		public String getIdleTimeStringValue() {

			if (session.isZombie()) {
				if (session.getZombieCause() != null) {
					if (session.getZombieCause().isInactivity())
						return loc.get("zombie_inactivityCause");
					if (session.getZombieCause().isAdmin())
						return loc.get("zombie_adminCause");
				}
				return loc.get("zombie_unknownCause");
			}

			Date now;

			now = session.getLastRequestDate();
			if (now == null)
				now = new Date();

			// Same split as isActive(). For example, 93784 s becomes 1 day, 2 hours and 3 minutes,
			// with the leftover 4 seconds ignored.
			long interval = (now.getTime() - session.getLastActivityDate().getTime()) / 1000;
			long days = interval / (60 * 60 * 24);
			interval = interval % (60 * 60 * 24);
			long hours = interval / (60 * 60);
			interval = interval % (60 * 60);
			long minutes = interval / 60;
			interval = interval % 60;

			// Joins only the non-zero units with ", ". For the example above that gives "1 days, 2
			// hours, 3 minutes" with localized unit words. A gap under one minute leaves the
			// string empty, but the next check replaces it.
			String idleTime = "";
			if (days > 0) {
				if (!idleTime.equals(""))
					idleTime += ", ";
				idleTime += "" + days + " " + loc.get("days");
			}
			if (hours > 0) {
				if (!idleTime.equals(""))
					idleTime += ", ";
				idleTime += "" + hours + " " + loc.get("hours");
			}
			if (minutes > 0) {
				if (!idleTime.equals(""))
					idleTime += ", ";
				idleTime += "" + minutes + " " + loc.get("minutes");
			}

			// Under the idle limit the text becomes "working", which overrides the units built
			// above.
			if (days == 0 && hours == 0 && minutes < IDLE_TIME_MINUTES)
				idleTime = loc.get("working");

			// Applied last, so the caller's own session always reads "thisIsYou" whatever its idle
			// time.
			if (session.getSessionName().equals(AutCFGClientSession.getUserSession().getSessionName()))
				idleTime = loc.get("thisIsYou");

			return idleTime;
		}

		/**
		 * Calcola se nella griglia esiste più di una sessione per l'utente.
		 */
		private boolean existsMultipleSessionsPerUser() {

			// Counts interactive rows in the grid whose user id matches this row's, including this
			// row itself. It returns true as soon as a second one is found, so the "notify user"
			// entry only appears when messaging the user reaches more than this one session.
			ArrayList rows = grid.getLoadedRows();
			Iterator itr = rows.iterator();
			int utrSessions = 0;
			while (itr.hasNext()) {
				SessionWrapper wrapper = (SessionWrapper)itr.next();
				if (wrapper.getSession().isInteractive() && wrapper.getSession().getIdUser() != null &&
						wrapper.getSession().getIdUser().equals(this.getSession().getIdUser()))
					if (++utrSessions > 1)
						return true;
			}

			return false;
		}

		/**
		 * Gestisce click destro.
		 */
		public void onMouseRightClick() {

			// The wait cursor is reset in the finally block, so it is cleared on every exit path:
			// a cancelled popup, an early return from a dialog, or an error.
			grid.getParentFrame().setWaitCursor(true);
			try {
				try {
					CtlPopupMenu popMenu = new CtlPopupMenu();
					popMenu.add(new CtlPopupMenuAction(loc.get("popupRefresh"), CmnImages.Refresh2, "refresh"));
					popMenu.add(new JSeparator());
					CtlPopupMenuAction zombifyAction = new CtlPopupMenuAction(loc.get("popupZombifySession"), AutImages.ghost, "zombify");
					CtlPopupMenuAction dropAction = new CtlPopupMenuAction(loc.get("popupDropSession"), CmnImages.Del, "drop");
					// Compares session names to detect the caller's own session. For that row,
					// stop and drop stay visible but disabled.
					if (AutCFGClientSession.getUserSession().getSessionName().equals(session.getSessionName())) {
						zombifyAction.setEnabled(false); // non si può fermare la propria sessione
						dropAction.setEnabled(false); // non si può distruggere la propria sessione
					}
					// Messaging and chat are offered only for interactive sessions that are not
					// zombies.
					if (session.isInteractive() && !session.isZombie()) {
						popMenu.add(new CtlPopupMenuAction(loc.get("popupNotifySession"), AutImages.balloon, "notify_session"));
						if (existsMultipleSessionsPerUser())
							popMenu.add(new CtlPopupMenuAction(loc.get("popupNotifyUser"), AutImages.balloons, "notify"));
						popMenu.add(new CtlPopupMenuAction(loc.get("popupStartChat"), AutImages.chat, "chat"));
					}
					popMenu.add(new JSeparator());
					CtlWCNMenu mnuSession = new CtlWCNMenu(loc.get("popupSession"));
					mnuSession.add(zombifyAction);
					mnuSession.add(dropAction);
					popMenu.add(mnuSession);

					// The popup returns the action command string of the chosen entry, or null
					// when dismissed. The if-blocks below dispatch on that string.
					String result = (String)popMenu.popup();

					if (result == null)
						return;

					if (result.equals("refresh")) {
						// Replaces the wrapped descriptor with a fresh copy fetched by session
						// name. A null result means the server no longer knows the session, so the
						// row is removed instead of refreshed.
						session = AutUtils.getBLGAuthentication().getSessionDescriptorByNameNoThrow(AutCFGClientSession.getUserSession(), session.getSessionName());
						if (session == null) {
							new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutFRMSessions.class, "sessionNoMoreExists").show(grid != null ? grid.getParentFrame() : null);
							grid.removeRow(grid.getRowIndex(this));
						} else
							grid.refreshRow(grid.getRowIndex(this));
					}
					if (result.equals("zombify")) {
						// Turns the session into a zombie with the admin cause and the 30000L
						// argument. It then reloads the whole grid through the parent frame, so
						// the row picks up its new zombie icon and idle text. This relies on the
						// grid's parent frame being an AutFRMSessions.
						AutUtils.getBLGAuthentication().dropSession(AutCFGClientSession.getUserSession(), AutDropSessionParams.newZombify(session.getSessionName(), 30000L, AutDACSessionDescriptor.ZombieCause.ADMIN));
						((AutFRMSessions)grid.getParentFrame()).btnRefresh_actionPerformed(null);
					}
					if (result.equals("drop")) {
						// After dropping on the server, only this row is removed locally; no full
						// reload happens.
						AutUtils.getBLGAuthentication().dropSessionByName(AutCFGClientSession.getUserSession(), session.getSessionName());
						grid.removeRow(grid.getRowIndex(this));
					}
					if (result.equals("notify_session")) {
						try {
							String text = null;
							// A cancelled dialog returns null and aborts. An empty string is still
							// sent. The session is checked again after typing, because it may have
							// ended while the dialog was open.
							text = JOptionPane.showInputDialog(null, loc.get("enterMessageForSession", new LocParameter("userName", userName)), "");
							if (text == null)
								return;
							if (AutUtils.getBLGAuthentication().getSessionDescriptorByNameNoThrow(AutCFGClientSession.getUserSession(), session.getSessionName()) == null) {
								new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutFRMSessions.class, "sessionNoMoreExists").show(grid != null ? grid.getParentFrame() : null);
							} else
								CbkCFGCallbackNotifier.notify(AutCFGClientSession.getUserSession(), CbkNotifyFilter.getSessionFilter(session.getIdSession()), new MsgCallbackTextMessage(AutCFGClientSession.getLogonUser().getDescrizione(), text));
						} catch (SagaException exc) {
							exc.show(grid != null ? grid.getParentFrame() : null);
						}
					}
					if (result.equals("notify")) {
						try {
							String text = null;
							text = JOptionPane.showInputDialog(null, loc.get("enterMessageForUser", new LocParameter("userName", userName)), "");
							if (text == null)
								return;
							// When the target user is no longer among the logged users, a yes/no
							// warning is shown. The message is sent only if the dialog's returned
							// value equals 3; otherwise the method returns without sending.
							Long[] logged = AutUtils.getBLGAuthentication().getAllLoggedUsers(AutCFGClientSession.getUserSession());
							if (!Arrays.asList(logged).contains(session.getIdUser()))
								if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMSessions.class, "userNoMoreLoggedGoOnAnyway").show(grid != null ? grid.getParentFrame() : null, new MsgACTYesNo()).getValue() != 3)
									return;
							CbkCFGCallbackNotifier.notifyUser(AutCFGClientSession.getUserSession(), session.getIdUser(), new MsgCallbackTextMessage(AutCFGClientSession.getLogonUser().getDescrizione(), text), false);
						} catch (SagaException exc) {
							exc.show(grid != null ? grid.getParentFrame() : null);
						}
					}
					if (result.equals("chat")) {
						try {
							// The chat form is opened only if the session still exists on the
							// server; it is keyed by session name and the resolved user name.
							if (AutUtils.getBLGAuthentication().getSessionDescriptorByNameNoThrow(AutCFGClientSession.getUserSession(), session.getSessionName()) != null)
								grid.getParentFrame().openForm(new MsgFRMChat(session.getSessionName(), getUserName()));
							else
								new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutFRMSessions.class, "sessionNoMoreExists").show(grid != null ? grid.getParentFrame() : null);
						} catch (SagaException exc) {
							exc.show(grid != null ? grid.getParentFrame() : null);
							return;
						}
					}
				} catch (RemoteException exc) {
					// Remote failures are wrapped as SagaException so the outer catch shows them
					// in the same way as application errors.
					throw new SagaException(exc);
				}
			} catch (SagaException exc) {
				exc.show(grid != null ? grid.getParentFrame() : null);
			} finally {
				grid.getParentFrame().setWaitCursor(false);
			}
		}

	}

	/**
	 * Logger used to record each session killed through the bulk kill button.
	 */
	private static AutLogSession sessionLog = new AutLogSession(AutFRMSessions.class);
	/**
	 * Shared localizator for all labels, headers and messages in the frame. It is also passed to
	 * every wrapper.
	 */
	private static LocLocalizator loc = new LocLocalizator("AutFRMSessions");

	// Components
	private JPanel pnlMain = new JPanel();
	private CtlWCNButton btnRefresh = new CtlWCNButton();
	/**
	 * User list loaded once in the constructor. Every refresh uses it to resolve the names shown
	 * in new wrappers.
	 */
	private UtrDACUtentiruoli[] users;
	private JToolBar toolbar = new JToolBar();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNButton btnBroadcast = new CtlWCNButton();
	private CtlWCNGridScroller grdSessions = new CtlWCNGridScroller();
	private CtlWCNComboBox cbxSessionsLogonLevel = new CtlWCNComboBox();
	private CtlWCNButton btnSessionsHistory = new CtlWCNButton();
	private CtlWCNButton btnKillSessions = new CtlWCNButton();

	/**
	 * Costruttore base.
	 */
	public AutFRMSessions() throws SagaException {

		super();

		// The permission check runs before any UI is built. Only super users or holders of the
		// sessions-manage permission get past it; others get an exception instead of a frame.
		if (!Boolean.TRUE.equals(AutCFGClientSession.getLogonUser().isSuperUser()) && !AutPermissions.isSessionsManage())
			throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMSessions.class, "notSuperUser"));

		setResizable(true);
		setMaximizable(true);

		try {
			// Layout errors are printed and swallowed, so construction continues even if the
			// toolbar or grid setup fails.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must run before the refresh at the end of the constructor, because building wrappers
		// reads this array to resolve user names.
		users = UtrService.readAllUsers();

		CtlGridColumnPropertyFactory pf = null;

		if (!MnuUtils.isDebug())
			grdSessions.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		ArrayList columns = new ArrayList();

		// Each column's field name matches a SessionWrapper getter, for example "icon" matches
		// getIcon() and "callingIPStringValue" matches getCallingIPStringValue().
		columns.add(new CtlGridColumnDescriptor("", "icon", -20));
		columns.add(new CtlGridColumnDescriptor(loc.get("hdrUserName"), "userName"));
		columns.add(new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(loc.get("hdrCallingIP")),
				CtlGridColumnPropertyFactory.newField("callingIPStringValue"),
				CtlGridColumnPropertyFactory.newPreferredWidth(100),
				CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_String(grdSessions.getGrid(), 1))
				})
				);
		columns.add(new CtlGridColumnDescriptor(loc.get("hdrCreationDate"), "creationDate", -150));
		columns.add(new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(loc.get("hdrIdleTime")),
				CtlGridColumnPropertyFactory.newField("idleTime"),
				CtlGridColumnPropertyFactory.newPreferredWidth(-150),
				CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_String(grdSessions.getGrid(), 1))
				})
				);

		// Debug mode adds diagnostic columns: ping count, last ping, session id and session name.
		if (MnuUtils.isDebug()) {
			columns.add(new CtlGridColumnDescriptor("pingCount", "pingCount"));
			columns.add(new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
					CtlGridColumnPropertyFactory.newDescription("lastPing"),
					CtlGridColumnPropertyFactory.newField("lastPing"),
					CtlGridColumnPropertyFactory.newBehaviourClass(CtlTableCellBehaviour_Timestamp.class),
					CtlGridColumnPropertyFactory.newPreferredWidth(-150)
					})
					);
			columns.add(new CtlGridColumnDescriptor("idSession", "idSession"));
			columns.add(new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
					CtlGridColumnPropertyFactory.newDescription("sessionName"),
					CtlGridColumnPropertyFactory.newField("sessionName"),
					CtlGridColumnPropertyFactory.newPreferredWidth(900)
					})
					);
		}

		grdSessions.setColumns(SessionWrapper.class, (CtlGridColumnDescriptor[])columns.toArray(new CtlGridColumnDescriptor[columns.size()]));

		// Multiple selection is needed only by the debug kill button, which acts on all selected
		// rows.
		if (MnuUtils.isDebug())
			grdSessions.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The four logon levels map to stored values: null stands for "all", followed by
		// "server_side", "server_side_setup" and "locked".
		cbxSessionsLogonLevel.setItems(new CtlComboBoxElement[] {
				new CtlComboBoxObject(null, loc.get("logonLevelAll"), AutImages.lockOpen),
				new CtlComboBoxObject("server_side", loc.get("logonLevelServerSide"), AutImages.lock),
				new CtlComboBoxObject("server_side_setup", loc.get("logonLevelServerSideSetup"), AutImages.lockTime),
				new CtlComboBoxObject("locked", loc.get("logonLevelLocked"), AutImages.lockWarning)
		}, false);
		String sessionLogonLevel = (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "aut", "sessions_logon_level");
		// The current level is selected before the listener is attached, so the initial selection
		// neither writes the setting back nor shows a dialog.
		cbxSessionsLogonLevel.setSelectedItemByValue(sessionLogonLevel);
		cbxSessionsLogonLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				try {
					String value = (String)cbxSessionsLogonLevel.getSelectedItemValue();
					// Choosing "all" removes the global key rather than storing null. Any other
					// level is saved under the same scope, module and key.
					if (value == null)
						AutCFGClientSession.remove(AutCFGParamScope.SCOPE_GLOBAL, "aut", "sessions_logon_level");
					else
						AutCFGClientSession.put(AutCFGParamScope.SCOPE_GLOBAL, "aut", "sessions_logon_level", value);
					// After saving, an informational dialog confirms "all", and a warning with the
					// matching lock icon is shown for each restrictive level.
					if (value == null) {
						new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutFRMSessions.class, "logonLevelAllMessage").setIcon((CmnImageIcon)AutImages.lockOpen_48).show(AutFRMSessions.this, new MsgACTOk());
					} else if ("server_side".equals(value)) {
						new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMSessions.class, "logonLevelServerSideMessage").setIcon((CmnImageIcon)AutImages.lock_48).show(AutFRMSessions.this, new MsgACTOk());
					} else if ("server_side_setup".equals(value)) {
						new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMSessions.class, "logonLevelServerSideSetupMessage").setIcon((CmnImageIcon)AutImages.lockTime_48).show(AutFRMSessions.this, new MsgACTOk());
					} else {
						new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMSessions.class, "logonLevelLockedMessage").setIcon((CmnImageIcon)AutImages.lockWarning_48).show(AutFRMSessions.this, new MsgACTOk());
					}
				} catch (AutEXCSessionException exc) {
					exc.show(AutFRMSessions.this);
				} finally {
					setWaitCursor(false);
				}
			}
		});

		addHelpButton(toolbar);

		// The initial load reuses the refresh handler. A null event is accepted because the
		// handler never reads it.
		btnRefresh_actionPerformed(null);
	}

	/**
	 * Imposta i parametri del Frame.
	 */
	private void jbInit() throws Exception {

		this.setTitle(loc.get("windowTitle"));
		addStatusbarToContentPane();
		this.setSize(new Dimension(600, 296));
		pnlMain.setLayout(borderLayout1);
		btnRefresh.setToolTipText(loc.get("btnRefreshTooltip"));
		btnRefresh.setIcon(CmnImages.Refresh2);
		btnRefresh.setPreferredSize(new Dimension(26, 26));
		btnRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e);
			}
		});
		grdSessions.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				grdSessions_mousePressed(e);
			}
		});
		toolbar.setPreferredSize(new Dimension(10, 26));
		toolbar.setFloatable(false);
		btnBroadcast.setToolTipText(loc.get("btnBroadcastTooltip"));
		btnBroadcast.setIcon(AutImages.megaphoneSmall);
		btnBroadcast.setPreferredSize(new Dimension(26, 26));
		btnBroadcast.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBroadcast_actionPerformed(e);
			}
		});
		cbxSessionsLogonLevel.setToolTipText(loc.get("cbxSessionsLogonLevelTooltip"));
		btnSessionsHistory.setToolTipText(loc.get("btnSessionsHistoryTooltip"));
		btnSessionsHistory.setIcon(AutImages.logonSmall);
		btnSessionsHistory.setPreferredSize(new Dimension(26, 26));
		btnSessionsHistory.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSessionsHistory_actionPerformed(e);
			}
		});
		btnKillSessions.setToolTipText(loc.get("btnKillSessionsTooltip"));
		btnKillSessions.setIcon(CmnImages.DelRound);
		btnKillSessions.setPreferredSize(new Dimension(26, 26));
		btnKillSessions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnKillSessions_actionPerformed(e);
			}
		});

		toolbar.add(btnRefresh, null);
		toolbar.add(btnBroadcast, null);
		toolbar.add(btnSessionsHistory, null);
		// The kill button is placed in the toolbar only in debug mode, matching the multiple
		// selection enabled in the constructor.
		if (MnuUtils.isDebug())
			toolbar.add(btnKillSessions, null);
		toolbar.add(cbxSessionsLogonLevel, null);
		pnlMain.add(toolbar, BorderLayout.NORTH);
		pnlMain.add(grdSessions, BorderLayout.CENTER);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * Costruisce una lista di Wrapper dalla lista di sessioni.
	 */
	private java.util.List buildWrappers(AutDACSessionDescriptor[] sessions) {

		// Creates one wrapper per descriptor, in the server's order. The grid applies the user's
		// sorting afterwards.
		ArrayList result = new ArrayList();

		for (int c = 0; c < sessions.length; c++)
			result.add(new SessionWrapper(grdSessions, loc, users, sessions[c]));

		return result;
	}

	/**
	 * Preleva sessioni dal server e aggiorna la griglia.
	 */
	private void btnRefresh_actionPerformed(ActionEvent e) {

		setWaitCursor(true);
		try {
			try {

				// The current sort is saved before the rows are replaced and applied again
				// afterwards, so a reload keeps the user's ordering.
				CtlGridSortDescriptor[] sorting = grdSessions.getSorting();
				// Fetches every session descriptor from the server, wraps each one, and replaces
				// all grid rows with the result.
				grdSessions.setRows(buildWrappers(AutUtils.getBLGAuthentication().getSessionDescriptors(AutCFGClientSession.getUserSession())));
				grdSessions.setSortingImmediate(sorting);

				// The status bar is recomputed from the rows that were just loaded.
				updateStatusRow();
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
	 * Aggiorna la statusbar.
	 */
	private void updateStatusRow() {

		int intSessions = 0;
		int serSessions = 0;
		// Counts the loaded rows, classing each as interactive or not.
		for (int c = 0; c < grdSessions.getRowCount(); c++) {
			SessionWrapper wrapper = (SessionWrapper)grdSessions.getLoadedRow(c);
			if (wrapper.getSession().isInteractive())
				intSessions++;
			else
				serSessions++;
		}

		// Builds the message key from the counts. For example, 1 interactive and 3 other sessions
		// give "statusIntSers", 2 and 0 give "statusInts", and an empty grid gives "status". Both
		// counts are also passed as parameters.
		setStatusMessage(loc.get("status" + (intSessions > 0 ? "Int" : "") + (intSessions > 1 ? "s" : "") + (serSessions > 0 ? "Ser" : "") + (serSessions > 1 ? "s" : ""), new LocParameter("intCount", intSessions), new LocParameter("serCount", serSessions)));
	}

	/**
	 * Gestisce il click destro sulla griglia.
	 */
	private void grdSessions_mousePressed(MouseEvent e) {

		// Only the right button (BUTTON3) is handled. The press acts on the currently selected
		// object, and nothing happens when no row is selected.
		if (e.getButton() != MouseEvent.BUTTON3)
			return;

		if (grdSessions.getSelectedObject() == null)
			return;

		((SessionWrapper)grdSessions.getSelectedObject()).onMouseRightClick();
	}

	/**
	 * Permette di inviare un messaggio istantaneo a tutti gli utenti.
	 */
	private void btnBroadcast_actionPerformed(ActionEvent e) {

		broadcastMessage();
	}

	/**
	 * Permette di inviare un messaggio istantaneo a tutti gli utenti.
	 */
	private void broadcastMessage() {
		try {
			// Cancelling, or entering only whitespace, sends nothing. The per-session and per-user
			// messages above skip only on cancel.
			String text = (String)JOptionPane.showInputDialog(this, null, loc.get("enterMessageForAll"), JOptionPane.QUESTION_MESSAGE, null, null, "");
			if (text == null || text.trim().length() == 0)
				return;

			// The message goes to every session through the callback notifier, carrying a
			// localized title and the sender's description.
			CbkCFGCallbackNotifier.notifyAllSessions(AutCFGClientSession.getUserSession(), new MsgCallbackTextMessage(loc.get("instantMessageTitle"), AutCFGClientSession.getLogonUser().getDescrizione(), text));

		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	// btnKillSessions
	private void btnKillSessions_actionPerformed(ActionEvent e) {

		// Acts on every selected row. Nothing happens when the selection is empty.
		List selection = grdSessions.getSelectedObjects();
		if (selection.size() > 0) {
			String msg =
				(selection.size() == 1) ?
					("Vuoi distruggere la sessione selezionata?") :
						("Vuoi distruggere le " + selection.size() + " sessioni selezionate?");
			// After confirmation each session is dropped by name in selection order. The first
			// failure stops the loop, and sessions already dropped stay dropped.
			if (CtlDialog.conferma(this, msg)) {
				try {
					Iterator itr = selection.iterator();
					while (itr.hasNext()) {
						SessionWrapper wrap = (SessionWrapper)itr.next();
						sessionLog.info("Killing -> " + wrap.getUserName() + " " + wrap.getSessionName());
						AutUtils.getBLGAuthentication().dropSessionByName(AutCFGClientSession.getUserSession(), wrap.getSessionName());
					}
				} catch(SagaException se) {
					CdtUtils.printExceptionStackTrace(se);
					se.show(this);
				} catch(RemoteException re) {
					CdtUtils.printExceptionStackTrace(re);
					new SagaException(re).show(this);
				}
			}
		}
	}

	/**
	 * Apre il log degli accessi al sistema.
	 */
	private void btnSessionsHistory_actionPerformed(ActionEvent e) {

		// Holding Ctrl while clicking opens the dedicated sessions-history form. A normal click
		// opens the generic event logger, fixed to the "aut" prefix and the "access" context, with
		// those filters hidden.
		if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
			openForm(new AutFRMSessionsHistory());
		else
			openForm(new CmnFRMEventLogger(new CmnEventLoggerFrameParams().
					setWindowTitle(loc.get("logWindowTitle")).
					setAppPrefix("aut").
					setAppPrefixVisible(false).
					setContesto("access").
					setContestoVisible(false).
					setCodOperazioneVisible(false)));
	}

}
