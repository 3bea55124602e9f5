/*
 * An internal window lists outgoing email send records, filtered by status and optionally narrowed
 * to a single record id, and shows the selected row's status text in a read-only area below the
 * grid. The constructor builds the layout through jbInit, declares the grid columns, restores the
 * saved frame coordinates and defers the first load. refreshGrid rebuilds the query whenever
 * Refresh or the show-sent checkbox fires, and after an edit or a delete. A right-click popup
 * offers send, show, edit, open account and delete, depending on the row status and the admin
 * flag, and each action calls a service from MsgUtils with the current client session.
 * RemoteException is wrapped in SagaException and shown on this frame, and the frame coordinates
 * are saved when it closes.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlGridSelectionAdapter;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgPermissions;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.misc.MsgResendParams;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MsgFRMEmailSendCheck extends BsfFRMBaseInternalFrame {

	/**
	 * Value returned by restoreFrameCoords, kept so that saveFrameCoords receives it back when the
	 * frame closes.
	 */
	private String frameConfig;
	/**
	 * Read once in the constructor; it decides only whether the popup offers the edit entry.
	 */
	private boolean isAdmin=false;

	/**
	 * When non-null, the grid query is restricted to this pkid and Send All resends only this
	 * record instead of calling resendAll.
	 */
	private Long idEmailSend=null;
	private LocLocalizator loc=new LocLocalizator("MsgFRMEmailSendCheck");

	public MsgFRMEmailSendCheck() throws SagaException {
		this(null);
	}

	public MsgFRMEmailSendCheck(Long idEmailSend) throws SagaException {

		isAdmin=MsgPermissions.isAdmin();
		this.idEmailSend=idEmailSend;
		try {
			// A failure here is shown but construction goes on, so the grid columns and the
			// deferred load below still run.
			jbInit();
		} catch(Exception exc) {
			new SagaException(exc).show(this);
		}
		setResizable(true);
		setMaximizable(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		//***

		CtlGridColumnPropertyFactory pf=null;

		grdEmail.setEditable(false);
		grdEmail.setColumns(MsgDACEmailSend.class, new CtlGridColumnDescriptor[] {
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerStatus")),
				CtlGridColumnPropertyFactory.newField("status"),
				CtlGridColumnPropertyFactory.newTooltip(loc.get("headerStatusToolTip")),
				CtlGridColumnPropertyFactory.newPreferredWidth(-20)
			}),
			new CtlGridColumnDescriptor(loc.get("headerStatusText"),"statusText"),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerPriority")),
				CtlGridColumnPropertyFactory.newField("priority"),
				CtlGridColumnPropertyFactory.newTooltip(loc.get("headerPriorityToolTip")),
				CtlGridColumnPropertyFactory.newPreferredWidth(-20)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerDataIns")),
				CtlGridColumnPropertyFactory.newField("dataIns"),
				CtlGridColumnPropertyFactory.newBehaviourClass(CtlTableCellBehaviour_Timestamp.class),
				CtlGridColumnPropertyFactory.newPreferredWidth(-110)
			}),
			new CtlGridColumnDescriptor(new CtlGridColumnProperty[] {
				CtlGridColumnPropertyFactory.newDescription(loc.get("headerLastSend")),
				CtlGridColumnPropertyFactory.newField("lastSend"),
				CtlGridColumnPropertyFactory.newBehaviourClass(CtlTableCellBehaviour_Timestamp.class),
				CtlGridColumnPropertyFactory.newPreferredWidth(-110)
			}),
			new CtlGridColumnDescriptor(loc.get("headerSender"),"sender"),
			new CtlGridColumnDescriptor(loc.get("headerRecipient"),"recipient"),
			new CtlGridColumnDescriptor(loc.get("headerSubject"),"subject")
		});
		grdEmail.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		//--- Recupero le coordinate del frame

		frameConfig=MsgUtils.restoreFrameCoords(this);

		//--- Il caricamento della griglia viene rimandato alla coda degli eventi

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshGrid();
			}
		});

	}

	private void jbInit() throws Exception {
		this.setTitle(loc.getResourceByKey("windowTitle"));
		btnRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e);
			}
		});
		this.setSize(new Dimension(617, 461));
		this.setMinimumSize(new Dimension(550, 230));
		this.setPreferredSize(new Dimension(600, 450));
		this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}
		});
		toolbar.setPreferredSize(new Dimension(10, 26));
		toolbar.setFloatable(false);
		btnRefresh.setIcon(CmnImages.Refresh2);
		btnRefresh.setText(loc.getResourceByKey("btnRefresh"));
		btnSendAll.setIcon(MsgImages.mailsServer);
		btnSendAll.setText(loc.getResourceByKey("btnSendAll"));
		btnSendAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSendAll_actionPerformed(e);
			}
		});
		btnCancel.setIcon(CmnImages.Cancel);
		btnCancel.setText(loc.getResourceByKey("btnCancel"));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		grdEmail.addGridSelectionListener(new it.saga.library.controls.grid.CtlGridSelectionAdapter() {
			public void rowSelectionChanged() {
				grdEmail_rowSelectionChanged();
			}
		});
		grdEmail.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				grdEmail_mousePressed(e);
			}
		});
		pnlBottom.setLayout(borderLayout1);
		pnlBottom.setPreferredSize(new Dimension(370, 100));
		edtStatusText.setEditable(false);
		lblStatusText.setText(loc.get("lblStatusText"));
		lblStatusText.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		chkShowSent.setText(loc.get("chkShowSent"));
		chkShowSent.setFocusable(false);
		chkShowSent.setBorder(BorderFactory.createEmptyBorder(1, 5, 0, 0));
		chkShowSent.setOpaque(false);
		chkShowSent.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkShowSent_actionPerformed(e);
			}
		});
		splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitter.setContinuousLayout(true);
		// A resize weight of 1.0 gives all extra height to the grid, so the status text panel
		// keeps its size when the frame grows.
		splitter.setResizeWeight(1.0);

		toolbar.add(btnRefresh, null);
		toolbar.add(btnSendAll,null);
		toolbar.add(btnCancel,null);
		toolbar.add(chkShowSent,null);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		pnlBottom.add(lblStatusText, BorderLayout.NORTH);
		pnlBottom.add(edtStatusText, BorderLayout.CENTER);
		// In a vertical split, LEFT is the top component and RIGHT the bottom one, so the grid
		// sits above the status panel.
		splitter.add(grdEmail, JSplitPane.LEFT);
		splitter.add(pnlBottom, JSplitPane.RIGHT);
		getContentPane().add(splitter, BorderLayout.CENTER);
	}

	// GUI Components

	private JToolBar toolbar=new JToolBar();
	private CtlWCNButton btnRefresh=new CtlWCNButton();
	private CtlWCNButton btnSendAll=new CtlWCNButton();
	private CtlWCNButton btnCancel=new CtlWCNButton();
	private CtlWCNGridScroller grdEmail=new CtlWCNGridScroller();
	private JPanel pnlBottom=new JPanel();
	private CtlWCNTextAreaBox edtStatusText=new CtlWCNTextAreaBox();
	private CtlWCNLabel lblStatusText=new CtlWCNLabel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNCheckBox chkShowSent=new CtlWCNCheckBox();
	private JSplitPane splitter=new JSplitPane();

	/**
	 * Rebuilds the grid data source from scratch, with one "?" placeholder per status in params.
	 * For example, with the checkbox unchecked the clause is "h.status in (?, ?, ?)" with
	 * TO_BE_SENT, SENDING and ERROR, so sent records are hidden. When idEmailSend is set, its
	 * number is appended as "and h.pkid = <id>". Rows are ordered by dataIns, newest first.
	 */
	private void refreshGrid() {

		// The finally block below resets the wait cursor even when building the query throws.
		setWaitCursor(true);
		try {

			ArrayList params=new ArrayList();
			String statusListString="";
			if(chkShowSent.isSelected()) {
				// Checked adds STATUS_SENT_L as a fourth value, so the placeholder count rises to
				// four to match.
				statusListString="?, ?, ?, ?";
				params.add(MsgDACEmailSend.STATUS_TO_BE_SENT_L);
				params.add(MsgDACEmailSend.STATUS_SENDING_L);
				params.add(MsgDACEmailSend.STATUS_SENT_L);
				params.add(MsgDACEmailSend.STATUS_ERROR_L);
			} else {
				statusListString="?, ?, ?";
				params.add(MsgDACEmailSend.STATUS_TO_BE_SENT_L);
				params.add(MsgDACEmailSend.STATUS_SENDING_L);
				params.add(MsgDACEmailSend.STATUS_ERROR_L);
			}

			grdEmail.setDataSource(
				new CtlGridQueryDataSource(
					new CdtDACQuery()
					.select("h")
					.from("MsgDACEmailSend h left join fetch h.emailMessage left join fetch h.emailMessage.emailFolder left join fetch h.emailMessage.emailFolder.emailAccount")
					.where("h.status in ("+statusListString+") "+(idEmailSend!=null?"and h.pkid = "+idEmailSend:""))
					.orderBy("h.dataIns desc")
					.withParams(params.toArray())
				)
			);

		} catch(SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}

	}

	private void btnRefresh_actionPerformed(ActionEvent e) {
		refreshGrid();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	/**
	 * Returns silently when nothing is selected. Otherwise it reads the full email for the
	 * selected record through readEmail and opens it read-only. It offers the outgoing accounts
	 * returned by getEmailAccountsUscitaUtenteCorrente and preselects the account found on the
	 * record's folder. A RemoteException is rethrown as SagaException for the caller to show.
	 */
	private void viewCurrentSelection() throws SagaException {

		try {

			if(grdEmail.getSelectedObject()==null) {
				return;
			}

			MsgDACEmailSend dacEmail=(MsgDACEmailSend)grdEmail.getSelectedObject();
			MsgDACEmail email=MsgUtils
				.getEmailSendBLG()
				.readEmail(AutCFGClientSession.getUserSession(),dacEmail);

			MsgEmailUtils.view(this,
				new MsgEmailEditParameters(email)
				.setEmailAccounts(MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente())
				.setEmailAccount(extractAccount(dacEmail))
				.setUseACLAccounts(false)
				.setAccountAvailable(false)
			);

		} catch(RemoteException exc) {
			throw new SagaException(exc);
		}

	}
	
	/**
	 * Walks record, message, folder and account, and returns null at the first missing link. For
	 * example, a record whose message is null yields null rather than throwing.
	 */
	private MsgDACEmailAccounts extractAccount(MsgDACEmailSend eSend) {
		if(eSend==null) {
			return null;
		}
		if(eSend.getEmailMessage()==null) {
			return null;
		}
		if(eSend.getEmailMessage().getEmailFolder()==null) {
			return null;
		}
		return eSend.getEmailMessage().getEmailFolder().getEmailAccount();
	}

	/**
	 * Follows the same read path as viewCurrentSelection but opens the email for editing. A null
	 * result from edit means the user cancelled, so nothing is saved. Otherwise the email is saved
	 * under the pkid of the currently selected record and the grid is reloaded.
	 */
	private void editCurrentSelection() throws SagaException {

		try {

			if(grdEmail.getSelectedObject()==null) {
				return;
			}

			MsgDACEmailSend dacEmail=(MsgDACEmailSend)grdEmail.getSelectedObject();
			MsgDACEmail email=MsgUtils
				.getEmailSendBLG()
				.readEmail(AutCFGClientSession.getUserSession(),dacEmail);

			email=MsgEmailUtils.edit(this,
				new MsgEmailEditParameters(email)
				.setEmailAccounts(MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente())
				.setEmailAccount(extractAccount(dacEmail))
				.setUseACLAccounts(false)
				.setAccountAvailable(false)
			);
			if(email==null) {
				return;
			}
			MsgUtils
				.getEmailSendBLG()
				.saveEmail(AutCFGClientSession.getUserSession(),email,((MsgDACEmailSend)grdEmail.getSelectedObject()).getPkid());
			refreshGrid();

		} catch(RemoteException exc) {
			throw new SagaException(exc);
		}

	}

	/**
	 * A right-button press builds and handles the popup and then returns. Any other press views
	 * the selection only on a double click. The inner try turns RemoteException into SagaException
	 * so that a single catch shows every error, and finally restores the cursor.
	 */
	private void grdEmail_mousePressed(MouseEvent e) {

		setWaitCursor(true);
		try {
			try {
				if(e.getButton()==MouseEvent.BUTTON3) { //Tasto destro

					if(grdEmail.getSelectedObject()==null) return;

					MsgDACEmailSend header=(MsgDACEmailSend)grdEmail.getSelectedObject();
					// The row index is captured before the popup opens, so the send branch can
					// remove this row afterwards without reloading.
					int headerIdx=grdEmail.getSelectedRow();

					//*** Costruzione menu popup

					CtlPopupMenu popMenu = new CtlPopupMenu();

					// Popup rules: send is hidden once SENT; show is always offered; edit requires
					// admin and a status that is neither SENT nor SENDING; open account requires a
					// message; delete is hidden while SENDING. For example, a SENDING row seen by
					// a non-admin with a message offers send, show and open account.
					if(!MsgDACEmailSend.STATUS_SENT_L.equals(header.getStatus()))
						popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupSend"),MsgImages.mailEarth,"send"));
					popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupShow"),MsgImages.mailView,"show"));
					if(isAdmin &&
						!MsgDACEmailSend.STATUS_SENT_L.equals(header.getStatus()) &&
						!MsgDACEmailSend.STATUS_SENDING_L.equals(header.getStatus()))
						popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupEdit"),MsgImages.mailWrite,"edit"));
					if(header.getEmailMessage()!=null) //il messaggio può essere null!
						popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupOpenAccount"),MsgImages.mailView,"openAccount"));
					
					if(!MsgDACEmailSend.STATUS_SENDING_L.equals(header.getStatus())) {
						popMenu.add(new JSeparator());
						popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupDelete"),MsgImages.mailDelete,"delete"));
					}
					
					//*** Mostro menu popup e gestisco la risposta.

					String result=(String)popMenu.popup();
					// A null result means the popup closed without a choice, so nothing runs.
					if(result==null) {
						return;
					}

					//*** Elaborazione in base alla risposta

					if(result.equals("edit"))
						editCurrentSelection();

					if(result.equals("show"))
						viewCurrentSelection();

					if(result.equals("openAccount")) {
						// Re-reads the message by its pkid, with selEmailFolder set before the
						// read, and opens an email client on the folder's account. If the folder
						// comes back null, nothing opens.
						MsgDACEmailMessages message=new MsgDACEmailMessages();
						message.selEmailFolder();
						message=
							MsgUtils
								.getEmailBLG()
								.read(AutCFGClientSession.getUserSession(), message, header.getEmailMessage().getPkid());
						if(message.getEmailFolder()!=null)
							openForm(new MsgFRMEmailClient(message.getEmailFolder().getEmailAccount()));
					}

					if(result.equals("send")) {
						// Resending a record that is already SENDING needs a Yes on the warning;
						// any other answer leaves the record untouched.
						if(MsgDACEmailSend.STATUS_SENDING_L.equals(header.getStatus())) {
							if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING,MsgFRMEmailSendCheck.class,"mailAlreadySendingWantResend").
										show(this,new MsgACTYesNo())
										.getValue()!=MsgACTYesNo.YES) return;
						}
						MsgUtils
							.getEmailSendBLG()
							.resend(AutCFGClientSession.getUserSession(),
									new MsgResendParams()
										.setIdEmail(header.getPkid())
										.setWarnIfOk(true)
										.setConsoleOpenEnabled(false)
							);
						// The sent row is removed locally instead of reloading the grid; the index
						// check skips the removal when no row index was captured.
						if(headerIdx>=0) grdEmail.removeRow(headerIdx);
						new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION,MsgFRMEmailSendCheck.class,"singleEmailSendMessage").show(this);
					}

					if(result.equals("delete")) {
						MsgUtils
							.getEmailSendBLG()
							.deleteEmail(AutCFGClientSession.getUserSession(),header.getPkid());
						refreshGrid();
					}

					return;
				}

				if(e.getClickCount()>=2) {
					viewCurrentSelection();
				}

			} catch(RemoteException exc) {
				throw new SagaException(exc);
			}
		} catch(SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}

	}

	/**
	 * With idEmailSend set, only that record is resent; otherwise resendAll is requested. The grid
	 * is then cleared locally, without a new query, and the information message appears only if
	 * the grid had rows; an empty grid gives no feedback.
	 */
	private void btnSendAll_actionPerformed(ActionEvent e) {
		setWaitCursor(true);
		try {
			try {
				if( idEmailSend != null ){
					MsgUtils
					.getEmailSendBLG()
					.resend(AutCFGClientSession.getUserSession(),
					new MsgResendParams()
					.setIdEmail(idEmailSend)
					.setWarnIfOk(true)
					.setConsoleOpenEnabled(false)
					);
				} else {
					MsgUtils
					.getEmailSendBLG()
					.resendAll(AutCFGClientSession.getUserSession());
				}
				if(grdEmail.getRowCount()>0) {
					grdEmail.clear();
					new MsgDACMessage(
							MsgDACMessage.TYPE_INFORMATION,
							MsgFRMEmailSendCheck.class,
					"resendAllInfo").show(this);
				}
			}
			catch(RemoteException ex ) {
				throw new SagaException(ex);
			}
		}
		catch(SagaException exc ) {
			exc.show(this);
		}
		finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Copies the selected record's status text into the lower text area, and clears the area when
	 * the selection becomes empty.
	 */
	private void grdEmail_rowSelectionChanged() {
		MsgDACEmailSend row=(MsgDACEmailSend)grdEmail.getSelectedObject();
		if(row!=null) {
			edtStatusText.setText(row.getStatusText());
		} else {
			edtStatusText.setText(null);
		}
	}

	private void chkShowSent_actionPerformed(ActionEvent e) {
		refreshGrid();
	}

	/**
	 * Stores the current frame coordinates under the key obtained at construction; a failure is
	 * shown on the frame being closed.
	 */
	private void this_internalFrameClosed(InternalFrameEvent e) {
		try {
			MsgUtils.saveFrameCoords(this,frameConfig);
		} catch(SagaException exc) {
			exc.show(this);
		}
	}

}
