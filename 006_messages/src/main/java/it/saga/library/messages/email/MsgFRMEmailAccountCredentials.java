/*
 * A Swing internal frame that edits the username and password of one e-mail account, for its
 * inbound POP3 or IMAP side and its outgoing SMTP side. The constructor stores the account and
 * permission flags, jbInit builds and wires the controls, and init loads values through set() and
 * then shows only the relevant sections through refreshVisibility. The value listeners raise
 * change flags that get() reads later, so that only fields edited in this session are copied onto
 * a clone of the account. The OK button saves that clone through MsgUtils.getEmailBLG() and keeps
 * the returned account, which getAccount exposes to the caller.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class MsgFRMEmailAccountCredentials extends BsfFRMBaseInternalFrame {

	/*
	 * Fields
	 */
	private static LocLocalizator loc = new LocLocalizator(
			"MsgFRMEmailAccountCredentials");
	/**
	 * Account being edited; get() works on a copy made by CmnUtils.cloneObj, and this field is
	 * replaced only by the account returned from a successful save.
	 */
	private MsgDACEmailAccounts
		oriAccount;
	/**
	 * canChangeFull decides whether the username fields are editable (init) and whether get()
	 * writes usernames.
	 */
	private boolean
		canChangeFull,
		canChangePwd;
	/**
	 * Set by the value listeners and cleared at the end of set(); get() reads them to choose which
	 * fields to write, and the focus handlers read them to decide whether to clear the password
	 * mask.
	 */
	private boolean
		inUserChanged = false,
		inPassChanged = false,
		outUserChanged = false,
		outPassChanged = false;
  private JToolBar toolbar = new JToolBar();
  private JPanel pnlMain = new JPanel();
  private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  private JPanel pnlInCheck = new JPanel();
  private CtlWCNLabel lblInCheck = new CtlWCNLabel();
  /**
   * Second password entry, passed to the account as the check value next to the new password.
   */
  private CtlWCNPassword edtInCheck = new CtlWCNPassword();
	private CtlWCNCheckBox chkShowPasswords = new CtlWCNCheckBox();
  private JPanel pnlOutCheck = new JPanel();
  private CtlWCNLabel lblOutCheck = new CtlWCNLabel();
  private CtlWCNPassword edtOutCheck = new CtlWCNPassword();
  private JPanel pnlInCredentials = new JPanel();
  private JPanel pnlInUsername = new JPanel();
  private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  private JPanel pnlInPassword = new JPanel();
  private CtlWCNLabel lblInUsername = new CtlWCNLabel();
  private CtlWCNTextBox edtInUsername = new CtlWCNTextBox();
  private CtlWCNLabel lblInPassword = new CtlWCNLabel();
  private CtlWCNPassword edtInPassword = new CtlWCNPassword();
  private JPanel pnlOutCredentials = new JPanel();
  private JPanel pnlOutUsername = new JPanel();
  private VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  private JPanel pnlOutPassword = new JPanel();
  private CtlWCNLabel lblOutUsername = new CtlWCNLabel();
  private CtlWCNLabel lblOutPassword = new CtlWCNLabel();
  private CtlWCNTextBox edtOutUsername = new CtlWCNTextBox();
  private CtlWCNPassword edtOutPassword = new CtlWCNPassword();
  private CtlWCNHeadTitle lblIn = new CtlWCNHeadTitle();
  private CtlWCNHeadTitle lblOut = new CtlWCNHeadTitle();
  /**
   * When selected, SMTP reuses the inbound credentials and the outgoing username and password rows
   * are hidden.
   */
  private CtlWCNCheckBox chkSameCredentials = new CtlWCNCheckBox();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK);
  private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL);
  private CtlWCNLabel lblNothingToDo = new CtlWCNLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private BorderLayout borderLayout3 = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private BorderLayout borderLayout5 = new BorderLayout();
  private BorderLayout borderLayout6 = new BorderLayout();


	/*
	 * Constructors
	 */
	public MsgFRMEmailAccountCredentials(MsgDACEmailAccounts account,
			boolean canChangeFull, boolean canChangePwd) {
		super();

		// Must be assigned before jbInit, which reads oriAccount for the title, and before init,
		// which reads all three values.
		this.oriAccount = account;
		this.canChangeFull = canChangeFull;
		this.canChangePwd = canChangePwd;
		// A failure while building or loading is shown to the user, not rethrown, so the frame is
		// still created and packed.
		try {
			jbInit();
			init();
		} catch (Exception exc) {
			(new SagaException(exc)).show(this);
		}

		// Packing sizes the frame to the components left visible by refreshVisibility.
		pack();
	}

	private void jbInit() throws Exception {
		this.setTitle(loc.get("windowTitle", new LocParameter("des",
				oriAccount.getDes())));
		// This fixed size only holds until pack() runs in refreshVisibility and in the
		// constructor.
		this.setSize(new Dimension(417, 401));
    toolbar.setPreferredSize(new Dimension(0, 24));
    toolbar.setFloatable(false);
    pnlMain.setLayout(verticalFlowLayout1);
    pnlInCheck.setLayout(borderLayout3);
    lblInCheck.setText(loc.get("lblInCheck"));
    lblInCheck.setPreferredSize(new Dimension(100, 14));
    lblInCheck.setHorizontalAlignment(SwingConstants.TRAILING);
		chkShowPasswords.setText(loc.get("chkShowPasswords"));
		chkShowPasswords.setBorder(BorderFactory.createEmptyBorder(0,110,0,5));
		chkShowPasswords.setFocusable(false);
		chkShowPasswords.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				chkShowPasswords_valueChanged(e);
			}
		});
    pnlOutCheck.setLayout(borderLayout6);
    lblOutCheck.setText(loc.get("lblOutCheck"));
    lblOutCheck.setPreferredSize(new Dimension(100, 14));
    lblOutCheck.setHorizontalAlignment(SwingConstants.TRAILING);
    pnlInCredentials.setLayout(verticalFlowLayout2);
    pnlInUsername.setLayout(borderLayout1);
    pnlInPassword.setLayout(borderLayout2);
    lblInUsername.setText(loc.get("lblInUsername"));
    lblInUsername.setPreferredSize(new Dimension(100, 14));
    lblInUsername.setHorizontalAlignment(SwingConstants.TRAILING);
    edtInUsername.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        edtInUsername_valueChanged(e);
      }
    });
    lblInPassword.setText(loc.get("lblInPassword"));
    lblInPassword.setPreferredSize(new Dimension(100, 14));
    lblInPassword.setHorizontalAlignment(SwingConstants.TRAILING);
    edtInPassword.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        edtInPassword_valueChanged(e);
      }
    });
		// The first focus on an untouched password field removes the mask so a new password can be
		// typed.
		edtInPassword.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				edtInPassword_focusGained(e);
			}
		});
    pnlOutCredentials.setLayout(verticalFlowLayout3);
    pnlOutUsername.setLayout(borderLayout4);
    pnlOutPassword.setLayout(borderLayout5);
    lblOutUsername.setText(loc.get("lblOutUsername"));
    lblOutUsername.setPreferredSize(new Dimension(100, 14));
    lblOutUsername.setHorizontalAlignment(SwingConstants.TRAILING);
    lblOutPassword.setText(loc.get("lblOutPassword"));
    lblOutPassword.setPreferredSize(new Dimension(100, 14));
    lblOutPassword.setHorizontalAlignment(SwingConstants.TRAILING);
    edtOutUsername.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        edtOutUsername_valueChanged(e);
      }
    });
    edtOutPassword.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        edtOutPassword_valueChanged(e);
      }
    });
		edtOutPassword.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				edtOutPassword_focusGained(e);
			}
		});
    lblIn.setText(loc.get("lblIn"));
    lblOut.setText(loc.get("lblOut"));
		chkSameCredentials.setText(loc.get("chkSameCredentials"));
		// 105 is the 100-pixel label width plus the 5-pixel gap of the row layouts, so the box
		// lines up under the edit fields.
		chkSameCredentials.setBorder(BorderFactory.createEmptyBorder(0,105,0,0));
		chkSameCredentials.setFocusable(false);
		chkSameCredentials.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				chkSameCredentials_valueChanged(e);
			}
		});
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
		// Only shown when both credential sections are hidden (see isLblNothingToDoVisible).
		lblNothingToDo.setText(loc.get("lblNothingToDo"));
		lblNothingToDo.setFont(FontRepository.BigBold);
		lblNothingToDo.setHorizontalAlignment(SwingConstants.CENTER);
    borderLayout1.setHgap(5);
    borderLayout2.setHgap(5);
    borderLayout3.setHgap(5);
    borderLayout4.setHgap(5);
    borderLayout5.setHgap(5);
    borderLayout6.setHgap(5);
    toolbar.add(btnOk, null);
    toolbar.add(btnCancel, null);
    getContentPane().add(toolbar, BorderLayout.NORTH);
    pnlInCheck.add(lblInCheck, BorderLayout.WEST);
    pnlInCheck.add(edtInCheck, BorderLayout.CENTER);
    pnlOutCheck.add(lblOutCheck, BorderLayout.WEST);
    pnlOutCheck.add(edtOutCheck, BorderLayout.CENTER);
    pnlInUsername.add(lblInUsername, BorderLayout.WEST);
    pnlInUsername.add(edtInUsername, BorderLayout.CENTER);
    pnlInCredentials.add(lblIn, null);
    pnlInCredentials.add(pnlInUsername, null);
    pnlInPassword.add(lblInPassword, BorderLayout.WEST);
    pnlInPassword.add(edtInPassword, BorderLayout.CENTER);
    pnlInCredentials.add(pnlInPassword, null);
    pnlInCredentials.add(pnlInCheck, null);
    // pnlMain stacks the nothing-to-do label, the inbound section, the outgoing section and the
    // show-passwords box, from top to bottom.
    pnlMain.add(lblNothingToDo, null);
    pnlMain.add(pnlInCredentials, null);
    pnlOutUsername.add(lblOutUsername, BorderLayout.WEST);
    pnlOutUsername.add(edtOutUsername, BorderLayout.CENTER);
    pnlOutCredentials.add(lblOut, null);
    // The same-credentials box sits above the outgoing rows that it hides when selected.
    pnlOutCredentials.add(chkSameCredentials, null);
    pnlOutCredentials.add(pnlOutUsername, null);
    pnlOutPassword.add(lblOutPassword, BorderLayout.WEST);
    pnlOutPassword.add(edtOutPassword, BorderLayout.CENTER);
    pnlOutCredentials.add(pnlOutPassword, null);
    pnlOutCredentials.add(pnlOutCheck, null);
    pnlMain.add(pnlOutCredentials, null);
		pnlMain.add(chkShowPasswords, null);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * Limits and read-only states are set before set() fills the fields; refreshVisibility comes
	 * last because it reads chkSameCredentials, which set() may select.
	 */
	private void init() {
		edtInUsername.setReadOnly(!canChangeFull);
		edtInUsername.setMaxLength(100);
		edtInPassword.setMaxLength(20);
		edtInCheck.setMaxLength(20);
		edtOutUsername.setReadOnly(!canChangeFull);
		edtOutUsername.setMaxLength(100);
		edtOutPassword.setMaxLength(20);
		edtOutCheck.setMaxLength(20);

		set();
		refreshVisibility();
	}

	/**
	 * Fills the fields from oriAccount, using the POP3 or IMAP getters according to the inbound
	 * protocol. inPaswd and outPaswd hold the stored values only for the comparison below.
	 */
	private void set() {
		edtInUsername.setValue(oriAccount.isInboundProtocolPOP3() ?
				oriAccount.getPop3User() : oriAccount.getImapUser());
		String
			inPaswd = oriAccount.isInboundProtocolPOP3() ?
					oriAccount.getPop3Password() : oriAccount.getImapPassword();
		// A stored password is shown as a mask, never as its real value
		edtInPassword.setValue((oriAccount.isInboundProtocolPOP3() ?
				oriAccount.getPop3Password() != null :
					oriAccount.getImapPassword() != null) ?
						"********************" : null);
		edtOutUsername.setValue(oriAccount.getSmtpUser());
		String
			outPaswd = oriAccount.getSmtpPassword();
		edtOutPassword.setValue(oriAccount.getSmtpPassword() != null ?
				"********************" : null);
		// Preselects same credentials only when an inbound username exists and both the usernames
		// and the stored passwords match by MsgUtils.equals; for example, POP3 user "a" with
		// password X and SMTP user "a" with password X gives a checked box.
		if (edtInUsername.getValue() != null &&
				MsgUtils.equals(edtInUsername.getValue(),
						edtOutUsername.getValue()) && MsgUtils.equals(inPaswd,
								outPaswd))
			chkSameCredentials.setSelected(true);
		
		// Clears any flags and required-field markers that the setValue calls above raised through
		// the listeners, so only later edits by the user count as changes.
		inUserChanged = false;
		inPassChanged = false;
		outUserChanged = false;
		outPassChanged = false;

		lblInCheck.setRequiredField(false);
		lblOutCheck.setRequiredField(false);
	}

	/**
	 * Builds the account to save from a clone, writing only what was edited. A changed inbound
	 * password is stored as clean text together with its check entry, and flags ask for it to be
	 * encoded and checked.
	 */
	private MsgDACEmailAccounts get() throws SagaException {
		MsgDACEmailAccounts
			result = CmnUtils.cloneObj(oriAccount);

		// A username edit is ignored when canChangeFull is false, even though the field was
		// read-only anyway.
		if (inUserChanged && canChangeFull)
			if (oriAccount.isInboundProtocolPOP3())
				result.setPop3User(edtInUsername.getString());
			else
				result.setImapUser(edtInUsername.getString());
		if (inPassChanged) {
			if (oriAccount.isInboundProtocolPOP3()) {
				result.setPop3PasswordClean(edtInPassword.getString());
				result.setPop3PasswordCheck(edtInCheck.getString());
				result.setPop3PasswordEncodeNeeded(true);
				result.setPop3PasswordCheckNeeded(true);
			}
			else {
				result.setImapPasswordClean(edtInPassword.getString());
				result.setImapPasswordCheck(edtInCheck.getString());
				result.setImapPasswordEncodeNeeded(true);
				result.setImapPasswordCheckNeeded(true);
			}
		}

		// SMTP credentials are touched only when getSmtpAuth() is Boolean.TRUE; a null value
		// counts as false.
		if (Boolean.TRUE.equals(oriAccount.getSmtpAuth())) {
			// With same credentials, the SMTP username is copied from the inbound field even if it
			// was not edited (given canChangeFull). The SMTP password can only be taken from a
			// newly typed inbound password, because the stored one is never loaded into the field.
			if (chkSameCredentials.isSelected()) {
				if (canChangeFull)
					result.setSmtpUser(edtInUsername.getString());
				if (inPassChanged) {
					result.setSmtpPasswordClean(edtInPassword.getString());
					result.setSmtpPasswordCheck(edtInCheck.getString());
					result.setSmtpPasswordEncodeNeeded(true);
				}
				else
					throw new SagaException(MsgFRMEmailAccountCredentials.class,
							"mustTypeNewInPassword");
			}
			else {
				// Separate SMTP credentials follow the same rules as the inbound ones, using their
				// own change flags.
				if (outUserChanged && canChangeFull)
					result.setSmtpUser(edtOutUsername.getString());
				if (outPassChanged) {
					result.setSmtpPasswordClean(edtOutPassword.getString());
					result.setSmtpPasswordCheck(edtOutCheck.getString());
					result.setSmtpPasswordEncodeNeeded(true);
					result.setSmtpPasswordCheckNeeded(true);
				}
			}
		}

		return result;
	}

	/**
	 * Recomputes the visibility of every section from the account and the same-credentials box,
	 * then packs the frame so that hidden rows take no space. Called from init and each time the
	 * box is toggled.
	 */
	private void refreshVisibility() {
		lblNothingToDo.setVisible(isLblNothingToDoVisible());
		pnlInCredentials.setVisible(isPnlInCredentialsVisible());
		pnlInCheck.setVisible(isPnlInCheckVisible());
    pnlOutCredentials.setVisible(isPnlOutCredentialsVisible());
		chkSameCredentials.setVisible(isChkSameCredentialsVisible());
		pnlOutUsername.setVisible(isPnlOutUsernameVisible());
		pnlOutPassword.setVisible(isPnlOutPasswordVisible());
		pnlOutCheck.setVisible(isPnlOutCheckVisible());

		this.pack();
	}

	/**
	 * True for example for an account that is not inbound and has SMTP authentication off.
	 */
	private boolean isLblNothingToDoVisible() {
		return !isPnlInCredentialsVisible() && !isPnlOutCredentialsVisible();
	}

	private boolean isPnlInCredentialsVisible() {
		return oriAccount.isInboundAccount();
	}

	/**
	 * The check row appears only when the active inbound protocol already has a stored password.
	 */
	private boolean isPnlInCheckVisible() {
		return oriAccount.isInboundAccount() && ((oriAccount.isInboundProtocolPOP3() &&
				oriAccount.getPop3Password() != null) || (oriAccount.isInboundProtocolIMAP() &&
						oriAccount.getImapPassword() != null));
	}

	private boolean isPnlOutCredentialsVisible() {
		return oriAccount.isOutgoingAccount() && Boolean.TRUE.equals(oriAccount.getSmtpAuth());
	}

	/**
	 * Offered only when the account has both an inbound side and an authenticated outgoing side.
	 */
	private boolean isChkSameCredentialsVisible() {
		return oriAccount.isInboundAccount() && oriAccount.isOutgoingAccount() &&
				Boolean.TRUE.equals(oriAccount.getSmtpAuth());
	}

	private boolean isPnlOutUsernameVisible() {
		return oriAccount.isOutgoingAccount() && Boolean.TRUE.equals(oriAccount.getSmtpAuth()) &&
				!chkSameCredentials.isSelected();
	}

	private boolean isPnlOutPasswordVisible() {
		return oriAccount.isOutgoingAccount() && Boolean.TRUE.equals(oriAccount.getSmtpAuth()) &&
				!chkSameCredentials.isSelected();
	}

	/**
	 * Like the username and password rows, but also requires a stored SMTP password.
	 */
	private boolean isPnlOutCheckVisible() {
		return oriAccount.isOutgoingAccount() && Boolean.TRUE.equals(oriAccount.getSmtpAuth()) &&
				!chkSameCredentials.isSelected() && oriAccount.getSmtpPassword() != null;
	}

	private void edtInUsername_valueChanged(ValueChangedEvent e) {
		inUserChanged = true;
	}

	/**
	 * Once a new password is typed, the check field is marked as required.
	 */
	private void edtInPassword_valueChanged(ValueChangedEvent e) {
		inPassChanged = true;

		lblInCheck.setRequiredField(true);
	}

	private void edtOutUsername_valueChanged(ValueChangedEvent e) {
		outUserChanged = true;
	}

	private void edtOutPassword_valueChanged(ValueChangedEvent e) {
		outPassChanged = true;

		lblOutCheck.setRequiredField(true);
	}

	private void chkSameCredentials_valueChanged(ValueChangedEvent e) {
		refreshVisibility();
	}

	/**
	 * All four password fields switch together, so they always share the same echo mode.
	 */
	private void chkShowPasswords_valueChanged(ValueChangedEvent e) {
		edtInPassword.setEchoCharacter(chkShowPasswords.isSelected() ? null : "*");
		edtInCheck.setEchoCharacter(chkShowPasswords.isSelected() ? null : "*");
		edtOutPassword.setEchoCharacter(chkShowPasswords.isSelected() ? null : "*");
		edtOutCheck.setEchoCharacter(chkShowPasswords.isSelected() ? null : "*");
	}

	/**
	 * get() may throw before the save is reached. A RemoteException is wrapped so that both
	 * failures are shown in one place. On failure the frame stays open with the user's edits, and
	 * the finally block always restores the cursor.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		setWaitCursor(true);
		try {
			try {
				// The returned account replaces oriAccount, so getAccount yields the saved state
				// once the frame closes.
				oriAccount = (MsgDACEmailAccounts)MsgUtils.getEmailBLG().save(
						AutCFGClientSession.getUserSession(), get());
				setSelectionOk(true);
				doDefaultCloseAction();
			} catch(RemoteException exc) {
				throw 
				new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	/**
	 * Returns the saved account after OK; after Cancel or a failed save it returns the account
	 * passed to the constructor.
	 */
	public MsgDACEmailAccounts getAccount() {
		return oriAccount;
	}

	private void edtInPassword_focusGained(FocusEvent e) {
		// Only a field not yet edited in this session is cleared; once the user has typed, later
		// focus keeps the text.
		if (!inPassChanged)
			edtInPassword.setValue(null);
	}

	private void edtOutPassword_focusGained(FocusEvent e) {
		if (!outPassChanged)
			edtOutPassword.setValue(null);
	}

}
