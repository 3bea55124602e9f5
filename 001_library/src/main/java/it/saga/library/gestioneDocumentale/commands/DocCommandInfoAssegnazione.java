/*
 * Opens the assignment info for the element in the given parameters, over their parent frame.
 * Returns a default result with refresh and aborted both false.
 */
package it.saga.library.gestioneDocumentale.commands;

import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;

public class DocCommandInfoAssegnazione implements DocCommand {


	@Override
	public DocCommandResult executeAction(DocCommandParams params) {
		DocFRMDocumenti.showInfoAssegnazione(params.getParentFrame(), params.getElemento());
		return new DocCommandResult();
	}

}
