/*
 * Holds the outcome of analyzing one import file: the file, a description, an ok flag, a
 * destination object and optional user params; setters return this so calls chain.
 */
package it.saga.library.gestioneDocumentale.importer;

import it.saga.library.common.look.CmnImages;

import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;

public class DocBatchFileImportElement {

	private boolean ok = false;
	private File file;
	private String des;
	private Object destination;
	private HashMap userParams; 
	
	public DocBatchFileImportElement(File file, String des, boolean ok) {
		this.file = file;
		this.des = des;
		this.ok = ok;
	}
	
	/**
	 * Green when ok is true, red otherwise.
	 */
	public Icon getStatusIcon() {
		if(ok)
			return CmnImages.TriangleGreen16;
		else
			return CmnImages.TriangleRed16;
	}
	
	public DocBatchFileImportElement setOk(boolean ok) {
		this.ok = ok;
		return this;
	}

	public boolean isOk() {
		return ok;
	}
	public DocBatchFileImportElement setFile(File file) {
		this.file = file;
		return this;
	}

	public File getFile() {
		return file;
	}
	public DocBatchFileImportElement setDes(String des) {
		this.des = des;
		return this;
	}

	public String getDes() {
		return des;
	}
	
	public DocBatchFileImportElement setDestination(Object destination) {
		this.destination = destination;
		return this;
	}

	public Object getDestination() {
		return destination;
	}
	
	public String getFilename() {
		if(file != null)
			return file.getName();
		return null;
	}
	
	public void putUserParam(String key, Object value) {
		if(userParams == null)
			userParams = new HashMap();
		userParams.put(key, value);
	}
	
	/**
	 * The map is created on first read as well, so an unknown key simply returns null.
	 */
	public Object getUserParam(String key) {
		if(userParams == null)
			userParams = new HashMap();
		return userParams.get(key);
	}
	
	// rinomina il file aggiungendo il suffisso .done
	public boolean markFileAsDone() {
		// Requires a non-null file. Example: scan.pdf becomes scan.pdf.done in the same folder;
		// returns false when the file is missing or renameTo fails.
		if(file.exists()) {
			return file.renameTo(new File(file.getAbsolutePath() + ".done"));
		} else
			return false;
	}

}
