package it.saga.library.gestioneDocumentale.handler;

/**
 * Callbacks receive the DocFlowsModelContext here so they can set it on the handler's DTO.
 */
public interface DocFlowsModelContextInterface {
	
	/**
	 * setta il model context al dto dell'handler
	 * @param modelContext
	 */
	public void setDocFlowModelContext(DocFlowsModelContext modelContext);

}
