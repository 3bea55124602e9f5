package it.saga.library.messages.email;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuFRMBaseMenu;
import it.saga.pubblici.menu.MnuFRMMain;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame hosting a MsgWCNEmailSend panel in create, edit or view mode. The static helpers
 * open it as a plain form or as a modal dialog.
 */
public class MsgFRMEmailSendInternal extends BsfFRMBaseInternalFrame {

	public static final int MODE_CREATE=0;
	public static final int MODE_EDIT=1;
	public static final int MODE_VIEW=2;

	private String frameConfig;
	public MsgWCNEmailSend pnlEmail=null;

	public MsgFRMEmailSendInternal() {
		this(null);
	}

	/**
	 *
	 * @param email MsgDACEmail (può essere null)
	 * @deprecated utilizzare l'altro costruttore con l'int per la modalità
	 */
	@Deprecated
	public MsgFRMEmailSendInternal(MsgDACEmail email) {
		// Always opens in create mode.
		this(email,MODE_CREATE);
	}

	public MsgFRMEmailSendInternal(MsgDACEmail email,int mode) {
		this(new MsgEmailEditParameters(email),mode);
	}

	/**
	 *
	 * @param email email da modificare/visualizzare
	 * @param originalMessage messaggio su cui basare il comportamento della form
	 */
	public MsgFRMEmailSendInternal(MsgDACEmail email, MsgDACEmailMessages originalMessage, int mode) {
		this(new MsgEmailEditParameters(email).setOriginalMessage(originalMessage),mode);
	}
	
	public MsgFRMEmailSendInternal(MsgEmailEditParameters params,int mode) {
		
		// The panel must exist before jbInit, which adds it to the content pane.
		pnlEmail=new MsgWCNEmailSend(params,mode);
		setResizable(true);
		setMaximizable(true);
		try {
			jbInit();
			frameConfig=MsgUtils.restoreFrameCoords(this);
		} catch(Exception exc) {
			new SagaException(exc).show(this);
		}

		//*** Assegno la console

		pnlEmail.setHost(this);
		
		//*** Assegno una dimensione
		//*** NB devo controllare che la grandezza finale
		//*** sia più grande della preferred e nel range del desktop

		JDesktopPane desktop=MnuFRMMain.getDesktop();
		// The size is clamped to at least 730x480 and at most 90% of the desktop. The cap is
		// applied last, so it wins on small desktops. On a 1000x600 desktop the cap is 900x540,
		// and a 600x400 preferred size becomes 730x480. On a 700x500 desktop the result is
		// 630x450.
		Dimension dSize=desktop.getSize();
		Dimension pSize=new Dimension((int)(dSize.getWidth()*0.9),(int)(dSize.getHeight()*0.9));
		Dimension mySize=getPreferredSize();
		if(mySize.width<730)
			mySize.width=730;
		if(mySize.height<480)
			mySize.height=480;
		if(mySize.width>pSize.width)
			mySize.width=pSize.width;
		if(mySize.height>pSize.height)
			mySize.height=pSize.height;
		setPreferredSize(mySize);

		// pack uses the preferred size just set, then the frame is centred on the desktop.
		pack();
		centerOnDesktop();

	}

	private void jbInit() throws Exception {
		this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				this_internalFrameClosed(e);
			}
		});
		this.getContentPane().add(pnlEmail, BorderLayout.CENTER);
	}

	/**
	 *
	 * @param parent Form da cui viene chiamata la procedura
	 */
	public static void send(MnuFRMBaseMenu parent, MsgDACEmail email) {
		MsgFRMEmailSendInternal
			frm=new MsgFRMEmailSendInternal(email);
		parent.openForm(frm);
	}

	/**
	 *
	 * @param parent Form da cui viene chiamata la procedura
	 */
	public static String send(BsfFRMBaseInternalFrame parent, MsgDACEmail email) {
		MsgFRMEmailSendInternal
			frm=new MsgFRMEmailSendInternal(email, MODE_CREATE);
		// A send form opened from another send form is cascaded over it, and otherwise centred on
		// the parent.
		if(parent instanceof MsgFRMEmailSendInternal) {
			frm.cascadeOnFrame(parent);
		} else {
			frm.centerOnFrame(parent);
		}
		parent.openModal(frm);
		// The message id is read only after openModal returns.
		return frm.pnlEmail.getMessageId();
	}

	/**
	 *
	 * @param parent Form da cui viene chiamata la procedura
	 */
	public static MsgDACEmail edit(BsfFRMBaseInternalFrame parent, MsgDACEmail email) {
		return edit(parent, new MsgEmailEditParameters(email));
	}
	
	public static MsgDACEmail edit(BsfFRMBaseInternalFrame parent, MsgEmailEditParameters params) {
		MsgFRMEmailSendInternal
		frm = new MsgFRMEmailSendInternal(params,MODE_EDIT);
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		// Null means cancelled. Callers such as the send-check grid rely on this to skip saving.
		if(frm.isCanceled()) {
			return null;
		}
		return frm.pnlEmail.getEmail();
	}

	/**
	 *
	 * @param parent Form da cui viene chiamata la procedura
	 */
	public static void view(BsfFRMBaseInternalFrame parent, MsgDACEmail email) {
		MsgFRMEmailSendInternal
			frm=new MsgFRMEmailSendInternal(email,MODE_VIEW);
		parent.openForm(frm);
	}

	public static void view(BsfFRMBaseInternalFrame parent, MsgDACEmail email, MsgDACEmailMessages originalMessage) {
		MsgFRMEmailSendInternal
			frm=new MsgFRMEmailSendInternal(email,originalMessage,MODE_VIEW);
		parent.openForm(frm);
	}
	
	/**
	 * Mostra un'email a partire dai parametri indicati
	 * @param parent
	 * @param params
	 */
	public static void view(BsfFRMBaseInternalFrame parent, MsgEmailEditParameters params) {
		MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(params,MODE_VIEW);
		parent.openForm(frm);
	}
	
	//*** Property

	public MsgDACEmail getEmail() {
		// Returns null when cancelled, like edit.
		if(isCanceled()) return null;
		return pnlEmail.getEmail();
	}

	public MsgDACEmailAccounts getEmailAccount() {
		return pnlEmail.getEmailAccount();
	}

	/**
	 * Closing can be vetoed by the panel.
	 */
	protected boolean beforeClose() {
		return pnlEmail.canClose();
	}

	private void this_internalFrameClosed(InternalFrameEvent e) {
		try {
			MsgUtils.saveFrameCoords(this,frameConfig);
		} catch(SagaException exc) {
			exc.show(this);
		}
	}

	public boolean isCanceled() {
		return pnlEmail.isCanceled();
	}
	
	public String getMessageId() {
		return pnlEmail.getMessageId();
	}
	
	public Long getEmailMessageId() {
		return pnlEmail.getEmailMessageId();
	}

}
