/*
 * Builds an internal frame, open only to admins, that edits the global "msg" configuration
 * parameters. It shows an email tab or a help tab, chosen by the mode passed to the constructor.
 * The constructor checks admin rights and builds the layout in jbInit. In email mode it fills the
 * combo boxes. It then removes every tab that does not match the mode and queues readConfig on the
 * event thread to load stored values. Edit listeners set the shared changed flag, which disables
 * the test and view buttons until saveConfig writes the parameters and readConfig reloads them.
 * Other buttons open related account, send check and process frames, and the process frame gets an
 * extra button that resets the SMTP connection pool.
 */
package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgEmailEditParameters;
import it.saga.library.messages.email.MsgEmailSendParams;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.messages.email.MsgFRMEmailAccounts;
import it.saga.library.messages.email.MsgFRMEmailClient;
import it.saga.library.messages.email.MsgFRMEmailSendCheck;
import it.saga.library.messages.email.misc.MsgSmtpConnectionsPoolResetParams;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.controls.WkfWCNProcessDescriptors;
import it.saga.library.workflow.frames.WkfFRMProcessDescriptors;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Form per configurare la classe di gestione dei messaggi interna.
 */
public class MsgFRMConfig extends BsfFRMBaseInternalFrame {

	/** Codice modo se configurazione classe email */
	public static final int MODE_EMAIL = 1;
	/** Codice modo se configurazione url di help */
	public static final int MODE_HELP = 2;

	/**
	 * Resolves every title, label and message key of this frame against the "MsgFRMConfig"
	 * resource set, through both get and getResourceByKey.
	 */
	private LocLocalizator loc = new LocLocalizator("MsgFRMConfig");

	/**
	 * Dirty flag shared by all edit handlers. It is set true on edits and reset to false at the
	 * end of readConfig and saveConfig. While it is true, beforeClose asks before closing,
	 * btnHelpTest_actionPerformed refuses to run, and updateEmailTestButton keeps four buttons
	 * disabled.
	 */
	private boolean changed = false;
	/**
	 * Test message that stays null until the first test. It is built on first use and then
	 * replaced by each edited copy, so later tests start from the last edited sender, subject and
	 * text.
	 */
	private MsgDACEmail testEmail = null;
	/**
	 * Holds MODE_EMAIL, MODE_HELP or any other value. Any other value, such as the 0 from the
	 * no-argument constructor, leaves the frame with no tab and saveConfig with an empty array.
	 */
	private int mode = 0;
	private CtlWCNHeadTitle lblPEC = new CtlWCNHeadTitle();
	private JSeparator jSeparator6 = new JSeparator();
	private CtlWCNComboBox cbxTipoRicevutaPEC = new CtlWCNComboBox();
	private CtlWCNLabel lblTipoRicevutaPEC = new CtlWCNLabel();
	private CtlWCNHeadTitle lblView = new CtlWCNHeadTitle();
	private CtlWCNComboBox cbxViewApplication = new CtlWCNComboBox();
	private CtlWCNLabel lblViewClient = new CtlWCNLabel();
	private JSeparator jSeparator1 = new JSeparator();
	private JSeparator jSeparator2 = new JSeparator();
	private JSeparator jSeparator3 = new JSeparator();
	private JSeparator jSeparator4 = new JSeparator();
	private JToolBar toolbar = new JToolBar();
	private JTabbedPane tabMain = new JTabbedPane();
	private CtlWCNButton btnOk = new CtlWCNButton();
	private CtlWCNButton btnCancel = new CtlWCNButton();
	private JPanel pnlEmail = new JPanel();
	private JPanel pnlHelp = new JPanel();
	private CtlWCNTextBox edtHelpBaseURL = new CtlWCNTextBox();
	private CtlWCNHeadTitle lblHelpBaseURL = new CtlWCNHeadTitle();
	private CtlWCNButton btnHelpTest = new CtlWCNButton();
	private CtlWCNButton btnTestEmail = new CtlWCNButton();
	private CtlWCNLabel lblConnectionTimeout = new CtlWCNLabel();
	private CtlWCNNumericBox edtConnectionTimeout = new CtlWCNNumericBox();
	private CtlWCNLabel lblDefaultAccount = new CtlWCNLabel();
	private CtlWCNComboBox cbxDefaultAccount = new CtlWCNComboBox();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JButton btnDefaultAccountConfig = new JButton();
	private CtlWCNButton btnViewAccount = new CtlWCNButton();
	private CtlWCNButton btnViewSends = new CtlWCNButton();
	private CtlWCNComboBox cbxEmailLibrary = new CtlWCNComboBox();
	private CtlWCNLabel lblEmailLibrary = new CtlWCNLabel();
	private CtlWCNHeadTitle lblSend = new CtlWCNHeadTitle();
	private CtlWCNHeadTitle lblPersistence = new CtlWCNHeadTitle();
	private CtlWCNHeadTitle lblProcesses = new CtlWCNHeadTitle();
	private CtlWCNHeadTitle lblErrors = new CtlWCNHeadTitle();
	private CtlWCNButton btnProcesses = new CtlWCNButton();
	private CtlWCNLabel lblErrorSendAddress = new CtlWCNLabel();
	private CtlWCNTextBox edtErrorSendAddress = new CtlWCNTextBox();
	private JPanel pnlDefaultAccount = new JPanel();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	/**
	 * Toolbar action that btnProcesses_actionPerformed adds to the process descriptors frame. It
	 * asks the email business layer to reset its SMTP connection pool and reports how many
	 * connections were reset. Being static, it keeps only the target frame, which it uses for the
	 * wait cursor and as the owner of the result message.
	 */
	private static class SMTPResetAction implements ActionListener {

