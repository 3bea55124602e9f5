/*
 * Base class for word processors that work in Java rather than by driving a desktop application.
 * Initialisation and detaching do nothing, and show hands openedFile to the operating system's
 * default program; when readOnly is set, it opens a read-only temporary copy instead. The
 * bookmark, selection and protection calls always throw, and the icon getters log a warning and
 * return null. Subclasses are expected to set openedFile and readOnly before show is called.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.gestioneDocumentale.DocWordProcessor;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.repository.filetransfer.RepFileTransferUtils;
import it.saga.pubblici.menu.MnuUtils;

import java.io.File;

import javax.swing.ImageIcon;

public abstract class DocGenericJavaProcessor extends DocWordProcessor {

	private static final String DEPRECATO = "Questa funzione e' deprecata e non piu' utilizzabile.";

	private static final Log log = Log.getLog(DocGenericJavaProcessor.class);

	protected File openedFile;
	protected boolean readOnly = false;

	public DocGenericJavaProcessor() {
		super();
	}

	@Override
	public void initWordProcessor() {
		//Default: niente
	}

	@Override
	public void detachApplication() {
		//Default: niente
	}

	/**
	 * On the server the message becomes an exception; on a client it is only shown to the user and
	 * the method returns normally, so the caller goes on.
	 */
	protected void filterOptionalException(String message) throws DocWordProcessorException {
		if(AutCFGClientSession.isServer()) {
			throw new DocWordProcessorException(message);
		} else {
			Msg.newLocalizedErrorMessage(message).show();
		}
	}

	/**
	 * Does nothing when show is false or no file has been opened. Errors while preparing the copy
	 * fall back to opening the original, which stays writable; errors while opening the original
	 * are wrapped in DocWordProcessorException.
	 */
	public void show(boolean show) throws DocWordProcessorException {
		if(show && openedFile != null) {
			try {
				if(readOnly) {
					try {
						// Apre una copia temporanea in sola lettura; in caso di errore apre l'originale
						File newFile = File.createTempFile("viewOnly_", openedFile.getName());
						RepFileTransferUtils.copyFile(openedFile, newFile);
						if(!newFile.setReadOnly()) {
							log.info("Non e' stato possibile impostare il documento temporaneo a readonly: "+newFile.getPath());
						}
						// The copy is removed only when the JVM exits, so copies build up for as
						// long as the process runs.
						newFile.deleteOnExit();
						log.info("Preparato documento per sola visualizzazione: "+newFile.getPath());
						MnuUtils.openNativeFile(newFile);
					} catch (Exception se) {
						log.error("Impossibile preparare il documento per la sola visualizzazione");
						se.printStackTrace();
						MnuUtils.openNativeFile(openedFile);
					}
				} else {
					MnuUtils.openNativeFile(openedFile);
				}
			} catch (Exception e) {
				throw new DocWordProcessorException(e);
			}
		}
	}

	public ImageIcon getWpIcon() {
		log.warn("La funzione getWpIcon non e' attualmente supportata.");
		return null;
	}

	public ImageIcon getWpModifyIcon() {
		log.warn("La funzione getWpModifyIcon non e' attualmente supportata.");
		return null;
	}

	public ImageIcon getWpIconLarge() {
		log.warn("La funzione getWpIconLarge non e' attualmente supportata.");
		return null;
	}

	public ImageIcon getWpModifyIconLarge() {
		log.warn("La funzione getWpModifyIconLarge non e' attualmente supportata.");
		return null;
	}

	public void endOfBookmark(String bookmarkName) throws DocWordProcessorException {
		throw new DocWordProcessorException(DEPRECATO);
	}

	public void createABookmark(String bookmarkName)
		throws DocWordProcessorException {
		throw new DocWordProcessorException(DEPRECATO);
	}


	public void endOfSelection() throws DocWordProcessorException {
		throw new DocWordProcessorException(DEPRECATO);
	}

	public Object getProtectionType() throws DocWordProcessorException {
		throw new DocWordProcessorException("La funzione getProtectionType non e' attualmente supportata.");
	}

	public void protectDocument(Object protectionType, String password) throws DocWordProcessorException {
		throw new DocWordProcessorException("La funzione protectDocument non e' attualmente supportata.");
	}

	public void unprotectDocument(String password) throws DocWordProcessorException {
		throw new DocWordProcessorException("La funzione unprotectDocument non e' attualmente supportata.");
	}
}
