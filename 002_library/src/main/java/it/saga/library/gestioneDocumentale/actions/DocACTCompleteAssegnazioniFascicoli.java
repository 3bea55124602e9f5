/*
 * Runs the inherited assignment-completion action, reading element ids from "ids_fascicoli"
 * instead of "ids_documenti".
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.logging.Log;

public class DocACTCompleteAssegnazioniFascicoli
	extends DocACTCompleteAssegnazioniDocumenti
{
	protected static final Log log = Log
		.getLog(DocACTCompleteAssegnazioniFascicoli.class);
	
	public DocACTCompleteAssegnazioniFascicoli() 
	{
		super( "ids_fascicoli" );
	}
}
