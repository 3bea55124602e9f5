/*
 * Adds dropped linked-document details to the DocDACCollegatiMaster of the form enclosing a
 * component. The form is found lazily by walking up from the component and is cached once found.
 * Its DocCollegatiInterface comes from a PK frame whose data source type implements it, or from a
 * DocDocumentiCollegatiProvider. Details pass through an optional interceptor, and the interface
 * is then written back to the form.
 */
package it.saga.library.documentiCollegati.dnd;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.DocWCNCollegatiButton;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptorProvider;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.awt.dnd.DropTargetDragEvent;
import java.util.List;

/**
 * Gestisce il drop target per un sistema che utilizza un DocCollegatiMaster.
 * 
 * La classe si aspetta che il parent Form sia un tipo DocDocumentiCollegatiProvider o un BsfFRMPkBaseInternalFrame con un dataSource del tipo
 * DocCollegatiInterface.
 */
public class DocMasterDropTargetHost implements DocCollegatiDropTargetHost {
	private Component component;
	private BsfFRMBaseInternalFrame parent;

	public DocMasterDropTargetHost(Component component) {
		this.component = component;
	}

	/**
	 * Searches only while no parent is cached, so a component not yet inside a form can succeed on
	 * a later call.
	 */
	private boolean lookForParent() {
		if (parent == null)
			parent = BsfUtils.lookForParentForm(component);
		return parent != null;
	}

	private void nullParentException() {
		throw new NullPointerException("Impossibile risalire al parent del controllo: " + component);
	}

	/**
	 * Always true; the listener's flavor check alone decides.
	 */
	@Override
	public boolean acceptDrag(DropTargetDragEvent e) {
		return true;
	}

	@Override
	public void addDetails(DocDACCollegatiDetails[] details) throws SagaException {
		if (details == null)
			return;

		// Throws NullPointerException via getCollegatiInterface when no form is found. A form
		// without an interface makes the call do nothing.
		DocCollegatiInterface dci = getCollegatiInterface();
		if (dci != null) {
			DocDACCollegatiMaster docMaster = DocUtils.getDocMasterOrCreateNew(dci);
			DocCollegatiInterceptor interceptor = null;
			// The button's own interceptor wins. The parent's interceptor provider is asked only
			// when no button interceptor exists.
			if (component instanceof DocWCNCollegatiButton) {
				DocWCNCollegatiButton btn = (DocWCNCollegatiButton) component;
				interceptor = btn.getInterceptor();
			}

			if (interceptor == null) {
				if (parent instanceof DocCollegatiInterceptorProvider)
					interceptor = ((DocCollegatiInterceptorProvider) parent).getCollegatiInterceptor(new DocCollegatiInterceptorProvider.Params());
			}

			if (interceptor != null) {
				// A null result from the interceptor cancels the whole insertion.
				details = DocWCNDocumentiCollegati.invokeInterceptor(interceptor, parent, details);
				if (details == null)
					return;
			}

			for (int i = 0; i < details.length; i++)
				docMaster.addDetail(details[i]);

			// Write-back checks the provider before the PK frame, the reverse of the read order
			// below.
			if (parent instanceof DocDocumentiCollegatiProvider)
				((DocDocumentiCollegatiProvider) parent).setDocumentiCollegatiInterface(dci);
			else if (parent instanceof BsfFRMPkBaseInternalFrame)
				((BsfFRMPkBaseInternalFrame) parent).setDataSource((CdtDACPkBaseClass) dci);
		}
	}

	private DocCollegatiInterface getCollegatiInterface() {
		if (!lookForParent())
			nullParentException();

		DocCollegatiInterface dci = null;
		// A PK frame counts only when its declared data source type is assignable to
		// DocCollegatiInterface. Otherwise a provider parent is asked, and any other form yields
		// null.
		if (parent instanceof BsfFRMPkBaseInternalFrame && ((BsfFRMPkBaseInternalFrame) parent).getDataSourceType() != null && DocCollegatiInterface.class.isAssignableFrom(((BsfFRMPkBaseInternalFrame) parent).getDataSourceType()))
			dci = (DocCollegatiInterface) ((BsfFRMPkBaseInternalFrame) parent).getDataSource();
		else if (parent instanceof DocDocumentiCollegatiProvider)
			dci = ((DocDocumentiCollegatiProvider) parent).getDocumentiCollegatiInterface();
		return dci;
	}

	@Override
	public List<DocDACCollegatiDetails> getDetails() throws SagaException {
		DocCollegatiInterface dci = getCollegatiInterface();
		if (dci != null) {
			DocDACCollegatiMaster docMaster = DocUtils.getDocMasterOrCreateNew(dci);
			return docMaster.getDetails();
		}
		// Null lets the listener skip the duplicate check.
		return null;
	}

	@Override
	public BsfFRMBaseInternalFrame getParentFrame() {
		// Unlike getCollegatiInterface, this returns null instead of throwing when no form
		// encloses the component.
		lookForParent();
		return parent;
	}
}
