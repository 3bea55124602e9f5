/*
 * A dialog that lets the user edit a document's description and file name, checks the edits, then
 * applies them. If the document already has a pkid, the change goes through the remote docSetInfo
 * call; otherwise it is written onto the in-memory object. The constructor builds the controls in
 * jbInit and then copies the current values into them in init. Pressing OK runs validateUI and
 * then doRename, records the outcome with setSelectionOk, and closes the frame only on success.
 * Callers read the outcome from getRenamedDocument.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepDocSetInfoParams;
import it.saga.library.repository.misc.RepDocSetInfoResult;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form di Ridenominamento del documento
 */
public class DocFRMDocumentRename extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(DocFRMDocumentRename.class);

	// documento da rinominare
	private RepDACDocument document;
	/**
	 * Result of the last successful doRename, null until then. For a persisted document it is the
	 * object returned by the server, carrying the original content; for an unsaved one it is the
	 * same instance as document.
	 */
	private RepDACDocument renamedDocument;

	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
	private JPanel pnlMain = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNLabel lblDes = new CtlWCNLabel();
	private CtlWCNLabel lblDocName = new CtlWCNLabel();
	private CtlWCNTextAreaBox docDescription = new CtlWCNTextAreaBox();
	private CtlWCNTextBox docName = new CtlWCNTextBox();

	/**
	 * Costruttore
	 * 
	 * @param doc
	 *            Documento da rinominare
	 */
	public DocFRMDocumentRename(RepDACDocument doc) {
		// init dereferences document, so a null argument throws inside the try below; the
		// exception is printed and the fields stay empty.
		this.document = doc;
		try {
			// Order matters: init fills controls that jbInit has already configured and placed.
			jbInit();
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() {
		docDescription.setValue(document.getDocumentDescription());
		docName.setValue(document.getDocumentName());
		// Puts the caret after the existing description so typing appends to it; the null guard
		// avoids calling length on a missing description.
		if (document.getDocumentDescription() != null)
			docDescription.getTextAreaComponent().setCaretPosition(document.getDocumentDescription().length());
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(500, 150));
		this.setTitle("Rinomina documento...");
		this.addStatusbarToContentPane();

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

		pnlMain.setLayout(xYLayout1);
		lblDes.setText("Descrizione");
		lblDes.setHorizontalAlignment(SwingConstants.RIGHT);

		lblDocName.setText("Nome File");
		lblDocName.setHorizontalAlignment(SwingConstants.RIGHT);

		docDescription.setMaxLength(500);
		docDescription.setPopupEditorTitle("Descrizione Documento");
		docDescription.setSelectAllOnFocus(false);

		docName.setMaxLength(200);

		// Absolute layout: labels sit at x 0 with width 68, fields at x 72 with width 412. The
		// description row is at y 8 with height 36, the name row at y 48 with height 20.
		pnlMain.add(docName, new XYConstraints(72, 48, 412, 20));
		pnlMain.add(lblDocName, new XYConstraints(0, 48, 68, 20));
		pnlMain.add(lblDes, new XYConstraints(0, 8, 68, 20));
		pnlMain.add(docDescription, new XYConstraints(72, 8, 412, 36));
		toolbar.add(btnOk, null);
		toolbar.add(btnCancel, null);
		this.getContentPane().add(pnlMain, java.awt.BorderLayout.CENTER);
		this.getContentPane().add(toolbar, java.awt.BorderLayout.NORTH);

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a message and usually
	 * moves focus to the offending field. A null from getString is rejected as an empty field, and
	 * this guarantees the equals calls below never see a null new value.
	 */
	private boolean validateUI() {

		if (docDescription.getString() == null) {
			BsfMsg.error(this, "La descrizione del documento non può essere vuota.");
			docDescription.requestFocusInWindow();
			return false;
		}

		if (docName.getString() == null) {
			BsfMsg.error(this, "Il nome del documento non può essere vuoto.");
			docName.requestFocusInWindow();
			return false;
		}

		// Rejects a confirm where both values equal the originals.
		if (docDescription.getString().equals(document.getDocumentDescription()) && (docName.getString().equals(document.getDocumentName()))) {
			BsfMsg.error(this, "Nessuna modifica da applicare.");
			docDescription.requestFocusInWindow();
			return false;
		}

		if (!docDescription.getString().equals(document.getDocumentDescription())) {
			MsgDACContainer msg = RepUtils.checkDocumentDescription(docDescription.getString());
			// The check result is shown only when it holds new warnings or errors; validation then
			// continues only if the dialog returns 1.
			if (msg.existsNewWarningOrError() && msg.show(this).getValue() != 1) {
				return false;
			}
		}

		if (!docName.getString().equals(document.getDocumentName())) {
			MsgDACContainer msg = RepUtils.checkDocumentName(docName.getString());
			if (msg.existsNewWarningOrError() && msg.show(this).getValue() != 1) {
				return false;
			}
			// Extensions are compared after lowercasing, so renaming Report.PDF to report.pdf
			// passes silently, while a.pdf to a.doc asks for confirmation. Declining restores the
			// original name and puts the caret at its end.
			if (!CmnUtils.areEquals(DocUtils.getFileExtension(docName.getString().toLowerCase()), DocUtils.getFileExtension(document.getDocumentName().toLowerCase()))) {
				boolean ok = BsfMsg.confermaYesNo(this, "Hai modificato l'estensione del file.\n\nCome conseguenza il file non potrebbe più essere visualizzabile.\nDesideri proseguire con la modifica?");
				if (!ok) {
					docName.setValue(document.getDocumentName());
					docName.requestFocusInWindow();
					docName.setCaretPosition(docName.getText().length());
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * setSelectionOk is called with the outcome even when the rename fails, and the frame stays
	 * open in that case.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		if (!validateUI())
			return;

		boolean ok = doRename();
		this.setSelectionOk(ok);
		if (ok)
			this.doDefaultCloseAction();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		this.doDefaultCloseAction();
	}

	private boolean doRename() {

		boolean success = false;

		try {
			this.setWaitCursor(true);
			this.setStatusMessage("Aggiornamento in corso...");

			try {
				// A persisted document is updated on the server. params carries only the fields
				// that changed, so an unchanged name is not resent.
				if (document.getPkid() != null) {
					RepDocSetInfoParams params = new RepDocSetInfoParams(document);

					if (!docDescription.getString().equals(document.getDocumentDescription())) {
						if (log.isDebugEnabled())
							log.debug("descrizione modificata");
						params.setNewDescription(docDescription.getString());
					}
					if (!docName.getString().equals(document.getDocumentName())) {
						if (log.isDebugEnabled())
							log.debug("nome file modificato");
						params.setNewName(docName.getString());
					}

					RepDocSetInfoResult ret = RepUtils.getBLG().docSetInfo(AutUtils.getSession(), params);
					renamedDocument = ret.getDocument();
					// The server's returned document gets the content of the original copied onto
					// it.
					renamedDocument.setContent(document.getContent());
				} else {
					if (!docDescription.getString().equals(document.getDocumentDescription())) {
						if (log.isDebugEnabled())
							log.debug("descrizione modificata");
						document.setDocumentDescription(docDescription.getString());
					}
					if (!docName.getString().equals(document.getDocumentName())) {
						if (log.isDebugEnabled())
							log.debug("nome file modificato");
						document.setDocumentName(docName.getString());
					}
					// Unsaved document: the original object is changed in place and returned as
					// the result.
					renamedDocument = document;
				}

				this.setStatusMessage("Aggiornamento completato.");
				success = true;
			} catch (RemoteException ex) {
				// The RemoteException is turned into a SagaException and rethrown to the outer
				// catch. That catch clears the status, shows the error and returns false, while
				// finally always restores the cursor.
				throw MsgUtils.handleException(ex);
			}
		} catch (SagaException ex) {
			this.setStatusMessage("");
			ex.show(this);
			return false;
		} finally {
			this.setWaitCursor(false);
		}
		return success;
	}

	public RepDACDocument getRenamedDocument() {
		return renamedDocument;
	}

	/**
	 * Reads the text before switching case mode, then sets it again so the existing text is
	 * re-applied under the new mode.
	 */
	public void setUpperDescription(boolean upperDescription) {
		String des = docDescription.getString();
		docDescription.setUpper(upperDescription);
		docDescription.setValue(des);
	}

}
