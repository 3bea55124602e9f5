package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;

/**
 * interfaccia in grado di applicare un timbro ad un file
 */
public interface DocPDFStamperInterface {

	/**
	 * applica un timbro ad un file contenuto nel documento in input
	 * 
	 * @param doc
	 *          documento da timbrare
	 * @param inputFile
	 *          file in input
	 * @return
	 * @throws SagaException
	 */
	public File applyStamp(RepDACDocument doc, File inputFile) throws SagaException;

}
