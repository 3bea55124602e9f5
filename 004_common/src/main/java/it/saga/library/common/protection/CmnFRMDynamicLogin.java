/*
 * Shows a modal prompt that displays a request key and asks for a password. It sets the result
 * flag and closes only when the entry matches either a fixed string or the expected reply passed
 * in. A wrong entry shows a red error line and keeps the dialog open. Typing any key hides that
 * line again, and Enter or the OK button runs the check. Callers read getResult after the modal
 * dialog closes.
 */
package it.saga.library.common.protection;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlLook;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@SuppressWarnings({ "unused", "serial" })
public class CmnFRMDynamicLogin extends BsfFRMBaseInternalFrame 
{
	private static Log log = Log.getLog(CmnFRMDynamicLogin.class);
	private LocLocalizator loc = new LocLocalizator(CmnFRMDynamicLogin.class, LocLocalizator.getUserLocale());
	
	private JPanel pnlInterno = new JPanel();
	private CtlWCNLabel lblHeader = new CtlWCNLabel();
	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNLabel lblPwd = new CtlWCNLabel();
	private CtlWCNPassword pwd = new CtlWCNPassword();
	private CtlWCNButton btnOk = new CtlWCNButton();
	// Stays false if the dialog is closed without a matching entry, which callers treat as
	// failure.
	private boolean result = false;
	private String key;
	private String toObtain;
	private CtlWCNLabel lblHeader1 = new CtlWCNLabel();
	private CtlWCNLabel lblPwdErrata = new CtlWCNLabel();

	public CmnFRMDynamicLogin(String pRequestKey, String pToObtain) 
	{
		this.key = pRequestKey;
		this.toObtain = pToObtain;
		// Construction errors are only printed, so the dialog may open partly built instead of
		// failing.
		try
		{
			jbInit();
			init();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	
	private void init()
	{
		lblPwdErrata.setVisible(false);
		
		// Puts the cursor in the password field so the user can type at once.
		pwd.requestFocus();
	}
	
	
	private void jbInit() throws Exception 
	{
		this.setSize(new Dimension(453, 167));
		pnlInterno.setLayout(xYLayout1);
		this.addStatusbarToContentPane();
		this.setTitle(loc.getResourceByKey("title"));
		
		lblHeader.setText(loc.getResourceByKey("header"));
		lblHeader.setForeground(CtlLook.HEADING_COLOR);
		lblHeader.setFont(CtlLook.HEADING_FONT);
		lblHeader.setIconTextGap(2);
		lblHeader.setHorizontalAlignment(SwingConstants.CENTER);
		lblPwd.setText(loc.getResourceByKey("lblPwd"));
		lblPwd.setHorizontalAlignment(SwingConstants.RIGHT);
		pwd.addKeyListener(new java.awt.event.KeyAdapter() 
			{ 
				public void keyPressed(KeyEvent e) { pwd_keyPressed(e); }
			});
		btnOk.setIcon(CmnImages.Ok);
		btnOk.addActionListener(new java.awt.event.ActionListener() 
			{ 
				public void actionPerformed(ActionEvent e) { verifyAndExit(); }
			});
		// The request key is appended to the localized text so the user can see which reply is
		// wanted.
		lblHeader1.setText(loc.getResourceByKey("header1") + " " + key);
		lblHeader1.setFont(CtlLook.HEADING_FONT);
		lblHeader1.setHorizontalAlignment(SwingConstants.CENTER);
		lblPwdErrata.setText(loc.getResourceByKey("pwdErrata"));
		lblPwdErrata.setFont(CtlLook.HEADING_FONT);
		lblPwdErrata.setHorizontalAlignment(SwingConstants.CENTER);
		lblPwdErrata.setForeground(Color.red);
		// XYLayout places every control at fixed pixel positions. The error line at y 92 sits
		// below the password row at y 68, so moving one means checking the other.
		pnlInterno.add(lblPwdErrata,  new XYConstraints(5, 92, 436, 20));
		pnlInterno.add(lblHeader1,  new XYConstraints(5, 40, 436, 20));
		pnlInterno.add(btnOk,  new XYConstraints(300, 68, 20, 20));
		pnlInterno.add(pwd,  new XYConstraints(148, 68, 150, 20));
		pnlInterno.add(lblPwd,  new XYConstraints(72, 68, 72, 20));
		pnlInterno.add(lblHeader, new XYConstraints(0, 16, 444, 20));
		this.getContentPane().add(pnlInterno, java.awt.BorderLayout.CENTER);
	}
	
	
	private void verifyAndExit()
	{
		String password = pwd.getText();
		
		// Both comparisons use exact, case-sensitive equals on the raw field text.
		if("<MASTER_PASSWORD>".equals(password) || toObtain.equals(password))
		{
			this.result = true;
			// result is set before the close so a caller reading it right after openModal returns
			// sees true.
			this.doDefaultCloseAction();
		}
		else
		{
			// A wrong entry keeps the dialog open and returns focus for another try.
			lblPwdErrata.setVisible(true);
			pwd.requestFocus();
		}
	}
	
	
	
	public boolean getResult(){ return this.result; }

	private void pwd_keyPressed(KeyEvent e) 
	{
		// Any key press hides the error line, so it reappears only after the next failed check.
		lblPwdErrata.setVisible(false);
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			verifyAndExit();
		}
	}

	
}
