/*
 * Holds the document type and the optional iter type for one flow run. The setters are
 * package-private and return this, so outside this package the values are fixed by the
 * constructor.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;

/**
 * Context di elaborazione del flusso
 * 
 *    
 */
public class DocFlowsModelContext {
	
	private DocDACTipiDocumento tipoDocumento;
	private DocDACTipiIter tipoIter;

	
	/**
	 * The iter type stays null; callers must handle a null getTipoIter.
	 */
	public DocFlowsModelContext(DocDACTipiDocumento tipoDocumento) {
		this(tipoDocumento, null);
	}
	
	
	public DocFlowsModelContext(DocDACTipiDocumento tipoDocumento, DocDACTipiIter tipoIter) {
		this.tipoDocumento = tipoDocumento;
		this.tipoIter = tipoIter;
	}

	
	/**
	 * Package-private and fluent, so code in this package can change the type after construction
	 * and chain the call.
	 */
	DocFlowsModelContext setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
		return this;
	}
	
	public DocDACTipiDocumento getTipoDocumento() {
		return tipoDocumento;
	}

	DocFlowsModelContext setTipoIter(DocDACTipiIter tipoIter) {
		this.tipoIter = tipoIter;
		return this;
	}

	public DocDACTipiIter getTipoIter() {
		return tipoIter;
	}
	
}
