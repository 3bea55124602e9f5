/*
 * Holds the data for an electronic mark: a document description and an array of mark fields. The
 * static check decides from a file name whether its format can carry the mark.
 */
package it.saga.library.gestioneDocumentale.contrassegno;

import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;

import java.io.Serializable;

public class DocContrassegnoInfo implements Serializable {
	private static final Log log = Log.getLog(DocContrassegnoInfo.class);
	
	private String desDocumento;
	private DocContrassegnoField[] datiContrassegno;
	
	public DocContrassegnoInfo() {	}
	
	public DocContrassegnoInfo(String desDocumento, DocContrassegnoField[] datiContrassegno) {
		this.desDocumento = desDocumento;
		this.datiContrassegno = datiContrassegno;
	}

	public void setDatiContrassegno(DocContrassegnoField[] datiContrassegno) {
		this.datiContrassegno = datiContrassegno;
	}

	public DocContrassegnoField[] getDatiContrassegno() {
		return datiContrassegno;
	}

	public void setDesDocumento(String desDocumento) {
		this.desDocumento = desDocumento;
	}

	public String getDesDocumento() {
		return desDocumento;
	}

	
	public static boolean isFileFormatCompatible(String filename) {
		//Solo i file PDF sono compatibili con il contrassegno
		if (log.isTraceEnabled()) {log.trace("filename: " + filename);}
		String name = DocUtils.getFileNameWithoutExtension(filename, true);
		// The suffix starts where the helper's name ends in the lower-cased file name. Because of
		// toLowerCase, ".PDF" and ".pdf" both pass the startsWith test.
		String ext = filename.toLowerCase().substring(name.length());
		if (log.isTraceEnabled()) {log.trace("file extension: " + ext);}
		return ext.startsWith(".pdf");
	}

}
