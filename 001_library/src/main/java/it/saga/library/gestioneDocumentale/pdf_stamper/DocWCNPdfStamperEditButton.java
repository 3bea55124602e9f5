/*
 * Provides the "Timbro" button that opens a DocPDFStamperWorker's stamp editor on a normal click
 * and its restore-stamp popup on a BUTTON3 mouse click. Unlike the options button, init only
 * stores the worker and never changes the icon.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.DocImages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DocWCNPdfStamperEditButton extends CtlWCNButton {
	private DocPDFStamperWorker worker;

	public DocWCNPdfStamperEditButton() {
		super(new CtlAction("Timbro", DocImages.RubberStamp, 'T', "Visualizza / Modifica il timbro PDF"), 2);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				this_actionPerformed(e);
			}
		});
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		});
	}

	public void init(DocFrmPdfStamperParams params) {
		init(new DocPDFStamperWorker(params));
	}
	
	/**
	 * The given worker may be shared with the options button, so both act on the same cached
	 * values.
	 */
	public void init(DocPDFStamperWorker worker) {
		this.worker = worker;
	}
	
	private BsfFRMBaseInternalFrame getParentFrame() {
		return BsfUtils.lookForParentForm(this);
	}
	
	/**
	 * Creates a worker with empty params if none was given, so clicks before init still open the
	 * editor.
	 */
	private DocPDFStamperWorker getWorker() {
		if(worker == null) {
			worker = new DocPDFStamperWorker(new DocFrmPdfStamperParams(null, null));
		}
		return worker;
	}
	
	private void this_actionPerformed(ActionEvent e) {
		this.getWorker().openStampEditor(getParentFrame());
	}
	
	/**
	 * The action listener handles ordinary activation; only BUTTON3 clicks reach the popup.
	 */
	private void this_mouseClicked(MouseEvent e) {
		if(e.getButton() == MouseEvent.BUTTON3) {
			this.getWorker().openPopupStampEditor(getParentFrame());
		}
	}
}
