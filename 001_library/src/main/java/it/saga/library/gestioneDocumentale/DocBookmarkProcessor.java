/*
 * Builds a new Word document holding only the bookmarked ranges of a source document whose names
 * pass a DocBookmarkFilter. The source is either a file or a RepDACDocument, and initInputFile
 * writes the latter to the temp directory. copyContentToFile opens the source in one
 * DocAsposeWordProcessor and appends each selected range to a second, new document before saving
 * it. copyContentToDocument wraps this, producing an _estratto file next to the input.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.javaProcessor.DocAsposeWordProcessor;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe di supporto per l'estrazione di un estratto da un documento
 */
public class DocBookmarkProcessor {
	/**
	 * Each constructor sets only one of inDoc or inFile; initInputFile later fills inFile from
	 * inDoc.
	 */
	private RepDACDocument inDoc;
	private File inFile;
	/**
	 * A null filter makes getBookmarksToProcess keep every bookmark.
	 */
	private DocBookmarkFilter filter;
	
	public DocBookmarkProcessor(File inFile, DocBookmarkFilter filter) {
		this.inFile = inFile;
		this.filter = filter;
	}
	
	public DocBookmarkProcessor(RepDACDocument inDoc, DocBookmarkFilter filter) {
		this.inDoc = inDoc;
		this.filter = filter;
	}
	
	public static void main(String[] args) {
		File inFile = new File("c:\\test\\doc\\estratto", "verbale.docx");
		File outFile = new File(inFile.getParent(), DocUtils.getFileNameWithoutExtension(inFile.getName()) + "_estratto." + DocUtils.getFileExtension(inFile));
		try {
			DocBookmarkProcessor bp = new DocBookmarkProcessor(inFile, new DocBookmarkFilterByName("estratto"));
			bp.copyContentToFile(outFile);
			CmnUtils.executeFile(outFile);
			
			DocAsposeWordProcessor wp = new DocAsposeWordProcessor();
			wp.initWordProcessor();
			wp.openDocument(outFile, true);
			System.out.println("DOCUMENT TEXT: "+wp.getDocumentText());
			wp.closeDocument();
			wp.quit();
		} catch (DocWordProcessorException dwpe) {
			dwpe.printStackTrace();
		} catch (SagaException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Once inDoc has been written, inFile is set, so later calls reuse the file. A repository
	 * error is printed and leaves inFile null, which gives false.
	 */
	private boolean initInputFile() throws DocWordProcessorException {
		if (inFile == null && inDoc != null) {
			try {
				//scrivo il documento nella cartella temporanea
				File file = new File(CmnEnvUtil.getTempDir(), inDoc.getDocumentName());
				inDoc.writeToFile(file);
				inFile = file;
			} catch (RepEXCRepositoryException ex) {
				ex.printStackTrace();
			} 
		}
		return (inFile != null);
	}
	
	/**
	 * Crea una copia del documento di partenza contenente solo i segnalibri definiti dalle specifiche configurate
	 * @return copia del documento originale contenente solo estratti dei segnalibri
	 */
	public RepDACDocument copyContentToDocument() throws DocWordProcessorException {
		try {
			// A missing source yields null rather than an exception.
			if (!initInputFile())
				return null;
			File outFile = DocUtils.getFileWithSuffix(inFile, "_estratto");
			// The output file is deleted when the JVM exits normally.
			outFile.deleteOnExit();
			boolean ok = copyContentToFile(outFile);
			// False means no bookmark passed the filter and nothing was saved.
			if (!ok)
				return null;
			return new RepDACDocument(outFile);
		} catch (SagaException ex) {
			throw new DocWordProcessorException("Errore nella creazione del file estratto", ex);
		} 
	}
	
	/**
	 * Copia nel documento specificato un contenuto estratto in base ai filtri specificati
	 * @param outFile file di output in cui salvare il contenuto
	 * @throws DocWordProcessorException
	 */
	public boolean copyContentToFile(File outFile) throws DocWordProcessorException {
		initInputFile();
		DocWordProcessor wp = new DocAsposeWordProcessor();
		wp.initWordProcessor();
		wp.openDocument(inFile, false);
		List<DocDACModelliSegnalibri> bookmarksEstratto = getBookmarksToProcess(wp);
		boolean saved = false;
		// With no accepted bookmark, no target document is created, outFile is left untouched and
		// false is returned.
		if (bookmarksEstratto.size() > 0) {
			DocAsposeWordProcessor wpe = new DocAsposeWordProcessor();
			wpe.initWordProcessor();
			wpe.newDocument();
			// Ranges are appended in the order getBookmarks lists them; for example, estratto1
			// then estratto2 end up one after the other.
			for (int i=0; i<bookmarksEstratto.size(); i++) {
				DocDACModelliSegnalibri b = bookmarksEstratto.get(i);
				wp.selectABookmark(b.getSegnalibro());
				wp.copy();
				wpe.goToEnd();
				wpe.paste();
			}
			wpe.saveDocument(outFile);
			saved = true;
			wpe.closeDocument();
			wpe.quit();
		} 
		// The source processor is closed and quit whether or not a target was saved.
		wp.closeDocument();
		wp.quit();
		return saved;
	}
	
	/**
	 * Restituisce la lista dei segnalibri da processare, considerando il filtro
	 * @return lista dei segnalibri
	 * @throws DocWordProcessorException
	 */
	private List<DocDACModelliSegnalibri> getBookmarksToProcess(DocWordProcessor wp) throws DocWordProcessorException {
		// For example, DocBookmarkFilterByName("estratto") over bookmarks estratto_a and firma
		// keeps only estratto_a. A null list from getBookmarks yields an empty list.
		List<DocDACModelliSegnalibri> bookmarks = wp.getBookmarks();
		List<DocDACModelliSegnalibri> bookmarksEstratto = new ArrayList<DocDACModelliSegnalibri>();
		if (bookmarks != null) {
			for (int i=0; i<bookmarks.size(); i++) {
				DocDACModelliSegnalibri b = bookmarks.get(i);
				if (filter == null || filter.accept(b.getSegnalibro())) {
					System.out.println("trovato segnalibro: "+b.getSegnalibro());
					bookmarksEstratto.add(b);
				}
			}
		}
		return bookmarksEstratto;
	}
	
}
