/*
 * Builds zip archives that may be password-protected, lists their entry names, and extracts either
 * all entries or a single entry, all through zip4j. Each public method opens a zip4j ZipFile on
 * the given path. Any exception, including the ones these methods throw for their own checks, is
 * wrapped in a SagaException, so callers only handle that one type. The three-argument
 * createEncryptedZip forwards to the full version with standard zip encryption, deflate
 * compression and normal level. The constants expose library values plus local codes for no
 * encryption and for the two AES key strengths.
 */
package it.saga.library.common;

import it.saga.library.messages.SagaException;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class CmnCryptZipUtils {
	static final int COMP_STORE = Zip4jConstants.COMP_STORE;
	static final int COMP_DEFLATE = Zip4jConstants.COMP_DEFLATE;
	static final int COMP_AES_ENC = Zip4jConstants.COMP_AES_ENC;
	
	static final int DEFLATE_LEVEL_FASTEST = Zip4jConstants.DEFLATE_LEVEL_FASTEST;
	static final int DEFLATE_LEVEL_FAST = Zip4jConstants.DEFLATE_LEVEL_FAST;
	static final int DEFLATE_LEVEL_NORMAL = Zip4jConstants.DEFLATE_LEVEL_NORMAL;
	static final int DEFLATE_LEVEL_MAXIMUM = Zip4jConstants.DEFLATE_LEVEL_MAXIMUM;
	static final int DEFLATE_LEVEL_ULTRA = Zip4jConstants.DEFLATE_LEVEL_ULTRA;
	
	/**
	 * Local code that the full createEncryptedZip checks to turn encryption off; it is not a zip4j
	 * value.
	 */
	static final int ENC_NO_ENCRYPTION = -1;
	static final int ENC_METHOD_STANDARD = Zip4jConstants.ENC_METHOD_STANDARD;
	/**
	 * This and the next code are recognised only by the full createEncryptedZip, which maps them
	 * to AES with key strength 128 or 256.
	 */
	static final int ENC_METHOD_AES_128 = 100;
	static final int ENC_METHOD_AES_256 = 102;
	
	@SuppressWarnings("unchecked")
	public static void createEncryptedZip(File[] files, File outputZip, String password) throws SagaException {
		createEncryptedZip(files, outputZip, password, ENC_METHOD_STANDARD, COMP_DEFLATE, DEFLATE_LEVEL_NORMAL);
	}
	@SuppressWarnings("unchecked")
	public static void createEncryptedZip(File[] files, File outputZip, String password, int cryptMode, int compMethod, int deflateLevel) throws SagaException {
		try {
			ZipFile zipFile = new ZipFile(outputZip);          
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(compMethod);
			parameters.setCompressionLevel(deflateLevel);				
			// Only -1, the standard code and the two AES codes are accepted; any other cryptMode
			// throws, and the exception is wrapped below.
			if (cryptMode == ENC_NO_ENCRYPTION) {
				parameters.setEncryptFiles(false);			
			} else {
				parameters.setEncryptFiles(true);
				if (cryptMode == ENC_METHOD_STANDARD) {
					parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
				} else if (cryptMode == ENC_METHOD_AES_128) {
					parameters.setEncryptionMethod(Zip4jConstants.COMP_AES_ENC);
					parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_128);
				} else if (cryptMode == ENC_METHOD_AES_256) { 
					parameters.setEncryptionMethod(Zip4jConstants.COMP_AES_ENC);
					parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				} else {
					throw new Exception("Metodo di crittografia sconosciuto: " + cryptMode);
				}
			}
			// The password is set in every mode, including when encryption is off.
			parameters.setPassword(password);
	        
			// Files are added in array order with one shared parameter set; a null array fails
			// here and is wrapped in SagaException.
			for(int i = 0; i<files.length; i++) {
				zipFile.addFile(files[i], parameters);
			}
		} catch(Exception e) {
			   throw new SagaException(e);
		}
	}
		
	@SuppressWarnings("unchecked")
	public static String[] listZipContent(File zipToRead) throws SagaException {
		try {
			ZipFile zipFile = new ZipFile(zipToRead);  		
			List fileHeaderList = zipFile.getFileHeaders(); 
			// The array is sized from the header list, so names come back in header order and an
			// archive with no entries gives an empty array.
			String[] ret = new String[fileHeaderList.size()];
	        for(int i = 0; i < fileHeaderList.size(); i++) {
	            FileHeader fileHeader = (FileHeader)fileHeaderList.get(i);
	            ret[i] = fileHeader.getFileName();
	        }
	        return ret;
		} catch(Exception e) {
			   throw new SagaException(e);
		}
	}
	public static void extractDecryptZip(File zipToRead, File destFolder, String password) throws SagaException {
		try {
	        // Existence is checked before ZipFile is opened so a missing archive reports its path.
	        if(!zipToRead.exists()) {
	            throw new Exception("Il file zip " + zipToRead.getPath() + " non esiste.");
	        }   
	        // A missing destination is created first, and the next check rejects a path that
	        // already exists as a file.
	        if(!destFolder.exists()) {
	        	destFolder.mkdirs();
	        }
	        if(!destFolder.isDirectory()) {
	        	throw new Exception("La cartella di estrazione " + destFolder.getPath() + " e' in realta' un file.");
	        }	        
			ZipFile zipFile = new ZipFile(zipToRead);  
			// The password is applied only when zip4j reports the archive as encrypted; otherwise
			// it is ignored.
			if(zipFile.isEncrypted()) {				
				zipFile.setPassword(password);	        	
			}					
			zipFile.extractAll(destFolder.getPath());	
		} catch(Exception e) {
			   throw new SagaException(e);
		}		
	}
	
	/**
	 * Performs the same checks as extractDecryptZip, then extracts only the entry named
	 * fileToExctract, given in the same form that listZipContent returns.
	 */
	public static void extractDecryptZipSingleFile(File zipToRead, File destFolder, String fileToExctract, String password) throws SagaException {
		try {
	        if(!zipToRead.exists()) {
	            throw new Exception("Il file zip " + zipToRead.getPath() + " non esiste.");
	        }   
	        if(!destFolder.exists()) {
	        	destFolder.mkdirs();
	        }
	        if(!destFolder.isDirectory()) {
	        	throw new Exception("La cartella di estrazione " + destFolder.getPath() + " e' in realta' un file.");
	        }	        
			ZipFile zipFile = new ZipFile(zipToRead);  
			if(zipFile.isEncrypted()) {				
				zipFile.setPassword(password);	        	
			}					
			zipFile.extractFile(fileToExctract, destFolder.getPath());			
		} catch(Exception e) {
			   throw new SagaException(e);
		}		
	}
		
}
