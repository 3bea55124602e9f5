/*
 * Collects static helpers for charset-aware readers and writers, ZIP and GZIP packing and
 * unpacking, temporary files and folders, stream copying and loading classpath resources into
 * files. Several helpers copy bytes through pipe. The zip and unzip entry points choose on each
 * call between the zip4j library and java.util.zip through useZip4j. Unzipping writes into a
 * folder that is either given by the caller or created under the environment temp dir, and each
 * entry is checked by checkInsideDir before it is written. Temporary outputs are usually
 * registered with deleteOnExit, so they last until the JVM ends.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class CmnFileUtils {

	/**
	 * Logger for the trace, warning and error output of this class, separate from the switch
	 * logger below.
	 */
	private static final Log log = Log.getLog(CmnFileUtils.class);

	/**
	 * Used only as a switch: enabling debug level for this logger name makes useZip4j return
	 * false, so zip and unzip fall back to java.util.zip.
	 */
	private static final Log disableZip4j = Log.getLog("it.saga.config.common.disableZip4j");
	
	/**
	 * Java alias for UTF-8, the default charset of createWriter and createReader and the charset
	 * used for resource extraction.
	 */
	public static final String CHARSET_UNICODE = "UTF8";

	/**
	 * Chunk size, in chars or bytes, of the copy loops that use it; getFileFromResource declares
	 * its own local BUFFER of 8192 that hides this one.
	 */
	public static final int BUFFER = 2048;
	
	/**
	 * Shared parameter object passed to every zip4j entry written by zip(File[], OutputStream); it
	 * is configured once in the static block below.
	 */
	private static ZipParameters ZIP4J_UNENCRYPTED_PARAMS = new ZipParameters();

	/**
	 * System property keys tried in this order by createTempFile and read through getProperty.
	 */
	public static final String _PROPERTY_TMP_DIR = "java.io.tmpdir";
	public static final String _PROPERTY_USER_DIR = "user.dir";
	public static final String _PROPERTY_USER_HOME_DIR = "user.home";
	public static final String _PROPERTY_JAVA_HOME_DIR = "java.home";
	
    static {
    	// Deflate at normal level with encryption off, set once when the class loads, before any
    	// zip call can use the shared parameters.
    	ZIP4J_UNENCRYPTED_PARAMS.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
    	ZIP4J_UNENCRYPTED_PARAMS.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
    	ZIP4J_UNENCRYPTED_PARAMS.setEncryptFiles(false);
    }

	// ********************************************************************
	// standard utility methods
	// ********************************************************************

	private static boolean useZip4j() {
		// Evaluated on every call, so a change to the logger level at runtime switches the
		// implementation for the next zip or unzip.
		return !disableZip4j.isDebugEnabled();
	}


	/**
	 * Maps an unknown charset to a SagaException that carries the charset name as the "code"
	 * parameter; the stream is neither opened nor closed here.
	 */
	public static OutputStreamWriter createWriter(OutputStream outputStram, String charsetName) throws SagaException {
		OutputStreamWriter wr = null;
		try {
			wr = new OutputStreamWriter(outputStram, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new SagaException(new MsgDACMessage(CmnFileUtils.class, "UnsupportedEncodingException", new LocParameter[]{new LocParameter("code", charsetName)}, e));
		}
		return wr;
	}

	public static OutputStreamWriter createWriter(OutputStream outputStram) throws SagaException {
		return createWriter(outputStram, CHARSET_UNICODE);
	}
	
	/**
	 * Reader counterpart of createWriter, with the same error mapping for an unknown charset.
	 */
	public static InputStreamReader createReader(InputStream inputStram, String charsetName) throws SagaException {
		InputStreamReader rd = null;
		try {
			rd = new InputStreamReader(inputStram, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new SagaException(new MsgDACMessage(CmnFileUtils.class, "UnsupportedEncodingException", new LocParameter[]{new LocParameter("code", charsetName)}, e));
		}
		return rd;
	}

	public static InputStreamReader createReader(InputStream inputStram) throws SagaException {
		return createReader(inputStram, CHARSET_UNICODE);
	}

	// ***********************************************************************************
	// input is decoded with the original charset and re-encoded with the new charset
	// ***********************************************************************************
	public static void convertCharset(InputStream inputStreamToConvert, String charsetNameOri, OutputStream outputStreamConverted, String charsetNameNew) throws SagaException {
		OutputStreamWriter wr;
		int count = 0;

		try {
			// The writer and the reader come from the helpers above, so an unknown charset on
			// either side surfaces as a SagaException before any char is read.
			wr = createWriter(outputStreamConverted, charsetNameNew);
			InputStreamReader rd = createReader(inputStreamToConvert, charsetNameOri);
			char cBuf[] = new char[BUFFER];

			// Copies decoded chars in BUFFER-sized chunks; a 5000-char input takes reads of 2048,
			// 2048 and 904 before read returns -1.
			while ((count = rd.read(cBuf, 0, BUFFER)) != -1) {
				wr.write(cBuf, 0, count);
			}
			// The writer must be closed, not only the stream, because OutputStreamWriter buffers
			// encoded bytes; closing it flushes the tail and also closes the output stream.
			inputStreamToConvert.close();
			wr.close();
		} catch (UnsupportedEncodingException e) {
			throw new SagaException(new MsgDACMessage(CmnFileUtils.class, "UnsupportedEncodingException", new LocParameter[]{new LocParameter("code", charsetNameOri)}, e));

		} catch (IOException e) {
			CdtUtils.handleIOExceptionAndThrow(e, null);
		}
	}

	// ***********************************************************************************
	// zip files and return bytes
	// ***********************************************************************************
	public static byte[] zipByte(File[] files) throws SagaException {
		// zip closes this in-memory stream at the end, which has no effect on a
		// ByteArrayOutputStream, so its bytes can still be read afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		zip(files,baos);
		
		return baos.toByteArray();

	}
	
	public static String[] listZipContent(File zipfile) throws SagaException {
        try {
    		// zip4j reads the headers from the archive file; names are returned in header order,
    		// with any folder prefix they carry.
    		ZipFile zipFile = new ZipFile(zipfile);
            List fileHeaderList = zipFile.getFileHeaders();
            List<String> result = new LinkedList<String>();
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                result.add(fileHeader.getFileName());
            }
            return result.toArray(new String[result.size()]);
        } catch (ZipException z) {
            throw new SagaException(z);
		}
	}
	
	public static void zipDir(File[] dirs, File outputZip) throws SagaException {
        try {  
    		ZipFile zipFile = new ZipFile(outputZip);  
              
            ZipParameters parameters = new ZipParameters();  
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);  
            
            // Folders are added with their contents through addFolder and plain files through
            // addFile, all with deflate at normal level, into the archive at outputZip.
            for (File f: dirs) {
                if (f.isDirectory()) {
                	zipFile.addFolder(f, parameters);
                } else {
                	zipFile.addFile(f, parameters);
                }
            }
        } catch (ZipException e) {  
            throw new SagaException(e);
        }          		
	}

	public static void zip(File[] files, OutputStream outputZip) throws SagaException {
		// Both branches close the caller's outputZip before returning.
		if (useZip4j()) {
	    	ZipOutputStream zipOut = new ZipOutputStream(outputZip);  
			try {
	            for (int i = 0; i < files.length; i++) {
	                // A missing file aborts the archive with a "nonExistingFile" message naming
	                // it; entries already written stay, and the finally block still finishes and
	                // closes the stream.
	                if (!files[i].exists()) {
	                    throw new SagaException(
	                        new MsgDACMessage(
	                            3,
	                            CmnFileUtils.class,
	                            "nonExistingFile",
	                            new LocParameter("fileName", files[i].getName())));
	                }
	
	                // zip4j derives the entry name from the File; a directory gets an entry with
	                // no data and its contents are not walked.
	                zipOut.putNextEntry(files[i], ZIP4J_UNENCRYPTED_PARAMS);
	
	                if (files[i].isDirectory()) {
	                    zipOut.closeEntry();
	                } else {
	                    InputStream inputStream = new FileInputStream(files[i]);
	                    byte[] readBuff = new byte[4096];
	                    int readLen = -1;    
	                    while ((readLen = inputStream.read(readBuff)) != -1) {
	                        zipOut.write(readBuff, 0, readLen);
	                    }
	                    inputStream.close();
	                    zipOut.closeEntry();
	                }
	            }
			} catch(Exception e) {
				// Each failure, including the SagaException for a missing file thrown above, is
				// wrapped again in a new SagaException here.
				CdtUtils.printExceptionStackTrace(e);
				throw new SagaException(e);
			} finally {
				// finish, close and the close of the caller's stream are each guarded separately,
				// so one failing step does not skip the ones after it.
				try {
					zipOut.finish();
				} catch(Exception e) {
					e.printStackTrace();
				}
				try {
					zipOut.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
				try {
					outputZip.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				java.util.zip.ZipOutputStream zipStream = new java.util.zip.ZipOutputStream(outputZip);
				
				for (int i=0; i<files.length; i++) {
					if (!files[i].exists()) {
						throw new SagaException(
							new MsgDACMessage(
								3,
								CmnFileUtils.class,
								"nonExistingFile",
								new LocParameter("fileName", files[i].getName())
							)
						);
					}
					// Each file becomes one entry named by its bare file name, so folder paths are
					// dropped; two inputs with the same name make java.util.zip reject the second
					// as a duplicate entry.
					FileInputStream fileStream = new FileInputStream(files[i]);
					String fileName = files[i].getName();
					zip(fileStream, fileName,zipStream);
					fileStream.close();
				}
				// Closing the ZipOutputStream writes the archive's central directory and also
				// closes the underlying outputZip.
				zipStream.close();
				outputZip.close();
			} catch (IOException e) {
				CdtUtils.handleIOExceptionAndThrow(e, null);
			}
		}
	}
	
	/**
	 * Inserisce lo stream dati <inputStream> come nuova voce <name> nello ZipOutputStream <zipStream>.<br>
	 * L'InputStream e lo ZipOutputStream non vengono chiusi da questo metodo.<br>
	 * 
	 * @param inputStream
	 * @param name
	 * @param zipStream
	 * @throws SagaException
	 */
	public static void zip(InputStream inputStream, String name, java.util.zip.ZipOutputStream zipStream) throws SagaException {
		try {			    
			// closeEntry ends only this entry; the caller's zip stream stays open, so more entries
			// can follow before it is finished.
			ZipEntry entry = new ZipEntry(name);  
			zipStream.putNextEntry(entry);
			byte byteBuf[] = new byte[BUFFER]; // poi controllare se va reinilizializzato...
			int count=0;
			while((count=inputStream.read(byteBuf,0,BUFFER))!=-1) {
				zipStream.write(byteBuf,0,count);
				byteBuf = new byte[BUFFER];
			}
			zipStream.closeEntry();
		} catch (IOException e) {
			CdtUtils.handleIOExceptionAndThrow(e, null);
		}
	}
	
	public static void zip(InputStream[] inputStreams, String[] names, OutputStream outputZip) throws SagaException {
		try {			    
			// Checked before anything is written, so a count mismatch leaves outputZip untouched.
			if (inputStreams.length != names.length) {
				throw new SagaException(
					new Exception(
						"ERRORE DI PROGRAMMAZIONE: Ogni stream deve avere associato un nome che lo identifichi. " +
						"Il numero di InputStream (" + inputStreams.length + ") non corrisponde al mumero di nomi (" + names.length + ")!"
					)
				);
			}
		
			// Stream i becomes entry names[i]; each input is closed once copied, and closing
			// zipStream at the end also closes outputZip.
			java.util.zip.ZipOutputStream zipStream = new java.util.zip.ZipOutputStream(outputZip);
			for(int i=0; i<inputStreams.length; i++) {
				InputStream is = inputStreams[i];
				ZipEntry entry = new ZipEntry(names[i]);  
				zipStream.putNextEntry(entry);
				byte byteBuf[] = new byte[BUFFER]; // poi controllare se va reinilizializzato...
				int count=0;
				while((count=is.read(byteBuf,0,BUFFER))!=-1) {
					zipStream.write(byteBuf,0,count);
					byteBuf = new byte[BUFFER];
				}
				is.close();
				zipStream.closeEntry();
			}
			zipStream.close();
		} catch (IOException e) {
			CdtUtils.handleIOExceptionAndThrow(e, null);
		}
	}


	/**
	 * A null container makes unzip create its own temp folder and mark the extracted files for
	 * deletion at JVM exit.
	 */
	public static File[] unzip(byte[] zip) throws SagaException {
		return unzip(zip, null);
	}

	public static File[] unzip(byte[] zip, File containerFolder) throws SagaException {
    	ByteArrayInputStream bais = new ByteArrayInputStream(zip);
    	return unzip(bais,containerFolder);
	}

	public static File[] unzip(File zip) throws SagaException {
		return unzip(zip, null);
	}

	public static File[] unzip(File zip,  File containerFolder) throws SagaException {
		try {
			// The stream opened here is closed by unzip(InputStream, File) once the archive has
			// been read.
			FileInputStream fis = new FileInputStream(zip);
			return unzip(fis,containerFolder);
		} catch (IOException e) {
			CdtUtils.handleIOExceptionAndThrow(e, null);
		}
		return null; // virtually unreachable
	}

	public static File[] unzip(InputStream inputZip) throws SagaException {
		return unzip(inputZip, null);
	}
	
	/**
	 * Zip entry names use "/", so each segment is appended as its own child to get platform
	 * separators; "a/b/c.txt" on base tmp gives tmp/a/b/c.txt, with "\" on Windows. A null or
	 * empty name returns the base path.
	 */
	public static String appendZipPathToFS(String zipPath, File baseFSDir) {
	        if (zipPath == null || zipPath.isEmpty()) {
	                return baseFSDir.getPath();
	        }
	        // String.split drops trailing empty strings, so a folder entry such as "docs/"
	        // contributes only "docs".
	        String[] walker = zipPath.split("/");
	        for (int i = 0; i < walker.length; i++) {
	                baseFSDir = new File(baseFSDir, walker[i]);
	        }
	        return baseFSDir.getPath();
	}

	public static File[] unzip(InputStream inputZip,  File containerFolder) throws SagaException {
		
		try{
			// Only used to place a new folder when no containerFolder is given.
			String pathTempDir =  CmnEnvUtil.getTempDir();
			File tmpDir = null;

			if(containerFolder != null){
				tmpDir = containerFolder;
				
			}else{
			 
				// Name is "zip_dir_" plus 17 timestamp digits plus a random number from 0 to 100,
				// keeping most calls in the same millisecond apart.
				String nameDir = "zip_dir_" + CmnDateUtil.dateToString(new Date(),"yyyyMMddHHmmssSSS") + Math.round(Math.random() * 100);
				tmpDir = new File(pathTempDir, nameDir);
				
			}

			// A caller's folder that does not exist yet is created as well; mkdirs returning false
			// stops the unzip with "errorMakeDirectory".
			if(!tmpDir.exists()) {
				boolean isMakeDir = tmpDir.mkdirs();
				if(!isMakeDir){
					throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, CmnFileUtils.class, "errorMakeDirectory", new LocParameter[]{new LocParameter("directory", tmpDir.getPath())}));
				}
			}
			
			if (useZip4j()) {
				// copio l'archivio in un file temporaneo
				File localZip = new File(tmpDir,"zip4jUnzipper" + System.currentTimeMillis() + ".zip");
				FileOutputStream fos = null;
				try {
					// zip4j's ZipFile works on a file on disk, so the input is first copied into
					// tmpDir with a blocking pipe that reads to end of stream; the input stream is
					// closed here whatever happens.
					fos = new FileOutputStream(localZip);  
					pipe(inputZip, fos, true);
				} finally {
					if (fos != null) {
						try { fos.close(); } catch(Exception e) { e.printStackTrace(); }
					}
					if (inputZip != null) {
						try { inputZip.close(); } catch(Exception e) { e.printStackTrace(); }
					}
				}
				List<File> extractedFiles = new LinkedList<File>();
				try {
					ZipFile zipFile = new ZipFile(localZip);
					// Password-protected archives are refused; this IOException ends in the
					// generic I/O error at the bottom.
					if (zipFile.isEncrypted()) {
						throw new IOException("Lo zip fornito e' protetto da password.");
					}
					List fileHeaderList = zipFile.getFileHeaders();
					for (int i = 0; i < fileHeaderList.size(); i++) {
						FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
						// Both the rebuilt platform path and the raw entry name are checked, so an
						// entry such as "../x" or an absolute name fails before zip4j writes
						// anything.
						File newFile = new File(appendZipPathToFS(fileHeader.getFileName(),tmpDir)); 
						checkInsideDir(tmpDir, newFile);
						checkInsideDir(tmpDir, new File(tmpDir, fileHeader.getFileName()));
						zipFile.extractFile(fileHeader, tmpDir.getPath());
						// The directory test runs after extraction, when the path exists on disk,
						// so folder entries are created but not returned.
						if (!newFile.isDirectory()) {
							extractedFiles.add(newFile);
						}
					}
				} finally {
					// tolgo l'archivio temporaneo
					localZip.delete();
				}
				
				// Exit cleanup is registered only for the folder this method created; files in a
				// caller's folder are kept.
				if(containerFolder == null){
					for (File f : extractedFiles) {
						f.deleteOnExit();
					}
					tmpDir.deleteOnExit();	
				}				
				return extractedFiles.toArray(new File[extractedFiles.size()]);
			} else {
			
				// This branch streams entries straight from the input, with no temporary copy of
				// the archive.
				ZipInputStream zis = new ZipInputStream(inputZip);  		
				List lstUnzipFile = new ArrayList();
				ZipEntry entry = null;
		
				while ((entry = zis.getNextEntry()) != null) {
		 			
					byte byteOut[] = new byte[BUFFER]; // poi controllare se va reinilizializzato...
					File unzipFile = new File(tmpDir,entry.getName());
					// A name resolving outside tmpDir throws IOException before any file for that
					// entry is opened.
					checkInsideDir(tmpDir, unzipFile);
					
					if(log.isTraceEnabled()){log.trace("entry: " + entry.getName());}
					
					if (entry.isDirectory()) {
						if(log.isTraceEnabled()){log.trace("creating folder: " + unzipFile.getPath());}
						new File(unzipFile.getPath()).mkdirs();
						
					}else{
		
						// Entries may arrive without their parent folder entries, so missing
						// parents are created on demand.
						if(!unzipFile.getParentFile().exists()){unzipFile.getParentFile().mkdirs();}
						
						FileOutputStream fos = new FileOutputStream(unzipFile);           
				      	int count=0; 
				      	
				      	while((count = zis.read(byteOut,0,BUFFER)) != -1) {
				        	fos.write(byteOut,0,count);
				        	byteOut = new byte[BUFFER];
		
				      	}
				      	fos.close();
				      	
				      	// Only regular files go into the result; folder entries are created on
				      	// disk but not listed.
				      	lstUnzipFile.add(unzipFile);
		
					}
		
					zis.closeEntry();
		
					// Marks each entry, folders included, for deletion at JVM exit when the folder
					// is temporary.
					if(containerFolder == null){ unzipFile.deleteOnExit();}
					
				}
	 
				zis.close();
					
				File[] arrayUnzipFile = new File[lstUnzipFile.size()];
				arrayUnzipFile = (File[]) lstUnzipFile.toArray(arrayUnzipFile);
					
				if(containerFolder == null) {	tmpDir.deleteOnExit();}
		
				return arrayUnzipFile;
			}
					
		} catch(java.util.zip.ZipException ex) {
			// This catch has to stay ahead of the IOException one, since
			// java.util.zip.ZipException is an IOException subclass.
			if(log.isTraceEnabled()){log.trace("message: " + ex.getMessage());}
			String message = ex.getMessage();
			if(message!=null) {
				// The warning is logged only when the message starts with this size prefix, while
				// the SagaException below carries the ZIP64 text for every
				// java.util.zip.ZipException.
				if (ex.getMessage().startsWith("invalid entry size (expected 4294967295")) {
					log.warn("l'archivio sembra essere nel formato ZIP64 che non e' supportato da Java 6 o inferiore");
				}
			}
			ex.printStackTrace();
			throw new SagaException(
				BsfMsg.newErrorMessage("L'archivio sembra essere nel formato ZIP64 che non e' supportato da Java 6 o inferiore"), 
				ex
			);
		} catch(ZipException zex) {
			if(log.isTraceEnabled()){log.trace("message: " + zex.getMessage());}
			zex.printStackTrace();
			// zip4j failures are wrapped as they are, without a localized message.
			throw new SagaException(zex);
		}catch(IOException ex){  
			ex.printStackTrace();
			// Also reached by checkInsideDir, the password check and failures to create or write
			// extracted files.
			throw new SagaException(BsfMsg.newErrorMessage("Si e' verificato un errore di I/O durante l'apertura dell'archivio ZIP"),ex);
		}  
	}

	private static void checkInsideDir(File baseDir, File target) throws IOException {
		// Canonical paths resolve ".", ".." and symbolic links, so the comparison is made on the
		// real locations.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so a sibling such as tmp/x2 does not pass as inside tmp/x; a
		// base already ending in one, like a root, is kept as is. The base path itself is
		// accepted.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("La voce dell'archivio esce dalla cartella di destinazione: " + target.getPath());
		}
	}

	/**
	 * Decodes as UTF8 and counts readLine results, so "a\nb" and "a\nb\n" both give 2 and an empty
	 * stream gives 0; the stream is not closed here.
	 */
	public static int countLines(InputStream is) throws SagaException {
		int nLines = 0;
		try {
			BufferedReader br = new BufferedReader(createReader(is));
			while (br.readLine() != null) {
				nLines++;
			}
		} catch (IOException e) {
			CdtUtils.handleIOExceptionAndThrow(e, null);
		}
		return nLines;
	}

	public static boolean validateFileName(String fileName) {
		// Rejects null and any name containing /, :, *, ?, | or a double quote; "report.txt"
		// passes and "a:b" does not.
		if ((fileName == null) || fileName.matches(".*[\\/:*?|\"].*") ) {
			return false;
		}
		return true;
	}


	public static File createTmpFolder(String prefix) throws SagaException {
		return createTmpFolder(prefix, null);
	}

	public static File createTmpFolder(String prefix, String rootDir) throws SagaException {
		String tmpDir = null;
		// Falls back to java.io.tmpdir when rootDir is null; a trailing separator is added when
		// missing.
		if (rootDir != null) {
			tmpDir = rootDir;
		} else {
			tmpDir = System.getProperty("java.io.tmpdir");
		}
		if (tmpDir.charAt(tmpDir.length() - 1) != File.separatorChar) {
			tmpDir = tmpDir + File.separator;
		}
		// Name is prefix plus 17 timestamp digits plus a random 0 to 100; a folder that already
		// exists under that name is returned as it is, not emptied.
		String nameDirTmp = prefix + CmnDateUtil.dateToString(new Date(),"yyyyMMddHHmmssSSS") + Math.round(Math.random() * 100);
		File tmpWorkDir = new File(tmpDir, nameDirTmp);
		if (!tmpWorkDir.exists()) {
			boolean isMakeDir = tmpWorkDir.mkdirs();
			if(!isMakeDir){
				throw new SagaException(new Exception("Non sono riuscito a creare la cartella: " + nameDirTmp + " come sottocartella di: " + tmpDir));
			}
		}
		return tmpWorkDir;
	}

	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			// listFiles gives null for a plain file, so a file passed in is deleted directly by
			// the final delete.
			File[] files = path.listFiles();
			// listFiles() returns null for regular files or unreadable directories
			if (files != null) {
				// Children go first, since File.delete removes only empty folders; failures on
				// children are ignored, so a leftover child shows only as a false result for path.
				// A missing path also returns false.
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}

		return (path.delete());
	}

	public static void pipe(InputStream in,OutputStream out) throws IOException {
		pipe(in, out, false);
	}

	public static void pipe(InputStream in,OutputStream out, boolean isBlocking) throws IOException {
		byte[] buf = new byte[50000];
		int navailable,nread;
		int total = 0;

		// Holding the input's monitor keeps two pipe calls on the same stream from interleaving
		// their reads.
		synchronized (in) {
			// With isBlocking true the request is always the full 50000-byte buffer and the loop
			// ends only when read returns -1; with false it asks for at most available() bytes and
			// stops as soon as available() reports 0. A ByteArrayInputStream reports all remaining
			// bytes, so it is copied whole either way.
			while((navailable = isBlocking ? buf.length : in.available()) > 0 && (nread = in.read(buf,0,Math.min(buf.length,navailable))) >= 0) {
				out.write(buf,0,nread);
				total += nread;
			}			
		}
		out.flush();
		// For file outputs, sync forces the written bytes to the storage device before returning.
		if (out instanceof FileOutputStream) {
			FileDescriptor fd = ((FileOutputStream)out).getFD();
			fd.sync();
		}
		buf = null;
	}

	public static final void copy(File inFile,File outFile) throws SagaException {
		try {
			FileInputStream fis = new FileInputStream(inFile);
			FileOutputStream fos = new FileOutputStream(outFile);

			// Uses the available()-driven pipe; an IOException is reported with both paths joined.
			pipe(fis,fos);

			fis.close();
			fos.close();
		} catch(IOException ex) {
			CdtUtils.handleIOExceptionAndThrow(ex, inFile.getPath() + ", " + outFile.getPath());
		}
	}

    /**
     * Legge completamente come testo un file di risorsa dal classpath.
     * 
     * @param resourceFileName è il nome relativo del file
     * @return ritorna tutto il contenuto del file, oppure una stringa vuota se il file e' vuoto
     */
    public static String readResourceFully(String resourceFileName) throws IOException {
        InputStream rsrc = null;
        Scanner s = null;
        try {
            // The context class loader resolves names from the classpath root, not relative to a
            // class package.
            rsrc = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceFileName);
            // "\\A" matches only the start of input, so the whole stream comes back as one token;
            // an empty resource has no token and gives "".
            s = new Scanner(rsrc).useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } finally {
            if (rsrc != null) {
                try { rsrc.close(); } catch (Exception e) { /* safeClose */ }
            }
            if (s != null) {
                try { s.close(); } catch (Exception e) { /* safeClose */ }
            }
        }
    }
    
	public static String extractFileToTmpFolder(Class resourceLocator, String resourceFileName) throws SagaException {
		
		// A name without a leading "/" is resolved relative to the package of resourceLocator; a
		// missing resource throws before any file is created.
		InputStream is = resourceLocator.getResourceAsStream(resourceFileName);
		
		if (is == null) {
			throw new SagaException(
				new Exception("Il file " + resourceFileName + 
							  " associato alla risorsa " + resourceLocator.getName() + " non esiste!"
				)
			);
		}
		
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is, CHARSET_UNICODE));
		} catch (UnsupportedEncodingException e) {
			throw new SagaException(e);
		}
		OutputStreamWriter w = null;
		String tmpPath = CmnEnvUtil.getTempDir();
		String outFileName = tmpPath + "/" + resourceFileName;
		File tmpFolder = null;
		// On the server each call gets its own cmn_extract folder, so two extractions of the same
		// resource do not share a file; elsewhere the file goes straight into the environment temp
		// dir, and a later extraction of the same name overwrites it.
		if(AutCFGClientSession.isServer()){
			tmpFolder = createTmpFolder("cmn_extract");
			outFileName = tmpFolder.getAbsolutePath() + "/" + resourceFileName;
		}
		File outFile = new File(outFileName);
		try {
			w = new OutputStreamWriter(new FileOutputStream(outFile), CHARSET_UNICODE);
		} catch (FileNotFoundException e) {
			CdtUtils.printExceptionStackTrace(e);
			throw new SagaException(new Exception("FileNotFoundException nel creare il file: " + outFileName));
		} catch (UnsupportedEncodingException e) {
			throw new SagaException(e);
		}
		try {
			String line;
			// readLine strips line terminators and each line is written back with "\n", so
			// "a\r\nb" is saved as "a\nb\n": endings become LF and the file always ends with a
			// newline.
			while ((line = br.readLine()) != null) {
				w.write(line + "\n");
			}
			w.close();
			br.close();
			
			// The file and its per-call folder are removed at JVM exit; the returned path is a
			// string joined with "/".
			outFile.deleteOnExit();
			if (tmpFolder != null) {
				tmpFolder.deleteOnExit();
			}
        } catch (IOException e) {
            CdtUtils.handleIOExceptionAndThrow(e, resourceFileName+"(oppure "+ outFileName+")");
        }
		
		return outFileName;
	}


	public static void writeToFile(byte[] content, File outFile) throws IOException {

		FileOutputStream fos = new FileOutputStream(outFile);

		try {
			// Overwrites outFile; the whole array is copied because
			// ByteArrayInputStream.available() returns all remaining bytes.
			pipe(new ByteArrayInputStream(content), fos, false);

		} finally {
			if(fos != null) {
				fos.close();
			}
		}
	}
	
	public static void writeToFile(String content, File outFile) throws IOException {

		FileOutputStream fos = new FileOutputStream(outFile);

		try {
			// getBytes() without a charset encodes with the platform default, not CHARSET_UNICODE.
			pipe(new ByteArrayInputStream(content.getBytes()), fos, false);

		} finally {
			if(fos != null) {
				fos.close();
			}
		}
	}

	public static byte[] readFromFile(File inFile) throws IOException  {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream in = new FileInputStream(inFile);

		// Result holds exactly the bytes pipe copied from the file through its available()-driven
		// loop.
		pipe(in, baos, false);

		byte[] res = baos.toByteArray();

		baos.close();
		in.close();

		return res;
	}

	public static byte[] readAndZipFile(File inFile) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(baos);
		FileInputStream in = new FileInputStream(inFile);

		pipe(in, gz, false);

		// finish writes the remaining compressed data and the GZIP trailer into baos; without it
		// toByteArray would return an incomplete GZIP stream.
		gz.finish();

		byte[] res = baos.toByteArray();

		baos.close();
		in.close();

		return res;

	}

	public static void writeFileFromZippedData(byte[] compressedData, File outFile) throws IOException {

		FileOutputStream fos = new FileOutputStream(outFile);
		ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
		// The GZIPInputStream constructor reads the header at once, so data that is not GZIP fails
		// with an IOException here, after outFile has already been opened for writing.
		GZIPInputStream gz = new GZIPInputStream(bais);

		try {

			pipe(gz, fos, false);

		} finally {

			if (fos != null) {
				fos.close();
			}

			if (bais != null) {
				bais.close();
			}

			if (gz != null) {
				gz.close();
			}
		}

	}

	public static File createTempFile(String fileName, String fileExtension) throws IOException {
		
        	File tmp = null;
		try {
			// Each candidate is used only if its property is non-blank, the folder exists and is
			// writable, and File.createTempFile succeeds there; otherwise the reason is logged and
			// the next property is tried. The non-blank check also keeps getTempDir from reading
			// an empty value.
			if (CmnFileUtils.getProperty(_PROPERTY_TMP_DIR) != null) {
				File dir = CmnFileUtils.getTempDir();
				if (dir.exists()) {
					if (dir.canWrite()) {
						try {
							// File.createTempFile needs a prefix of at least three characters and
							// uses ".tmp" when the suffix is null; each file returned is marked
							// for deletion at JVM exit.
							tmp = File.createTempFile(fileName, fileExtension, dir);
							tmp.deleteOnExit();
							return tmp;
			                } catch (IOException e) {
			                        log.error("createTempFile: _PROPERTY_TMP_DIR -> Non posso creare il file: " + dir.getAbsolutePath() + "/" + fileName + fileExtension);
				}
				} else {
			              		log.error("createTempFile: _PROPERTY_TMP_DIR -> Non posso scrivere nella cartella: " + dir.getPath());
			        	}
				}else{
			          		log.error("createTempFile: _PROPERTY_TMP_DIR -> La cartella non esiste: " + dir.getPath());
			        }
			}else{
			            	log.error("createTempFile: _PROPERTY_TMP_DIR is empty!");
			}
			if (CmnFileUtils.getProperty(_PROPERTY_USER_DIR) != null) {
				File dir = CmnFileUtils.getUserDir();
				if (dir.exists()) {
					if (dir.canWrite()) {
						try {
							tmp = File.createTempFile(fileName, fileExtension, dir);
							tmp.deleteOnExit();
							return tmp;
			                } catch (IOException e) {
			                        log.error("createTempFile: _PROPERTY_USER_DIR -> Non posso creare il file: " + dir.getAbsolutePath() + "/" + fileName + fileExtension);
				}
				} else {
			              		log.error("createTempFile: _PROPERTY_USER_DIR -> Non posso scrivere nella cartella: " + dir.getPath());
			        	}
				}else{
			          		log.error("createTempFile: _PROPERTY_USER_DIR -> La cartella non esiste: " + dir.getPath());
			        }
			}else{
			            	log.error("createTempFile: _PROPERTY_USER_DIR is empty!");
			}
			if (CmnFileUtils.getProperty(_PROPERTY_USER_HOME_DIR) != null) {
				File dir = CmnFileUtils.getUserHomeDir();
				if (dir.exists()) {
					if (dir.canWrite()) {
						try {
							tmp = File.createTempFile(fileName, fileExtension, dir);
							tmp.deleteOnExit();
							return tmp;
			                } catch (IOException ioe) {
			                        log.error("createTempFile: _PROPERTY_USER_HOME_DIR -> Non posso creare il file: " + dir.getAbsolutePath() + "/" + fileName + fileExtension);
				}
				} else {
			              		log.error("createTempFile: _PROPERTY_USER_HOME_DIR -> Non posso scrivere nella cartella: " + dir.getPath());
				}
				}else{
			          		log.error("createTempFile: _PROPERTY_USER_HOME_DIR -> La cartella non esiste: " + dir.getPath());
			        }
			}else{
			        	log.error("createTempFile: _PROPERTY_USER_HOME_DIR is empty!");
			}
			if (CmnFileUtils.getProperty(_PROPERTY_JAVA_HOME_DIR) != null) {
				File dir = CmnFileUtils.getJavaHomeDir();
				if (dir.exists()) {
					if (dir.canWrite()) {
						try {
							tmp = File.createTempFile(fileName, fileExtension, dir);
							tmp.deleteOnExit();
							return tmp;
			                } catch (IOException e) {
			                        log.error("createTempFile: _PROPERTY_JAVA_HOME_DIR -> Non posso creare il file: " + dir.getAbsolutePath() + "/" + fileName + fileExtension);
				}
				} else {
					log.error("createTempFile: _PROPERTY_JAVA_HOME_DIR -> Non posso scrivere nella cartella: " + dir.getPath());
				}
				}else{
			          		log.error("createTempFile: _PROPERTY_JAVA_HOME_DIR -> La cartella non esiste: " + dir.getPath());
			           }
			}else{
			            	log.error("createTempFile: _PROPERTY_JAVA_HOME_DIR is empty!");
			}
			// last try
			log.error("createTempFile: non sono riuscito a trovare un punto dove creare il file temporaneo, mi affido a java e incrocio le dita!");
			// Last resort in the JVM default temp location; an IOException from here is logged and
			// rethrown to the caller.
			tmp = File.createTempFile(fileName, fileExtension);
				tmp.deleteOnExit();
				return tmp;
			
        } catch (IOException ioe) {
 
        		if (tmp != null) {
        			CdtUtils.handleIOExceptionAndReturn(ioe, "CmnFileUtils.createTempFile -> " + tmp.getPath()).printStackTrace();
        		} else {
        			CdtUtils.handleIOExceptionAndReturn(ioe, "CmnFileUtils.createTempFile no tmp file -> " + fileName + "." + fileExtension).printStackTrace();
        		}
 
			throw ioe;
		}
		
	}
	
	public static File getTempDir() {
		// Precondition: the property must be set and non-blank, since getProperty returns null
		// otherwise; a trailing separator is added, so "/tmp" becomes "/tmp/".
		String tmpDir = CmnFileUtils.getProperty(_PROPERTY_TMP_DIR);
		if (tmpDir.charAt(tmpDir.length() - 1) != File.separatorChar) {
			tmpDir = tmpDir + File.separator;
		}
		return new File(tmpDir);
	}

	public static File getUserDir() {
		// ****** user.dir
		String tmpDir =  CmnFileUtils.getProperty(_PROPERTY_USER_DIR);
		if (tmpDir.charAt(tmpDir.length() - 1) != File.separatorChar) {
			tmpDir = tmpDir + File.separator;
		}
		return new File(tmpDir);
	}
	
	public static File getUserHomeDir() {
		// ****** user.home
		String tmpDir =  CmnFileUtils.getProperty(_PROPERTY_USER_HOME_DIR);
	        if (tmpDir.charAt(tmpDir.length() - 1) != File.separatorChar) {
	        	
	        	tmpDir = tmpDir + File.separator;
	        }
		return new File(tmpDir);
	}
	
	public static File getJavaHomeDir() {
		// ****** java.home
		String tmpDir = CmnFileUtils.getProperty(_PROPERTY_JAVA_HOME_DIR);
		if (tmpDir.charAt(tmpDir.length() - 1) != File.separatorChar) {
			tmpDir = tmpDir + File.separator;
		}
		return new File(tmpDir);
	}

	public static String getProperty(String key) {
		String prop = System.getProperty(key);
		// Returns the value untrimmed when it has any non-whitespace character; null and blank
		// both give null, so "  " gives null while " /tmp " keeps its spaces.
		if (prop != null && prop.trim().length() != 0) {
			return prop;
		}
		return null;
	}
	
	public static void getFileFromResource(Class refClass, String resourceName, File fileOut) throws SagaException {
		try {
			// Resolved relative to the package of refClass unless the name starts with "/"; a
			// missing resource throws before fileOut is created.
			InputStream is = refClass.getResourceAsStream(resourceName);
			if (is == null) {
				throw new SagaException(new Exception("Non sono riuscito a caricare la risorsa: " + resourceName));
			}
			FileOutputStream fos = new FileOutputStream(fileOut);
			int count; 
			// This local BUFFER of 8192 hides the class constant of 2048 inside this method only.
			int BUFFER = 8192;
			byte[] byteOut = new byte[BUFFER];
	      	while((count = is.read(byteOut,0,BUFFER)) != -1) {
	        	fos.write(byteOut,0,count);
	      	}
	      	is.close();
	      	fos.close();
		} catch (IOException e) {
			CdtUtils.handleIOExceptionAndThrow(e, fileOut.getPath());
		}
	}

}
