package it.saga.library.gestioneDocumentale;

/**
 * 
 * Definisce un oggetto che possiede un flag di selezione (checkbox)
 * 
 */
public interface DocSelectableElement {

	/**
	 * Boolean rather than boolean, so implementations may hold a null, unset state.
	 */
	public void setSelected(Boolean flgSelected);
	public Boolean isSelected();
	
}
