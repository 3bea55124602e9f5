package it.saga.library.gestioneDocumentale;

public class DocBookmarkFilterByName implements DocBookmarkFilter {
	private String prefixFilter;
	
	public DocBookmarkFilterByName(String prefixFilter) {
		this.prefixFilter = prefixFilter;
	}
	
	/**
	 * Accetta come segnalibri validi solamente quelli che iniziano 
	 * con il prefisso indicato nel costruttore
	 */
	public boolean accept(String bookmarkName) {
		// A null name is rejected before startsWith is called. The prefix itself must not be null,
		// or startsWith throws.
		if (bookmarkName == null)
			return false;
		return bookmarkName.startsWith(prefixFilter);
	}
}
