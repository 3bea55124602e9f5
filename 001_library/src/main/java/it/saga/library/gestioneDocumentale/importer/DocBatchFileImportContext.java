package it.saga.library.gestioneDocumentale.importer;

import java.util.HashMap;

/**
 * State shared across the whole batch import: current index, total size and user parameters.
 */
public class DocBatchFileImportContext {
	
	public int index = 0;
	/**
	 * -1 means no size has been set yet.
	 */
	public int size = -1;
	private HashMap userParams;
	
	DocBatchFileImportContext(int size) {
		this.size = size;
	}
	
	/**
	 * parametro utente che sopravvive per l'intera durata dell'import
	 * @param key
	 * @param value
	 */
	public void putUserParam(String key, Object value) {
		if(userParams == null)
			userParams = new HashMap();
		userParams.put(key, value);
	}
	
	/**
	 * parametro utente che sopravvive per l'intera durata dell'import
	 * @param key
	 */
	public Object getUserParam(String key) {
		// Creates the map lazily; an absent key, or one never set, returns null.
		if(userParams == null)
			userParams = new HashMap();
		return userParams.get(key);
	}
	
	public int getIndex() {
		return index;
	}
	
	void setIndex(int index) {
		this.index = index;
	}
	
	void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}


}
