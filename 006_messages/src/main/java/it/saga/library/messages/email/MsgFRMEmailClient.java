/*
 * Shows one email account as a tree of folders on the left and the selected folder's message list
 * in the centre, with a toolbar and a filter bar above them. The constructor loads the full
 * account if it is a proxy, builds the Swing layout, and then runs init(). init() loads the
 * top-level folders and creates any missing default ones, installs the tree, reads the user's ACL
 * permissions and enables controls to match. Selecting a tree node goes through putDataSourceToUI
 * into a refresh of the email list, using a filter built from the folder and the search text.
 * Filter menu changes are written to the email list first, and then refreshFilterIcon copies that
 * state back to the menu items and the funnel label. The shared folders list feeds getAllFolders
 * and getFolder, and checkForDefaultFolders rebuilds it after a folder is created or removed.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMTreeAbstractFrame;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNRadioButtonMenuItem;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionListener;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.expressions.query.ExpWCNDateInterval;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.interfaces.MsgEmailAccountProviderInterface;
import it.saga.library.messages.email.interfaces.MsgEmailFoldersProviderInterface;
import it.saga.library.messages.email.misc.MsgEmailAccountDesktopLinkable;
import it.saga.library.messages.email.misc.MsgProcessaRicevuteParams;
import it.saga.library.workflow.WkfImages;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrUserPermissionInACL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Acts as the folder and account provider for the email list, which is built with this frame as
 * its owner. It also listens to that list's grid selection so that the Actions and Delete buttons
 * follow the selected rows.
 */
public class MsgFRMEmailClient extends BsfFRMTreeAbstractFrame implements MsgEmailFoldersProviderInterface, MsgEmailAccountProviderInterface, CtlGridGlobalSelectionListener {
	private static final Log log = Log.getLog(MsgFRMEmailClient.class);
	private static final LocLocalizator loc = new LocLocalizator("MsgFRMEmailClient");

	/**
	 * Value returned by MsgUtils.restoreFrameCoords in init and handed back to
	 * MsgUtils.saveFrameCoords when the frame closes, so that pair of calls shares it.
	 */
	private String frameConfig;

	/**
	 * Permission flags all start false. init fills them from the account ACL, or grants every one
	 * except the two credential flags when the account has no ACL.
	 */
	private boolean userHasImportPermission = false;
	private boolean userHasReceivePermission = false;
	private boolean userHasSendPermission = false;
	private boolean userHasDeletePermission = false;
	private boolean userHasMailMovePermission = false;
	private boolean userHasMailLinkPermission = false;
	private boolean userHasMailUnlinkPermission = false;
	private boolean userHasMailServerRemovePermission = false;
	private boolean userHasFoldersAdminPermission = false;
	private boolean userHasCredsFullPermission = false;
	private boolean userHasCredsPwdPermission = false;

	/**
	 * Account shown by the frame. It is replaced by the dialog's account when the credentials
	 * dialog is confirmed.
	 */
	private MsgDACEmailAccounts mailAccount;
	/**
	 * Top-level folders of the account (no parent folder), ordered by ordine and then des, plus
	 * any default folders created on the fly. It stays null until checkForDefaultFolders runs.
	 */
	private List folders;

