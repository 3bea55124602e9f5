/*
 * Internal-frame dialog that edits four mobile parameters stored through CmnMobileParams: the
 * subject and body of the activation mail and of the clone activation mail, one pair per tab. The
 * constructor builds the layout and then loads the stored values into the fields. OK and Apply
 * both run applicaModifiche, which writes back only the values that differ from what is stored.
 * After a successful save, OK disposes the frame and Apply shows a confirmation; Cancel closes
 * without saving. Right-clicking either body area opens a menu of placeholder tokens, and the
 * chosen token is inserted at the cursor.
 */
package it.saga.library.common.mobile.frames;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.mobile.CmnMobileParams;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class CmnFRMMobileParams extends BsfFRMBaseInternalFrame {

	private static LocLocalizator loc = new LocLocalizator("CmnFRMMobileParams");
	private CtlWCNTabbedPane pnlPrincipale = new CtlWCNTabbedPane();
	private JPanel pnlButtons = new JPanel();
	private JPanel pnlMailAttivazione = new JPanel();
	private JPanel pnlMailAttivazioneClone = new JPanel();
	private CtlWCNButton btnAnnulla = new CtlWCNButton();
	private CtlWCNButton btnOk = new CtlWCNButton();
	private CtlWCNButton btnApplica = new CtlWCNButton();
	private CtlWCNLabel lblOggetto = new CtlWCNLabel();
	private CtlWCNTextBox txtOggetto = new CtlWCNTextBox();
	private CtlWCNLabel lblBody = new CtlWCNLabel();
	private CtlWCNTextAreaBox edtBody = new CtlWCNTextAreaBox();
	private CtlWCNLabel lblOggettoC = new CtlWCNLabel();
	private CtlWCNTextBox txtOggettoC = new CtlWCNTextBox();
	private CtlWCNLabel lblBodyC = new CtlWCNLabel();
	private CtlWCNTextAreaBox edtBodyC = new CtlWCNTextAreaBox();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlMailAttivazioneNorth = new JPanel();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 0, 0, true, true);
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel pnlMailAttivazioneCloneNorth = new JPanel();
	private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout(0, 0, 0, true, true);

	public CmnFRMMobileParams() {
		try {
			// The layout must exist before init fills the fields; an exception from either step is
			// shown as a SagaException dialog, and the frame is still created with whatever was
			// built.
			jbInit();
			init();
		} catch (Exception e) {
			new SagaException ( e ) . show ( this );
		}
	}

	private void jbInit() throws Exception {
		this.setTitle(loc.getResourceByKey("titoloForm"));
		this.setSize(new Dimension(564, 375));
		this.setResizable(true);
		btnAnnulla.setText(loc.getResourceByKey("btnAnnulla"));
		btnAnnulla.setToolTipText(loc.getResourceByKey("btnAnnullaTooltipText"));
		btnAnnulla.setPreferredSize(new Dimension(50, 23));
		btnAnnulla.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						btnAnnulla_actionPerformed(e);
					}
				});
		btnOk.setToolTipText(loc.getResourceByKey("btnOkTooltipText"));
		btnOk.setText(loc.getResourceByKey("btnOk"));
		btnOk.setSize(new Dimension(50, 23));
		btnOk.setPreferredSize(new Dimension(50, 23));
		btnOk.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						btnOk_actionPerformed(e);
					}
				});
		btnApplica.setText(loc.getResourceByKey("btnApplica"));
		btnApplica.setToolTipText(loc.getResourceByKey("btnApplicaTooltipText"));
		btnApplica.setPreferredSize(new Dimension(50, 23));
		btnApplica.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						btnApplica_actionPerformed(e);
					}
				});
		lblOggetto.setText(loc.get("lblOggetto"));
		lblOggetto.setPreferredSize(new Dimension(40, 20));
		lblBody.setText(loc.get("lblBody"));
		lblBody.setPreferredSize(new Dimension(50, 20));
		lblOggettoC.setText(loc.get("lblOggettoClone"));
		lblOggettoC.setSize(new Dimension(390, 20));
		lblOggettoC.setPreferredSize(new Dimension(40, 20));
		lblBodyC.setText(loc.get("lblBodyClone"));
		lblBodyC.setPreferredSize(new Dimension(50, 20));
		// Only the right mouse button (BUTTON3) opens the placeholder menu; this area gets the
		// extended list because popUpVariables compares its caller with edtBodyC.
		edtBodyC.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent e) {
						if (e.getButton() == MouseEvent.BUTTON3) {
							popUpVariables(edtBodyC);
						}
					}
				});
		edtBody.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent e) {
						if (e.getButton() == MouseEvent.BUTTON3) {
							popUpVariables(edtBody);
						}
					}
				});
		pnlMailAttivazioneNorth.setLayout(verticalFlowLayout1);
		pnlMailAttivazioneCloneNorth.setLayout(verticalFlowLayout2);
		pnlButtons.setPreferredSize(new Dimension(10, 30));
		pnlMailAttivazione.setLayout(borderLayout1);
		pnlMailAttivazione.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlMailAttivazioneClone.setLayout(borderLayout2);
		pnlMailAttivazioneClone.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlMailAttivazioneNorth.add(lblOggetto, null);
		pnlMailAttivazioneNorth.add(txtOggetto, null);
		pnlMailAttivazioneNorth.add(lblBody, null);
		pnlMailAttivazione.add(pnlMailAttivazioneNorth, BorderLayout.NORTH);
		pnlMailAttivazione.add(edtBody, BorderLayout.CENTER);
		// Tabs appear in add order: activation mail first, clone activation mail second.
		pnlPrincipale.add(loc.getResourceByKey("pnlMailAttivazione"), pnlMailAttivazione);
		pnlMailAttivazioneCloneNorth.add(lblOggettoC, null);
		pnlMailAttivazioneCloneNorth.add(txtOggettoC, null);
		pnlMailAttivazioneCloneNorth.add(lblBodyC, null);
		pnlMailAttivazioneClone.add(pnlMailAttivazioneCloneNorth, BorderLayout.NORTH);
		pnlMailAttivazioneClone.add(edtBodyC, BorderLayout.CENTER);
		pnlPrincipale.add(loc.getResourceByKey("pnlMailAttivazioneClone"), pnlMailAttivazioneClone);
		pnlButtons.add(btnOk);
		pnlButtons.add(btnAnnulla);
		pnlButtons.add(btnApplica);
		getContentPane().add(pnlPrincipale, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
	}

	private void init() throws SagaException {
		// Every CmnMobileParams getter and setter in this class receives the same null first
		// argument, so loading and saving address the same entries.
		txtOggetto.setValue(CmnMobileParams.getACTIVATION_MAIL_SUBJECT(null));
		edtBody.setText(CmnMobileParams.getACTIVATION_MAIL_BODY(null));
		txtOggettoC.setValue(CmnMobileParams.getCLONE_ACTIVATION_MAIL_SUBJECT(null));
		edtBodyC.setText(CmnMobileParams.getCLONE_ACTIVATION_MAIL_BODY(null));
	}

	private void btnOk_actionPerformed(ActionEvent e) {
		if (applicaModifiche()) {
			// Switches to dispose before the default close action, so a successful OK removes the
			// frame whatever close behaviour was set before.
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			doDefaultCloseAction();
		}
	}

	private void btnApplica_actionPerformed(ActionEvent e) {
		if (applicaModifiche()) {
			// Apply keeps the frame open and only confirms that the save went through.
			Msg.info(this, CmnFRMMobileParams.class, "msgSalvataggioParametriEseguito");
		}
	}

	private void btnAnnulla_actionPerformed(ActionEvent e) {
		// Cancel writes nothing, so unsaved edits are dropped.
		closeAction();
	}




	/**
	 * Reads each stored value fresh and writes only on a difference, in the order subject, body,
	 * clone subject, clone body. A SagaException stops at the failing step, so earlier writes
	 * remain; it is then shown to the user and the method returns false.
	 */
	private boolean applicaModifiche() {
		try {
			try {
				setWaitCursor(true);
				if (differs(txtOggetto.getValue(), CmnMobileParams.getACTIVATION_MAIL_SUBJECT(null))) {
					CmnMobileParams.setACTIVATION_MAIL_SUBJECT(null, txtOggetto.getValue());
				}

				if (differs(edtBody.getText(), CmnMobileParams.getACTIVATION_MAIL_BODY(null))) {
					CmnMobileParams.setACTIVATION_MAIL_BODY(null, edtBody.getText());
				}

				if (differs(txtOggettoC.getValue(), CmnMobileParams.getCLONE_ACTIVATION_MAIL_SUBJECT(null))) {
					CmnMobileParams.setCLONE_ACTIVATION_MAIL_SUBJECT(null, txtOggettoC.getValue());
				}

				if (differs(edtBodyC.getText(), CmnMobileParams.getCLONE_ACTIVATION_MAIL_BODY(null))) {
					CmnMobileParams.setCLONE_ACTIVATION_MAIL_BODY(null, edtBodyC.getText());
				}

				return true;
			}
			catch (SagaException exc) {
				exc.show(this);
				return false;
			}
		}
		finally {
			// The outer finally resets the cursor on both the success and the error return.
			setWaitCursor(false);
		}
	}

	/**
	 * Null-aware inequality: two nulls count as equal, a single null counts as a difference, and
	 * otherwise equals decides. For example, null against an empty string counts as a change and
	 * gets written.
	 */
	private boolean differs(Object a, Object b) {
		if (a == null && b == null) {
			return false;
		}
		else if (a != null && b == null) {
			return true;
		}
		else if (a == null && b != null) {
			return true;
		}
		else {
			return !a.equals(b);
		}
	}

	/**
	 * The first six tokens appear for both body areas; the clone body also gets the new user's
	 * login and password tokens. Returns the selected action's value as a String, and
	 * popUpVariables treats null as no choice.
	 */
	private String popUpVars(boolean isClone) {
		CtlPopupMenu pop = new CtlPopupMenu();
		pop.add(new CtlPopupMenuAction("Data odierna", "<%data%>"));
		pop.add(new CtlPopupMenuAction("Descrizione ente", "<%des_ente%>"));
		pop.add(new CtlPopupMenuAction("Descrizione software", "<%des_software%>"));
		pop.add(new CtlPopupMenuAction("Firma utente", "<%firma_utente%>"));
		pop.add(new CtlPopupMenuAction("Nome app mobile", "<%nome_app%>"));
		pop.add(new CtlPopupMenuAction("Destinatario", "<%des_destinatario%>"));

		if (isClone) {
			pop.add(new CtlPopupMenuAction("Nuovo utente login", "<%new_user_login%>"));
			pop.add(new CtlPopupMenuAction("Nuovo utente password", "<%new_user_password%>"));
		}
		return (String) pop.popup();
	}

	private void popUpVariables(CtlWCNTextAreaBox caller) {
		// Only the clone body area matches, so any other caller gets the basic token list.
		boolean isClone = caller.equals(edtBodyC);
		String val = popUpVars(isClone);
		if (val == null) {
			return;
		}

		// With the selection starting at 10, inserting <%data%> (8 characters) replaces the
		// selection, then leaves an empty selection and the caret at 18, just after the token.
		int selStart = caller.getTextAreaComponent().getSelectionStart();
		caller.replaceSelection(val);
		caller.getTextAreaComponent().setSelectionStart(selStart + val.length());
		caller.getTextAreaComponent().setSelectionEnd(selStart + val.length());
		int position = selStart + val.length();
		caller.getTextAreaComponent().setCaretPosition(position);
	}
}
