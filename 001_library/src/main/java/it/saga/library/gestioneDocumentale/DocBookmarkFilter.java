/*
 * Predicate on a name: callers keep only the names accepted here.
 */
package it.saga.library.gestioneDocumentale;

public interface DocBookmarkFilter {
	public boolean accept(String bookmarkName);
}
