/*
 * Describes one file that must be copied from the classpath onto the client machine, together with
 * the tests that decide whether the local copy is out of date. isUpdateNeeded checks existence,
 * date and size as selected by a bit mask. It records whether the file exists, which getUpdateType
 * later reads, so getUpdateType reports "fileCreate" unless isUpdateNeeded ran first.
 * applyUpdateIfYouCan takes the bytes from the classpath, or from the server when they are not
 * found there. It writes them to the expanded destination and sets the file's timestamp to the
 * expected date. Destination paths may contain %property% references and can only be expanded on
 * the client.
 */
package it.saga.library.common.clientupdate;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnBLGCommon;
import it.saga.library.common.CmnUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class CmnDACClientFileUpdate extends CmnDACClientUpdate {

	private static final Log log = Log.getLog(CmnDACClientFileUpdate.class);
	
	public static final int CHECK_EXISTENCE = 1;
	public static final int CHECK_DATE = 2;
	public static final int CHECK_SIZE = 4;
	/**
	 * Bit flags that may be combined. CHECK_ALL is 1 + 2 + 4 = 7.
	 */
	public static final int CHECK_ALL = CHECK_EXISTENCE + CHECK_DATE + CHECK_SIZE;
	
	private String fileName;
	private String sourcePath;
	private String destPath;
	/**
	 * Filled in only when CHECK_SIZE is requested, and stays 0 otherwise.
	 */
	private long fileSize;
	private Date fileDate;
	private int checkType;
	private boolean restartNeeded;
	private byte[] content;
	/**
	 * Set only by isUpdateNeeded, and only when CHECK_EXISTENCE is requested and the file is
	 * there.
	 */
	private boolean fileExists = false;
	
	public CmnDACClientFileUpdate(
		String fileName, 
		Date fileDate, 
		String sourcePath, 
		String destPath, 
		int checkType, 
		boolean restartNeeded, 
		boolean mandatory
	) throws SagaException {
		super();
		this.fileName = fileName;
		this.fileDate = fileDate;
		this.sourcePath = sourcePath;
		this.destPath = destPath;
		this.checkType = checkType;
		this.restartNeeded = restartNeeded;
		this.content = null;
		
		setMandatory(mandatory);
		
		if ((checkType & CmnDACClientFileUpdate.CHECK_SIZE) == CmnDACClientFileUpdate.CHECK_SIZE) {
			try {
				// The expected size is the available() count of the classpath resource at the full
				// source path, read once at construction.
				fileSize = this.getClass().getResourceAsStream(getFullSourcePath()).available();
			} catch (IOException exc){
				throw new SagaException(exc);
			}
		}
	}

	public String getFileName() {
		return fileName;
	}
	public Date getFileDate() {
		return fileDate;
	}
	public long getFileSize() {
		return fileSize;
	}


	public String getSourcePath() {
		return sourcePath;
	}

	public String getDestPath() {
		return destPath;
	}
	
	public String getDestPathExpanded() throws SagaException {
		if (!AutCFGClientSession.isClient()) {
			throw new SagaException(new Exception("CmnDACClientFile.getDestPathExpanded() called server side. It is an error since the dest path is client relative"));
		}
		
		String result = getDestPath();
		// Text between pairs of "%" names a system property. For example, "%user.home%/app" splits
		// into ["", "user.home", "/app"], so odd indexes are looked up and the result is the home
		// directory followed by "/app".
		String[] elements = result.split("%");

		result = "";
		for(int j = 0; j < elements.length; j++) {
			if (j % 2 == 0) {
				result += elements[j];
			}else {
				result += System.getProperty(elements[j]);
			}
		}
		return(result);
	}
	
	public String getFullDestPathExpanded() throws SagaException {
		String path = getDestPathExpanded();
		String name = getFileName();
		
		// A "/" is added only when neither the path nor the name supplies a separator. For
		// example, "C:/app" and "lib.jar" give "C:/app/lib.jar".
		if (!path.endsWith("\\") && !path.endsWith("/") && !name.startsWith("\\") && !name.startsWith("/")) {
			path += "/";
		} 
		
		return(path + name);
	}

	public String getFullSourcePath() throws SagaException {
		String path = getSourcePath();
		String name = getFileName();
		
		if (!path.endsWith("\\") && !path.endsWith("/") && !name.startsWith("\\") && !name.startsWith("/")) {
			path += "/";
		} 
		
		return(path + name);
	}

	public byte[] getContent() { 
		return content; }
	public void setContent(byte[] value) { 
	  	content = value; 
	}
	
	public String getUpdateType() throws SagaException {
		LocLocalizator loc = new LocLocalizator(CmnDACClientFileUpdate.class);
		if (fileExists) {
			return loc.getResourceByKey("fileUpdate");
		}else {
			return loc.getResourceByKey("fileCreate");
		}
	}

	public String getUpdateDescription() throws SagaException {
		return getFullDestPathExpanded();
	}
	
	public boolean isUpdateNeeded() throws SagaException {
		// The destination is resolved from the expanded directory and the file name.
		File f = new File(getDestPathExpanded(), getFileName());
		
		//Se ho settato CHECK_EXISTENCE
		if ((checkType & CmnDACClientFileUpdate.CHECK_EXISTENCE) == CmnDACClientFileUpdate.CHECK_EXISTENCE) {
			if (!f.exists()) {
				return true;
			}else {
				fileExists = true;
			}
		}
		
		//Se ho settato CHECK_DATE
		if ((checkType & CmnDACClientFileUpdate.CHECK_DATE) == CmnDACClientFileUpdate.CHECK_DATE) {
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			// Both times are truncated to whole seconds, so 1234567 ms becomes 1234000. Sub-second
			// timestamp differences therefore do not count as an older file.
			cal1.setTimeInMillis(f.lastModified() / 1000 * 1000);
			cal2.setTimeInMillis(getFileDate().getTime() / 1000 * 1000);
			// Only a local file older than the expected date triggers an update; a newer one is
			// left alone.
			if (cal1.before(cal2)) {
				return true;
			}
		}
		
		//Se ho settato CHECK_SIZE
		if ((checkType & CmnDACClientFileUpdate.CHECK_SIZE) == CmnDACClientFileUpdate.CHECK_SIZE) {
			if (f.length() != getFileSize()) {
				return true;
			}
		}
		
		//Se non ho settato niente, per sicurezza scrivo comunque
		if (checkType == 0) {
			return true;
		}
		
		return false;
	}	

	public boolean applyUpdateIfYouCan(boolean ignoreErrorsOnOptionalFile) throws SagaException {
		try {
			log.info("Copio il file " + getFileName() + (isMandatory() ? " (obbligatorio)" : " (facoltativo)"));
			log.info("Ignoro gli errori per i facoltativi? " + ignoreErrorsOnOptionalFile);
			// Content already set, for example by the server or an earlier call, is reused without
			// reloading.
			if (getContent() == null) {
				if (!fillContent()) {
					CmnBLGCommon blg = CmnUtils.getBLG();
					// When the resource is not on the classpath, the server fills the content for
					// this single update and the first result's bytes are taken.
					setContent(blg.getClientFilesFilled(AutCFGClientSession.getUserSession(), new CmnDACClientFileUpdate[] {this})[0].getContent());
				}
			}
			
			File file = new File(getFullDestPathExpanded());
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(getContent());
			fos.flush();
			fos.close();
			
			// Stamping the expected date means a later CHECK_DATE test no longer finds the file
			// older.
			file.setLastModified(getFileDate().getTime());

			return true;
		}catch(FileNotFoundException exc) {	
			// This is the same rule as the IOException branch. The failure is swallowed only when
			// errors on optional files are ignored and this file is optional.
			if (ignoreErrorsOnOptionalFile && !isMandatory()) {
				log.warn("Non sono riuscito a copiare il file facoltativo: " + getFileName());
				return false;
			}else {
				log.info("Copia fallita, era necessaria, sollevo l'eccezione");
				throw new SagaException(
					new Exception(
						"Si è verificato un errore durante la scrittura del file: " + 
						getFullDestPathExpanded() + 
						".\nProbabilmente mancano i permessi di scrittura nella cartella, " + 
						"contattare CED per farsi assegnare le necessarie autorizzazioni", 
						exc
					)
				);
			}
		}catch(IOException exc) {	
			// A mandatory file always throws, as does an optional one when errors are not being
			// ignored; otherwise the failure is logged and false is returned.
			if (!ignoreErrorsOnOptionalFile || isMandatory()) {
				log.info("Copia fallita, era necessaria, sollevo l'eccezione");
				throw new SagaException(
					new Exception(
						"Si è verificato un errore durante la scrittura del file: " + 
						getFullDestPathExpanded() + 
						".\nProbabilmente mancano i permessi di scrittura nella cartella, " + 
						"contattare CED per farsi assegnare le necessarie autorizzazioni", 
						exc
					)
				);
			}else {
				log.warn("Non sono riuscito a copiare il file facoltativo: " + getFileName());
				return false;
			}
		}
	}

	public boolean isRestartNeeded() {
		return(restartNeeded);
	}	
	
	/**
	 * Returns false without error when the resource is absent, which tells applyUpdateIfYouCan to
	 * ask the server instead.
	 */
	public boolean fillContent() throws SagaException {
		try {
			String fileName = getFullSourcePath();
			InputStream stream = this.getClass().getResourceAsStream(fileName);
			
			if (stream == null) {
				return false;
			}else {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				final int BUFFER_SIZE = 2048;
				int count;
				byte byteOut[] = new byte[BUFFER_SIZE];
			
				// Reads in 2048-byte chunks until end of stream, so resources of any length are
				// copied whole.
				while ((count = stream.read(byteOut, 0, BUFFER_SIZE)) != -1) {
					bos.write(byteOut, 0, count);
				}
			
				byte [] content = bos.toByteArray();
				setContent(content);
				return true; 
			}			
		}catch(IOException exc) {
			throw new SagaException(exc);
		}
	}
}
