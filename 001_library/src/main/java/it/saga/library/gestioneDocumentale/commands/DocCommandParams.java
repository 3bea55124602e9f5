/*
 * Holds the inputs a document command receives: the parent internal frame and the element acted
 * upon. Both are set by the constructor. Each setter returns this, so a value can be replaced by
 * chaining onto an existing instance.
 */
package it.saga.library.gestioneDocumentale.commands;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;

import java.io.Serializable;

public class DocCommandParams implements Serializable {
	private BsfFRMBaseInternalFrame parentFrame;
	private DocDACElementi elemento;
	
	public DocCommandParams(BsfFRMBaseInternalFrame parentFrame, DocDACElementi elemento) {
		this.parentFrame = parentFrame;
		this.elemento = elemento;
	}

	
	
	public BsfFRMBaseInternalFrame getParentFrame() {
		return parentFrame;
	}

	public DocCommandParams setParentFrame(BsfFRMBaseInternalFrame parentFrame) {
		this.parentFrame = parentFrame; 
		return this;
	}



	public DocDACElementi getElemento() {
		return elemento;
	}



	public DocCommandParams setElemento(DocDACElementi elemento) {
		this.elemento = elemento;
		return this;
	}
	
}
