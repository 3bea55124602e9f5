/*
 * Opens a modal form of the documents linked to the document given at construction. Save, cancel
 * and save-on-close are enabled, and read-only is applied as requested. The params argument of
 * executeAction is not read.
 */
package it.saga.library.gestioneDocumentale.commands;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.documentiCollegati.DocFRMCollegati;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;

public class DocShowCollegatiCommand implements DocCommand {
	private static final Log log = Log.getLog(DocShowCollegatiCommand.class);
	
	private BsfFRMBaseInternalFrame parent;
	private DocDACDocumenti documento;
	private boolean readOnly = false;

	public DocShowCollegatiCommand(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) {
		this(parent, documento, false);
	}

	public DocShowCollegatiCommand(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento, boolean readOnly) {
		this.parent = parent;
		this.documento = documento;
		this.readOnly = readOnly;
	}


	


	@Override
	public DocCommandResult executeAction(DocCommandParams params) {
		if (documento == null) {
			// Callers get null here instead of a result object, so they must handle both cases.
			return null;
		}
		DocFRMCollegati frm = new DocFRMCollegati(documento);
		frm.setSaveAvailable(true);
		frm.setCancelAvailable(true);
		frm.setSaveOnClose(true);
		frm.setReadOnly(readOnly);
		frm.centerOnFrame(parent);
		// hasBeenSaved is read right after openModal returns. Clearing the cached linked list on
		// save makes the next read load it again.
		parent.openModal(frm);
		if (frm.hasBeenSaved()) {
			//Togliamo la lista dei collegati in modo da forzarne
			//un aggiornamento alla prossima lettura
			documento.setDocCollegati(null);
		}
		return new DocCommandResult();
	}

	
	

}
