/*
 * Wraps one DocDACDocumenti and opens the linked-documents detail form for it. The same object
 * also acts as its own factory: getHandlerInstance builds a new handler bound to the document in
 * the params. It also exposes that document as its element. showDetails runs buildDetailsForm and
 * then openDetailsForm, which share the flags written into params. Any SagaException is shown on
 * the parent frame, and null is returned.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMCollegatiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class DocFlowsDocumentiCollegatiOrientedHandler implements CtlShowDetailsInterface, DocFlowsHandlerInstanceProvider, DocFlowsElementoDocumentaleProvider, Serializable {
	
	private static final Log log = Log.getLog(DocFlowsDocumentiCollegatiOrientedHandler.class);
	
	private DocDACDocumenti documento;


	/**
	 * Leaves documento null. Such an instance is useful as a factory through getHandlerInstance,
	 * but its showDetails returns null.
	 */
	public DocFlowsDocumentiCollegatiOrientedHandler() {} 
	
	public DocFlowsDocumentiCollegatiOrientedHandler(DocDACDocumenti docDACDocumenti) {
		this();
		this.documento = docDACDocumenti;
	}

	
	/**
	 * ShowDetails CtlShowDetailsInterface
	 */
	@Override
	public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
		CdtDACPkBaseClass returnVal = null;
		if( documento == null ) {
			return null;
		}
		try {
			BsfFRMPkBaseInternalFrame frm = buildDetailsForm(params);
			returnVal = openDetailsForm(frm, params);
		} catch (SagaException ex) {
			ex.show(params.getParentFrame());
		}
		return returnVal;
	}

	/**
	 * Forces read-only when the document has a protocol with a pkid or the user lacks edit
	 * permission, on top of the caller's own flag. For example, a protocol with pkid 10 gives a
	 * read-only form even when the caller asked for an editable one. A document without a pkid
	 * forces edit mode. Both flags are written back into params, so openDetailsForm later sees the
	 * adjusted values.
	 */
	protected BsfFRMPkBaseInternalFrame buildDetailsForm(CtlShowDetailsParams params) throws SagaException {
		DocFRMCollegatiDocumento frm = new DocFRMCollegatiDocumento();
		frm.setDataSource(documento);
		boolean forceReadOnly = params.isReadOnly();
		if( documento.getProtocollo() != null ) {
			if( documento.getProtocollo().getPkid() != null ) {
				forceReadOnly = true;
			}
		}
		if( documento.getPkid() == null ) {//nuovo documento
			params.setEditMode( true );
		}
		boolean editAllowed = DocPermessi.userHasPermissionToEdit(documento);
		params.setReadOnly( forceReadOnly || !editAllowed );
		// Only the modal edit path prepares the form here. A new document keeps its in-memory data
		// source, while a stored one is reloaded through loadDataSource.
		if( params.isEditMode() && params.isModal() ) {
			params.prepareForm(frm);
			if( documento.getPkid() == null ) { // nuovo documento
				frm.setDataSource( documento );
			} else {
				frm.loadDataSource(documento);
			}
		}
		return frm;
	}
	
	/**
	 * In modal edit mode it returns the saved data source, or null when the user did not save.
	 * Every other combination is handed to params.show together with the document.
	 */
	protected CdtDACPkBaseClass openDetailsForm(BsfFRMPkBaseInternalFrame frm, CtlShowDetailsParams params) throws SagaException {
		if( params.isEditMode() && params.isModal() ) {
			// opening modal frame on parent form or ListDetail control
			params.getParentFrame().openModal(frm);
			if( frm.hasBeenSaved() ) {
				return (CdtDACPkBaseClass)frm.getDataSource();
			}
			return null;
		}
		// handled by ListDetails or Controls viewer
		return params.show(frm, documento);
	}
	
	
	/**
	 * getHandlerInstance DocFlowsHandlerInstanceProvider
	 */
	@Override
	public Object getHandlerInstance(DocFlowsHandlerInstanceProvider.Params params) throws SagaException {
		if( log.isTraceEnabled() ) {
			log.trace("DocFlowsHandlerInstanceProvider - getHandlerInstance" );
		}
		// getDocumento returns null when the element is not a DocDACDocumenti, and the new
		// handler's showDetails then returns null.
		return new DocFlowsDocumentiCollegatiOrientedHandler(params.getDocumento());
	}

	/**
	 * getElementoDocumentale DocFlowsElementoDocumentaleProvider
	 * @return
	 */
	@Override
	public DocDACDocumenti getElementoDocumentale() {
		return documento;
	}
	
}
