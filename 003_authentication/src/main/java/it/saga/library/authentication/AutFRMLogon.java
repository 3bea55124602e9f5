/*
 * A modal logon dialog that collects a user name and password, with the J2EE user name shown in
 * its title. AskLoginData first asks SecPreLogin for auto-login data, and if there is any it fills
 * the fields and returns true without showing the dialog. Otherwise it clears the password, queues
 * the optional idle runnable, starts a thread that blinks a caps-lock warning, and blocks in
 * show() until Enter/OK (with a non-empty password) or Escape hides the dialog. The shared result
 * field carries that outcome back. Focus handlers move the caret to the empty name field or else
 * the password field, except in accessible mode.
 */
package it.saga.library.authentication;

import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNTextField;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.security.SecAutoLoginData;
import it.saga.library.security.SecSecurityException;
import it.saga.library.security.keyring.SecDataUtils;
import it.saga.library.security.prelogin.SecPreLogin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is the Logon Dialog.
 * 
 */
@CtlAccessibility
public class AutFRMLogon extends JDialog implements KeyListener
{
	// localizer
	private transient LocLocalizator loc = new LocLocalizator("AutFRMLogon",LocLocalizator.getDefaultLocale());

	/** Blinks caps lock state */
	private static class CapsBlinker extends Thread {
		private JLabel label;
		/**
		 * Only keeps the label; the thread does not run until start() is called.
		 */
		public CapsBlinker(JLabel label) {
			setName("AutFRMLogon-CapsBlinker");
			this.label = label;
		}
		@Override
		public void run() {
			// Each pass shows the label for one 700 ms step and hides it for the next, so the
			// warning blinks while caps lock is on. The key state is only queried on Windows
			// because of the short-circuit &&; elsewhere the label stays hidden.
			Toolkit tk = Toolkit.getDefaultToolkit();
			boolean blink = true;
			while(!interrupted()) {
				try {
					boolean active = AutCFGClientSession.isOSWindows() && tk.getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
					label.setVisible(blink && active);
					blink = !blink;
					Thread.sleep(700);
				} catch (UnsupportedOperationException e) {
				} catch(InterruptedException e) {
					// interrupted while sleeping: stop blinking
					return;
				}
			}
		}
	};

	/**
	 * Non-null only while AskLoginData is blocked in show(); a new thread is made per call because
	 * a Thread cannot be restarted.
	 */
	private transient CapsBlinker blinker = null;

	/** runnable to execute when the window goes idle */
	private transient Runnable idleRunnable = null;

	/**
	 * Set to true only by an accepted OK, and reset to false at the start of each interactive
	 * AskLoginData.
	 */
	private boolean result;
	private String j2EEUserName = null;

	private JTextField txtUserName = new CtlWCNTextField(loc,"lblUserName");

	public CtlWCNPassword txtUserPwd = new CtlWCNPassword(loc,"lblUserPassword");

	private JLabel lblLogon = new JLabel();
	private JButton btnOk = new JButton();
	private JCheckBox chkKillPrevious = new CtlWCNCheckBox(loc,"chkKillPrevious");
	private CtlWCNLabel lblCapsLock = new CtlWCNLabel();
	
	// the modality of the dialog ; if true then some features are
	// disabled because use screen readers
	private boolean modalitaAccessible = CtlUtil.isModalitaAccessible();

	public AutFRMLogon(String j2EEUserName)
	{
		this(null, j2EEUserName);
	}
	
	/**
	 * Builds the controls, centres the dialog on screen and hides the kill-previous checkbox.
	 * Errors from jbInit are only printed, so the dialog may still be built with an incomplete
	 * layout.
	 */
	public AutFRMLogon(Frame owner, String j2EEUserName)
	{
		super(owner, "", true);
		setResizable(false);
		this.j2EEUserName = j2EEUserName;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Dimension screenSize = AutUtils.getScreenSize();
		// Centring uses the size set in jbInit; for example, a 1920x1080 screen and a 309x219
		// dialog place it at (805, 430).
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);

		// The checkbox starts unselected and invisible; callers must call
		// setKillPreviousSessions(value, true) to offer it.
		setKillPreviousSessions(false,false);
		
