/*
 * Base for a batch import: subclasses turn each file into an element via analyze and may override
 * the UI texts.
 */
package it.saga.library.gestioneDocumentale.importer;

import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.FilenameFilter;

public abstract class DocBatchFileImportDescriptor {

	public abstract DocBatchFileImportElement analyze(File file) throws SagaException;
	
	// forniscono informazioni di UI
	public FilenameFilter getFilenameFilter() {
		return null;
	}
	public String getFormTitle() {
		return "Acquisizione Batch";
	}
	public String getFormHeader() {
		// Follows any getFormTitle override; by default gives ACQUISIZIONE BATCH.
		return getFormTitle().toUpperCase();
	}
	
	public String getErrorLogFileName() {
		return "import_errors";
	}
	
	public String getFormatText() {
		return "Formato: ";
	}
	
	public String getFormatToolTip() {
		return null;
	}
}
