/*
 * Provides the "Opzioni" button for print options, backed by a DocPDFStamperWorker. A normal click
 * opens the options dialog, and a BUTTON3 mouse click opens the restore popup. When init is
 * called, the button icon is set from the worker's resolved transformer.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.messages.SagaException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DocWCNPdfStamperConfigButton extends CtlWCNButton {
	private DocPDFStamperWorker worker;
	
	public DocWCNPdfStamperConfigButton() {
		super(new CtlAction("Opzioni", DocImages.LayoutCenter, 'O', "Opzioni di stampa"), 2);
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
	
	public void init(DocPDFStamperWorker worker) {
		this.worker = worker;

		// refreshTransformer reads the worker field directly, so it must be assigned before this
		// call.
		refreshTransformer();
	}
	
	private BsfFRMBaseInternalFrame getParentFrame() {
		return BsfUtils.lookForParentForm(this);
	}
	
	/**
	 * Creates a worker with empty params if none was given, so clicks before init still work.
	 */
	private DocPDFStamperWorker getWorker() {
		if(worker == null) {
			worker = new DocPDFStamperWorker(new DocFrmPdfStamperParams(null, null));
		}
		return worker;
	}

	private void this_actionPerformed(ActionEvent e) {
		this.getWorker().openStampOptions(getParentFrame());
	}
	
	private void this_mouseClicked(MouseEvent e) {
		if(e.getButton() == MouseEvent.BUTTON3) {
			this.getWorker().openPopupStampOptions(getParentFrame());
		}
	}

	/**
	 * The current icon is kept when no transformer resolves. A SagaException is shown on the
	 * enclosing form.
	 */
	private void refreshTransformer() {
		try {
			DocPDFStamperTransformer transformer = worker.getTransformer();
			
			if(transformer != null) {
				this.setIcon(transformer.getIcon());
			}
		} catch (SagaException ex) {
			ex.show(getParentFrame());
		}
	}	
}
