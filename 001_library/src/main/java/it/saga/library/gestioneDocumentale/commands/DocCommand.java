/*
 * Declares the single operation a document command performs: take the parameters and return a
 * result.
 */
package it.saga.library.gestioneDocumentale.commands;

public interface DocCommand {

	public DocCommandResult executeAction(DocCommandParams params);
	
}