		private WkfFRMProcessDescriptors frm;

		public SMTPResetAction(WkfFRMProcessDescriptors frm) {
			super();
			this.frm = frm;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The finally block turns the wait cursor off again, so it is restored whether the
			// reset succeeds or fails.
			frm.setWaitCursor(true);
			try {
				try {
					// The count comes from getResetConnectionsCount on the call's result and fills
					// the "count" parameter of the localized information message.
					int count = MsgUtils.getEmailBLG().smtpConnectionsPoolReset(
						AutCFGClientSession.getUserSession(), new MsgSmtpConnectionsPoolResetParams()
						).getResetConnectionsCount();
					new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, 
						MsgFRMConfig.class, "smtpConnectionsPoolResetResult", 
						new LocParameter("count", count)
						).show(frm);
				} catch (RemoteException exc) {
					// Remote failures are wrapped so that the single outer catch shows them like
					// any other SagaException.
					throw new SagaException(exc);
				}
			} catch (SagaException exc) {
				// Errors are shown with a null owner, unlike the success message, which is shown
				// on frm.
				exc.show(null);
			} finally {
				frm.setWaitCursor(false);
			}
		}

	}

	/**
	 * Crea un nuovo form di configurazione classe email
	 * @throws SagaException 
	 */
	public MsgFRMConfig() throws SagaException {
		// Delegates with mode 0, which matches neither MODE_EMAIL nor MODE_HELP. Both tabs are
		// then removed, leaving the toolbar and the windowTitle title.
		this(0);
	}

	/**
	 * Crea un nuovo form di configurazione classe email
	 * @param <code>int</code> mode: la modalit di visiualizzazione (email, url help, ...)
	 * @throws SagaException 
	 */
	public MsgFRMConfig(int mode) throws SagaException {
		super();

		this.setResizable(true);

		// mode must be stored before jbInit runs, because jbInit picks the window title from it.
		this.mode = mode;

		// The admin check throws before any UI is built, so a caller who is not an admin gets a
		// SagaException instead of a frame.
		if (!MsgPermissions.isAdmin())
			throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgFRMConfig.class, 
					"userIsNotAdmin"));

		// Exceptions from jbInit are only printed, and construction goes on.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		if (this.mode == MODE_EMAIL) {
			try {
				// Combo contents are loaded only in email mode. They must be loaded before the
				// queued readConfig runs, because readConfig selects the stored values among these
				// items.
				cbxEmailLibrary.setItems(RepUtils.getAvailableLibraries());
				// The stored email_view_application value is one of these four keys. readConfig
				// selects it with setSelectedItemByValue, and saveConfig writes back
				// getSelectedItemValue.
				cbxViewApplication.setItems(new CtlComboBoxElement[] {
						new CtlComboBoxObject("external", loc.get("viewApplicationExternal")),
						new CtlComboBoxObject("internal", loc.get("viewApplicationInternal")),
						new CtlComboBoxObject("flexible_external", loc.get("viewApplicationFlexibleExternal")),
						new CtlComboBoxObject("flexible_internal", loc.get("viewApplicationFlexibleInternal")),
						}, false);
				// Accounts are read through the email business layer with an ordered query, so the
				// combo lists them by description. readConfig later sets the combo's value to the
				// stored account id.
				cbxDefaultAccount.setItems(MsgUtils.getEmailBLG().readCollection(
						AutCFGClientSession.getUserSession(), "select a from MsgDACEmailAccounts a order by a.des").getList());
			} catch (RemoteException exc) {
				// Only RemoteException is wrapped here. It leaves the constructor as a
				// SagaException.
				throw new SagaException(exc);
			}

			// The timeout field takes Long values within the same minimum and maximum that
			// readConfig passes to MsgUtils.parseLong for the stored value.
			edtConnectionTimeout.setType(Long.class);
			edtConnectionTimeout.setMinValue(MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_MINVALUE.doubleValue());
			edtConnectionTimeout.setMaxValue(MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_MAXVALUE.doubleValue());
		}
		
		// The PEC receipt combo is filled in its own email-mode check. When nothing is stored,
		// clearConfig and readConfig set it to "breve".
		if (this.mode == MODE_EMAIL)
			cbxTipoRicevutaPEC.setItems(MsgDACEmailAccounts.getTipoRicevutaPECStringComboValues(), false);

		// se non è stata impostata la modalità giusta, le 2 UI "famose" vengono rimosse dal tabcontrol
		if (mode != MODE_EMAIL) tabMain.remove(pnlEmail);
		if (mode != MODE_HELP) tabMain.remove(pnlHelp);

		// legge la configurazione
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// readConfig runs on a later turn of the event thread, after the constructor
					// has returned, so a load error is shown against the built frame instead of
					// being thrown to the caller.
					readConfig();
				} catch (SagaException exc) {
					exc.show(MsgFRMConfig.this);
				}
			}
		});
	}

	/**
	 * Inizializza il componente. Impostazioni grafiche: nome, icona, dimensioni, etc.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The title key depends on mode: windowTitleEMail, windowTitleHelp, or windowTitle for any
		// other mode.
		setTitle(mode == MODE_EMAIL ? loc.getResourceByKey("windowTitleEMail") : 
			mode == MODE_HELP ? loc.getResourceByKey("windowTitleHelp") : loc.getResourceByKey("windowTitle"));

		pnlHelp.setLayout(gridBagLayout1);
		pnlHelp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		edtHelpBaseURL.setMinimumSize(new Dimension(1, 20));
		// Edits to the help URL go to edtHelpBaseURL_valueChanged, which sets changed but does not
		// call updateEmailTestButton.
		edtHelpBaseURL.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtHelpBaseURL_valueChanged(e);
			}
		});
		lblHelpBaseURL.setText(loc.getResourceByKey("lblHelpBaseURL"));
		lblHelpBaseURL.setPreferredSize(new Dimension(100, 20));
		btnHelpTest.setText(loc.get("btnHelpTest"));
		// The help test runs only when nothing is pending; see btnHelpTest_actionPerformed.
		btnHelpTest.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnHelpTest_actionPerformed(e);
			}
		});

		btnTestEmail.setText(loc.get("btnTestEmail"));
		btnTestEmail.setPreferredSize(new Dimension(77, 20));
		btnTestEmail.setMaximumSize(new Dimension(2000, 20));
		btnTestEmail.setMinimumSize(new Dimension(20, 20));
		btnTestEmail.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnTestEmail_actionPerformed(e);
			}
		});

		// compone il label che indica il time out di connessione per l'invio di un messaggio
		// aggiungendo il valore di default
		lblConnectionTimeout.setText(loc.getResourceByKey("lblConnectionTimeout", 
			new LocParameter("default", MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_DEFAULTVALUE.toString())));
		lblConnectionTimeout.setPreferredSize(new Dimension(150, 14));
		lblConnectionTimeout.setHorizontalAlignment(SwingConstants.RIGHT);

		edtConnectionTimeout.setPreferredSize(new Dimension(70, 20));
		edtConnectionTimeout.setMinimumSize(new Dimension(70, 20));
		// Each key typed in the timeout field goes to edtSMTPPassword_keyTyped, which marks the
		// form changed on every keystroke.
		edtConnectionTimeout.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				edtSMTPPassword_keyTyped(e);
			}
		});
		lblDefaultAccount.setText(loc.getResourceByKey("lblDefaultAccount"));
		lblDefaultAccount.setPreferredSize(new Dimension(150, 14));
		lblDefaultAccount.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxEmailLibrary.setPreferredSize(new Dimension(29, 20));
		// The library, default account, PEC receipt and view application combos all share
		// edtSMTPServer_valueChanged, which marks the form dirty and disables the account and test
		// buttons.
		cbxEmailLibrary.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtSMTPServer_valueChanged(e);
			}
		});
		cbxDefaultAccount.setPreferredSize(new Dimension(29, 20));
		cbxDefaultAccount.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtSMTPServer_valueChanged(e);
			}
		});
		// Opens the editor of the default account. Like the other buttons set by
		// updateEmailTestButton, it is disabled while changed is true.
		btnDefaultAccountConfig.setIcon(CmnImages.Ingranaggi);
		btnDefaultAccountConfig.setToolTipText(loc.get("btnDefaultAccountConfigTooltip"));
		btnDefaultAccountConfig.setPreferredSize(new Dimension(20, 20));
		btnDefaultAccountConfig.setMaximumSize(new Dimension(20, 20));
		btnDefaultAccountConfig.setMinimumSize(new Dimension(20, 20));
		btnDefaultAccountConfig.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnDefaultAccountConfig_actionPerformed(e);
			}
		});
		btnViewAccount.setToolTipText(loc.get("btnViewAccountTooltip"));
		btnViewAccount.setIcon(MsgImages.mailView);
		btnViewAccount.setPreferredSize(new Dimension(20, 20));
		btnViewAccount.setMinimumSize(new Dimension(20, 20));
		btnViewAccount.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnViewAccount_actionPerformed(e);
			}
		});
		btnViewSends.setText(loc.get("btnViewSends"));
		btnViewSends.setIcon(MsgImages.mailsEarth);
		btnViewSends.setPreferredSize(new Dimension(73, 40));
		btnViewSends.setMaximumSize(new Dimension(2000, 40));
		btnViewSends.setMinimumSize(new Dimension(20, 40));
		btnViewSends.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnViewSends_actionPerformed(e);
			}
		});
		lblEmailLibrary.setText(loc.get("lblEmailLibrary"));
		lblEmailLibrary.setPreferredSize(new Dimension(150, 14));
		lblEmailLibrary.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSend.setText(loc.get("lblSend"));
		lblPersistence.setText(loc.get("lblPersistence"));
		lblProcesses.setText(loc.get("lblProcesses"));
		lblErrors.setText(loc.get("lblErrors"));
		btnProcesses.setText(loc.get("btnProcesses"));
		btnProcesses.setIcon(MsgImages.mailServer);
		btnProcesses.setPreferredSize(new Dimension(20, 40));
		btnProcesses.setMaximumSize(new Dimension(2000, 40));
		btnProcesses.setMinimumSize(new Dimension(20, 40));
		btnProcesses.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnProcesses_actionPerformed(e);
			}
		});
		lblErrorSendAddress.setText(loc.get("lblErrorSendAddress"));
		edtErrorSendAddress.setMinimumSize(new Dimension(100, 20));
		// Edits to the error address set changed through edtErrorSendAddress_valueChanged, which
		// leaves the button state alone.
		edtErrorSendAddress.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtErrorSendAddress_valueChanged(e);
			}
		});
		// pnlDefaultAccount groups the account combo and its two icon buttons so that they share
		// one grid cell in row 10 of the email tab.
		pnlDefaultAccount.setLayout(gridBagLayout3);
		pnlDefaultAccount.setPreferredSize(new Dimension(69, 20));
		lblTipoRicevutaPEC.setText(loc.get("lblTipoRicevutaPEC"));
		lblPEC.setText(loc.get("lblPEC"));
		cbxTipoRicevutaPEC.setPreferredSize(new Dimension(29, 20));
		cbxTipoRicevutaPEC.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtSMTPServer_valueChanged(e);
			}
		});
		lblView.setText(loc.get("lblView"));
		cbxViewApplication.setPreferredSize(new Dimension(29, 20));
		cbxViewApplication.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				edtSMTPServer_valueChanged(e);
			}
		});
		lblViewClient.setText(loc.get("lblViewClient"));
		// The initial size is taller than the preferred and minimum sizes, which share the 500 x
		// 430 floor that the frame cannot shrink below.
		this.setSize(new Dimension(500, 546));
		this.setPreferredSize(new Dimension(500, 430));
		this.setMinimumSize(new Dimension(500, 430));
		toolbar.setPreferredSize(new Dimension(10, 26));
		toolbar.setFloatable(false);
		btnOk.setIcon(CmnImages.Save);
		btnOk.setText(loc.getResourceByKey("btnOk"));
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});
		btnCancel.setIcon(CmnImages.Cancel);
		btnCancel.setText(loc.getResourceByKey("btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		pnlEmail.setLayout(gridBagLayout2);
		pnlEmail.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Save and cancel sit in a toolbar that cannot float, above the tabs in the content pane's
		// north area.
		toolbar.add(btnOk, null);
		toolbar.add(btnCancel, null);

		// AGGIUNGE I COMPONENTI AI CONTROLLI
		getContentPane().add(toolbar, BorderLayout.NORTH);
		// Email tab grid rows from top to bottom: 0 persistence title, 1 library, 2 separator, 3
		// view title, 4 view application, 5 separator, 6 PEC title, 7 receipt type, 8 separator, 9
		// send title, 10 default account, 11 timeout and test button, 12 view sends, 13 separator,
		// 14 processes title, 15 processes button, 16 separator, 17 errors title, 18 error
		// address. The order of the add calls does not affect placement.
		pnlEmail.add(lblSend, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(lblPersistence, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(lblProcesses, new GridBagConstraints(0, 14, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(lblErrors, new GridBagConstraints(0, 17, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(btnTestEmail, new GridBagConstraints(2, 11, 1, 1, 0.3, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(btnViewSends, new GridBagConstraints(1, 12, 2, 1, 0.3, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlEmail.add(btnProcesses, new GridBagConstraints(1, 15, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlEmail.add(lblErrorSendAddress, new GridBagConstraints(0, 18, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlEmail.add(edtErrorSendAddress, new GridBagConstraints(1, 18, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Extra width is shared out by weightx: 1.0 on the library combo and the account panel,
		// and 0.3 on the timeout field, the test button and the view sends button.
		pnlEmail.add(cbxEmailLibrary, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlEmail.add(lblEmailLibrary, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlEmail.add(edtConnectionTimeout, new GridBagConstraints(1, 11, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		pnlEmail.add(lblConnectionTimeout, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		pnlEmail.add(lblDefaultAccount, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		pnlEmail.add(pnlDefaultAccount, new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(jSeparator4, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), 0, 0));
		pnlEmail.add(jSeparator1, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), 0, 0));
		pnlEmail.add(jSeparator2, new GridBagConstraints(0, 13, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), 0, 0));
		pnlEmail.add(jSeparator3, new GridBagConstraints(0, 16, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), 0, 0));
		pnlEmail.add(lblView, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(cbxViewApplication, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlEmail.add(lblViewClient, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlEmail.add(lblPEC, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlEmail.add(jSeparator6, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), 0, 0));
		pnlEmail.add(cbxTipoRicevutaPEC, new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlEmail.add(lblTipoRicevutaPEC, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// Only the combo has weightx inside pnlDefaultAccount, so it stretches while the two 20 x
		// 20 icon buttons keep their size at the right.
		pnlDefaultAccount.add(cbxDefaultAccount, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlDefaultAccount.add(btnDefaultAccountConfig, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlDefaultAccount.add(btnViewAccount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		tabMain.setFont(FontRepository.Plain);
		// The help tab stacks the title, the URL field and the test button in rows 0 to 2, with
		// the field and button indented 50 pixels from the left.
		pnlHelp.add(btnHelpTest, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0), 0, 0));
		pnlHelp.add(lblHelpBaseURL, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlHelp.add(edtHelpBaseURL, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 5, 0), 0, 0));
		// Both tabs are added here. The constructor then removes any tab that does not match mode.
		tabMain.addTab(loc.get("pnlEmail"), pnlEmail);
		tabMain.addTab(loc.get("pnlHelp"), pnlHelp);
		getContentPane().add(tabMain, BorderLayout.CENTER);
	}

	/**
	 * Azzera la configurazione impostando tutti i valori di default.
	 */
	private void clearConfig() {
		// Empties the library, default account and timeout, and in email mode sets the PEC receipt
		// back to "breve", so these show defaults when readConfig finds no stored value for them.
		cbxEmailLibrary.setValue(null);
		cbxDefaultAccount.setValue(null);
		edtConnectionTimeout.setValue(null);
		if (mode == MODE_EMAIL) cbxTipoRicevutaPEC.setValue("breve");
	}

	/**
	 * Legge la configurazione e la carica nella UI
	 */
	private void readConfig() throws SagaException {
		clearConfig();

		// Fetches all global-scope parameters of the "msg" group. A null result leaves
		// clearConfig's values and returns before changed and the buttons are reset.
		AutDACParamDescriptor[] params = AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "msg");

		if (params == null) return;

		// The library, view application and account id are collected during the loop and applied
		// after it. The other keys are written to their fields as soon as they are found.
		String emailLibraryName = null;
		String emailViewApplication = null;
		Long defAccountId = null;

		// Keys that match neither mode's checks are ignored, so each mode loads only its own
		// parameters from the shared list.
		for (int c = 0; c < params.length; c++) {

			if (mode == MODE_EMAIL) {
				if ("email_library_name".equals(params[c].getParamKey())) 
					emailLibraryName = (String)params[c].getParamValue();
				if ("email_view_application".equals(params[c].getParamKey())) 
					emailViewApplication = (String)params[c].getParamValue();
				if ("emailsend_default_account_id".equals(params[c].getParamKey())) 
					defAccountId = params[c].getParamValue() != null ? 
							Long.parseLong((String)params[c].getParamValue()) : null;
				if ("emailsend_connection_timeout".equals(params[c].getParamKey())) {
					// A null timeout becomes "", so MsgUtils.parseLong gets a string together with
					// the minimum, maximum and default bounds.
					String strValue = emptyIfNull((String)params[c].getParamValue());
					edtConnectionTimeout.setValue(MsgUtils.parseLong(strValue,
							MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_MINVALUE, 
							MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_MAXVALUE, 
							MsgEmailUtils.EMAILSEND_CONNECTION_TIMEOUT_DEFAULTVALUE));
				}
				if ("email_default_error_send_address".equals(params[c].getParamKey())) {
					String value = emptyIfNull((String)params[c].getParamValue());
					edtErrorSendAddress.setValue(value);
				}
				if ("email_default_pec_receipt".equals(params[c].getParamKey())) {
					// A missing PEC receipt value falls back to "breve", the same default that
					// clearConfig sets.
					String value = defaultIfNull((String)params[c].getParamValue(), "breve");
					cbxTipoRicevutaPEC.setValue(value);
				}
			}
			
			if (mode == MODE_HELP)
				if ("help_base_url".equals(params[c].getParamKey())) {
					String value = emptyIfNull((String)params[c].getParamValue());
					// The help URL is trimmed, and a blank or missing value is replaced by a fixed
					// fallback URL. For example, "  x  " shows as "x".
					edtHelpBaseURL.setText(value != null && value.trim().length() > 0 ? 
							value.trim() : "http://help.example");
				}
		}

		if (mode == MODE_EMAIL) {
			// The library is looked up by its stored name through RepUtils. A missing name clears
			// the selection.
			cbxEmailLibrary.setSelectedItem(emailLibraryName != null ?
					RepUtils.getLibraryByName(emailLibraryName) : null);
			// The view application is selected only when a value is stored. Otherwise the combo
			// keeps its current selection.
			if (emailViewApplication != null)
				cbxViewApplication.setSelectedItemByValue(emailViewApplication);
			cbxDefaultAccount.setValue(defAccountId);
		}

		// Reset after all fields are loaded, so loading stored values leaves the form clean and
		// updateEmailTestButton enables the buttons again.
		changed = false;
		updateEmailTestButton();
	}

	/**
	 * Maps null to "" and returns any other string unchanged. It keeps parsers and text fields
	 * from receiving null.
	 */
	private String emptyIfNull(String value) {
		if (value == null) return "";
		return value;
	}

	/**
	 * Returns defaultValue only for null. An empty string is returned as it is.
	 */
	private String defaultIfNull(String value, String defaultValue) {
		if (value == null) return defaultValue;
		return value;
	}

	/**
	 * Inverse of emptyIfNull, used by saveConfig: null and "" both become null, so an empty field
	 * is stored as a null value. A string of only spaces is kept.
	 */
	private String nullIfEmpty(String value) {
		if (value == null) return null;
		if (value.equals("")) return null;
		return value;
	}

	/**
	 * Salva la configurazione dalla UI
	 */
	private void saveConfig() throws SagaException {
		// The same scope value goes into every descriptor written below. The timeout and error
		// address are taken as field text, and nullIfEmpty turns empty text into null. The PEC
		// receipt falls back to "breve", and the account id is saved as its toString text, so 42L
		// is saved as "42".
		int scope = 4;
		// In help mode only the help URL is written, in other modes nothing. Email settings are
		// written as a whole set each time, so a null value here is stored as null rather than left
		// unchanged.
		AutDACParamDescriptor[] params = mode == MODE_EMAIL ? new AutDACParamDescriptor[] {
				new AutDACParamDescriptor(scope, "msg", "email_library_name", cbxEmailLibrary.getSelectedItem() != null ? 
						((RepDACLibrary)cbxEmailLibrary.getSelectedItem()).getName() : null),
				new AutDACParamDescriptor(scope, "msg", "email_view_application", cbxViewApplication.getSelectedItemValue()),
				new AutDACParamDescriptor(scope, "msg", "emailsend_default_account_id", cbxDefaultAccount.getValue() != null ? 
						cbxDefaultAccount.getValue().toString() : null),
				new AutDACParamDescriptor(scope, "msg", "emailsend_connection_timeout", nullIfEmpty(edtConnectionTimeout.getText())),
				new AutDACParamDescriptor(scope, "msg", "email_default_error_send_address", nullIfEmpty(edtErrorSendAddress.getText())),
				new AutDACParamDescriptor(scope, "msg", "email_default_pec_receipt", cbxTipoRicevutaPEC.getValue() != null ? 
						cbxTipoRicevutaPEC.getValue().toString() : "breve")
		} : mode == MODE_HELP ? new AutDACParamDescriptor[] {
				new AutDACParamDescriptor(scope, "msg", "help_base_url", nullIfEmpty(edtHelpBaseURL.getText())),
		} : new AutDACParamDescriptor[0];

		// Every descriptor goes to put in one call. If put throws, the two lines after it are
		// skipped, so changed stays true and the buttons stay disabled.
		AutCFGClientSession.put(params);

		changed = false;
		updateEmailTestButton();
	}


	/**
	 * Segna la configurazione come modificata e aggiorna lo stato dei pulsanti.
	 * @param ValueChangedEvent e
	 */
	private void edtSMTPServer_valueChanged(ValueChangedEvent e) {
		// Shared handler for the combos. It marks the form changed and disables the account and
		// test buttons until the next save or reload.
		changed = true;
		updateEmailTestButton();
	}

	/**
	 * Does the same as edtSMTPServer_valueChanged, but is wired to keystrokes in the timeout
	 * field.
	 */
	private void edtSMTPPassword_keyTyped(KeyEvent e) {
		changed = true;
		updateEmailTestButton();
	}

	/**
	 * Enables the four buttons only when nothing is pending. After any edit through the combos or
	 * the timeout field, all four stay disabled until btnOk saves or readConfig reloads.
	 */
	private void updateEmailTestButton() {
		btnDefaultAccountConfig.setEnabled(!changed);
		btnTestEmail.setEnabled(!changed);
		btnViewAccount.setEnabled(!changed);
		btnViewSends.setEnabled(!changed);
	}

	/**
	 * Saves, then reloads, so the form shows the values as they were stored; a blank help URL, for
	 * example, comes back as the fallback URL. If saveConfig fails, readConfig is skipped. The
	 * inner finally restores the cursor before the outer catch shows the error.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		try {
			try {
				setWaitCursor(true);
				saveConfig();
				readConfig();
			} finally {
				setWaitCursor(false);
			}
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	@Override
	protected boolean beforeClose() {
		// Returning false keeps the frame open. With unsaved changes, only a yes answer lets it
		// close; with none, it closes without asking.
		if (changed)
			if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgFRMConfig.class, 
					"dataChangedExitAnyway").show(this, new MsgACTYesNo()).getValue() == MsgACTYesNo.NO) 
				return false;
		return true;
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		// Cancel writes nothing and closes through doDefaultCloseAction.
		doDefaultCloseAction();
	}

	private void btnHelpTest_actionPerformed(ActionEvent e) {
		// With unsaved edits the test is refused with a message, and showHelp is not called.
		if (changed) {
			new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMConfig.class, 
					"pleaseSaveBeforeTest").show(this);
			return;
		}

		try {
			showHelp();
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	/**
	 * Marks the form dirty but does not call updateEmailTestButton, so the email buttons keep
	 * their state.
	 */
	private void edtHelpBaseURL_valueChanged(ValueChangedEvent e) {
		changed = true;
	}

	private void btnTestEmail_actionPerformed(ActionEvent e) {
		// Each popup action carries a key that popup() returns. sync and async send one copy
		// straight away, while the two burst keys first ask how many copies. A dismissed popup
		// returns null and does nothing.
		CtlPopupMenu popup = new CtlPopupMenu();
		popup.add(new CtlPopupMenuAction(loc.get("testEmailSynch"), MsgImages.mailEarth, "sync"));
		popup.add(new CtlPopupMenuAction(loc.get("testEmailSynchBurst"), MsgImages.mailsEarth, "syncBurst"));
		popup.add(new JSeparator());
		popup.add(new CtlPopupMenuAction(loc.get("testEmailAsynch"), MsgImages.mailServer, "async"));
		popup.add(new CtlPopupMenuAction(loc.get("testEmailAsynchBurst"), MsgImages.mailsServer, "asyncBurst"));
		String result = (String) popup.popup();
		if (result == null) return;

		setWaitCursor(true);
		try {
			if ("sync".equals(result)) {testEmail(1, false); return;}
			else if ("async".equals(result)) {testEmail(1, true); return;}

			// The copies prompt starts at 1. Cancelling, text that is not a number, or a value
			// below 1 ends without sending. For example, "3" sends three copies and "0" sends
			// none.
			String value = JOptionPane.showInputDialog(this, loc.get("howManyCopies"), Long.valueOf(1L));
			if (value == null) return;
			int copies = 1;
			try {copies = Integer.parseInt(value);} catch (NumberFormatException exc) {return;}
			if (copies < 1) return;
			if ("syncBurst".equals(result)) {testEmail(copies, false); return;}
			 else if ("asyncBurst".equals(result)) {testEmail(copies, true); return;}
		} finally {
			// The finally block turns the wait cursor off on every return path above, including
			// the early ones.
			setWaitCursor(false);
		}
	}

	/**
	 * Lets the user edit the test message, then sends the given number of copies, synchronously or
	 * asynchronously. Cancelling the editor sends nothing, and errors are shown on this frame.
	 */
	private void testEmail(int copies, boolean async) {
		try {
			try {
				// On first use the message is built with the logged-on user's email as sender, a
				// localized subject, and a localized body that names that user.
				if (testEmail == null) {
					testEmail = new MsgDACEmail();
					testEmail.setSender(AutCFGClientSession.getLogonUser().getEmail());
					testEmail.setSubject(loc.get("testEmailSubject"));
					testEmail.setText(loc.get("testEmailText", new LocParameter("mittente", AutCFGClientSession.getLogonUser().getDescrizione())));
				}
				// The message is edited with ACL accounts and async options turned off. The edited
				// copy replaces testEmail, so the next test starts from it.
				MsgDACEmail editedMail = MsgEmailUtils.edit(this, new MsgEmailEditParameters(testEmail)
					.setUseACLAccounts(false).setAsyncOptionsAvailable(false));
				if (editedMail == null) return;
				testEmail = editedMail;

				// Every EmailInfo wraps the same testEmail object with the same callback class and
				// custom parameters. copies sets the array length, for example 3 gives three
				// identical entries in one send call.
				MsgEmailSendParams.EmailInfo[] emails = new MsgEmailSendParams.EmailInfo[copies];
				for (int c = 0; c < copies; c++) {
					emails[c] = new MsgEmailSendParams.EmailInfo(testEmail)
						.setCallbackClassName("it.saga.library.messages.email.test.MsgMailCallbackTestClass")
						.setCallbackCustomPArams("custom params ciao ciao");
				}

				// Success is reported here only for a synchronous send that returns a message id.
				// An asynchronous send asks for the async ok and error messages instead, and the
				// synchronous mail is not saved.
				if (MsgUtils.getEmailSendBLG().send(
						AutCFGClientSession.getUserSession(), 
						new MsgEmailSendParams(emails)
							.setAsyncSend(async)
							.setAsyncOkMessage(async)
							.setAsyncErrorMessage(async)
							.setSaveSyncEmail(false)).getMessageId() != null && !async)
					new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMConfig.class, 
							"emailSentSuccessfully").show(this);
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
		}

	}

	private void chkSaveDefault_valueChanged(ValueChangedEvent e) {
		changed = true;
		updateEmailTestButton();
	}

	/**
	 * Opens the account editor on the default account fetched from the business layer. It then
	 * calls readConfig, which reloads the account combo selection and resets changed.
	 */
	private void btnDefaultAccountConfig_actionPerformed(ActionEvent e) {
		setWaitCursor(true);
		try {
			try {
				MsgFRMEmailAccounts frm = new MsgFRMEmailAccounts();
				frm.loadDataSource(MsgUtils.getEmailBLG().getDefaultAccount(AutCFGClientSession.getUserSession()));

				openForm(frm);

				readConfig();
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
	 * Opens the email client on the default account fetched from the business layer. The wait
	 * cursor is restored in every case.
	 */
	private void btnViewAccount_actionPerformed(ActionEvent e) {
		setWaitCursor(true);
		try {
			try {
				MsgFRMEmailClient frm = new MsgFRMEmailClient(MsgUtils.getEmailBLG().getDefaultAccount(AutCFGClientSession.getUserSession()));

				openForm(frm);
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
	 * Opens the send check frame. Only a SagaException from its constructor or from openForm is
	 * caught and shown.
	 */
	private void btnViewSends_actionPerformed(ActionEvent e) {
		setWaitCursor(true);
		try {
			MsgFRMEmailSendCheck frm = new MsgFRMEmailSendCheck();

			openForm(frm);
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Works like edtHelpBaseURL_valueChanged: it marks the form dirty without updating the
	 * buttons.
	 */
	private void edtErrorSendAddress_valueChanged(ValueChangedEvent e) {
		changed = true;
	}

	/**
	 * Opens the workflow process descriptors filtered to the "msg" prefix and the two email
	 * contexts, so the prefix and context columns are hidden. It adds the SMTP reset button to
	 * that frame's toolbar and gives the frame the same title as btnProcesses.
	 */
	private void btnProcesses_actionPerformed(ActionEvent e) {
		try {
			WkfFRMProcessDescriptors frm = new WkfFRMProcessDescriptors(
					new WkfProcessDescriptorsFilter()
					.setAppPrefix("msg").setContexts(new String[] {"invio_email", "ricezione_email"}));

			frm.setColumnsVisibility(new WkfWCNProcessDescriptors.SetColumnsVisibilityParams().setShowAppPrefix(false).setShowContext(false));

			CtlWCNButton btnSMTPReset = new CtlWCNButton();
			btnSMTPReset.setText(loc.get("btnSMTPReset"));
			btnSMTPReset.setToolTipText(loc.get("btnSMTPResetTooltip"));
			btnSMTPReset.setIcon(MsgImages.garbage);
			// SMTPResetAction receives the new process frame, so its wait cursor and result
			// message belong to that frame and not to this one.
			btnSMTPReset.addActionListener(new SMTPResetAction(frm));
			frm.getToolbar().add(btnSMTPReset);

			// The frame is centred on this one and given its title before openForm shows it.
			frm.centerOnFrame(this);
			frm.setTitle(btnProcesses.getText());
			openForm(frm);
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

}
