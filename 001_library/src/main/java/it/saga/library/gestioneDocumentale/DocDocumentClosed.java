package it.saga.library.gestioneDocumentale;

import java.io.File;

/**
 * Callback called when an opened document is closed.
 */
public interface DocDocumentClosed
{
	/**
	 * richiamato quando il documento viene chiuso
	 * */
	public void documentClosed(File document,Object wordDocument);

}
