package it.saga.library.common.exports;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.MsgDACContainer;

import java.io.Serializable;

/**
 * Questa classe è il tipo che viene restituito da un servizio che genera un export:
 * l'id del documento nel repository, i file di destinazione e i messaggi generati.
 */

public class CmnExportDataWrapper implements Serializable {

	/**
	 * Primary key of the zipped export in the repository; CmnExportUtils.writeExport reads this
	 * document back and deletes it once it has written the files.
	 */
	private Long idDocsInRepository;
	/**
	 * Target paths, one per file inside the zip and in the same order; writeExport rejects the
	 * export when the counts differ.
	 */
	private String[] pathFiles;
	private int exportSize;
	
	private MsgDACContainer messageContainer; 
	
	public void setIdDocsInRepository(Long idDocsInRepository) {
		this.idDocsInRepository = idDocsInRepository;
	}
	public Long getIdDocsInRepository() {
		return idDocsInRepository;
	}
	public void setPathFiles(String[] pathFiles) {
		this.pathFiles = pathFiles;
	}
	public String[] getPathFiles() {
		return pathFiles;
	}
	public void setExportSize(int exportSize) {
		this.exportSize = exportSize;
	}
	public int getExportSize() {
		return exportSize;
	}
	
	public void setMessageContainer (MsgDACContainer messageContainer) {
		this.messageContainer = messageContainer;
	}
	
	public MsgDACContainer getMessageContainer () {
		return messageContainer;
	}
	
	/**
	 * False when no message container was set, so callers need no null check of their own.
	 */
	public boolean existNewWarningOrError () {
		return (messageContainer != null && messageContainer.existsNewWarningOrError ());
	}
	
	/**
	 * Does nothing without a container; the messages are shown with no parent frame.
	 */
	public void show () {
		if (messageContainer != null)
			messageContainer.show ((BsfFRMBaseInternalFrame)null);
	}

}