	private JPanel pnlMain = new JPanel();
	private JPanel pnlTop = new JPanel();
	/**
	 * The email list gets this frame as its provider, so it can call back into getAllFolders,
	 * getFolder and getEmailAccount.
	 */
	private MsgWCNEmailList pnlFolder = new MsgWCNEmailList(this, 0);
	private CtlWCNTreeView tree = new CtlWCNTreeView();
	private JScrollPane treePane = new JScrollPane();
	private JPanel pnlTree = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	/**
	 * This item is shown only for outbox and sent folders, and it counts toward the active-filter
	 * state only while it is visible.
	 */
	private CtlWCNCheckBoxMenuItem mnuShowOnlyUserSent = new CtlWCNCheckBoxMenuItem(loc.get("mnuShowOnlyUserSent"));
	/**
	 * The three completed items and the three protocollati items each stand for a tri-state value:
	 * TRUE, FALSE or null. refreshFilterIcon sets every item from the list state, and the three
	 * tests it uses are exclusive and cover every case, so exactly one item of each triple ends up
	 * selected.
	 */
	private CtlWCNRadioButtonMenuItem mnuShowCompletedTrue = new CtlWCNRadioButtonMenuItem(loc.get("mnuShowCompletedTrue"));
	private CtlWCNRadioButtonMenuItem mnuShowCompletedFalse = new CtlWCNRadioButtonMenuItem(loc.get("mnuShowCaompletedFalse"));
	private CtlWCNRadioButtonMenuItem mnuShowCompletedNull = new CtlWCNRadioButtonMenuItem(loc.get("mnuShowCaompletedNull"));
	private CtlWCNRadioButtonMenuItem mnuShowProtocollatiTrue = new CtlWCNRadioButtonMenuItem(loc.get("mnuShowProtocollatiTrue"));
	private CtlWCNRadioButtonMenuItem mnuShowProtocollatiFalse = new CtlWCNRadioButtonMenuItem(loc.get("mnuShowProtocollatiFalse"));
	private CtlWCNRadioButtonMenuItem mnuShowProtocollatiNull = new CtlWCNRadioButtonMenuItem(loc.get("mnuShowProtocollatiNull"));
	/**
	 * Save starts hidden and is shown only while altered() reports unsaved changes.
	 */
	private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, 1);
	private CtlWCNButton btnCredentials = new CtlWCNButton(BsfActions.CLEAR, 1);
	private CtlWCNButton btnNewMail = new CtlWCNButton(BsfActions.CLEAR, 1);
	private CtlWCNButton btnGetMail = new CtlWCNButton(BsfActions.REFRESH, 1);
	private CtlWCNButton btnProcessa = new CtlWCNButton(BsfActions.REFRESH, 1);
	private CtlWCNButton btnDelete = new CtlWCNButton(BsfActions.DELETE, 1);
	private CtlWCNButton btnActions = new CtlWCNButton(BsfActions.VIEW, 1);
	private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.VIEW, 1);
	private CtlWCNButton btnImport = new CtlWCNButton(BsfActions.VIEW, 1);
	private CtlWCNTextBox edtFilter = new CtlWCNTextBox();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private CtlWCNLabel lblFilter = new CtlWCNLabel();


	public MsgFRMEmailClient(MsgDACEmailAccounts mailAccount) {
		super(true);
		// The desktop-link client property is registered before the account is loaded, so it wraps
		// the account object exactly as it was passed in.
		this.putClientProperty("it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable", new MsgEmailAccountDesktopLinkable(mailAccount, MsgEmailAccountDesktopLinkable.Mode.ANY));
		this.setMaximizable(true);
		this.setResizable(true);

		try {
			// A proxy account is re-read by its pkid, so that the title, folder and ACL code below
			// works on a fully loaded object.
			if (CdtUtils.isProxyAndNotNull(mailAccount))
				mailAccount = MsgUtils.getEmailBLG().read(AutCFGClientSession.getUserSession(), new MsgDACEmailAccounts(), mailAccount.getPkid());

			this.mailAccount = mailAccount;

			// Order matters. jbInit builds the components. init needs the loaded account and sets
			// the permission flags. selectionChanged(null) then disables Actions and Delete
			// because no event is given. refreshFilterIcon syncs the filter menu with the list.
			jbInit();
			init();
			selectionChanged(null);
			refreshFilterIcon();
		} catch (Exception exc) {
			// On any failure the receive, process and new-mail buttons are disabled and the error
			// is shown, but the frame itself is still constructed.
			btnGetMail.setEnabled(false);
			btnProcessa.setEnabled(false);
			btnNewMail.setEnabled(false);
			new SagaException(exc).show(this);
		}
	}
	/**
	 * Wires every listener and lays out the frame: the toolbar goes north, the main panel (filter
	 * bar over the email list) in the centre, and the folder tree west.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(825, 408));
		this.setTitle(loc.get("windowTitleGeneric"));
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}
		});
		mnuShowOnlyUserSent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowOnlyUserSent_actionPerformed(e);
			}
		});
		mnuShowCompletedTrue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowCompletedTrue_actionPerformed(e);
			}
		});
		mnuShowCompletedFalse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowCompletedFalse_actionPerformed(e);
			}
		});
		mnuShowCompletedNull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowCompletedNull_actionPerformed(e);
			}
		});
		mnuShowProtocollatiTrue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowProtocollatiTrue_actionPerformed(e);
			}
		});
		mnuShowProtocollatiFalse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowProtocollatiFalse_actionPerformed(e);
			}
		});
		mnuShowProtocollatiNull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuShowProtocollatiNull_actionPerformed(e);
			}
		});
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});
		this.addStatusbarToContentPane();
		pnlMain.setLayout(borderLayout1);
		pnlTop.setLayout(gridBagLayout1);
		pnlTop.setPreferredSize(new Dimension(236, 30));
		// Clicks on the inner grid re-check the Save button, because editing rows in the list can
		// make it dirty.
		pnlFolder.getGrid().getGrid().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
		lblIntestazione.setText(loc.get("lblIntestazioneGeneric"));
		btnGetMail.setIcon(WkfIndexedIcons.inBoxInto);
		btnGetMail.setToolTipText(loc.get("btnGetMailTooltip"));
		btnGetMail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnGetMail_actionPerformed(e);
			}
		});
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDelete_actionPerformed(e);
			}
		});
		btnActions.setIcon(WkfImages.flash_16);
		btnActions.setToolTipText(loc.get("btnActionsTooltip"));
		btnActions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnActions_actionPerformed(e);
			}
		});
		btnRefresh.setIcon(CmnImages.Refresh2);
		btnRefresh.setToolTipText(loc.get("btnRefreshTooltip"));
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e);
			}
		});
		btnImport.setIcon(CmnImages.Import);
		btnImport.setToolTipText(loc.get("btnImportTooltip"));
		btnImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnImport_actionPerformed(e);
			}
		});
		btnProcessa.setIcon(MsgImages.gearRun);
		btnProcessa.setToolTipText(loc.get("btnProcessaTooltip"));
		btnProcessa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnProcessa_actionPerformed(e);
			}
		});
		edtFilter.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtFilter_valueChanged(e);
			}
		});
		edtFilter.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				edtFilter_keyPressed(e);
			}
		});
		edtFilter.setToolTipText(loc.get("edtFilterTooltip"));
		lblFilter.setIcon(MsgImages.exclamation);
		lblFilter.setToolTipText(loc.get("lblFilterTooltip"));
		lblFilter.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				lblFilter_mousePressed(e);
			}
		});
		btnNewMail.setIcon(WkfIndexedIcons.mailNew);
		btnNewMail.setToolTipText(loc.get("btnNewMailTooltip"));
		btnNewMail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNewMail_actionPerformed(e);
			}
		});
		btnCredentials.setIcon(MsgImages.idCardEdit);
		btnCredentials.setToolTipText(loc.get("btnCredentialsTooltip"));
		btnCredentials.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCredentials_actionPerformed(e);
			}
		});
		// Grid selection events from the email list arrive in selectionChanged.
		pnlFolder.getGrid().addGridGlobalSelectionListener(this);
		tree.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		treePane.setBorder(BorderFactory.createEtchedBorder(1));
		treePane.getViewport().add(tree, null);
		pnlTree.setLayout(borderLayout3);
		pnlTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		pnlTree.add(treePane, BorderLayout.CENTER);
		toolbar.add(btnGetMail, null);
		toolbar.add(btnNewMail, null);
		toolbar.add(btnRefresh, null);
		toolbar.add(btnProcessa, null);
		toolbar.add(btnActions, null);
		toolbar.add(btnDelete, null);
		toolbar.add(btnImport, null);
		toolbar.add(btnCredentials, null);
		toolbar.add(btnSave, null);
		// In the filter bar the title sits in column 0 without stretching, and the search box in
		// column 1 takes all spare width with weight 1.0. The funnel label is in column 2 with a
		// 5-pixel right inset.
		pnlTop.add(edtFilter, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlTop.add(lblIntestazione, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlTop.add(lblFilter, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlMain.add(pnlTop, BorderLayout.NORTH);
		pnlMain.add(pnlFolder, BorderLayout.CENTER);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(pnlMain, BorderLayout.CENTER);
		getContentPane().add(pnlTree, BorderLayout.WEST);
	}

	/**
	 * Builds an unsaved top-level folder for the current account with normal status and an order
	 * taken from the folder code. The caller must save it. No parent folder is set, so it becomes
	 * a root folder.
	 */
	private MsgDACEmailFolders buildFolder(String folder, String des){
		MsgDACEmailFolders f = new MsgDACEmailFolders();
		f.setCreated();
		f.setEmailAccount(mailAccount);
		f.setFolder(folder);
		f.setDes(des);
		f.setStatus(MsgDACEmailFolders.STATUS_NORMAL);
		f.setOrdine(MsgDACEmailFolders.getFolderOrder(folder));
		return f;
	}
	/**
	 * Reloads the root folders of the account into folders, then creates the default folders that
	 * are missing. Inbox is created only for inbound accounts, sent only for outgoing accounts,
	 * and archive and trash for every account. Errors are shown on this frame, and the finally
	 * block always clears the wait cursor.
	 */
	void checkForDefaultFolders(){
		try{
			this.setWaitCursor(true);

			// The query takes only folders with no parent, so subfolders never count as defaults
			// and never appear in getAllFolders.
			folders = CmnService.readCollection(
				"from MsgDACEmailFolders f where f.folderPadre is null and f.emailAccount=? order by f.ordine, f.des",
				new Object[]{mailAccount.getPkid()});
			// A null result is treated as an empty list, so the scan below and the later add calls
			// still work.
			if (folders==null)folders=new ArrayList();
			boolean found_inbox   = false;
			boolean found_drafts  = false;
			boolean found_sent    = false;
			boolean found_archive = false;
			boolean found_trash   = false;
			Iterator itr = folders.iterator();
			while (itr.hasNext()) {
				MsgDACEmailFolders f = (MsgDACEmailFolders) itr.next();
				if(f.isFolderInbox()  )	found_inbox   = true;
				if(f.isFolderDrafts() )	found_drafts  = true;
				if(f.isFolderSent()   )	found_sent    = true;
				if(f.isFolderArchive())	found_archive = true;
				if(f.isFolderTrash()  )	found_trash   = true;
				if(log.isDebugEnabled())
					log.debug("- folder: "+f);
			}
			if(log.isTraceEnabled())
				log.trace("folders: "+folders);

			if(log.isTraceEnabled())
				log.trace("found_inbox="+found_inbox);
			// Example: an inbound-only account with no folders gets inbox, archive and trash on
			// this pass. Sent is not created because the account is not outgoing.
			if(!found_inbox && mailAccount.isInboundAccount()){//apertura cartella di posta in arrivo al primo uso
				MsgDACEmailFolders inbox = buildFolder("inbox", MsgDACEmailFolders.getFolderDescription("inbox"));
				// Each default folder is saved first, and the saved instance returned by save is
				// the one added to folders.
				inbox = (MsgDACEmailFolders) inbox.save();
				inbox.checkForErrors(this);
				folders.add(inbox);
				if(log.isTraceEnabled())
					log.trace("adding inbox");
			}
			if (!found_sent && mailAccount.isOutgoingAccount()) {//apertura cartella di posta inviata al primo uso
				MsgDACEmailFolders sent = buildFolder("sent", MsgDACEmailFolders.getFolderDescription("sent"));
				sent = (MsgDACEmailFolders) sent.save();
				sent.checkForErrors(this);
				folders.add(sent);
			}
			if(!found_archive){
				MsgDACEmailFolders archive = buildFolder("archive", MsgDACEmailFolders.getFolderDescription("archive"));
				archive = (MsgDACEmailFolders) archive.save();
				archive.checkForErrors(this);
				folders.add(archive);
			}
			if(!found_trash){
				MsgDACEmailFolders trash = buildFolder("trash", MsgDACEmailFolders.getFolderDescription("trash"));
				trash = (MsgDACEmailFolders) trash.save();
				trash.checkForErrors(this);
				folders.add(trash);
			}
			if(log.isTraceEnabled())
				log.trace("folders DOPO: "+folders);
		} catch (SagaException ex) {
			ex.show(this);
		} finally {
			this.setWaitCursor(false);
		}
	}

	private void init() throws SagaException {
		try{
			// The data-source type must be set before the tree and its factory are installed.
			setDataSourceType(MsgDACEmailFolders.class);

			//setto il titolo della finestra
			String title = mailAccount.getDes()!=null ? mailAccount.getDes() : "";
			// Title example: des "Sales" with address X gives "Sales [X]". A null des gives "[X]",
			// and a null or empty address leaves just "Sales".
			title+= mailAccount.getEmailAddress()!=null && mailAccount.getEmailAddress().length()>0 ?
				(title.length()>0 ? " " : "") +
				"["+mailAccount.getEmailAddress()+"]" : "";
			setTitle(loc.get( "windowTitle",  new LocParameter("des", title)));

			// Folders are loaded and defaults created before the tree is installed and rooted on
			// the account.
			checkForDefaultFolders();
			setTree(tree);
			setTreeViewFactory(new MsgDACEmailFolders());
			if (isTreeMode()){
				setRoot(mailAccount);
				// The first child is selected later on the event thread, after the root has been
				// set. It needs the account node to have at least one child, which the default
				// archive and trash folders normally provide.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						getTree().setSelectedNode(mailAccount.getOwnerNode().getChildAt(0));
					}
				});
			}
			Long idACL = mailAccount.getIdAcl();

			if (idACL != null) {
				// The result array follows the order of the request array, and the assignments
				// below read it by position. A new permission must be appended to both lists at
				// the same index, otherwise the flags shift.
				UtrUserPermissionInACL[] perms = UtrService.getBLG().userHasPermissionsInACL(AutCFGClientSession.getUserSession(),
					new UtrUserPermissionInACL[]{
						new UtrUserPermissionInACL("msg", "account_import")
						,new UtrUserPermissionInACL("msg", "account_receive")
						,new UtrUserPermissionInACL("msg", "account_send")
						,new UtrUserPermissionInACL("msg", "account_delete")
						,new UtrUserPermissionInACL("msg", "account_mail_move")
						,new UtrUserPermissionInACL("msg", "account_mail_link")
						,new UtrUserPermissionInACL("msg", "account_mail_unlink")
						,new UtrUserPermissionInACL("msg", "account_mail_server_remove")
						,new UtrUserPermissionInACL("msg", "account_folders_admin")
						,new UtrUserPermissionInACL("msg", "account_creds_full_change")
						,new UtrUserPermissionInACL("msg", "account_creds_pwd_change")
					}, idACL
				);
				userHasImportPermission = perms[0].isPermissionGranted();
				userHasReceivePermission = perms[1].isPermissionGranted();
				userHasSendPermission = perms[2].isPermissionGranted();
				userHasDeletePermission = perms[3].isPermissionGranted();
				userHasMailMovePermission = perms[4].isPermissionGranted();
				userHasMailLinkPermission = perms[5].isPermissionGranted();
				userHasMailUnlinkPermission = perms[6].isPermissionGranted();
				userHasMailServerRemovePermission = perms[7].isPermissionGranted();
				userHasFoldersAdminPermission = perms[8].isPermissionGranted();
				userHasCredsFullPermission = perms[9].isPermissionGranted();
				userHasCredsPwdPermission = perms[10].isPermissionGranted();
			}  else {
				// An account without an ACL gets every operation except credential changes, so the
				// credentials button stays hidden for it.
				userHasImportPermission = true;
				userHasReceivePermission = true;
				userHasSendPermission = true;
				userHasDeletePermission = true;
				userHasMailMovePermission = true;
				userHasMailLinkPermission = true;
				userHasMailUnlinkPermission = true;
				userHasMailServerRemovePermission = true;
				userHasFoldersAdminPermission = true;
				userHasCredsFullPermission = false;
				userHasCredsPwdPermission = false;
			}
			// Receiving requires both the permission and an inbound account. The mass-processing
			// button is also limited to debug mode, and Import stays visible in debug mode even
			// without the permission.
			btnGetMail.setEnabled(userHasReceivePermission && mailAccount.isInboundAccount());
			btnProcessa.setEnabled(userHasReceivePermission && mailAccount.isInboundAccount() && MnuUtils.isDebug());
			btnNewMail.setEnabled(userHasSendPermission && mailAccount.isOutgoingAccount());
			btnImport.setVisible(userHasImportPermission || MnuUtils.isDebug());
			btnCredentials.setVisible(userHasCredsFullPermission || userHasCredsPwdPermission);
			// Actions and Delete stay disabled until the grid reports a selection.
			btnActions.setEnabled(false);
			btnDelete.setEnabled(false);
			pnlFolder.setMailReceiveEnabled(userHasReceivePermission);
			pnlFolder.setMailSendEnabled(userHasSendPermission);
			pnlFolder.setMailMoveEnabled(userHasMailMovePermission);
			pnlFolder.setMailLinkEnabled(userHasMailLinkPermission);
			pnlFolder.setMailUnlinkEnabled(userHasMailUnlinkPermission);
			pnlFolder.setMailDeleteEnabled(userHasDeletePermission);
			pnlFolder.setMailServerRemoveEnabled(userHasMailServerRemovePermission);
			if (log.isTraceEnabled()) log.trace("frame userHasFoldersAdminPermission: "+userHasFoldersAdminPermission);
			// The folder-admin flag is stored in the tree's local context, so code working on tree
			// nodes can read it without going through this frame.
			getTree().putInLocalContext("userHasFoldersAdminPermission", Boolean.valueOf(userHasFoldersAdminPermission));
			btnSave.setVisible(false);
			frameConfig = MsgUtils.restoreFrameCoords(this);
		} catch (RemoteException exc) {
			// Remote failures from the ACL lookup are wrapped so that the constructor shows them
			// like any other error.
			throw new SagaException(exc);
		}
	}


	/**
	 * Saves the email list's pending edits and updates the Save button. It returns false, after
	 * showing the error, when the save fails.
	 */
	protected boolean saveAction() {
		try {
			pnlFolder.save();
			btnSave.setVisible(altered());
			return true;
		} catch (SagaException exc) {
			exc.show(this);
			return false;
		}
	}

	/**
	 * The frame counts as altered when the email list is dirty, even if the superclass sees no
	 * change.
	 */
	protected boolean altered() {
		if (pnlFolder.isDirty()) return true;
		return super.altered();
	}
	/**
	 * If node is root -> no op
	 **/
	protected void putNodeToUI(CtlTreeViewNode node) {
		// The account root node is skipped entirely, so the superclass never loads it as a data
		// source. Every node that gets past this check is not root, so the data fields are
		// enabled.
		if (node.isRoot()) return;
		super.putNodeToUI(node);
		setDataFieldsEnabled(!node.isRoot());
		btnSave.setVisible(altered());
	}


	private void btnNewMail_actionPerformed(ActionEvent e) {
		try{
			this.setWaitCursor(true);
			// The new message is prefilled with the account address as sender. The editor receives
			// the account and may offer the other accounts the user can reach through ACLs.
			MsgDACEmail email = new MsgDACEmail();
			email.setSender(mailAccount.getEmailAddress());

			MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(
				new MsgEmailEditParameters(email).setEmailAccount(mailAccount).setUseACLAccounts(true), MsgFRMEmailSendInternal.MODE_CREATE);
			frm.centerOnFrame(this);
			openModal(frm);
		} finally {
			this.setWaitCursor(false);
		}
	}
	private void btnGetMail_actionPerformed(ActionEvent e) {
		try {
			// Receiving is done entirely by the email list; this frame only reports a
			// SagaException.
			pnlFolder.receiveNewMail();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	/**
	 * Called with the folder selected in the tree. It updates the heading text and icon, reloads
	 * the list with the current search text, enables Refresh and Import, and shows the
	 * only-user-sent option only for outbox or sent folders.
	 */
	protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
		try{
			super.putDataSourceToUI(dac);
			MsgDACEmailFolders folder = (MsgDACEmailFolders) dac;
			lblIntestazione.setText(loc.get( "lblIntestazione",  new LocParameter("des", folder.getDes())));
			lblIntestazione.setIcon(folder.getIcon());
			pnlFolder.refresh(getFilter(folder), false);

			btnRefresh.setEnabled(folder != null);
			btnImport.setEnabled(folder != null);
			mnuShowOnlyUserSent.setVisible(folder != null && (folder.isFolderOutbox() || folder.isFolderSent()));
			// The filter icon is refreshed after the visibility change, because a hidden
			// only-user-sent option no longer counts as an active filter.
			refreshFilterIcon();
			btnSave.setVisible(altered());
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	private void btnDelete_actionPerformed(ActionEvent e) {
		try {
			// The selected rows are passed to the email list exactly as they are, and permission
			// checks were already applied when the button was enabled.
			pnlFolder.deleteSelectedEmails(true);
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	private void btnActions_actionPerformed(ActionEvent e) {
		pnlFolder.popupMenu();
	}
	private void btnRefresh_actionPerformed(ActionEvent e) {
		try {
			// The list is reloaded only when askToSaveIfAltered returns true, but the Save button
			// is re-checked in every case.
			if (askToSaveIfAltered()) pnlFolder.refresh(false);
			btnSave.setVisible(altered());
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	private void btnImport_actionPerformed(ActionEvent e) {
		try {
			pnlFolder.importEmail();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	/**
	 * Never returns null. When the plugins cannot be loaded, the error is shown and an empty array
	 * is returned.
	 */
	public MsgEmailPlugin[] getPlugins() {
		try {
			return MsgEmailService.getEmailPlugins();
		} catch (SagaException ex) {
			ex.show(this);
		}
		return new MsgEmailPlugin[0];
	}

	private void mnuShowOnlyUserSent_actionPerformed(ActionEvent e) {
		try {
			// Swing has already toggled the check when this fires. If the user does not confirm,
			// the toggle is reversed so the check matches the list again.
			if (!askToSaveIfAltered()) {//ripristino il check e mi fermo
				mnuShowOnlyUserSent.setSelected(!mnuShowOnlyUserSent.isSelected());
				return;
			}

			pnlFolder.setShowOnlyUserSentMessages(mnuShowOnlyUserSent.isSelected());
			refreshFilterIcon();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	/**
	 * Returns at once when the new value equals the list's current tri-state value, with null as a
	 * valid state, so clicking the item that is already selected costs nothing. The change is
	 * applied and the icon refreshed only after askToSaveIfAltered returns true.
	 */
	private void processCompletedVisibilityChange(Boolean newValue) {
		try {
			if (MsgUtils.equals(pnlFolder.getShowCompletedMessagesAsBoolean(), newValue)) return;
			if (!askToSaveIfAltered()) return;

			pnlFolder.setShowCompletedMessagesAsBoolean(newValue);
			refreshFilterIcon();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	/**
	 * Mapping of the three items: True passes Boolean.TRUE, False passes Boolean.FALSE and Null
	 * passes null.
	 */
	private void mnuShowCompletedTrue_actionPerformed(ActionEvent e) {
		processCompletedVisibilityChange(Boolean.TRUE);
	}
	private void mnuShowCompletedFalse_actionPerformed(ActionEvent e) {
		processCompletedVisibilityChange(Boolean.FALSE);
	}
	private void mnuShowCompletedNull_actionPerformed(ActionEvent e) {
		processCompletedVisibilityChange(null);
	}
	/**
	 * Works the same way as the completed change, but on the protocollati tri-state of the list.
	 */
	private void processProtocollatiVisibilityChange(Boolean newValue) {
		try {
			if (MsgUtils.equals(pnlFolder.getShowProtocollatiMessagesAsBoolean(), newValue)) return;
			if (!askToSaveIfAltered()) return;

			pnlFolder.setShowProtocollatiMessagesAsBoolean(newValue);
			refreshFilterIcon();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	/**
	 * Mapping of the three items: True passes Boolean.TRUE, False passes Boolean.FALSE and Null
	 * passes null.
	 */
	private void mnuShowProtocollatiTrue_actionPerformed(ActionEvent e) {
		processProtocollatiVisibilityChange(Boolean.TRUE);
	}
	private void mnuShowProtocollatiFalse_actionPerformed(ActionEvent e) {
		processProtocollatiVisibilityChange(Boolean.FALSE);
	}
	private void mnuShowProtocollatiNull_actionPerformed(ActionEvent e) {
		processProtocollatiVisibilityChange(null);
	}

	public MsgDACEmailFolders[] getAllFolders() {
		// Before the folders are first loaded, an empty array is returned rather than null.
		if (folders == null) return new MsgDACEmailFolders[0];
		return (MsgDACEmailFolders[]) folders.toArray(new MsgDACEmailFolders[folders.size()]);
	}
	public MsgDACEmailFolders getFolder(String folderName) {
		// Linear search on the folder code that returns the first match, or null when none
		// matches. folderName must not be null, because equals is called on it.
		MsgDACEmailFolders[] folders = getAllFolders();
		for (int i = 0; i < folders.length; i++)
			if (folderName.equals(folders[i].getFolder())) return folders[i];
		return null;
	}
	public MsgDACEmailAccounts getEmailAccount() {
		return mailAccount;
	}
	public void selectionChanged(CtlGridSelectionEvent e) {
		// The constructor calls this with a null event, which disables Actions and Delete.
		btnActions.setEnabled(e != null && e.getSelectedRows().length > 0);
		// The Delete icon and tooltip key change when the current data source is the trash folder.
		// Delete is enabled only when rows are selected, the user holds the delete permission, and
		// the email list reports the selection as deletable.
		btnDelete.setIcon(getDataSource() instanceof MsgDACEmailFolders && ((MsgDACEmailFolders) getDataSource()).isFolderTrash() ? CmnImages.Del : MsgImages.garbage);
		btnDelete.setToolTipText(getDataSource() instanceof MsgDACEmailFolders && ((MsgDACEmailFolders) getDataSource()).isFolderTrash() ? loc.get("btnDeleteTooltipDelete") : loc.get("btnDeleteTooltipTrash"));
		btnDelete.setEnabled(e != null && e.getSelectedRows().length > 0 &&
			userHasDeletePermission && isSelectionDeletable()
		);
	}
	private boolean isSelectionDeletable() {
		return pnlFolder.isSelectionDeletable();
	}

	private void this_internalFrameClosed(InternalFrameEvent e) {
		try {
			// Stores the frame position with the value restored in init. A failure is shown but
			// does not stop the close.
			MsgUtils.saveFrameCoords(this, frameConfig);
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	/**
	 * Also called with a null event when Enter is pressed. It refreshes the icon and reloads the
	 * list for the current folder with the new search text.
	 */
	private void edtFilter_valueChanged(ValueChangedEvent e) {
		try {
			refreshFilterIcon();
			MsgDACEmailFolders folder = (MsgDACEmailFolders) getDataSource();
			pnlFolder.refresh(getFilter(folder), false);
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
	private void refreshFilterIcon() {
		// Copies the list's filter state into the menu items first, so the active test below reads
		// values that are in sync.
		mnuShowOnlyUserSent			.setSelected(pnlFolder.isShowOnlyUserSentMessages());
		mnuShowCompletedTrue		.setSelected(Boolean.TRUE.equals(pnlFolder.getShowCompletedMessagesAsBoolean()));
		mnuShowCompletedFalse		.setSelected(Boolean.FALSE.equals(pnlFolder.getShowCompletedMessagesAsBoolean()));
		mnuShowCompletedNull		.setSelected(pnlFolder.getShowCompletedMessagesAsBoolean() == null);
		mnuShowProtocollatiTrue	.setSelected(Boolean.TRUE.equals(pnlFolder.getShowProtocollatiMessagesAsBoolean()));
		mnuShowProtocollatiFalse  .setSelected(Boolean.FALSE.equals(pnlFolder.getShowProtocollatiMessagesAsBoolean()));
		mnuShowProtocollatiNull   .setSelected(pnlFolder.getShowProtocollatiMessagesAsBoolean() == null);

		// The neutral view is completed FALSE, protocollati null, no search text and the
		// only-user-sent option off or hidden. Any other setting marks the filter active; for
		// example, choosing completed null turns the label yellow.
		boolean filterActive =
			edtFilter.getValue() != null
			 || (mnuShowOnlyUserSent.isSelected() && mnuShowOnlyUserSent.isVisible())
			 || mnuShowCompletedTrue.isSelected() || mnuShowCompletedNull.isSelected()
			 || mnuShowProtocollatiTrue.isSelected() || mnuShowProtocollatiFalse.isSelected();

		// An active filter shows the funnel with a small pencil overlay at the bottom right, on an
		// opaque yellow background.
		lblFilter.setIcon(filterActive ? new CmnStackedIcon(new Icon[]{MsgImages.funnel, MsgImages.overlayPencil_8}, CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom() : MsgImages.funnel);
		lblFilter.setToolTipText(filterActive ? loc.get("lblFilterActiveTooltip") : loc.get("lblFilterTooltip"));
		lblFilter.setOpaque(filterActive);
		lblFilter.setBackground(filterActive ? Color.YELLOW : null);
	}
	private MsgWCNEmailList.Filter getFilter(MsgDACEmailFolders folder) {
		// The filter combines the folder with the raw text of the search box. The true flag is
		// passed to the filter exactly as given.
		return new MsgWCNEmailList.Filter(folder,
			true).setSearchText(edtFilter.getText());
	}

	private void edtFilter_keyPressed(KeyEvent e) {
		// Enter applies the search at once through the same path as a value change, then clears
		// the text box's changed flag.
		if(e.getKeyCode() == KeyEvent.VK_ENTER){
			edtFilter_valueChanged(null);
			edtFilter.resetValueChangedFlag();
		}
	}

	/**
	 * Crea una nuova cartella e la aggiunge al database.
	 *
	 * @param parent il client che richiede l'azione
	 * @param emailAccount l'account in cui creare la cartella
	 * @param parentFolder opzionale, la cartella padre
	 * @return l'eventuale cartella creata
	 **/
	static MsgDACEmailFolders createNewFolder(final BsfFRMBaseInternalFrame parent, MsgDACEmailAccounts emailAccount, MsgDACEmailFolders parentFolder) {
		// Keeps asking for a name, prefilled with the last attempt and capped at 100 characters,
		// until it is unique. A cancel or a blank name returns null without creating anything.
		String description = "";
		boolean ok = true;
		do {
			ok = true;
			description = askText(parent, loc.get( "newFolderTitle"), loc.get( "folderName"),
				description,
				100,
				null);
			if (description == null || "".equalsIgnoreCase(description.trim())) return null;//azione annullata
			description = description.trim();
			try {
				parent.setWaitCursor(true);
				CdtParamsList qPars = new CdtParamsList();
				// Counts existing folders of the account with the same description, and within the
				// same parent only when a parent is given. With no parent, the name is checked
				// against every folder of the account. A match shows an error and asks again.
				if(CmnService.count(
					"from MsgDACEmailFolders f where f.emailAccount = "+qPars.add(emailAccount.getPkid())+
					"and f.des = "+qPars.add(description)+
					(parentFolder!=null ? "and f.folderPadre = "+qPars.add(parentFolder.getPkid()) : ""),
				qPars.toArray())>0) {
					CtlDialog.error(parent, loc.get(
						"folderAlreadyExists",
						new LocParameter("description", description)));
					ok = false;
				}
			} catch (SagaException exc) {
				// A query failure is shown and, because ok stays true, the loop ends and the
				// folder is still created.
				exc.show(parent);
			} finally {
				parent.setWaitCursor(false);
			}
		}while (!ok);
		MsgDACEmailFolders folder = new MsgDACEmailFolders();
		folder.setCreated();
		folder.setDes(description);
		folder.setEmailAccount(emailAccount);
		folder.setFolderPadre(parentFolder);
		folder.setStatus(MsgDACEmailFolders.STATUS_NORMAL);
		// User-created folders take the order computed for a null folder code.
		folder.setOrdine(MsgDACEmailFolders.getFolderOrder(null));
		folder = (MsgDACEmailFolders) folder.save();
		// Returns null when the save reports errors. When the caller is the email client frame,
		// its folders list is rebuilt so the new root folder becomes visible to getAllFolders.
		if (folder.checkForErrors(parent)) return null;
		if (parent instanceof MsgFRMEmailClient){
			((MsgFRMEmailClient) parent).checkForDefaultFolders();
		}
		return folder;
	}

	/**
	 * Restituisce il testo inserito dall'utente, mediante la gestione della relativa finestra di dialogo.
	 * @param parent la finestra da cui interagisce l'utente
	 * @param maxLength la lunghezza massima del testo inseribile
	 * @param upcase indica se maiuscolo o minuscolo: Boolean.TRUE/FALSE per imporre la modifica al carattere, null per lasciarli così come sono
	 * @return il testo inserito, o null in caso di annullamento.
	 **/
	static String askText(Component parent, String title, String message, String defaultValue, int maxLength, Boolean upcase) {
		// The textbox's case is forced only when upcase is non-null, and maxLength is applied only
		// when it is positive. Cancel returns null, and confirm returns the text, which may be
		// empty or blank.
		CtlWCNTextBox textBox = new CtlWCNTextBox();
		textBox.setPreferredSize(new Dimension(200, 20));
		if (upcase != null) textBox.setCase(upcase.booleanValue() ? 1 : 2);
		if (maxLength > 0) textBox.setMaxLength(maxLength);
		if (defaultValue != null) textBox.setValue(defaultValue);
		boolean ok = CtlDialog.ask(parent, title, message, textBox);
		if (!ok) return null;
		return textBox.getString();
	}
	void removeFolderNodeFromTree(CtlTreeViewNode node){
		// Removes the node, selects the neighbour that was returned, and then reloads folders so a
		// removed root folder no longer appears in getAllFolders.
		CtlTreeViewNode nextNode = removeNodeFromTree(node);
		if (nextNode != null) tree.setSelectedNode(nextNode);
		checkForDefaultFolders();
	}
	private static CtlTreeViewNode removeNodeFromTree(CtlTreeViewNode node){
		// Example with children A, B, C: removing C (index 2) leaves two children, so the index is
		// clamped to 1 and B is returned; removing A returns B, now at index 0. Removing an only
		// child returns the parent, and a node without a parent is left in place and null is
		// returned.
		CtlTreeViewNode parentNode = node.getParentNode();
		if (parentNode != null) {
			int idx = parentNode.getIndex(node);
			parentNode.remove(idx);
			CtlTreeViewNode nextNode = parentNode;
			if (parentNode.getChildCount() > 0) {
				if (idx >= parentNode.getChildCount()) {
					if(log.isTraceEnabled()) log.trace("sono l'ultimo dell'elenco");
					idx = parentNode.getChildCount()-1;
				}
				nextNode = parentNode.getChildAt(idx);
			} else if(log.isTraceEnabled()) log.trace("seleziono il padre");
			if(log.isTraceEnabled()) log.trace("seleziono il nodo: " + nextNode);
			return nextNode;
		}
		return null;
	}

	/**
	 * Aggiunge al menu muovi l'account (se la cartella d'origine non è di primo livello) e le cartelle dell'account.
	 **/
	void fillMoveToFoldersMenu(CtlWCNMenu menuMove, MsgDACEmailFolders folderOrigine) {
		// The account entry is added when there is no origin folder or the origin is a subfolder.
		// Its action carries an unsaved folder object that holds only the account description, and
		// a separator divides it from the folder entries below.
		if (folderOrigine == null || folderOrigine.getFolderPadre() != null) {
			MsgDACEmailFolders accountFolder = new MsgDACEmailFolders();
			accountFolder.setDes(mailAccount.getDes());
			CtlPopupMenuAction popupAction = new CtlPopupMenuAction(
				mailAccount.getDes(),
				mailAccount.getIcon(2),
				accountFolder);
			menuMove.add(popupAction);
			menuMove.addSeparator();
		}

		// The folder entries come from the root folders only, with the origin folder passed so the
		// shared helper can handle it.
		MsgDACEmailFolders[] folders = getAllFolders();
		MsgWCNEmailList.fillFoldersMenu(menuMove, folders, folderOrigine, true, true, true);
	}

	void refreshTree() {
		// Does nothing when the account is not attached to a tree node. Otherwise it reloads and
		// expands the account's children.
		if (mailAccount.getOwnerNode() != null) {
			mailAccount.getOwnerNode().refreshChildren();
			mailAccount.getOwnerNode().expand();
		}
	}

	private void btnProcessa_actionPerformed(ActionEvent e) {
		this.setWaitCursor(true);
		try {
			try {
				// Each early return still clears the wait cursor through the outer finally.
				// Processing runs only after a YES to the warning and a confirmed date-interval
				// dialog.
				if(mailAccount == null) return;
				if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgFRMEmailClient.class, "accountProcessWarning").show(this, new MsgACTYesNo())
					.getValue() != MsgACTYesNo.YES) return;

				ExpWCNDateInterval dateBox = new ExpWCNDateInterval();
				if (!CtlDialog.ask(this, loc.get("processaMassivoRicevuteTitle"), loc.get("processaMassivoRicevuteText"), dateBox)) return;
				// The run is asynchronous on the server, with progress feedback and user
				// notification turned on, so the information message only confirms that it has
				// started.
				MsgUtils.getEmailBLG().processaRicevute(AutCFGClientSession.getUserSession(),
					new MsgProcessaRicevuteParams(mailAccount)
						.setAsyncProcessing(true)
						.setProgressFeedback(true)
						.setStartDate(dateBox.getDataIni())
						.setEndDate(dateBox.getDataFin())
						.setNotifyUserEnabled(true));
				new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMEmailClient.class, "accountProcessStarted").show(this);
			} catch (RemoteException exc){
				// Remote errors are wrapped so that the single outer handler shows them.
				throw new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			this.setWaitCursor(false);
		}
	}

	private void lblFilter_mousePressed(MouseEvent e) {
		//popup menu
		CtlPopupMenu popup = new CtlPopupMenu();
		popup.add(mnuShowOnlyUserSent);
		if (mnuShowOnlyUserSent.isVisible()) popup.add(new JSeparator());
		popup.add(mnuShowCompletedTrue);
		popup.add(mnuShowCompletedFalse);
		popup.add(mnuShowCompletedNull);
		popup.add(new JSeparator());
		popup.add(mnuShowProtocollatiTrue);
		popup.add(mnuShowProtocollatiFalse);
		popup.add(mnuShowProtocollatiNull);
		popup.popup(lblFilter, 0, lblFilter.getHeight());
	}

	private void btnCredentials_actionPerformed(ActionEvent e) {
		if(mailAccount == null) return;
		this.setWaitCursor(true);
		try{
			// The dialog receives the two credential flags and limits what can be edited to them.
			// The frame's account is replaced only when the dialog is confirmed.
			MsgFRMEmailAccountCredentials frm = new MsgFRMEmailAccountCredentials(mailAccount,
				userHasCredsFullPermission,
				userHasCredsPwdPermission);
			frm.centerOnFrame(this);
			openModal(frm);
			if (frm.isSelectionOk()) mailAccount = frm.getAccount();
		} finally {
			this.setWaitCursor(false);
		}
	}

	private void btnSave_actionPerformed(ActionEvent e) {
		// Routes the toolbar button to saveAction, which shows any error itself.
		saveAction();
	}

	private void grid_mouseClicked(MouseEvent e) {
		// Re-checks unsaved changes after each grid click, because edits made in the grid can
		// change altered().
		btnSave.setVisible(altered());
	}
}
