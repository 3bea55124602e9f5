/*
 * Applies DocACTDocumentAcl to the element named by parameter id_fascicolo.
 */
package it.saga.library.gestioneDocumentale.actions;

public class DocACTFascicoloAcl
extends DocACTDocumentAcl
{
	public DocACTFascicoloAcl()
	{
		super("id_fascicolo");
	}
}
