/*
 * Checked exception for PDFCreator operations, with message-only, message-and-cause and cause-only
 * constructors.
 */
package it.saga.library.gestioneDocumentale.pdfcreator;

public class DocPdfCreatorException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public DocPdfCreatorException( String msg ){ super(msg); }
	
	public DocPdfCreatorException( String msg, Throwable cause ){ super(msg, cause); }
	
	public DocPdfCreatorException( Throwable cause ){ super(cause); }
	
}
