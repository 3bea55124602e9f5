/*
 * Moves export files through the document repository and writes them to their final paths.
 * putTmpFilesInRepository zips a set of files into one repository document and returns its id.
 * writeExport takes that id, fetches and unzips the document through getTmpFilesFromRepository,
 * and copies each file line by line to the matching target path in the chosen charset. It asks
 * before overwriting and finally deletes the repository document. verifyTarget and its two
 * wrappers check a target path and report problems through Msg. removeNonPrintableChars is the
 * filter CmnExportDescriptor applies when asked to.
 */
package it.saga.library.common.exports;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class CmnExportUtils  implements Serializable {
	private static final LocLocalizator loc = new LocLocalizator ("CmnExportUtils");
        
        public CmnExportUtils() {
        }


	/**
	 * restituisce il context del client se disponibile, altrimenti un nuovo InitialContext.
	 */
        public static Context getContext () throws NamingException {
            // Reuses the context of an active client session; otherwise it builds a default
            // InitialContext from the environment.
            if (AutCFGClientSession.isClient()) return AutCFGClientSession.getContext ();
            return new InitialContext();
        }


	/**
	 * zippa i file, li inserisce nel repository e restituisce l'id del documento creato
	 */
	public static Long putTmpFilesInRepository (File[] filesToZip, CmnDataAccessProvider dao) throws SagaException{
            RepDACDocument doc = null;
            if (filesToZip == null || filesToZip.length == 0)
                throw new SagaException (new Exception ("Errore di programmazione. File da zippare a NULL o di lunghezza = 0"));
            if (dao == null)
                throw new SagaException (new Exception ("Errore di programmazione. Il data access provider e' a NULL"));
            // The temporary zip takes its name prefix from the first file and is deleted once the
            // insert returns. The id returned comes from the document that docInsert hands back,
            // not from the one built locally.
            try{
                // file temporaneo zip
                File exportFile = File.createTempFile (filesToZip[0].getName(), ".zip");
                CmnFileUtils.zip (filesToZip, new FileOutputStream (exportFile));
                doc = new RepDACDocument (exportFile);
    		doc = RepUtils.getBLG().docInsert (dao.getSession(), doc);

                exportFile.delete();
            }
            catch(RemoteException e){
                CdtUtils.handleRemoteExceptionsAndThrow (e);
            }
            catch(FileNotFoundException e){
                throw new SagaException (e);
            }
            catch(IOException e){
                throw new SagaException (e);
            }
            // The source files are deleted only after the try block completes, so an IOException
            // turned into SagaException leaves them in place.
            for (int i=0; i < filesToZip.length; i++)
                filesToZip[i].delete ();
            return doc.getPkid();
	}

	/**
	 * estraggo i file
	 */
	public static List getTmpFilesFromRepository (Long idRepDoc) throws SagaException{
            // Returns null when checkForErrors(null) reports a problem with the document read by
            // id. Otherwise the extracted content is unzipped and the File objects come back as a
            // fixed-size list from Arrays.asList.
            if (idRepDoc == null)
                throw new SagaException (new Exception ("Errore di programmazione. L'id del repository e' a NULL"));
            RepDACDocument exportFile = new RepDACDocument();
            exportFile = (RepDACDocument) exportFile.read (idRepDoc);
            if (exportFile.checkForErrors (null))
                return null;
            try{
                exportFile = RepUtils.getBLG().docExtract (AutCFGClientSession.getUserSession(), exportFile);
                return Arrays.asList (CmnFileUtils.unzip (exportFile.getContent()));
            }
            catch(RemoteException ex){
                CdtUtils.handleRemoteExceptionsAndThrow (ex);
            }
            catch(IOException e){
                throw new SagaException (e);
            }
            return null;
	}
        
	/**
         * Ritorna true se l'export e' ok e false se si e' rinunciato per qualche motivo.
	 */
        public static boolean writeExport (CmnExportDataWrapper export) throws SagaException {
            // The shorter overloads default to Integer.MAX_VALUE lines per file, which means one
            // file per target path, and to the charset name UTF8.
            return CmnExportUtils.writeExport (export.getIdDocsInRepository(), export.getPathFiles(), Integer.MAX_VALUE, "UTF8");
        }
        
        public static boolean writeExport (CmnExportDataWrapper export, String charsetName) throws SagaException {
            return CmnExportUtils.writeExport (export.getIdDocsInRepository(), export.getPathFiles(), Integer.MAX_VALUE, charsetName);
        }

        /**
         * Legge e scrive con la codifica UTF8
         */
        public static boolean writeExport (Long idRepDoc, String[] pathFiles) throws SagaException {
            return CmnExportUtils.writeExport (idRepDoc, pathFiles, Integer.MAX_VALUE, "UTF8");
        }
        /**
         * @param charsetName – the name of the requested charset; may be either a canonical name or an alias
         */
        public static boolean writeExport (Long idRepDoc, String[] pathFiles, String charsetName) throws SagaException {
            return CmnExportUtils.writeExport (idRepDoc, pathFiles, Integer.MAX_VALUE, charsetName);
        }
        

        public static boolean writeExport (Long idRepDoc, String[] pathFiles, int maxFileLength) throws SagaException {
            return CmnExportUtils.writeExport (idRepDoc, pathFiles, maxFileLength, "UTF8");
        }


	/**
         * @param maxFileLength numero massimo di righe per file; le righe successive
         * vengono scritte in nuovi file con il numero progressivo come prefisso
	 */
        public static boolean writeExport (Long idRepDoc, String[] pathFiles, int maxFileLength, String charsetName) throws SagaException {
            if (idRepDoc == null)
                throw new SagaException (new Exception ("Errore di programmazione. L'id del repository e' a NULL"));
    		// write file
            PrintWriter out = null;
            try{
                    List files = CmnExportUtils.getTmpFilesFromRepository (idRepDoc);
                    // A null list from getTmpFilesFromRepository means the errors were already reported.
                    if (files == null) return false;
                    // The target array must match the number of files in the zip exactly, because
                    // files and paths are paired by index.
                    if(pathFiles == null || pathFiles.length != files.size()) throw new SagaException (new Exception ("Errore di programmazione. Il nome dei file di export da realizzare non sono presenti o non sono in numero corretto"));

                    for(int numFile = 0; numFile < files.size(); numFile++){
                        verifyTargetFile (pathFiles[numFile]);
                        File tmpFile = (File) files.get(numFile);
                        BufferedReader reader = new BufferedReader(CmnFileUtils.createReader (new FileInputStream(tmpFile), charsetName));

                        File file = new File(pathFiles[numFile]);
			// Parent directories are created before writing; dirPath and fileName are kept to
			// build the numbered names of later chunks.
			if (file.getParentFile() != null) file.getParentFile().mkdirs ();
			String dirPath = file.getParent();
			String fileName = file.getName();
                        String record;
			for (int i=0; true; i++){
                            // At i = 0 out is null, because the end of the previous file closed
                            // and cleared it, so the first chunk of every file keeps the name
                            // given in pathFiles.
                            if (i % maxFileLength == 0){
                                int fileNum = i / maxFileLength;
				if (out != null){
                                    out.flush();
                                    out.close();
                                    file = new File (dirPath, fileNum + "_" + fileName);
				}
				if (file.isDirectory()){
                                    Msg.error (null, CmnExportUtils.class, "errIsDirectory", new LocParameter[]{new LocParameter ("DIR", file.getName())});
                                    return false;
				}
				// Every chunk file that already exists needs confirmation. Cancelling closes any
				// open writer and returns false, and the finally block still deletes the
				// repository document.
				if (file.exists()){
                                    boolean ret = Msg.warningOkCancel (null, CmnExportUtils.class, "confermaFileOverwrite", new LocParameter[]{new LocParameter ("FILE", file.getName())});
                                    if (!ret){
					if (out != null){
                                            out.flush();
                                            out.close();
					}
                                        return false; // CANCEL option
                                    }
				}
				out = new PrintWriter (CmnFileUtils.createWriter (new FileOutputStream(file), charsetName));
                            }
                            // End of input closes the writer and clears out, so the next file
                            // starts with its given name and finally does not close it again.
                            if((record=reader.readLine()) == null){
                                out.flush();
                                out.close();
                                out = null;
                                break;
                            }
                            out.println(record);
			}
                    }
                    return true;
            }
            catch(IOException ex){
                // Any I/O error is converted by CdtUtils using the first target path, whichever
                // file actually failed.
                throw CdtUtils.handleIOExceptionAndReturn (ex, pathFiles[0]);
            }
            finally{
            // throw away the file
                if(out != null){
                    out.flush();
                    out.close();
                }
                // Runs on every exit: success, cancel or exception. A remote error during the
                // delete is shown to the user rather than replacing the method's result.
                try{
                    RepDACDocument exportFile = new RepDACDocument();
                    exportFile = (RepDACDocument) exportFile.read (idRepDoc);
                    exportFile = RepUtils.getBLG().docDelete (AutCFGClientSession.getUserSession(), exportFile, 11);
                }
                catch(RemoteException ex){
                    CdtUtils.handleRemoteExceptionsAndReturn (ex).show (null);
                }
            }
	}

        public static boolean verifyTargetFile (String fileName){
            return verifyTarget (fileName, true);
	}
	public static boolean verifyTargetDirectory (String dirName){
            return verifyTarget (dirName, false);
	}
	/**
	 * Fails only on a null or empty name, on a directory where a file is expected, or on a file
	 * where a directory is expected. A path that does not exist yet passes, and each failure shows
	 * a localized error.
	 */
	public static boolean verifyTarget (String fileOrDirectoryName, boolean isFile) {
            if (fileOrDirectoryName == null || fileOrDirectoryName.equals("")) {
                if (isFile) Msg.error (null, CmnExportUtils.class, "errNoFileExport");
                else Msg.error (null, CmnExportUtils.class, "errNoDirExport");
                return false;
            }
            File fileOrDirectory = new File (fileOrDirectoryName);
            if (fileOrDirectory.isDirectory() && isFile) { // fileName è in realtà una directory
                Msg.error (null, CmnExportUtils.class, "errIsDirectory", new LocParameter[]{new LocParameter ("DIR", fileOrDirectory.getName())});
                return false;
            }
            if (fileOrDirectory.isFile() && !isFile) { // la direcotry è in realtà un file
                Msg.error (null, CmnExportUtils.class, "errIsFile", new LocParameter[]{new LocParameter ("FILE", fileOrDirectory.getName())});
                return false;
            }
            return true;
	}

	public static String removeNonPrintableChars(String str){
            if(str == null) return null;
            // In Java \p{Cntrl} matches the ASCII control characters U+0000 to U+001F and U+007F,
            // so tabs, carriage returns and line feeds are removed as well: "a\tb" becomes "ab".
            return str.replaceAll ("\\p{Cntrl}","");
	}
}