		// Deferred to the event thread so raising the window happens after construction has
		// finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bringToFront();
			}
		});
	}

	/** bring the component in front of everything on screen */
	private void bringToFront() {
		try {
			// setAlwaysOnTop is looked up by reflection and switched on then off, which raises the
			// window without leaving it pinned. If the call cannot be made, plain toFront() is
			// used instead.
			Method setAlwaysOnTop = getClass().getMethod("setAlwaysOnTop", Boolean.TYPE);
			setAlwaysOnTop.invoke(this, Boolean.TRUE);
			setAlwaysOnTop.invoke(this, Boolean.FALSE);
		}
		catch (NoSuchMethodException exc) {
			toFront();
		} catch (InvocationTargetException exc) {
			toFront();
		} catch (IllegalAccessException exc) {
			toFront();
		}
	}


	/**
	 * Uses absolute bounds (null layout). lblLogon is added last, so it has the highest index and
	 * Swing paints it beneath the other controls as the background image.
	 */
	private void jbInit() throws Exception
	{
		btnOk.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				btnOk_focusGained(e);
			}

			public void focusLost(FocusEvent e)
			{
				btnOk_focusLost(e);
			}
		});
		setTitle(loc.getResourceByKey("windowTitle", new LocParameter("j2EEUserName", j2EEUserName)));
		getContentPane().setLayout(null);
		// Every focusable control gets this key listener, so Enter and Escape work wherever the
		// focus is.
		txtUserName.addKeyListener(this);
		txtUserPwd.addKeyListener(this);
		btnOk.addKeyListener(this);
		chkKillPrevious.setOpaque(false);
		chkKillPrevious.addKeyListener(this);
		btnOk.setFont(FontRepository.Plain);
		btnOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOK_actionPerformed(e);
			}
		});
		lblLogon.setIcon(AutImages.logon);
		txtUserName.setFont(FontRepository.BiggestMonospacedPlain);
		txtUserPwd.setFont(FontRepository.BiggestMonospacedPlain);

		btnOk.setIcon(CmnImages.Ok);
		btnOk.setToolTipText("Effettua il logon");
		btnOk.setMinimumSize(new Dimension(41, 20));
		btnOk.setMaximumSize(new Dimension(41, 20));
		btnOk.setSize(new Dimension(75, 20));
		btnOk.setPreferredSize(new Dimension(41, 20));
		btnOk.setMargin(new Insets(0, 0, 0, 0));
		chkKillPrevious.setVerticalTextPosition(SwingConstants.TOP);
		chkKillPrevious.setFont(FontRepository.Plain);
		chkKillPrevious.setText(loc.getResourceByKey("chkKillPrevious"));
		lblCapsLock.setIcon(AutImages.capsLockWarning);
		lblCapsLock.setText(loc.get("lblCapsLock"));
		getContentPane().add(lblCapsLock, null);
		getContentPane().add(txtUserName, null);
		getContentPane().add(btnOk, null);
		getContentPane().add(chkKillPrevious, null);
		getContentPane().add(txtUserPwd, null);
		getContentPane().add(lblLogon, null);
		btnOk.setBackground(Color.black);
		// Outside accessible mode, focus on the button is shown by the background change in
		// btnOk_focusGained/Lost instead of the focus rectangle.
		btnOk.setFocusPainted(modalitaAccessible?true:false);
		lblCapsLock.setHorizontalAlignment(SwingConstants.TRAILING);
		lblCapsLock.setHorizontalTextPosition(SwingConstants.LEADING);
		lblCapsLock.setIconTextGap(5);
		lblCapsLock.setBounds(new Rectangle(133, 153, 155, 25));
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				this_focusGained(e);
			}
		});
		txtUserPwd.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				txtUserPwd_focusGained(e);
			}
		});
		txtUserName.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				txtUserName_focusGained(e);
			}
		});
		lblLogon.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		txtUserName.setBounds(new Rectangle(8, 121, 120, 25));
		txtUserPwd.setBounds(new Rectangle(129, 121, 120, 25));
		txtUserName.setCaretColor(Color.white);
		txtUserPwd.setCaretColor(Color.white);
		txtUserName.setBackground(new Color(70, 70, 70));
		txtUserPwd.setBackground(new Color(70, 70, 70));
		txtUserName.setForeground(Color.white);
		txtUserPwd.setForeground(Color.white);
		btnOk.setContentAreaFilled(false);
		btnOk.setBorderPainted(false);
		btnOk.setOpaque(true);
		btnOk.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		txtUserName.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		txtUserPwd.setBorder(BorderFactory.createLineBorder(new Color(70, 70, 70), 2));
		setSize(new Dimension(309, 219));
		btnOk.setBounds(new Rectangle(250, 121, 41, 25));
		lblLogon.setBounds(new Rectangle(-2, -1, 305, 195));
		chkKillPrevious.setBounds(new Rectangle(10, 155, 155, 20));
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e) {
				e.getWindow().toFront();
			}
			public void windowActivated(WindowEvent e)
			{
				this_windowActivated(e);
			}
		});
	}

	/**
	 * The user has pressed the OK button.
	 * 
	 * @param e
	 */
	private void btnOK_actionPerformed(ActionEvent e)
	{
		// An empty password leaves the dialog open and result unchanged. This handler is also
		// reached from keyPressed with a null event.
		String pwd = getUserPwd();
		if (pwd == null || pwd.length() == 0) return;
		result = true;
		hide();
	}

	/**
	 * The user has pressed the Cancel button.
	 * 
	 * @param e
	 */
	private void btnCancel_actionPerformed(ActionEvent e)
	{
		// Only reached through Escape in keyPressed.
		result = false;
		hide();
	}

	/**
	 * Ask login data to user.
	 * 
	 * @return
	 */
	public boolean AskLoginData()
	{
		// se è disponibile un autologin data lo ritorno direttamente
		try {
			// If auto-login data is returned, the dialog is never shown and true is returned
			// directly. A SecSecurityException is only printed, and the code falls through to the
			// interactive prompt.
			SecAutoLoginData d = SecPreLogin.evictAutoLoginData();
			if(d!=null) {
				setUserName(d.getUsername());
				// The stored password is a char buffer and is turned into the field's text through
				// SecDataUtils.
				setUserPwd(SecDataUtils.decodeCharBuffer(d.getPassword()));
				return true;
			}
		} catch (SecSecurityException e) {
			// segnalo al log il problema
			e.printStackTrace();
		}
		// empty the password field
		result = false;
		// The selection is collapsed before the field is emptied.
		txtUserPwd.select(0, 0);
		txtUserPwd.setText("");
		if (idleRunnable != null) {
			// Runs on the event thread once the modal dialog is pumping events, so it executes
			// while the dialog is open.
			SwingUtilities.invokeLater(idleRunnable);
		}
		blinker = new CapsBlinker(lblCapsLock);
		blinker.start();
		try {
			// show() blocks until hide() is called because the dialog is modal. The finally block
			// stops the blinker even if show() throws.
			show();
		} finally {
			blinker.interrupt();
			blinker = null;
		}
		return result;
	}

	/**
	 * Get user name.
	 *
	 * @return
	 */
	public String getUserName()
	{
		return txtUserName.getText();
	}

	/**
	 * Set user name.
	 *
	 * @param value
	 */
	public void setUserName(String value)
	{
		txtUserName.setText(value);
	}

	/**
	 * Get user password.
	 *
	 * @return
	 */
	public String getUserPwd()
	{
		// Never returns null: a null text would become the string "null".
		return String.valueOf(txtUserPwd.getText());
	}

	/**
	 * Set user password.
	 *
	 * @param value
	 */
	public void setUserPwd(String value)
	{
		txtUserPwd.setText(value);
	}

	/**
	 * Check if the user requested for the previous sessions kill.
	 *
	 * @return
	 */
	public boolean isKillPreviousSessions()
	{
		return chkKillPrevious.isSelected();
	}

	/**
	 * Set the view mode for the previous sessions checkbox
	 *
	 * @param value
	 */
	public void setKillPreviousSessions(boolean value, boolean visible)
	{
		// The value and the visibility are independent, so a hidden checkbox can still report a
		// selected state.
		chkKillPrevious.setSelected(value);
		chkKillPrevious.setVisible(visible);
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Both keys are checked on every press; the null events are accepted because neither handler
	 * reads its argument.
	 */
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			btnOK_actionPerformed(null);
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			btnCancel_actionPerformed(null);
		}
	}

	public void keyReleased(KeyEvent e)
	{
	}

	private void txtUserName_focusGained(FocusEvent e)
	{
		if (!modalitaAccessible) {
			txtUserName.selectAll();
		}
	}

	private void txtUserPwd_focusGained(FocusEvent e)
	{
		if (!modalitaAccessible) {
			// Selects the whole password for texts of up to 1000 characters; select clamps the end
			// to the text length.
			txtUserPwd.select(0, 1000);
		}
	}

	private void this_windowActivated(WindowEvent e)
	{
		askFocusOnField();
	}

	private void this_focusGained(FocusEvent e)
	{
		askFocusOnField();
	}
	
	/**
	 * For example, after setUserName("mario") the password field gets the focus. Nothing is moved
	 * in accessible mode, so the screen reader's own focus is kept.
	 */
	private void askFocusOnField() {
		if (!modalitaAccessible) {
			if (txtUserName.getText() == null || txtUserName.getText().length() == 0){
				txtUserName.requestFocusInWindow();
			}
			else {
				txtUserPwd.requestFocusInWindow();
			}
		}
	}

	/** stop the blinking timer */
	public void interruptBlinker() {
		// Has no effect outside AskLoginData, where blinker is null.
		if (blinker != null) {
			blinker.interrupt();
		}
	}

	private void btnOk_focusGained(FocusEvent e)
	{
		// Gives focus feedback, since the focus rectangle is off outside accessible mode.
		btnOk.setBackground(Color.DARK_GRAY);
	}

	private void btnOk_focusLost(FocusEvent e)
	{
		btnOk.setBackground(Color.BLACK);
	}

	/** set runnable to run when the window goes idle */
	public void setIdleRunnable(Runnable value) {
		// Only read by the next AskLoginData call.
		idleRunnable = value;
	}
}
