package it.saga.library.gestioneDocumentale;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.authentication.AutParameters;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfResources;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnFormatException;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlStatusAdapter;
import it.saga.library.controls.CtlStatusAdapterClient;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.digitalsignature.DsgException;
import it.saga.library.digitalsignature.DsgFRMFirma;
import it.saga.library.digitalsignature.DsgFirmaParams;
import it.saga.library.digitalsignature.DsgSignature;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocCollegatiUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.DocFRMCollegati;
import it.saga.library.documentiCollegati.stampa_copia.DocBuildStampParams;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopia;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopiaParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.javaProcessor.DocJavaProcessorConfig;
import it.saga.library.gestioneDocumentale.javaProcessor.DocPdfConverter;
import it.saga.library.gestioneDocumentale.javaProcessor.DocPdfConverterAsposeImpl;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDocumentSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperInterface;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperJob;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperWorker;
import it.saga.library.gestioneDocumentale.pdfcreator.DocPdfCreator;
import it.saga.library.gestioneDocumentale.pdfcreator.DocPdfCreatorException;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACACLDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.RepFRMDocInfo;
import it.saga.library.repository.RepFRMDocSearch;
import it.saga.library.repository.RepScanUtils;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocument;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocumentAdvanced;
import it.saga.library.repository.interceptor.RepDocumentInterceptorHandler;
import it.saga.library.repository.interceptor.interfaces.RepDocumentInterceptorInterface;
import it.saga.library.repository.interceptor.interfaces.RepDocumentInterceptorInterface_beforeOpen;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.library.repository.misc.RepScanMode;
import it.saga.library.repository.misc.RepScanParams;
import it.saga.library.repository.misc.RepScanResult;
import it.saga.pubblici.alboPretorio.AlbAffissioneParams;
import it.saga.pubblici.alboPretorio.AlbDocumentoAffissione;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrFRMACL;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Container;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocUtils 
{
	private static final Log log = Log.getLog(DocUtils.class);

	public static final String APP_PREFIX="doc";
	public static final String APP_DESCRIPTION = "Gestione Documentale";	  
	
	private DocUtils()
	{
		//prevent instances of this class
	}
	

	/**
	 * APRE IL DOCUMENTO SULL'APPLICATIVO DI SISTEMA ASSOCIATO.
	 * A QUESTO METODO è SUFFICIENTE PASSARE UN RepDACDocument GIA' IMPOSTATO CON ID.
	 * PENSA LUI AD ESTRARRE IL DOCUMENTO E A FARLO APRIRE AL SISTEMA (WORD ad esempio).
	 */
	public static void viewDocument(BsfFRMBaseInternalFrame parent, RepDACDocument doc)
	{
		try
		{
			parent.setWaitCursor(true);
			parent.setStatusMessage("Visualizzazione in corso...");
				
			DocUtils.docExtractAndFillContent(parent, doc);
		
			viewDocument(doc);

		} catch (SagaException ex) {
			ex.show(parent);
		} finally {
			parent.setStatusMessage("");
			parent.setWaitCursor(false);
		}
		
	}
	
	/**
	 * converte un nome di documento in un nome file valido
	 * 
	 * @param filename nome documento originale
	 * @return nome convertito
	 */
	public static String convertDocumentNameForViewing(String filename) {
		if(filename!=null) {
			if(log.isTraceEnabled()) log.trace("filename before conversion: "+filename);
			
			//sostituisce i caratteri non validi nei nomi file
			filename = filename.replaceAll("[<>|?*:]","_");
			// Tabs become spaces before the general control-character pass, so they survive as
			// spaces instead of underscores.
			filename = filename.replaceAll("\t"," ");
			filename = filename.replaceAll("[\\x00-\\x1F]","_");
			// Runs of whitespace are collapsed after the substitutions, so tabs turned into spaces
			// are collapsed too.
			filename = CmnStringUtils.squeeze(filename);
			// Separators are stripped last, so the result is always a single name with no path
			// component.
			filename = toLocalFileName(filename);
	
			if(log.isTraceEnabled()) log.trace("filename after conversion: "+filename);
		}
		return filename;
	}
	
	/**
	 * Riduce il nome del documento ad un semplice nome file, senza componenti di percorso.
	 */
	private static String toLocalFileName(String name) {
		if(name==null) return null;
		// Both slash and backslash become underscores, so "../x/y.doc" becomes ".._x_y.doc" and
		// cannot leave the target directory.
		String result = name.replaceAll("[\\\\/]", "_");
		// A name that is exactly "." or ".." would refer to a directory. It becomes "_" or "__".
		if(".".equals(result) || "..".equals(result)) result = result.replace('.', '_');
		return result;
	}
	
	/**
	 * APRE IL DOCUMENTO SULL'APPLICATIVO DI SISTEMA ASSOCIATO.
	 * A QUESTO METODO è SUFFICIENTE PASSARE UN RepDACDocument GIA' IMPOSTATO CON ID.
	 */
	public static void viewDocument(RepDACDocument doc) throws SagaException
	{
 		viewDocument(doc, null); 
	}
	

	/**
	 * APRE IL DOCUMENTO SULL'APPLICATIVO DI SISTEMA ASSOCIATO.
	 * A QUESTO METODO è SUFFICIENTE PASSARE UN RepDACDocument GIA' IMPOSTATO CON ID.
	 */
	public static void viewDocument(RepDACDocument doc, boolean readOnly) throws SagaException
	{
 		viewDocument(doc, readOnly, null); 
	}

	/**
	 * APRE IL DOCUMENTO SULL'APPLICATIVO DI SISTEMA ASSOCIATO.
	 * A QUESTO METODO è SUFFICIENTE PASSARE UN RepDACDocument GIA' IMPOSTATO CON ID.
	 * PENSA LUI AD ESTRARRE IL DOCUMENTO E A FARLO APRIRE AL SISTEMA (WORD ad esempio).
	 * 
	 */
	public static void viewDocument(RepDACDocument doc, String destinationPath) throws SagaException
	{
		viewDocument(doc, false, destinationPath); 
	}
	

	/**
	 * APRE IL DOCUMENTO SULL'APPLICATIVO DI SISTEMA ASSOCIATO.
	 * A QUESTO METODO è SUFFICIENTE PASSARE UN RepDACDocument GIA' IMPOSTATO CON ID.
	 * PENSA LUI AD ESTRARRE IL DOCUMENTO E A FARLO APRIRE AL SISTEMA (WORD ad esempio).
	 */
	public static void viewDocument(RepDACDocument doc, boolean readOnly, String destinationPath) throws SagaException
	{
		viewDocument(doc, readOnly, destinationPath, true);
	}

	/**
	 * APRE IL DOCUMENTO SULL'APPLICATIVO DI SISTEMA ASSOCIATO.
	 * A QUESTO METODO è SUFFICIENTE PASSARE UN RepDACDocument GIA' IMPOSTATO CON ID.
	 * PENSA LUI AD ESTRARRE IL DOCUMENTO E A FARLO APRIRE AL SISTEMA (WORD ad esempio).
	 */
	public static void viewDocument(RepDACDocument doc, boolean readOnly, String destinationPath, boolean deleteOnExit) throws SagaException
	{

		if (destinationPath == null)
			destinationPath = CmnEnvUtil.getTempDir();

		String docName = doc.getDocumentName();
		docName = convertDocumentNameForViewing(docName);

		//evita l'eccezione se un doc con lo stesso nome è già aperto
		File destFile = new File(destinationPath, docName);
		// If a file with the same name already exists in the destination, for example because the
		// same document is already open in another application, a millisecond timestamp prefix is
		// added. For instance "1700000000000_lettera.doc". This avoids overwriting or failing on a
		// locked file.
		if (destFile.exists()) {
			long time = System.currentTimeMillis();
			String tmpName = Long.toString(time)+ "_"+docName;
			destFile = new File (destinationPath, tmpName );
		}

		File docPath = writeToFile (doc, destFile);
		// A null path from writeToFile stops the viewing silently.
		if (docPath == null) return;
		
		viewFile(docPath,readOnly);
		
    	// The file is removed only when the JVM exits, not when the viewer closes, so the external
    	// application can keep reading it.
    	if (deleteOnExit)
    	{
    		docPath.deleteOnExit();
    	}

	}
	
	/**
	 * Apre il file; in sola lettura usa il word processor associato, se disponibile.
	 */
	public static void viewFile(File file, boolean readOnly) throws SagaException {
		if(!readOnly) {
			viewFile(file);
			return;
		}
		// In read-only mode the configured word processor is used so the document opens as
		// read-only. If no word processor applies, it raises DocWordProcessorException, or it runs
		// out of memory, the normal system association is used instead.
		try
		{
			DocWordProcessor wp = DocWordProcessor.getWordProcessor(file.getName(), false);
			if(wp==null) {
				viewFile(file);
				return;
			}
			try
			{
				//gestione interceptors prima dell'apertura
				RepDocumentInterceptorHandler interceptorHandler = new RepDocumentInterceptorHandler(file);
				boolean allowed = interceptorHandler.beforeOpen(RepDocumentInterceptorInterface_beforeOpen.OpenMode.VIEW);
				// An interceptor veto simply skips the opening, with no message.
				if(!allowed) return;
		
				//OPEN
				wp.openDocument(file, readOnly);
				wp.show(true);
			} catch(OutOfMemoryError ex) {
				log.warn(wp.getWordProcessorName()+" e' andato in errore di OutOfMemory, apro il documento in maniera standard");
				ex.printStackTrace();
				viewFile(file);
			} finally {
				// The word processor is always detached, even after success, so the client does
				// not keep a hold on the external application.
				if (wp!=null) wp.detachApplication();
			}
		} catch (DocWordProcessorException ex) {
			viewFile(file);
		}
	}
	
    
    /**
     * Lancia il documento associato all'applicativo di sistema.
     */
    public static void viewDocumentOriginale(BsfFRMBaseInternalFrame parent, RepDACDocument document) {
    	
    	
    	// A signature check failure is shown and the document is then opened normally as unsigned.
    	boolean signed = false;
    	try {
    		signed = DsgUtils.isSignedInAllFormats(document) || DsgUtils.isTimeStamped(document);
    	} catch(SagaException ex) {
    		ex.show(parent);
    	}
    	
    	if (signed) {
    	
	    	try {
	    		parent.setWaitCursor(true);
	    		// For signed or time-stamped documents, the unwrapped original content is written
	    		// and opened instead of the signed envelope.
	    		String outputFilename = DsgUtils.getFileNameOriginaleFromSignedAndTimeStamped(document.getDocumentName());
	    		outputFilename = convertDocumentNameForViewing(outputFilename);
	    		
	    		String tempDir = CmnEnvUtil.getTempDir();
	    		File outFile = new File(tempDir, outputFilename);
	    		
	    		docExtractAndFillContent(parent, document);
	    		DsgUtils.writeDocumentoOriginaleToFile(document, outFile);
	    		
	    		DocUtils.viewFile(outFile);
	    		
	   		} catch(SagaException ex) {
	   			ex.show(parent);
	   		} finally {
	   			parent.setWaitCursor(false);
	   		}
       } else {
    	   //lancia un normale documento
    	   viewDocument(parent, document);
       }
    }

	/**
	 * Lancia il file associato all'applicativo di sistema.
	 */
	public static Process viewFile(String docPath) throws SagaException
	{
		return viewFile(new File(docPath));
	}
	 
	/**
	 * Lancia il file associato all'applicativo di sistema.
	 */
	public static Process viewFile(File file) throws SagaException {
		return executeFile(file, false); 
	}

	/**
	 * All launches go through the beforeOpen interceptors. An interceptor can abort the launch, in
	 * which case null is returned and no process starts, or it can substitute a different file to
	 * open.
	 */
	private static Process executeFile(File file, boolean modify) throws SagaException {
		RepDocumentInterceptorInterface_beforeOpen.OpenMode openMode = modify? RepDocumentInterceptorInterface_beforeOpen.OpenMode.MODIFY : RepDocumentInterceptorInterface_beforeOpen.OpenMode.VIEW; 
		RepDocumentInterceptorInterface_beforeOpen.BeforeOpenParams params = new RepDocumentInterceptorInterface_beforeOpen.BeforeOpenParams(null, openMode, null, new RepDocumentInterceptorInterface.FileDescriptor(file)); 
		RepDocumentInterceptorHandler handler = new RepDocumentInterceptorHandler(file); 
		RepDocumentInterceptorInterface_beforeOpen.BeforeOpenResult result = handler.beforeOpen(params);
		if(result.getInterceptResult().isAborted()) {
			if(log.isTraceEnabled()) log.trace("l'interceptor ha abortito la richiesta");
			return null;
		}
		
		//sovrascrive il file input con quello indicato dall'interceptor se non è null 
		if(result.getNewFile()!=null) {
			if(log.isTraceEnabled()) log.trace("uso il nuovo file resitituito dall'interceptor: "+result.getNewFile().getPath());
			file = result.getNewFile();
		}
		
		// The second argument is true only when opening for viewing (modify == false).
		return CmnUtils.executeFile(file, !modify);
	}
	
	/**
	 * Salva un documento nel path specificato e torna il percorso completo del file.
	 * 
	 * @param outputPath percorso dove salvare il documento
	 * @return il percorso completo del file o null in caso di errore
	 */
	@Deprecated
	public static File saveDocumentToFile(RepDACDocument doc, File outputPath )
	{
		try {
			return writeToFile(doc, outputPath);
		} catch(SagaException ex) {
			ex.printStackTrace();
			ex.show();
			return null;
		}
	}
	
	/**
	 * Salva un documento nel path specificato e torna il percorso completo del file.
	 * 
	 * @param outputPath percorso dove salvare il documento
	 * @return il percorso completo del file
	 */
	public static File writeToFile(RepDACDocument doc, File outputPath ) throws SagaException 
	{
	    // The content is loaded only when missing. A document already holding content is written
	    // as it is.
	    if (doc.getContent()==null) doc.docExtractAndFillContent();
		File file;
	    // If outputPath is a directory, the file name is taken from the document name made safe
	    // for the file system. Otherwise outputPath is used as given. In both cases any existing
	    // file is deleted first.
	    if (outputPath.isDirectory()) {
			if(log.isDebugEnabled()) log.debug("directory: "+outputPath.getPath());
			file = new File (outputPath.getPath(), convertDocumentNameForViewing(doc.getDocumentName()));
			deleteFile(file);
			doc.writeToFile(file);
		} else {
			if(log.isDebugEnabled()) log.debug("file: "+outputPath);
			deleteFile(outputPath);
			doc.writeToFile(outputPath);
			file=outputPath;
		}
		return file;
	}
	
	/**
	 * Create a new document from a file with setting:
	 * - documentName (original filename),
	 * - created
	 * - documentDescription (retrieved by filename)
	 * - content (extracted from file)
	 */
	public static RepDACDocument newDocumentFromFile(File file) throws SagaException {

		RepDACDocument doc = new RepDACDocument(file);
		doc.setCreated();

		String des = retrieveDescriptionFromFileName(file.getName());
		doc.setDocumentDescription(des);
	
		// The signed flag is computed from the content only when the constructor left it unset.
		if(doc.getFlgSigned()==null) {
			doc.setFlgSigned(DsgUtils.isSignedInAllFormats(doc));
		}

		return doc;
	}
	
	/**
	 * Ricava la descrizione di un documento dal nome file.
	 * 
	 * @param filename nome del file
	 * @return la descrizione ricavata o <tt>null</tt> se il nome file è <tt>null</tt>
	 */
	public static String retrieveDescriptionFromFileName(String filename) {
		String des = getFileNameWithoutExtension(filename, true);
		// Underscores become spaces, so "verbale_seduta.doc" gives the description "verbale
		// seduta".
		if(des!=null) des = des.replaceAll("_"," ");
		return des;		
	}
	
	/**
	 * Trova il nome del file senza l'estensione.
	 * 
	 * @param filename nome del file
	 * @param nestedExtensions flag che indica se il metodo deve considerare estensioni annidate in caso di file firmati digitalmente o marcati temporalmente
	 * @return nome del file senza l'estensione
	 * 
	 * @see DocUtils#getFileNameWithoutExtension(String)
	 */
	public static String getFileNameWithoutExtension(String filename, boolean nestedExtensions) {
		// With nestedExtensions, signed or time-stamped names are first reduced to the original
		// name. For example "atto.pdf.p7m" gives "atto" instead of "atto.pdf".
		if(nestedExtensions && (DsgUtils.isP7M(filename) || DsgUtils.isP7MAndTimeStamped(filename))) {
			filename = DsgUtils.getFileNameOriginaleFromSignedAndTimeStamped(filename);
		}
		
		return getFileNameWithoutExtension(filename);
	}
	
	
	public static DocDACModelli getBookmarksAndTablesFromDoc(Long idDocumento) throws SagaException, DocWordProcessorException
	{
		RepDACDocument doc = new RepDACDocument();
		doc = (RepDACDocument)doc.read(idDocumento);
		doc = doc.docExtract();
		
		return retrieveBookmarksAndTables(doc);
	}
	

	public static DocDACModelli getBookmarksAndTablesFromDoc(RepDACDocument doc) throws SagaException, DocWordProcessorException
	{
		return retrieveBookmarksAndTables(doc);
	}
	

	private static DocDACModelli retrieveBookmarksAndTables(RepDACDocument doc) throws SagaException, DocWordProcessorException
	{
		// The document is written to the temp dir under its own name and opened for editing to
		// read its bookmarks and tables; the word processor is then closed.
		File docFile= new File(CmnEnvUtil.getTempDir(), toLocalFileName(doc.getDocumentName()));
		writeToFile(doc,docFile);
		DocWordProcessor wp = getWordProcessor(doc.getDocumentName());
		wp.openDocument(docFile, false);							
		
		DocDACModelli modello = new DocDACModelli();
		
		if (wp.isDocumentProtected()) modello.setFlgProtected(Boolean.TRUE);
		
		modello.setSegnalibri(wp.getBookmarks());
		modello.setElenchi(wp.getTables());
		
		wp.closeDocument();
		wp.quit();
				
		return modello;
	}
	
	
	
	public static Long getWordProcessorId(String filename) {
		return DocWordProcessor.getWordProcessorId(filename);
	}
	
	
	/**
	 * Returns an instance of DocWordProcessor.
	 * 
	 * @see DocWordProcessor#getWordProcessor(String) 
	 */
	public static DocWordProcessor getWordProcessor(String filename) throws DocWordProcessorException {
		return DocWordProcessor.getWordProcessor(filename);
	}
	
	
	
	public static String searchIntoRegistry(String topLevelKey, String dirFiglio, String registryKey)
	{
		String engine = System.getProperty("registry_engine");
		try {
			if(engine==null) {
				if(AutCFGClientSession.isClient() || AutCFGClientSession.isServer()) {
					AutCFGUserSession session = AutUtils.getSession();
					engine = (String)session.get(APP_PREFIX,"registry_engine");
					if(engine!=null && log.isConfigEnabled()) log.config("registry_engine (global parameter detected): "+engine);
				}
			} else {
				if(log.isConfigEnabled()) log.config("registry_engine (system property detected): "+engine);
			}
		} catch(SagaException ex) {
			ex.show();
		}
		
		if(log.isDebugEnabled()) log.debug("registry_engine="+engine);
		// Only the value "ice" (any case) selects the native ICE registry library. Any other
		// value, or none, uses the Java preferences implementation. The system property takes
		// precedence over the session parameter, and the session is read only in client or server
		// mode.
		if("ice".equalsIgnoreCase(engine)) {
			return searchIntoRegistryWithICERegistryAPI(topLevelKey,dirFiglio,registryKey);
		} else {
			return searchIntoRegistryWithJavaPrefAPI(topLevelKey,dirFiglio,registryKey);
		}
	}
			

	private static String searchIntoRegistryWithJavaPrefAPI(String topLevelKey, String dirFiglio, String registryKey) {
		//JDK 1.4 -- NATIVE REGISTRY ACCESS
		if(log.isTraceEnabled()) log.trace("DocWindowsRegistry (JDK 1.4 implementation): looking into registry: hive="+topLevelKey+", path="+dirFiglio+", key="+registryKey);
		int hive=DocWindowsRegistry.getHive(topLevelKey);
		if(log.isTraceEnabled()) log.trace("hive is "+hive);
		String regValue=DocWindowsRegistry.searchIntoRegistry(hive,dirFiglio,registryKey);
		if(log.isDebugEnabled()) log.debug("DocWindowsRegistry (JDK 1.4 implementation): "+topLevelKey+"\\"+dirFiglio+"\\"+registryKey+" --> value="+regValue);
		return regValue;
	}

	private static String searchIntoRegistryWithICERegistryAPI(String topLevelKey, String dirFiglio, String registryKey) {
		//ICE LIB -- NATIVE REGISTRY ACCESS
		if(log.isTraceEnabled()) log.trace("ICE Registry API: looking into registry: hive="+topLevelKey+", path="+dirFiglio+", key="+registryKey);
		// The Registry instance is created only for its static initialisation, before
		// getTopLevelKey is called.
		new Registry();
		RegistryKey reg_top_key = Registry.getTopLevelKey(topLevelKey);
		RegistryKey reg_sub_key;
		try {
			// The second argument of openSubKey is the access mode requested for the sub-key.
			reg_sub_key = reg_top_key.openSubKey(dirFiglio, 1);
			String val_p = reg_sub_key.getStringValue(registryKey);
			if(log.isDebugEnabled()) log.debug(topLevelKey+"\\"+dirFiglio+"\\"+registryKey+" --> value="+val_p);
			reg_sub_key.closeKey();
			reg_top_key.closeKey();
			if(log.isDebugEnabled()) log.debug("ICE Registry API: "+topLevelKey+"\\"+dirFiglio+"\\"+registryKey+" --> value="+val_p);
			return val_p;
		} catch (RegistryException ex) {		
			if(log.isDebugEnabled()) log.debug("Chiave non trovata: "+registryKey);
			if(log.isDebugEnabled()) ex.printStackTrace();
			return null;
		}
	}
	

	
	/**
	 * Sospende il thread corrente per un determinato timeout in secondi.
	 */
	public static void wait(int sec)
	{
		try
		{
			// The timeout is given in seconds; sec * 1000 overflows int above 2147483 seconds.
			Thread.sleep(sec * 1000);
	   	}
	   	catch(InterruptedException interruptedEx)
		{
			log.error("Eccezione di interruzione!");		
			interruptedEx.printStackTrace();
		}
	}  


	// *****************************************************************
	// UTILITIES PER MODELLI DI STAMPA
	
	public static DocDACModelli cloneDacModello(DocDACModelli dacOriginale) throws SagaException{
		
		//leggi la tabella
		dacOriginale.readTable();
		
		//cloniamolo
		DocDACModelli clonedDac = CmnUtils.cloneObj( dacOriginale);
		// The clone must look like a new record: its primary key, audit fields, update counter and
		// name are cleared so it is saved as an insert.
		clonedDac.setPkid(null);
		clonedDac.setDataIns(null);
		clonedDac.setIdUtenteIns(null);
		clonedDac.setDataUpd(null);
		clonedDac.setIdUtenteUpd(null);
		clonedDac.setCountUpd(null);
		clonedDac.setNome(null);
		
		//leggiamo il documento con il template	
		if(clonedDac.getIdDocumento() != null)
		{
			RepDACDocument docTemp = new RepDACDocument();
			docTemp = (RepDACDocument)docTemp.read(clonedDac.getIdDocumento());
			if(docTemp != null)
			{
				try {
					docTemp = docTemp.docExtract();
					
					// The template content is copied into a new unsaved document, and its id is
					// cleared, so saving the clone stores a separate copy of the template instead
					// of sharing the original document.
					clonedDac.setDocumento(new RepDACDocument());
					
					clonedDac.getDocumento().setContent(docTemp.getContent());
					clonedDac.getDocumento().setDocumentName(docTemp.getDocumentName());
					clonedDac.getDocumento().setDocumentDescription(docTemp.getDocumentDescription());
					
					clonedDac.setIdDocumento(null);
				} catch (RepEXCRepositoryException e) {
					e.show();
					// If the template cannot be extracted, the original model is returned instead
					// of the clone.
					return dacOriginale;
				}
				
			}
		}
		
		clonedDac.setDes("Copia di " + clonedDac.getDes());

		//impostiamo tutti i pkid a null
		
		if(clonedDac.getElenchi() != null)
		{
			// Each table, column and bookmark loses its keys and parent ids and is marked as
			// created, so everything is inserted again under the new model, tables without columns
			// included.
			for(int i = 0; i < clonedDac.getElenchi().size(); i++)
			{
				DocDACModelliElenchi mel = clonedDac.getElenchi().get(i);
				mel.setIdModello(null);
	
				if(mel.getElencoCol() != null)
				{
					for(int h = 0; h < mel.getElencoCol().size(); h++)
					{
						DocDACModelliElenchiCol melCol = mel.getElencoCol().get(h);
						melCol.setIdModelloElenco(null);
						melCol.setPkid(null);
						melCol.setCreated();
					}
				}
				mel.setPkid(null);
				mel.setCreated();
			}
		}
		
		if(clonedDac.getSegnalibri() != null)
		{
			for(int i = 0; i < clonedDac.getSegnalibri().size(); i++)
			{
				DocDACModelliSegnalibri ms = clonedDac.getSegnalibri().get(i);
				ms.setIdModello(null);
				ms.setPkid(null);
				ms.setCreated();
			}
		}
				
		return clonedDac;
	}
	

	/**
	 * Genera un nuovo documento a partire dal modello specificato e da un modello base
	 * 
	 */
	public static RepDACDocument creaDocumento(BsfFRMBaseInternalFrame parent, DocModelDataSource dataSource,
			DocDACModelli dacModello , 
			RepDACDocument docEsistente,
			boolean show, int print) 
				throws DocException, DocWordProcessorException, SagaException
	{
		parent.repaint();
		
		// flagChkOut records whether this method performed the check-out. Only then is the result
		// checked back in or the check-out undone in finally.
		boolean flagChkOut = false;
	
		parent.setWaitCursor(true);
		
		File template; 
		
		if (docEsistente != null)
		{
			log.debug("uso documento esistente come template...");
			
			// An existing document without loaded content is checked out from the repository
			// before being used as the template.
			if (docEsistente.getContent() == null) 
			{
				docEsistente = docEsistente.docCheckOut();
				flagChkOut = true;
			}
				
			template = new File (CmnEnvUtil.getTempDir(), toLocalFileName(docEsistente.getDocumentName()));
			
			deleteFile(template);		
			docEsistente.writeToFile(template);
		}
		else
		{
			log.debug("uso modello vergine come template...");
			template = extractDocumentFromRepositoryAsFile(dacModello.getIdDocumento(), CmnEnvUtil.getTempDir() + "ModelloTemplate");
		}
			
		DocWordProcessor wp = getWordProcessor(template.getName());		
		try
		{
			DocModelDescriptor modelDescriptor = dacModello.getModelDescriptor();
			log.debug("modeldescriptor = " + modelDescriptor.toString());

			String destinationFileName = createFileName(dataSource.getFileName(), template.getName());		
		
			DocTextResolver txtr = new DocTextResolver(wp);
			
			parent.repaint();
			txtr.resolve(dacModello, template, dataSource);
			resolveBookmarks(wp, dataSource, dacModello);
	
			DocTableResolver tbr = new DocTableResolver(dataSource);		
			tbr.resolve(dacModello, wp);

			File docCreato = new File(destinationFileName);
			wp.saveDocument(docCreato);
			
			// A non-zero print value is passed to the word processor's print call; zero skips
			// printing.
			if (print != 0) wp.print(print);
			wp.closeDocument();
			
			// With show, the saved file is reopened read-only and left visible. Otherwise the word
			// processor is closed.
			if (show) {
	    		wp.openDocument(docCreato, true);
	    		wp.show(true);
			} else {
				wp.quit();
			}
			
			RepDACDocument newDoc = new RepDACDocument();
			newDoc.readFromFile(docCreato);
			newDoc.setDocumentName(docCreato.getName());
			
			parent.setWaitCursor(false);

			// The generated content replaces the checked-out document's content and is checked in,
			// so the existing document is updated in place instead of a new one being returned.
			if (flagChkOut) 
			{
				docEsistente.setContent(newDoc.getContent());
				docEsistente.docCheckIn();
				return docEsistente;
			} else {
				log.debug("DOC RITORNATO = " + newDoc);
				return newDoc;
			}

		} catch (RepEXCRepositoryException e) {
			wp.quit();
			throw new DocException(e);

		} catch (DocWordProcessorException e) {
			throw e;
		
		} catch (CmnFormatException ex) {
			throw new DocException(ex);
		
		} finally {
			
			try {
				// Undo check-out runs in finally even after a successful check-in; any repository
				// error from it is shown, not rethrown.
				if (flagChkOut) docEsistente.docUndoCheckOut();
			
			} catch (RepEXCRepositoryException ex) {
				ex.show (parent);
			}
			parent.setWaitCursor (false);
		}
 	}
	

	public static File newDocumentFromTemplate(DocDACModelli modello, DocModelDataSource dataSource, File template) throws DocWordProcessorException, SagaException {
		return newDocumentFromTemplate(null, modello, dataSource, template); 
	}
	
	public static File newDocumentFromTemplate(AutCFGUserSession session, DocDACModelli modello, DocModelDataSource dataSource, File template) throws DocWordProcessorException, SagaException {
		// A model without a model class has nothing to resolve, so the template is returned
		// unchanged.
		if(modello.getModelClassName()==null) return template;

		// On the server, the model needs the caller's session for its data reads.
		if(AutCFGClientSession.isServer()) modello.setUserSession(session);

		DocWordProcessor wp = getWordProcessor(template.getName());
		try {
			DocTextResolver txtr = new DocTextResolver(wp);
			
			txtr.resolve(modello, template, dataSource);
			
			//se modello e documento sono protetti rimuove la protezione prima di impaginare
			Object protectionType=null;
			if (modello.isProtected() && wp.isDocumentProtected()) {
				protectionType = wp.getProtectionType();
				wp.unprotectDocument(modello.getProtectionPassword());					
			}
			
			
			resolveBookmarks(wp, dataSource, modello);
	
			DocTableResolver tbr = new DocTableResolver(dataSource);		
			tbr.resolve (modello, wp);
	
			//ripristina la protezione rimossa
			if (modello.isProtected() && protectionType!=null) {					
				wp.protectDocument(protectionType, modello.getProtectionPassword());
			}


			wp.saveDocument(template);
			wp.closeDocument();
			wp.quit();
			
			return template;
		} catch (CmnFormatException ex) {
			
			// On a formatting failure with MS Word, the process is killed so a hung instance does
			// not stay in memory before the exception is rethrown.
			if ( wp instanceof DocMSWord ) {
				System.out.println ("killing WINWORD.EXE");
				DocMSWord.cacthAndDestroyWordProcessor();				
			}
			throw new SagaException (ex);
			
		} finally {
			if (wp!=null) wp.detachApplication();
		}
	}


	public static void resolveBookmarks(DocWordProcessor wp, DocModelDataSource dataSource, DocDACModelli modello) throws DocWordProcessorException, it.saga.library.common.CmnFormatException, SagaException {
		resolveBookmarks(wp, dataSource, modello,null);
	}

	public static void resolveBookmarks(DocWordProcessor wp, DocModelDataSource dataSource, DocDACModelli modello, DocBookmarkFilter filter) 
	throws DocWordProcessorException, it.saga.library.common.CmnFormatException, SagaException 
	{

		DocBookmarkResolver bookResolver = new DocBookmarkResolver(dataSource, modello );
		DocBookmark[] resolvedBookmarks = bookResolver.getResolvedBookmarks(filter);
		insertIntoBookmarks(resolvedBookmarks , wp);
	}
	
	
	private static void insertIntoBookmarks (DocBookmark[] bookmarksToInsert, DocWordProcessor wp) throws DocWordProcessorException
	{
		if(log.isDebugEnabled()) log.debug("numero bookmark risolti e da inserire = "+bookmarksToInsert.length);
		if (bookmarksToInsert.length > 0)
		{
			for (int i = 0; i<bookmarksToInsert.length; i++)
			{
				if(log.isDebugEnabled()) log.debug("bookmark #" + i + ": name="+ bookmarksToInsert[i].getName() + " --> value=" + bookmarksToInsert[i].getValue());
				wp.insertIntoBookmark(bookmarksToInsert[i].getName(), bookmarksToInsert[i].getValue());
			
			}
		} else {
			log.warn ("Nessun segnalibro risolto!");
		}
	}
	
	
	/**
	 * The result is temp dir + kindOfDocument + timestamp + template extension. For example,
	 * "Lettera" with "modello.docx" gives "<tmp>Lettera21-03-2024_10-15-30.docx". A name with no
	 * dot, or with only a leading dot, gets no extension.
	 */
	private static String createFileName (String kindOfDocument, String fileName) {
		
	   	Date today = new Date();
	   	String todayStr = CmnDateUtil.dateToString(today,"dd-MM-yyyy_HH-mm-ss");
	   	String extension = "";
	   	if(fileName != null && fileName.lastIndexOf(".") > 0) {
	   		extension = fileName.substring (fileName.lastIndexOf("."));
	   	}
		
		String res = 	CmnEnvUtil.getTempDir() + kindOfDocument +
				 		todayStr + extension;
		
		return res;
		
	}
	
	
	protected static File extractDocumentFromRepositoryAsFile (Long docId, String fileName) throws RepEXCRepositoryException
	{
		RepDACDocument doc = extractDocumentFromRepositoryAsDAC(docId);
		
		// The extension is taken from the last dot of the repository name, so the output is
		// fileName plus that extension. For example, "ModelloTemplate" with "x.doc" gives
		// "ModelloTemplate.doc".
		String docExt = toLocalFileName(doc.getDocumentName().substring (doc.getDocumentName().lastIndexOf(".")));
		File extractedDocument = new File (fileName + docExt);
		doc.writeToFile (extractedDocument);
		// The content is cleared after writing, so the returned file is the only copy of the
		// content.
		doc.clear();
		
		return extractedDocument;		
	}
	
	@Deprecated
	public static RepDACDocument extractDocumentFromRepositoryAsDAC (Long docId) throws RepEXCRepositoryException
	{
		RepDACDocument doc = RepDACDocument.readDocument (docId);
		if (doc.checkForErrors()) return null;

		doc = doc.docExtract();
		if (doc.checkForErrors()) return null;
		
		return doc;
	}
	
	private static RepDACDocument checkoutDocumentFromRepositoryAsDAC (Long docId) throws RepEXCRepositoryException
	{
		RepDACDocument doc = RepDACDocument.readDocument (docId);
		if (doc.checkForErrors()) return null;

		doc = doc.docCheckOut();
		if (doc.checkForErrors()) return null;
		
		return doc;
	}
	

	
	public static File checkoutDocumentFromRepositoryAsFile (RepDACDocument doc) throws SagaException {

		// A document with a pkid is checked out from the repository. One without a pkid has only
		// local content, which is written to the temp dir with no check-out.
		if(doc==null) throw new IllegalArgumentException("il documento non può essere NULL");
		//checkout se dotato di pkid
		if(doc.getPkid()!=null) {
			return checkoutDocumentFromRepositoryAsFile(doc.getPkid());
		}
		
		//il documento non ha un pkid: scrive il file di contenuto
		File extractedDocument = new File (CmnEnvUtil.getTempDir(),toLocalFileName(doc.getDocumentName()));
		doc.writeToFile(extractedDocument);
		return extractedDocument;
	}

	
	public static File checkoutDocumentFromRepositoryAsFile (Long docId) throws SagaException {
		
		RepDACDocument doc = checkoutDocumentFromRepositoryAsDAC (docId);
		File extractedDocument;
		if (doc != null)
		{
			extractedDocument = new File (CmnEnvUtil.getTempDir(),toLocalFileName(doc.getDocumentName()));
			writeToFile (doc, extractedDocument);
			return extractedDocument;
		} else {
			return null;
		}

	}
	

		
	public static RepDACDocument docUpdateLink (RepDACDocument document) throws SagaException {
		try
		{
	   		return RepUtils.getBLG().docUpdateLink(AutCFGClientSession.getUserSession(), document);
		}
		catch(java.rmi.RemoteException ex)
		{
			throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
		}
	   	
	}

	
	// END UTILITIES PER MODELLI DI STAMPA
	// *****************************************************************	
   
 
	// *****************************************************************
	// UTILITIES PER METADATI
	public static void editMetadata(BsfFRMBaseInternalFrame parent, RepDACDocument document, boolean saveMetadata) {
		editMetadata(parent, document, saveMetadata, null);
	}
	public static void editMetadata(BsfFRMBaseInternalFrame parent, RepDACDocument document, boolean saveMetadata, String documentClass) {
		editMetadata(parent, document, saveMetadata, documentClass, false);
	}
	public static void editMetadata(BsfFRMBaseInternalFrame parent, RepDACDocument document, boolean saveMetadata, String documentClass, boolean readOnly) {
		try {
			//metadati
			document.bindPkid();
			// Metadata is loaded from the repository only for a stored document that does not have
			// it yet. A new document keeps whatever metadata it already holds.
			if(document.getPkid()!=null && document.getMetadata()==null) {
				RepDACMetadataClassDescriptor metadata = document.docGetMetadata();
				document.setMetadata(metadata);
			}
			
			//imposta la parent class
			DocFRMMetadata frm = new DocFRMMetadata(document);
			// A given document class is forced on the form and locked, so the user can only fill
			// that class's metadata.
			if(documentClass!=null) {
				//imposta la classe del doc coincidente con quella che ci interessa e la rende non modificabile
				frm.setDocumentClass(documentClass);
				frm.setDocumentClassEnabled(false);
			}

			//visualizza i metadati in readonly?
			if(readOnly) {
				frm.setReadOnly(readOnly);
			}
			
			//apre la dialog
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			
			if(document.getMetadata()!=null) {
				log.debug("metadata: "+document.getMetadata().toString(true));
			} else {
				log.debug("metadata: NULL");
			}
			if(frm.hasMetadataChanged()) {
				log.debug("aggiorno i metadati");
				
				// Changes are saved to the repository only for stored documents and when
				// saveMetadata is set. Otherwise they stay on the document object for the caller
				// to persist.
				if(document.getPkid()!=null && saveMetadata) {
					document.docSetMetadata(document.getMetadata());
				}
			}
		} catch (SagaException ex) {
			ex.show(parent);
		}
	}   
	

	/**
	 * Torna il primo container, risalendo la gerarchia a partire da quello specificato, che sia del tipo indicato.
	 * 
	 * @param source il container di origine
	 * @param type la classe che identifica il container di destinazione
	 * 
	 * @return il container trovato oppure null se non è possibile trovarlo
	 */
	static Container getParentContainer(Container source, Class type) {
		Container cursor = source;
		// The loop stops at the first ancestor of the given type, or at null when the top of the
		// hierarchy is reached without a match.
		while(!type.isInstance(cursor) && cursor!=null) {
			cursor = cursor.getParent();
		}
		
		return cursor;
	}
	
	public static void addPopupMenuModelliTipizzati(CtlPopupMenu popup, DocModelDataSourceProvider mdsp) throws SagaException {
		//recupera il descrittore del modello
		DocModelDescriptor md = mdsp.getModelDescriptor();
		if(md!=null) {
			List<CtlWCNMenu> menus = getPopupMenuModelliTipizzati(md);
			for(CtlWCNMenu menu : menus) {
				popup.add(menu);
			}
		}
	}

	/**
	 * Crea i menu con la lista dei modelli del descrittore specificato e dei suoi sotto-descrittori.
	 * 
	 * @param md il descrittore del modello
	 * @return una lista di menu da aggiungere (eventualmente vuota ma mai NULL)
	 * @throws SagaException
	 */
	public static List<CtlWCNMenu> getPopupMenuModelliTipizzati(DocModelDescriptor md) throws SagaException {
		
		List<CtlWCNMenu> result = new ArrayList<CtlWCNMenu>();
		
		//modelli per la classe corrente
		CtlWCNMenu menuModelliT = getPopupMenuModelli(md);
		if(menuModelliT!=null) {
			result.add(menuModelliT);
		}

		//modelli per le sottoclassi, se presenti
		DocModelDescriptor[] ssmmdd = md.getSubModelDescriptors();
		if(ssmmdd!=null) {
			for(int i=0;i<ssmmdd.length;i++) {
				DocModelDescriptor smd = ssmmdd[i];
				if(log.isDebugEnabled()) log.debug("sub model descriptor: "+smd);
				CtlWCNMenu menuModelliSub = getPopupMenuModelli(smd);
				if(menuModelliSub!=null) result.add(menuModelliSub);
			}
		}
		
		return result;
	}
	
	public static CtlWCNMenu getPopupMenuModelli(DocModelDescriptor md) throws SagaException {
		List<DocDACModelli> modelli = DocDACModelli.readModelli(md,true);
		// No menu is produced when the descriptor has no models, so empty submenus are never
		// added.
		if(modelli!=null && modelli.size()>0) {
			String des = md!=null? md.getDescription()+"..." : "Modelli...";
			CtlWCNMenu menuModelli = new CtlWCNMenu(des);
			DocWCNMenuModelli.fillMenuWithModelli(menuModelli, modelli,md);
			return menuModelli;
		} else {
			return null;
		}
	}
	
	
	public static CtlWCNMenu getPopupMenuDocumenti() {
		//costruisce il menu con i documenti associati all'utente corrente
		UtrDACUtentiruoli user = MnuUtils.getCurrentUser();
		log.debug("documenti utente: id_utente="+user.getPkid());
		CtlWCNMenu menuDocumenti = new CtlWCNMenu ("Documenti di "+user.getDescrizione());
		menuDocumenti.setIcon(DocImages.Folder);

		DocDACCollegatiMaster master = user.getDocCollegati();
		// The menu is filled only when the user has a masterId. Each entry's action key is
		// "documento_" plus the detail pkid, and the detail is the user object.
		if(user.getMasterId()!=null) {
			DocDACCollegatiMaster dao = new DocDACCollegatiMaster();
			log.debug("leggo il contenitore di messaggi dell'utente corrente; masterId="+user.getMasterId());
			master = (DocDACCollegatiMaster)dao.read(user.getMasterId());
			List details = master.getDetails();
			if(details!=null && details.size()>0) {
				
				for(int i=0;i<details.size();i++) {
					DocDACCollegatiDetails det = (DocDACCollegatiDetails)details.get(i);
					menuDocumenti.add(
							new CtlPopupMenuAction(det.getDescription(), det.getIcon(), "documento_"+det.getPkid()).setUserObject(det));
				}
			}
		}
		return menuDocumenti;
	}

	
	// END UTILITIES PER METADATI
	// *****************************************************************   
	
	
	
	
	
	
	
	// *****************************************************************   
	// UTILITIES PER DOCUMENTI COLLEGATI
	
	/**
	 * Mostra il menu contestuale per la creazione di un nuovo documento collegato.
	 */
	public static RepDACDocument nuovoDocumento(BsfFRMBaseInternalFrame parent) {
		return nuovoDocumento(parent,null);
	}
	public static RepDACDocument nuovoDocumento(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass baseDac) {
		DocModelDataSourceProvider mdsp = null;
		if(baseDac instanceof DocModelDataSourceProvider) {
			mdsp = (DocModelDataSourceProvider)baseDac;
		}
		DocCollegatiPopupMenu popupController = new DocCollegatiPopupMenu(baseDac,mdsp);
		CtlPopupMenu popup = popupController.getPopupMenuNuovoDocumento(parent);
		String result = (String)popup.popup();
		RepDACDocument[] docs = processMenuEvent(parent, baseDac, result);
		// Only the first document produced by the chosen menu entry is returned.
		if(docs!=null && docs.length!=0) {
			return docs[0];
		} else {
			return null;
		}
	}
	public static RepDACDocument getDocumentFromScanner(BsfFRMBaseInternalFrame parent, boolean multipleScan, CdtDACPkBaseClass dac) throws SagaException {
		RepScanMode scanMode = multipleScan? RepScanMode.MODE_ALWAYS_MORE_PAGES : RepScanMode.MODE_NEVER_MORE_PAGES; 
		return getDocumentFromScanner(parent,scanMode,dac);
	}
	public static RepDACDocument getDocumentFromScanner(BsfFRMBaseInternalFrame parent, boolean multipleScan, DocScanInfoProvider scanInfoProvider) throws SagaException {
		RepScanMode scanMode = multipleScan? RepScanMode.MODE_ALWAYS_MORE_PAGES : RepScanMode.MODE_NEVER_MORE_PAGES; 
		return getDocumentFromScanner(parent,scanMode,scanInfoProvider);
	}
	public static RepDACDocument getDocumentFromScanner(BsfFRMBaseInternalFrame parent, RepScanMode scanMode, CdtDACPkBaseClass dac) throws SagaException {
		DocScanInfoProvider scanInfoProvider = null;
		if(dac instanceof DocScanInfoProvider) {
			scanInfoProvider = (DocScanInfoProvider)dac;
		}
		return getDocumentFromScanner(parent,scanMode,scanInfoProvider);
	}
	public static RepDACDocument getDocumentFromScanner(BsfFRMBaseInternalFrame parent, RepScanMode scanMode, DocScanInfoProvider scanInfoProvider) throws SagaException {
		RepScanParams scanParams = new RepScanParams(parent);
		scanParams.setNextFileNameIndex(1);
		scanParams.setScanMode(scanMode);
		return getDocumentFromScanner(parent,scanParams,scanInfoProvider);
	}
	public static RepDACDocument getDocumentFromScanner(BsfFRMBaseInternalFrame parent, RepScanParams scanParams, CdtDACPkBaseClass dac) throws SagaException {
		DocScanInfoProvider scanInfoProvider = null;
		if(dac instanceof DocScanInfoProvider) {
			scanInfoProvider = (DocScanInfoProvider)dac;
		}
		return getDocumentFromScanner(parent,scanParams,scanInfoProvider);
	}
	public static RepDACDocument getDocumentFromScanner(BsfFRMBaseInternalFrame parent, RepScanParams scanParams, DocScanInfoProvider scanInfoProvider) throws SagaException {
		
		//se è impostata un'applicazione a parte per lo scan...
		AutParameters params = new AutParameters(DocUtils.APP_PREFIX, AutCFGParamScope.SCOPE_USER); 
		// When imaging_custom is on and both a command and a result path are configured, the
		// external program is run and waited for. The result file is then used only if this run
		// wrote it, and the built-in scanner is skipped.
		boolean isCustomImaging = params.readBoolean("imaging_custom");
		if(isCustomImaging) {
			String imagingCommand = (String)AutCFGClientSession.get(DocUtils.APP_PREFIX,"imaging_command");
			//path del file prodotto dall'applicazione di acquisizione
			String imagingResult = (String)AutCFGClientSession.get(DocUtils.APP_PREFIX,"imaging_result");
			if(imagingCommand!=null && imagingResult!=null) {
				if(log.isDebugEnabled()) log.debug("imaging command="+imagingCommand);
				try {
					File imgFile = new File(imagingResult);
					// beforeScanTime is the result file's modification time before scanning, or 0
					// if it does not exist yet.
					long beforeScanTime = imgFile.exists()? imgFile.lastModified() : 0;
					CmnUtils.executeCommandAndWait(imagingCommand);
					// A missing result file, or one not modified since before the scan, is not
					// taken.
					if(!imgFile.exists() || imgFile.lastModified()==beforeScanTime) {
						if(log.isDebugEnabled()) log.debug("IMAGING RESULT '"+imgFile.getPath()+"' NOT EXISTS!");
						return null;
					} else {
						if(log.isDebugEnabled()) log.debug("imaging result="+imgFile.getPath());
						RepDACDocument doc = new RepDACDocument(imgFile); 
						doc.setDocumentName(imgFile.getName());
						doc.setDocumentDescription(imgFile.getName());
						return doc;
					}
				} catch(InterruptedException ex) {
					new SagaException(ex).show(parent);
					return null;
				}
			}
		}
		//parametri di scansione di default
		if(scanParams==null) {
			scanParams = new RepScanParams(parent);
			scanParams.setNextFileNameIndex(1);
			scanParams.setScanMode(RepScanMode.MODE_NEVER_MORE_PAGES);
		}
		
		if(scanInfoProvider!=null) {
			DocScanInfo sinfo = scanInfoProvider.getScanInfo();
			if(sinfo!=null) {
				String printerText = sinfo.getScanPrinterText();
				log.info("BANCOR Printer Text: "+printerText);
				scanParams.setPrinterText(new RepScanParams.PrinterText(printerText));
			}
		}
		
		RepScanResult scanResult = RepScanUtils.scan(scanParams);
		RepDACDocument[] scans = scanResult.getDocuments();
		
		// Only the first scanned document is returned, even in multi-page mode.
		if(scans!=null && scans.length>0) {
			return scans[0];
		} else {
			return null;
		}
		
	}
	private static DocDACCollegatiDetails[] toArray(DocDACCollegatiDetails detail) {
		if(detail==null) {
			return null;
		} else {
			return new DocDACCollegatiDetails[]{detail};
		}
	}
	
	/**
	 * Permette all'utente di scegliere un file.
	 */
	public static RepDACDocument[] chooseFiles(BsfFRMBaseInternalFrame parent) {
   		//gestione chiamata openfile da dialog modale: imposta come default directory quella del genitore modale
   		if(parent instanceof DocFRMCollegati) {
   			BsfFRMBaseInternalFrame caller = parent.getOwnerModalFrame();
   			if(caller!=null) {
   				if(log.isTraceEnabled()) log.trace("- setting file chooser preference class as the caller frame: "+caller);
   				CmnUtils.setChooserPreferenceClass(caller.getClass());
   			}
   		}
   		File[] files = CmnUtils.chooseFiles(parent, null, null);
   		
		if(files==null) {
			return null;
		} else {
			List<RepDACDocument> docs = new ArrayList<RepDACDocument>();
			for(int i=0;i<files.length;i++) {
				File file = files[i];
				try {
					if(checkFileForImport(parent, file)) {
						RepDACDocument doc = newDocumentFromFile(file);
						docs.add(doc);
					}
				} catch(SagaException ex) {
					ex.show(parent);
					return null;
				}
			}
			return docs.toArray(new RepDACDocument[docs.size()]);
		}
	}
	
	public static boolean checkFileForImport(BsfFRMBaseInternalFrame parent, File file) {
    	//controllo file lnk
    	if(file!=null && file.getName()!=null && file.getName().toLowerCase().endsWith(".lnk")) {
    		Msg.error(parent, DocWCNDocumentiCollegati.class,"msgFileLinksForbidden",new LocParameter("filename",file.getName()));
    		return false;
    	}
    	return true;
    }


	
	static RepDACDocument[] processMenuEvent(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass baseDac, Object result) {

		//è stato cancellato, non fare nulla
		if(result==null) return null;

		//valorizza il documento
		
		//da file
		if(result.equals("new_file")) {
   			// The action keys handled here are "new_file", "new_scan", "new_scan_multi",
   			// "from_repository" and "modello_<id>"; any other value returns null.
   			return chooseFiles(parent);

   		//da scansione 
		} else if(result.equals("new_scan") || result.equals("new_scan_multi")) {
			boolean multipleScan = result.equals("new_scan_multi");
			try {
				RepDACDocument doc = getDocumentFromScanner(parent,multipleScan,baseDac);
				if(doc!=null) {
					return new RepDACDocument[]{doc};
				}
			} catch(SagaException ex) {
				ex.show(parent);
				return null;
			} catch(Error err) {
				err.printStackTrace();
				new SagaException(new Exception(err.getMessage(),err)).show(parent);
				return null;
			}
			
		//da repository
		} else if (result.equals("from_repository")) {
   			List docs = RepFRMDocSearch.getDocumentSearchList(parent);
			if(docs!=null && docs.size()!=0) {
	   			RepDACDocument[] dd = new RepDACDocument[docs.size()];
	   			for(int i=0; i<docs.size(); i++) {
	   				dd[i]=(RepDACDocument)docs.get(i);
	   				// Each document picked from the repository is bound to its pkid before being
	   				// returned as a link to an existing document.
	   				dd[i].bindPkid();
	   			}
	   			return dd;
			} else {
				return null;
			}
			
		//dal modello
		} else if ((result instanceof String) && ((String)result).startsWith("modello_")) {
   			// The model id follows the 8-character "modello_" prefix. For example "modello_42"
   			// gives 42.
   			Long idModello = Long.valueOf(((String)result).substring(8));
			log.debug("id_modello="+idModello);
			DocDACModelli m = DocDACModelli.readModello(idModello);
			RepDACDocument doc = m.loadDocumento();
			if(doc==null) {
				return null;
			} else {
				String tempDir = CmnEnvUtil.getTempDir();
				log.debug("save to="+tempDir+" --> "+doc.getDocumentName());
				// The model is written to the temp dir under its own name. A model class is
				// required to fill it from a data source provided by baseDac.
				File tempDoc = saveDocumentToFile(doc,new File(tempDir));
				if(m.getModelClassName()!=null) {
					if(baseDac instanceof DocModelDataSourceProvider) {
						DocModelDataSource ds = ((DocModelDataSourceProvider)baseDac).getModelDataSource();
						try {
							tempDoc = DocUtils.newDocumentFromTemplate(m,ds,tempDoc);
							return new RepDACDocument[]{new RepDACDocument(tempDoc)};
						} catch (SagaException ex) {
							ex.show();
							return null;
						} catch (DocWordProcessorException ex) {
							Msg.show(parent , ex);
							return null;
						}
					}
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	public static void editACL(BsfFRMBaseInternalFrame parent, RepDACDocument document) {
		try {
			try {
				//recupera l'aclDesc del documento
				RepDACACLDescriptor aclDesc = RepUtils.getBLG().docGetACL(AutCFGClientSession.getUserSession(), document);
				// With no ACL, the user may create one. The new ACL is read back from the document
				// returned by docSetACL because its id is assigned by the repository.
				if(aclDesc==null) {
					boolean ret = BsfMsg.conferma(parent, 2,
							"Il documento non è associato a nessuna Lista di Controllo Accessi (A.C.L.).\n"
							+"Desideri crearne una nuova?");
					if(!ret) return;
					
					//crea una nuova ACL e la recupera dal descrittore ritornato dal documento
					document = RepUtils.getBLG().docSetACL(AutCFGClientSession.getUserSession(), document, new UtrDACACLDescriptor(null,null,"ACL del documento: "+document.getDocumentDescription()));
					UtrDACACLDescriptor desc = document.getACL();
					if(desc==null) {
						BsfMsg.error(parent,"Errore interno: l'ACL ritornata dal repository è NULL!");
						return;
					}
					aclDesc = new RepDACACLDescriptor(desc.getIdACL(),desc.getAppPrefix(),desc.getName(),desc.getDescription());
				}
				
				// Only ACLs local to this system can be edited. ACLs managed by another repository
				// library are just reported.
				if(aclDesc.isLocalACL()) {
					if(log.isDebugEnabled()) log.debug("ACL locale -> lettura ACL by appPrefix.name="+aclDesc.getAppPrefix()+"."+aclDesc.getName());
					UtrDACACL acl = UtrService.getBLG().readACLByName(AutCFGClientSession.getUserSession(),aclDesc.getAppPrefix(),aclDesc.getName());
					UtrFRMACL frm = new UtrFRMACL(acl);
					// Outside debug mode, the ACL form shows only the repository driver's document
					// permissions.
					if(!MnuUtils.isDebug()) {
						//abilita i permessi puntuali del driver di repository
						frm.setPermissionAppPrefix("rep");
						frm.setPermissionName("vanilla_driver.doc_%");
					}
					frm.centerOnFrame(parent);
					parent.openModal(frm);
					
					acl = (UtrDACACL)frm.getDataSource();
					if(acl!=null && acl.getPkid()!=null) {
						acl.getPkid();
						//se la ACl dopo le modifiche è vuota, propone di rimuoverla dal documento
						if(frm.isAclEmpty()) {
							boolean ret = BsfMsg.conferma(parent,
									"Una A.C.L. senza nessun permesso significa che il documento non è accessibile a nessuno.\n"
									+"Desideri rimuovere l'ACL?\n\n"
									+"[in questo modo il documento non sarà soggetto ad alcuna restrizione]");
							if(ret) deleteACL(parent, document, acl);
						}
					}
				} else {
					BsfMsg.info(parent,"La libreria di repository utilizzata non permette la visualizzazione/modifica delle A.C.L. del documento");
				}
			} catch(RemoteException ex) { 
				throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
			}
		} catch (SagaException ex) {
			ex.show(parent);
		}
		
	}
	
	private static boolean deleteACL(BsfFRMBaseInternalFrame parent, RepDACDocument document, UtrDACACL acl) {
		try {
			boolean ret = BsfMsg.confermaYesNo(parent,"Sei veramente sicuro di eliminare la A.C.L. associata a questo elemento?");
			if(!ret) return false;
			
			try {
				// The ACL is first detached from the document and only then deleted, so the
				// document never references an ACL that no longer exists.
				RepUtils.getBLG().docSetACL(AutCFGClientSession.getUserSession(),document,(UtrDACACLDescriptor)null);
			} catch(RemoteException ex) { 
				throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
			}
			
			log.debug("elimino la ACL id="+acl.getPkid());
			acl = UtrDACACL.delete(acl);
			if(!acl.checkForErrors(parent)) {
				return true;
			}
		} catch (SagaException ex) {
			ex.show(parent);
		}
		return false;
	}
		

	public static void showInfos(BsfFRMBaseInternalFrame parent, RepDACDocument document) {
		try {
			parent.setWaitCursor(true);
			parent.openModal(new RepFRMDocInfo(document));
		} catch (SagaException ex) {
			ex.show(parent);
		} finally {
			parent.setWaitCursor(false);
		}

	}


	
	
/**
 * Richiama l'interfaccia dei metadati e la richiede solo: se si attivano i flag specificati.  
 * 
 *  askForMetadata = permette di attivare a piacere (ad es: solamente in newFile)
 *  documentClass = permette di attivare solo ed esclusivamente su una classe di documento
 */
	public static void newDocumentSetup(BsfFRMBaseInternalFrame parent, RepDACDocument document, String documentClass, boolean askMetadata) {
   		
    	if(askMetadata || documentClass!=null) {
			parent.setStatusMessage("Inserimento Metadati...");
			editMetadata(parent, document, true, documentClass);
    	}
    	
    	// ACL setup during document creation is offered only in debug mode.
    	if(askMetadata && MnuUtils.isDebug()) {
    		
			parent.setStatusMessage("Definizione criteri di accesso...");
			editACL(parent, document);
		}
   	}

	// END UTILITIES PER DOCUMENTI COLLEGATI
	// ***************************************************************** 
	
	
	
	
	// METODI UTILITIES PER LA GESTIONE DEI FILE FISICI 
	public static void deleteFileInDirectory(File path){
		if (path.exists())
			path.delete();
	}
	
	/**
	 * Only files directly inside the folder are deleted; subfolders and their contents are kept.
	 */
	public static void deleteFilesInDirectory(File path){
		if (path.exists()){
			File[] files = path.listFiles();
			for(int i = 0; i < files.length; i++){
				if(!files[i].isDirectory()){
					files[i].delete();
				}
			}
		}
	}
	
	 public static void deleteFiles(List lFiles)
	    {
	    	if(lFiles != null && lFiles.size() > 0)
	    	{
	    		for (int x = 0; x < lFiles.size(); x++) {
    				String strFile = (String)lFiles.get(x);
		    		deleteFile(strFile);
				}    		
	    	}
	    }
	 
	 
	 public static boolean deleteFile(String fullPath){
		 return deleteFile(new File(fullPath));
	 }

	 
	 /**
	  * Returns false when the file did not exist as well as when deletion failed.
	  */
	 public static boolean deleteFile(File file){
	    	boolean result = false;
	        if (file.exists()) result = file.delete();
			return result;
	    }
	 
	 public static boolean isVersioningOnDemand(RepDACDocument doc) throws SagaException {
		if (doc==null) return false;
		String libraryName=null;
		//leggi il nome della libreria dal documento
		if(doc.getIdLibrary()!=null) {
			libraryName = getRepLibraryName(doc.getIdLibrary());
		} else {
			//fallback sul global parametro
			DocDACParametri parametri = DocDACParametri.readParametri(AutCFGClientSession.getUserSession());
			libraryName = parametri.getRepLibrary();
		}
		RepDACDriverCapabilities caps = getDriverCapabilities(libraryName);
		RepDACDriverCapabilitiesDocument docCaps = caps.getDocumentCapabilities();
		RepDACDriverCapabilitiesDocumentAdvanced docAdvancedCaps = docCaps.getAdvancedCapabilities();
		log.debug("versioning=" + docAdvancedCaps.getVersioning());
		return docAdvancedCaps.isVersioningOnDemandSupported();
	}
	 
	 private static RepDACDriverCapabilities getDriverCapabilities(String libraryName) throws SagaException {
		 try {
			 return RepUtils.getBLG().getDriverCapabilities(AutCFGClientSession.getUserSession(), libraryName);
		 } catch (RemoteException ex) {
			 throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
		 }
	 }

		
	/**
	 * This cache lives for the whole JVM and is keyed by library id. A library is read from the
	 * database only on its first request, so later renames are not seen.
	 */
	private static java.util.HashMap libraries = new java.util.HashMap();
	private static String getRepLibraryName(Long idLibrary) {
		RepDACLibrary library = (RepDACLibrary)libraries.get(idLibrary);
		if(library==null) {
			library = (RepDACLibrary)new RepDACLibrary().read(idLibrary);
			libraries.put(idLibrary, library);
		}
		return library.getName();
	 }
	 
	    
	    /**
		 * Carica il contenuto del file nel documento e, se il documento è già archiviato, ne esegue il check-in
		 * chiedendo all'utente se creare una nuova versione quando il versioning è su richiesta.
		 * 
		 * @param parent
		 * @param doc
		 * @param file
		 * @return il documento aggiornato
		 * @throws SagaException
		 */
		static RepDACDocument documentCheckInFromFile(BsfFRMBaseInternalFrame parent, RepDACDocument doc, File file) throws SagaException {

			parent.setStatusMessage("Caricamento documento in corso...");
			doc.readFromFile(file);
			
			//fa il check-in del documento
			if(doc.getPkid()!=null) {
				boolean newVersion = false;
				// The user is asked about a new version only if the repository driver supports
				// on-demand versioning. Otherwise the check-in never creates a new version.
				if(isVersioningOnDemand(doc)) {
					newVersion = Msg.warningYesNo(parent, DocWCNDocumentiCollegati.class, "msgCreateNewVersion");
				}

				String txt = "Check-in del documento...";
				if(newVersion) txt+=" (nuova versione)";
				parent.setStatusMessage(txt);
				log.debug(txt);

				doc = doc.docCheckIn(newVersion); 
			}
			
			parent.setStatusMessage("");
			
			return doc;
		}
	    
	    
	    /**
		 * Esegue il checkout del documento specificato, scrive il file sul disco
		 * ricompila il documento con i dati specificati, poi si risalva tutto.

		 * @param modello il modello da utilizzare
		 * @param documento il documento
		 * @param dataSource la sorgente dati da impaginare
		 * @param keepOpen se il documento rimane aperto (e quindi in check-out dopo l'operazione)
		 * 
		 * @return il file risultante dalla operazione di unione del modello con i dati
		 * 
		 * @throws SagaException
		 */
		public static File ricompilaDocumento(DocDACModelli modello, RepDACDocument documento, DocModelDataSource dataSource, boolean keepOpen) throws SagaException {
			//esegue il checkout del documento
			File docFile = DocUtils.checkoutDocumentFromRepositoryAsFile(documento);
			// When the check-out fails, a null file is returned and nothing is recompiled.
			if(docFile==null) return null; //nel caso in cui il file non sia disponibile...
			
			//esegue la ripaginazione su un file temporaneo
			DocUtils.ricompilaDocumento(docFile,modello, dataSource);
			
			//fa il check-in del documento
			if(!keepOpen) {
				if(documento.getPkid()!=null) {
					DocUtils.checkinDocumentIntoRepository(docFile, documento.getPkid());
				} else {
					documento.readFromFile(docFile);
				}
			}
			
			return docFile;
		}
		
		/**
		 * Ricompila un documento esistente con i dati specificati.
		 * @param docFile il file su disco da ricompilare
		 * @param modello il modello da utilizzare
		 * @param dataSource la sorgente dati da impaginare
		 * 
		 * @throws SagaException
		 */
		public static void ricompilaDocumento(File docFile, DocDACModelli modello, DocModelDataSource dataSource) throws SagaException {
        	DocWordProcessor wp;
			
			try {
         		wp = getWordProcessor(docFile.getName());
			
				DocTextResolver txtr = new DocTextResolver(wp);
			
				txtr.resolve(modello, docFile, dataSource);
				resolveBookmarks(wp, dataSource, modello);
		
				DocTableResolver tbr = new DocTableResolver(dataSource);		
				tbr.resolve (modello, wp);
		
				wp.saveDocument(docFile);
				wp.closeDocument();
				wp.quit();

			} catch (DocWordProcessorException ex) {
				ex.printStackTrace();
				throw new SagaException(ex);
			
			} catch (CmnFormatException ex) {
				ex.printStackTrace();
				throw new SagaException(ex);
			}
		}
		

		/**
		 * Genera un nuovo documento a partire dal modello e dalle sorgenti dati specificati.
		 * 
		 * @param modello il modello da utilizzare
		 * @param dataSources un array di sorgenti dati, impaginate in sequenza nello stesso documento
		 * @return il documento generato
		 */
		public static File newDocumentFromTemplate(DocDACModelli modello, DocModelDataSource[] dataSources) throws DocWordProcessorException, SagaException {
			return newDocumentFromTemplate(null, modello, dataSources); 
		}
		public static File newDocumentFromTemplate(BsfFRMBaseInternalFrame parent, DocDACModelli modello, DocModelDataSource[] dataSources) throws DocWordProcessorException, SagaException {
			
			if(parent!=null) parent.setStatusMessage("Caricamento modello '"+modello+"' in corso...");
			RepDACDocument doc = modello.loadDocumento();

			File finalDoc = new File(CmnEnvUtil.getTempDir(), toLocalFileName(doc.getDocumentName()));
			writeToFile(doc, finalDoc);			

			DocWordProcessor wp = getWordProcessor(finalDoc.getName());
			try {
				File docFile = finalDoc;
				for(int i=0;i<dataSources.length;i++) {
					DocModelDataSource dataSource = dataSources[i];

					if(parent!=null) parent.setStatusMessage("Impaginazione "+dataSource+" ("+(i+1)+"/"+dataSources.length+")...");

					//il primo impagina il modello, i successivi impaginano copie dei modelli
					if(i==1) {
						docFile = new File(CmnEnvUtil.getTempDir(), "tmp_"+toLocalFileName(doc.getDocumentName()));
						doc.writeToFile(docFile);
					}
					
            		wp.openDocument(docFile, false);
					
					DocTextResolver txtr = new DocTextResolver(wp);
					txtr.resolve(modello, docFile, dataSource);
					resolveBookmarks(wp, dataSource, modello);
			
					DocTableResolver tbr = new DocTableResolver(dataSource);		
					tbr.resolve (modello, wp);
			
					// For the second and later data sources, everything in the filled copy is
					// copied, the copy is closed, finalDoc is reopened, and the content is pasted
					// at its end after a page break. With 3 data sources, finalDoc ends up as fill
					// #1, break, fill #2, break, fill #3.
					if(i>0) {
						wp.selectAll();
						wp.copy();
						wp.closeDocument();
						// The temporary copy is deleted only after the last data source, because
						// every later pass writes the same file again.
						if(i==dataSources.length-1) docFile.delete(); //cancella il file temporaneo se necessario
						wp.openDocument(finalDoc, false);
						wp.goToEnd();
						wp.pageBreak();
						wp.paste();
					}
			
					// finalDoc is saved and closed on every pass, so the next iteration can open
					// either the temporary copy or finalDoc from a closed state.
					wp.saveDocument(finalDoc);
					wp.closeDocument();
				}
				
				if(parent!=null) parent.setStatusMessage("Generazione completata.");
				wp.quit();
				return finalDoc;
				
			} catch(CmnFormatException ex) {
	 			throw new SagaException(ex);
			} finally {	
				if (wp!=null) wp.detachApplication();
			}
		}
		
	private static Long checkinDocumentIntoRepository (File file, Long docId) throws RepEXCRepositoryException
	{
		RepDACDocument doc = RepDACDocument.readDocument (docId); 
		if (doc.checkForErrors()) return null;
		
		doc.readFromFile(file.getParent(), file.getName());
		doc = doc.docCheckIn();
		if (doc.checkForErrors()) return null;
		
		return doc.getPkid();
	}	
	
	private static Long checkinDocumentIntoRepository (RepDACDocument doc, Long docId) throws RepEXCRepositoryException
	{
		doc = doc.docCheckIn();
		if (doc.checkForErrors()) return null;
		
		return doc.getPkid();
	}		

		/**
		 * Apre il file in modifica e avvia un thread che notifica la chiusura del documento.
		 * 
		 * @param docClosed
		 * @param file
		 * @throws SagaException
		 */
		public static void modifyFile(BsfFRMBaseInternalFrame parent, DocDocumentClosed docClosed, File file, Object userObject) throws SagaException {
			if(parent!=null) parent.setStatusMessage("Modifica in corso di: "+file.getName());
			// A null process means an interceptor aborted the opening. In that case no watcher
			// thread starts and docClosed is never notified.
			Process p = DocUtils.executeFile(file, true);
			if(p!=null) {
				// The thread waits for the editor process to end and then notifies docClosed, so
				// this method returns immediately without blocking the UI.
				Thread thread = new DocWaitForCloseThread(docClosed, file, p, userObject);
				thread.start();
			}
		}
		

	
	
	// END METODI UTILITIES PER LA GESTIONE DEI FILE FISICI 
	// ***************************************************************** 
	

	
	// *****************************************************************
	//  BEGIN UTILITIES PER DOCUMENTI COLLEGATI
	
	/**
	 * Torna il master del contenitore.
	 * 
	 * Se il master non esiste ed è specificato un masterId lo legge dal DB.
	 * 
	 * @param dac l'oggetto padre del master
	 * @return il master o un nuovo oggetto vuoto se non esiste
	 */
	public static DocDACCollegatiMaster getDocMasterOrCreateNew(DocCollegatiInterface dac) {
		// A master is created or read only once. It is then cached on the dac, and later calls
		// return the same object even if the database changes.
		DocDACCollegatiMaster master = dac.getDocCollegati();
		if(master==null) {
			if(dac.getMasterId()!=null) {
				master = (DocDACCollegatiMaster)new DocDACCollegatiMaster().read(dac.getMasterId());
			} else {
				master = new DocDACCollegatiMaster();
			}
			//imposta il nome della libreria di default se necessario
			initMasterByInfoInterface(dac, master);
			
			dac.setDocCollegati(master);
		}
		return master;
	}
	private static void initMasterByInfoInterface(DocCollegatiInterface dac, DocDACCollegatiMaster master) {
		// Library name and repository library come from the dac's doc info when it provides them;
		// otherwise the master keeps its defaults.
		if(dac instanceof DocCollegatiInfoInterface) {
			DocCollegatiInfo docInfo = ((DocCollegatiInfoInterface)dac).getDocInfo();
			if(docInfo!=null) {
				String repositoryLibrary = docInfo.getRepositoryLibrary();
				if(repositoryLibrary!=null) {
					master.setLibraryName(repositoryLibrary);
					if(log.isDebugEnabled()) log.debug("imposto la libreria di repository da utilizzare: "+repositoryLibrary);
				}
				if(docInfo.getRepLibrary()!=null) {
					master.setRepLibrary(docInfo.getRepLibrary());
					if(log.isDebugEnabled()) log.debug("imposto la libreria di repository da utilizzare: id="+docInfo.getRepLibrary().getPkid());
				}
			}
		}
	}
	
	/**
	 * Torna il master del contenitore.
	 * 
	 * Se il master non esiste ed è specificato un masterId lo legge dal DB.
	 * 
	 * @param dac l'oggetto padre del master
	 * @return il master o un nuovo oggetto vuoto se non esiste
	 */
	public static DocDACCollegatiMaster getDocMasterOrCreateNew(AutCFGUserSession session, Context context,DocCollegatiInterface dac) throws SagaException {
		DocDACCollegatiMaster master = dac.getDocCollegati();
		if(master==null) {
			if(dac.getMasterId()!=null) {
				master = (DocDACCollegatiMaster)new DocDACCollegatiMaster().readServerSide(session, context, dac.getMasterId());
			} else {
				master = new DocDACCollegatiMaster();
			}
			// On the server, the session is attached to the dac before the master is initialised.
			if(dac instanceof CdtDACPkBaseClass) {
				((CdtDACPkBaseClass)dac).setUserSession(session);
			}
			//imposta il nome della libreria di default se necessario
			initMasterByInfoInterface(dac, master);
			dac.setDocCollegati(master);
		}
		return master;
	}

	/**
	 * Torna il master del dac; se non è in memoria ed è specificato un masterId lo rilegge dal DB.
	 * 
	 * Non crea un nuovo master se non esiste: per questo si deve
	 * richiamare il metodo getDocMasterOrCreateNew()
	 */
	public static DocDACCollegatiMaster getDocMaster(DocCollegatiInterface dac) {
		DocDACCollegatiMaster master = dac.getDocCollegati();
		if(master==null) {
			if(log.isTraceEnabled()) log.trace("master nullo");
			if(dac.getMasterId()!=null) {
				if(log.isTraceEnabled()) log.trace("rilettura master");
				master = (DocDACCollegatiMaster)new DocDACCollegatiMaster().read(dac.getMasterId());
				dac.setDocCollegati(master);
			}
		}
		return master;
	}
	public static DocDACCollegatiMaster getDocMaster(AutCFGUserSession session, DocCollegatiInterface dac) throws SagaException {
		return getDocMaster(session,null,dac);
	}
	public static DocDACCollegatiMaster getDocMaster(AutCFGUserSession session, Context namingContext,DocCollegatiInterface dac) throws SagaException {
		DocDACCollegatiMaster master = dac.getDocCollegati();
		if(master==null) {
			if(log.isTraceEnabled()) log.trace("master nullo");
			if(dac.getMasterId()!=null) {
				if(log.isTraceEnabled()) log.trace("rilettura master");
				master = (DocDACCollegatiMaster)new DocDACCollegatiMaster().readServerSide(session, namingContext, dac.getMasterId());
				dac.setDocCollegati(master);
			}
		}
		return master;
	}
	
	/**
	 * Verifica se il dac ha documenti collegati: dettagli non cancellati oppure un master non ancora caricato.
	 * 
	 * @param dac
	 * @return true se sono presenti documenti collegati
	 */
	public static boolean isDocCollegatiFilled(DocCollegatiInterface dac) {
		return isDocCollegatiFilled(dac,false);
	}
	public static boolean isDocCollegatiFilled(DocCollegatiInterface dac, boolean forceLoad) {
		if (dac == null) return false;
		// The master is loaded only when forceLoad is set. Otherwise an unloaded master with a
		// masterId counts as filled without touching the database.
		if(dac.getMasterId()!=null && dac.getDocCollegati()==null && forceLoad) {
			if(log.isTraceEnabled()) log.trace("forzo la lettura dei documenti collegati");
			DocUtils.getDocMasterOrCreateNew(dac);
		}
		// docMasterLoaded is read after the optional forced load, so a forced read turns the
		// "assumed filled" case into an actual count.
		boolean docMasterLoaded = dac.getDocCollegati()!=null;
		int count = 0;
		if (dac.getDocCollegati() != null)
		{
			if(dac.getDocCollegati().getDetails() != null)
				if (dac.getDocCollegati().getDetails().size() > 0)
				{
					List dets = dac.getDocCollegati().getDetails();
					if(log.isTraceEnabled()) log.trace("details: "+dets);
					for(int i=0;i<dets.size();i++)
					{
						DocDACCollegatiDetails det = (DocDACCollegatiDetails)dets.get(i);
						if (!det.isDeleted()) count ++;
					}
				}
		}

		if(log.isTraceEnabled()) log.trace("dac="+dac+", masterId="+dac.getMasterId()+", count="+count);
		if(log.isTraceEnabled()) log.trace("docMasterLoaded="+docMasterLoaded);

		// Filled means either a masterId exists but the master has not been loaded yet (its
		// details are unknown and are assumed present), or at least one detail not marked as
		// deleted. A loaded master whose details are all deleted counts as empty.
		boolean filled = dac != null && ((dac.getMasterId() !=null && !docMasterLoaded) || count > 0);
		return filled;
	}
	
	// END UTILITIES PER DOCUMENTI COLLEGATI
	// ***************************************************************** 
	
	
	/**
	 * Verifica se esista un convertitore di file in Pdf.
	 * 
	 * @param filename nome del file da convertire
	 */
	@Deprecated
	public static boolean isConvertableToPDF(String filename) throws SagaException {
		return isConvertibleToPDF(filename);
	}
	public static boolean isConvertibleToPDF(String filename) throws SagaException {
		try {
			return DocOpenOffice.getPDFExportFilter(filename)!=null;
		} catch(DocWordProcessorException ex) {
			throw new SagaException(ex);
		}
	}

	
	
	
	public static File getFileWithPdfExtension(File file) {
		//calcola l'estensione pdf
		String filename = file.getName();
		// Only the last extension is replaced, so "a.b.doc" gives "a.b.pdf" in the same folder,
		// and a name without a dot just gains ".pdf".
		int idx = filename.lastIndexOf('.');
		if(idx!=-1) filename = filename.substring(0, idx);
		String pdfFileName = filename+".pdf";
		return new File(file.getParent(), pdfFileName);
	}
	
	
	/**
	 * Verifica se è presente un PDF converter installato.
	 */
	public static boolean isPdfConverterInstalled(String filename) throws DocWordProcessorException
	{
		try
		{
			// The embedded word processor can always convert, so no local Office check is done.
			if(DocJavaProcessorConfig.isEmbeddedWordProcessor())return true;
		}
		catch(AutEXCSessionException e)
		{
			CdtUtils.printExceptionStackTrace(e);
			throw new DocWordProcessorException(e);
		}
		//Word
		boolean isWordDocument = isWordDocument(filename);
		if(isWordDocument && DocMSWord.isInstalled()) {
			DocMSWord word = new DocMSWord();
			try
			{
		        // Word is started only to check whether PDF export is available, and is always
		        // closed afterwards.
		        word.initWordProcessor();
		        if(word.isPDFConversionAvailable()) {
					if (log.isDebugEnabled()) log.debug ("eseguo la conversione PDF con Microsoft Word");
		        	return true;
		        }
			}
			finally
			{
		        word.quit();
			}
		}
		//OpenOffice 
		if(DocOpenOffice.isInstalled()) {
			if (log.isDebugEnabled()) log.debug ("eseguo la conversione PDF con OpenOffice");
			return true;
		}
		
		return false;
	}
	
	/**
	 * Verifica si se il file sia un documento di word processing.
	 * 
	 * @param filename
	 * @return
	 */
	private static boolean isWordDocument(String filename) {
		filename=filename.toLowerCase();
		return filename.endsWith(".doc") || filename.endsWith(".docx") || filename.endsWith(".rtf") || filename.endsWith(".txt");
	}
	
	static String getPdfConverterNotInstalledMessage(String filename) {
		boolean isWordDocument = isWordDocument(filename);
		String message = "Impossibile eseguire la conversione in PDF.\n\n"
				+"Per convertire in PDF è necessario che sia installato";
		if(isWordDocument) message+=" Microsoft Word 2007 SP2 (o superiore) oppure";
		message+=" OpenOffice 2.4/LibreOffice 3.3 (o superiori)";
		message+=".";
		return message;
		
	}
	
	/**
	 * Converte un file in Pdf e lo torna come oggetto File.
	 * 
	 * @param parent la frame chiamante (può essere null)
	 * @param file il file da convertire
	 * @param ask se deve chiedere all'utente dove salvare il file pdf
	 * @param status l'adapter di stato (può essere null)
	 * 
	 * @return il file al formato pdf o null se non riesce a convertirlo
	 * 
	 * @see DocUtils#isConvertableToPDF(String)
	 * @see DocOpenOffice#getPDFExportFilter(String)
	 */
	public static File convertToPDF(BsfFRMBaseInternalFrame parent, File file, boolean ask, CtlStatusAdapter status) throws SagaException {
		File pdfFile = getFileWithPdfExtension(file);
		if(ask) {
			pdfFile = CmnUtils.chooseFileToSave(parent, pdfFile.getName());
			if(pdfFile==null) return null;
		}
        // The status adapter is set up for 5 steps, matching the status.next calls of the
        // converter paths.
        if(status!=null) status.init(5);
       	
    	try {
    		if(parent!=null) parent.setWaitCursor(true);
			return DocUtils.convertToPDF(file, pdfFile, status);
		} catch(DocWordProcessorException ex) {
    		throw new SagaException(ex);
    	} catch(OutOfMemoryError ex) {
    		System.out.println("la conversione PDF con Aspose è andata in out of memory sul client (prova in debug mode per tentare una conversione sul server)");
    		if(!MnuUtils.isDebug()) System.out.println("HINT: prova ad eseguirla in debug mode per tentare una conversione sul server");
    		ex.printStackTrace();
    		// In debug mode an out-of-memory error on the client is retried as a server-side
    		// conversion. Otherwise the error is rethrown.
    		if(MnuUtils.isDebug()) {
        		//in debug tenta la conversione lato server
        		System.out.println("eseguo conversione PDF lato server");
        		try {
        			RepDACDocument pdfDoc = DocService.getBLG().convertToPDF(AutCFGClientSession.getUserSession(),new RepDACDocument(file));
        			if(pdfDoc!=null) {
        				pdfDoc.setDocumentName(pdfFile.getName());
                    	pdfDoc.writeToFile(pdfFile);
                    	return pdfFile;
        			} else {
        				return null;
        			}
        		} catch(RemoteException re) {
        			throw MsgUtils.toSagaException(re);
        		}
    		} else {
    			throw ex;
    		}
    	} finally {
    		if(parent!=null) parent.setWaitCursor(false);
    	}
	}

	/**
	 * Converte un file in Pdf lato server.
	 */
	public static File convertToPDFServerSide(AutCFGUserSession session, File file) throws SagaException {
		return convertToPDFServerSide(session, file, null);
	}

	/**
	 * Converte un file in Pdf lato server.
	 * 
	 * @param pdfFile il file di destinazione (se null viene ricavato dal file da convertire)
	 */
	public static File convertToPDFServerSide(AutCFGUserSession session, File file, File pdfFile) throws SagaException {
		if(pdfFile==null) pdfFile = getFileWithPdfExtension(file);
		try {
			return convertToPDF(file, pdfFile, null);
		} catch(DocWordProcessorException ex) {
			throw new SagaException(ex);
		}
	}

	/**
	 * Converte un file in Pdf/A con il primo convertitore disponibile
	 * (java processor, Microsoft Word, OpenOffice).
	 * 
	 * @param file il file da convertire
	 * @param pdfFile il file pdf di destinazione
	 * @param status l'adapter di stato (può essere null)
	 * @return il file pdf generato
	 */
	public static File convertToPDF(File file, File pdfFile, CtlStatusAdapter status) throws DocWordProcessorException {
		if(log.isTraceEnabled()) log.trace("conversione PDF: "+file.getPath()+" -> "+pdfFile.getPath());
		if(status!=null) status.next("Verifica configurazione...");
        // Every converter below is asked for PDF/A output.
        boolean pdfA1Format = true; 
        boolean usePdfCreator = false;
        String filename = file.getName();
        
        //java processor
        if(DocWordProcessor.isJavaProcessorOn()) {
        	long elapsed = System.currentTimeMillis();
	        if(status!=null) status.next("Inizializzazione...");
	        DocPdfConverter converter = new DocPdfConverterAsposeImpl();
	        if(status!=null) status.next("Conversione in PDF... (Fase 1 su 2)");
	        converter.copyDocAsPDF(file, pdfFile);
	        if(status!=null) status.next("Adattamento in PDF/A... (Fase 2 su 2)");
	        elapsed = System.currentTimeMillis() - elapsed;
	        if(status!=null) status.next("PDF generato in "+(elapsed/1000)+" secondi.");
	        return pdfFile;
        }
        
        boolean inited=false;
        //usa per prima cosa Microsoft Word
        boolean isWordDocument = isWordDocument(filename);
        // MS Word is tried only for .doc, .docx, .rtf and .txt files and only when it supports PDF
        // export. Otherwise OpenOffice is the fallback. With neither available, an exception
        // explains what to install.
        if(isWordDocument && DocMSWord.isInstalled()) {
        	if(status!=null) status.next("Inizializzazione...");
        	inited=true;
    		DocMSWord word = new DocMSWord();
    		word.initWordProcessor();
            if(word.isPDFConversionAvailable()) {
    			System.out.println ("eseguo la conversione in PDF utilizzando Microsoft Word");
    	        if(status!=null) status.next("Conversione in formato PDF/A (Microsoft Word)...");
    	        try {
    	        	pdfFile = word.convertToPDF(file,pdfFile, pdfA1Format);
    	        	if(status!=null) status.next("Conversione in formato PDF/A (Microsoft Word)....");
    	        } finally {
    	        	word.quit();
    	        }
    	        if(status!=null) status.next("Conversione in formato PDF/A... completata!");
            	return pdfFile;
            }
            word.quit();
            
            if(usePdfCreator) {
            	File pdf = convertToPDFWithPDFCreator(file, pdfFile, pdfA1Format, status);
            	if(pdf==null) {
            		return pdf;
            	}
            }
        } 
        
        //poi se esiste utilizza OpenOffice 
        if(!DocOpenOffice.isInstalled()) {
			if(usePdfCreator) {
                File pdf = convertToPDFWithPDFCreator(file, pdfFile, pdfA1Format, status);
                if(pdf==null) {
                	return pdf;   
                }
			}
        	
			String message = getPdfConverterNotInstalledMessage(filename);
    		throw new DocWordProcessorException(message);
        }
		// "Inizializzazione" is shown only once, whether or not Word was tried first.
		if(status!=null && !inited) status.next("Inizializzazione...");
        DocOpenOffice wp = new DocOpenOffice();
        wp.initWordProcessor();
        if(status!=null) status.next("Conversione in formato PDF/A...");
        pdfFile = wp.convertToPDF(file, pdfFile, pdfA1Format);
        if(status!=null) status.next("Conversione in formato PDF/A....");
        wp.closeDocument();
        if(status!=null) status.next("Conversione in formato PDF/A... completata!");
        return pdfFile;
	}

	/**
	 * Salva il documento specificato su disco sotto forma di file pdf/A, poi ricarica il pdf/a come 
	 * documento.
	 * 
	 * @param parent
	 * @param doc
	 * @return il documento convertito in formato pdf o null se la conversione non va a buon fine
	 */
	public static RepDACDocument convertToPDF(BsfFRMBaseInternalFrame parent, RepDACDocument doc) {
		File file = new File(CmnEnvUtil.getTempDir(), toLocalFileName(doc.getDocumentName()));
		
		try {
			parent.setWaitCursor(true);

			if(!DocUtils.isPdfConverterInstalled(doc.getDocumentName())) {
				BsfMsg.error(parent, getPdfConverterNotInstalledMessage(doc.getDocumentName()));
				return null;
			}
			
			parent.setStatusMessage("Caricamento documento...");
			doc.docExtractAndFillContent();
			DocUtils.writeToFile(doc, file);
			
			parent.setStatusMessage("Conversione in PDF/A in corso...");
			File pdfFile = convertToPDF(parent, file,false,null);
			if(pdfFile==null) return null;
			parent.setStatusMessage("Conversione in PDF/A completata.");
			String des = doc.getDocumentDescription();
			return new RepDACDocument(pdfFile.getName(), des, pdfFile);
		} catch (SagaException ex) {
			ex.show(parent);
			return null;
			
		} catch (DocWordProcessorException ex) {
			ex.show(parent);
			return null;

		} finally {
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * richiede un conversione del documento pdf lato server
	 * @param session
	 * @param doc
	 * @return il documento convertito in formato pdf
	 */
	public static RepDACDocument convertToPDFServerSide(AutCFGUserSession session, RepDACDocument doc) throws SagaException {
		File file = new File(CmnEnvUtil.getTempDir(), toLocalFileName(doc.getDocumentName()));

		try {
			log.debug("Caricamento documento...");
			if(doc.getPkid()!=null && doc.getContent()==null) {
				doc = RepUtils.getBLG().docExtract(session, doc);
			}
			doc.writeToFile(file);
			
			log.debug("Conversione in PDF/A in corso...");
			File pdfFile = convertToPDFServerSide(session,file);
			if(pdfFile==null) return null;
			log.debug("Conversione in PDF/A completata.");
			
			String des = doc.getDocumentDescription();
			return new RepDACDocument(pdfFile.getName(), des, pdfFile);
			
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/**
	 * Firma Digitalmente il documento specificato.
	 * 
	 * @param parent
	 * @param doc
	 * @return
	 */
	public static RepDACDocument signDocument(BsfFRMBaseInternalFrame parent, RepDACDocument doc, boolean marcaTemporale) throws SagaException {
		try {
			parent.setWaitCursor(true);
			
			//apre la form della firma digitale
			DsgFRMFirma frm = new DsgFRMFirma(new DsgFirmaParams(new RepDACDocument[] { doc}).autoSign(true));
			// Requesting a timestamp aborts with null if the signing form cannot switch to
			// timestamp mode.
			if(marcaTemporale && !frm.setMarcaturaTemporaleMode()) {
				return null;
			}
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			
			// Only the first signed document is returned; null means the user signed nothing.
			RepDACDocument[] signedDocs = frm.getSignedDocuments();
			if(signedDocs!=null && signedDocs.length>0) {
				return signedDocs[0];
			} else {
				return null;
			}
		} finally {
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * Converte il file in pdf utilizzando PDFCreator.
	 * 
	 * @param file
	 * @param pdfFile
	 * @param pdfA1Format
	 * @param status
	 * @return
	 * @throws DocWordProcessorException
	 */
	private static File convertToPDFWithPDFCreator(File file, File pdfFile, boolean pdfA1Format, CtlStatusAdapter status) throws DocWordProcessorException {
    	if(DocPdfCreator.isInstalled()) {
    		try {
    			System.out.println ("eseguo la conversione in PDF utilizzando PDF Creator");
                if(status!=null) status.next("Conversione in formato PDF/A (PDF Creator)...");
                pdfFile = DocPdfCreator.convertToPDF(file,pdfFile, pdfA1Format);
                if(status!=null) status.next("Conversione in formato PDF/A (PDF Creator)...");
                if(status!=null) status.next("Conversione in formato PDF/A... completata!");
            	return pdfFile;
            } catch(DocPdfCreatorException ex) {
            	throw new DocWordProcessorException("Si è verificato un errore durante la conversione con PDF Creator.",ex);
            }
    	}
    	return null;
	}

	/**
	 * Applica un timbro specificato dal className al file PDF.
	 * 
	 * @param docOri
	 * @param filePDF
	 * @param stamperClassName
	 * @return
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, DocPDFStamperInterface)
	 */
	public static File stampPDF(RepDACDocument docOri, File filePDF, String stamperClassName) throws SagaException {
		// A null or empty class name means no stamp, which is reported as null.
		if(stamperClassName == null || "".equals(stamperClassName)) return null;
		
		//istanzia lo stamper dalla classe specificata
		try {
			if(log.isTraceEnabled()) log.trace("loading class: "+stamperClassName);
			Class<?> stamperClass = Class.forName(stamperClassName);
			if(stamperClass==null) return null;
			if(log.isTraceEnabled()) log.trace("instantiating: "+stamperClassName);
			Object stamper = stamperClass.newInstance();
			// A class that does not implement DocPDFStamperInterface is ignored and returns null.
			if(!(stamper instanceof DocPDFStamperInterface)) return null;
			return stampPDF(docOri, filePDF, (DocPDFStamperInterface)stamper);

		} catch (InstantiationException ex) {
			throw MsgUtils.handleException(ex);
		} catch (IllegalAccessException ex) {
			throw MsgUtils.handleException(ex);
		} catch (ClassNotFoundException ex) {
			throw MsgUtils.handleException(ex);
		}		
	}
	/**
	 * Applica un timbro specificato dall'istanza al file PDF.
	 * 
	 * @param docOri
	 * @param filePDF
	 * @param stamper
	 * @return
	 */
	public static File stampPDF(RepDACDocument docOri, File filePDF, DocPDFStamperInterface stamper) throws SagaException {
		if(stamper == null) return null;
		if(log.isDebugEnabled()) log.debug("stamping file: "+filePDF+" (document id="+docOri+")");
		File stampedPdf = stamper.applyStamp(docOri, filePDF);
		if(log.isTraceEnabled()) log.trace("stamped PDF file: "+stampedPdf);
		if (stampedPdf != null) return stampedPdf;
		return null;		
	}
	
	/**
	 * Estrae il contenuto del documento in un file pronto per il timbro.
	 * 
	 * Il timbro richiede che il file sia:
	 * - non firmato (se firmato digitalmente estrae l'originale)
	 * - in formato pdf (se viene fornito un file di tipo diverso, esegue la conversione in pdf)
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, DocPDFStamperInterface)
	 */
	private static File extractContentForStamping(RepDACDocument doc) throws SagaException {
		doc.docExtractAndFillContent();
		
		//estrae l'originale per i documenti firmati
		if (DsgUtils.isSignedInAllFormats(doc) || DsgUtils.isTimeStamped(doc)) {
			doc = DsgUtils.getDocumentoOriginale(doc);
		}
		
		//filename
		String filename = doc.getDocumentName();
		// Spaces are replaced with underscores before the file is written.
		filename = filename.replaceAll(" +", "_");//sostituisce gli spazi
		filename = convertDocumentNameForViewing(filename);
		File file = new File(CmnEnvUtil.getTempDir(), filename);
		
		//content
		if(log.isTraceEnabled()) log.trace("writing document to: "+ file);
		writeToFile(doc, file);
		
		//conversione pdf se necessario
		if(!doc.getDocumentName().toLowerCase().endsWith(".pdf")) {
			try {
				if(log.isTraceEnabled()) log.trace("eseguo la conversione in PDF del documento: "+doc.getDocumentName());
				File pdfFile = getFileWithPdfExtension(file);
				convertToPDF(file, pdfFile, new CtlStatusAdapterClient());
				return pdfFile;
			} catch(DocWordProcessorException ex) {
				throw new SagaException(ex);
			}
		} else {
			return file;
		}
	}

	private static File extractAndStampPDF(RepDACDocument doc, String stamperClassName) throws SagaException {
		File filePDF = extractContentForStamping(doc);
		File stampedPdf = stampPDF(doc,filePDF,stamperClassName);
		// If the stamper produces nothing, the unstamped PDF is used instead.
		if (stampedPdf != null) filePDF = stampedPdf;
		return filePDF;
	}
	private static File extractAndStampPDF(RepDACDocument doc, DocPDFStamperInterface stamper) throws SagaException {
		File filePDF = extractContentForStamping(doc);
		File stampedPdf = stampPDF(doc,filePDF,stamper);
		if (stampedPdf != null) filePDF = stampedPdf;
		return filePDF;
	}
	
	/**
	 * Stampa il documento dopo la conversione in Pdf e l'applicazione del timbro (stamp).
	 * 
	 * @param doc il documento da stampare dopo averlo convertito in pdf
	 * @param stamperClassName il nome della classe che implementa l'interfaccia di timbro
	 * @param silent se deve stampare in maniera silente (default Acrobat Reader) oppure con visualizzazione della dialog
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, String)
	 */
	public static Process printPDF(RepDACDocument doc, String stamperClassName, boolean silent) throws SagaException {
		File filePDF = extractAndStampPDF(doc, stamperClassName);
		return printPDF(filePDF, silent);
	}

	/**
	 * Stampa il documento dopo la conversione in Pdf e l'applicazione del timbro (stamp).
	 * 
	 * @param doc il documento da stampare dopo averlo convertito in pdf
	 * @param stamper lo stamper da utilizzare
	 * @param silent se deve stampare in maniera silente (default Acrobat Reader) oppure con visualizzazione della dialog
	 * @param ncopie il numero di copie da stampare
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, DocPDFStamperInterface)
	 */
	public static Process[] printPDF(RepDACDocument doc, DocPDFStamperInterface stamper, boolean silent, int ncopie) throws SagaException {
		Process[] processArray = null;
		File filePDF = extractAndStampPDF(doc, stamper);
		List<Process> processList = new ArrayList<Process>();
		// ncopie of 0 or less prints nothing and returns null instead of an empty array. Each copy
		// starts its own print process on the same file.
		if(ncopie>0) {
			for(int i=0;i<ncopie;i++) {
				processList.add(DocUtils.printPDF(filePDF,silent));
			}
			processArray = processList.toArray(new Process[processList.size()]);
		}
		return processArray;
	}

	/**
	 * Stampa il documento dopo la conversione in Pdf e l'applicazione del timbro (stamp).
	 * 
	 * @param doc il documento da stampare dopo averlo convertito in pdf
	 * @param stamper lo stamper da utilizzare
	 * @param silent se deve stampare in maniera silente (default Acrobat Reader) oppure con visualizzazione della dialog
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, DocPDFStamperInterface)
	 */
	public static Process printPDF(RepDACDocument doc, DocPDFStamperInterface stamper, boolean silent) throws SagaException {
		File filePDF = extractAndStampPDF(doc, stamper);
		return printPDF(filePDF, silent);
	}
	
	
	public static Process printPDF(File file, boolean silent) throws SagaException {
		return DocPdf_iText2.printPDF(file, silent);
	}
	
	/**
	 * Apre il documento dopo la conversione in Pdf e l'applicazione del timbro (stamp).
	 * 
	 * @param doc il documento da stampare dopo averlo convertito in pdf
	 * @param stamperClassName il nome della classe che implementa l'interfaccia di timbro
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, String)
	 */
	public static Process openPDF(RepDACDocument doc, String stamperClassName) throws SagaException {
		File filePDF = extractAndStampPDF(doc, stamperClassName);
		return openPDF(filePDF);
	}

	/**
	 * Apre il documento dopo la conversione in Pdf e l'applicazione del timbro (stamp).
	 * 
	 * @param doc il documento da stampare dopo averlo convertito in pdf
	 * @param stamper lo stamper da utilizzare
	 * 
	 * @see DocUtils#stampPDF(RepDACDocument, File, DocPDFStamperInterface)
	 */
	public static Process openPDF(RepDACDocument doc, DocPDFStamperInterface stamper) throws SagaException {
		File filePDF = extractAndStampPDF(doc, stamper);
		return openPDF(filePDF);
	}


	
	public static Process openPDF(File file) throws SagaException {
		return viewFile(file);
	}
	
	
	
	

	public static void main(String[] args) {
    }
	
	public static DocDACCollegatiDetails openPrintModelsWindow(BsfFRMBaseInternalFrame parent, DocModelDataSourceProvider mdsp) {
		return openPrintModelsWindow(parent,mdsp,false,null);
	}

	/**
	 * Apre la form di esecuzione delle stampe tramite modelli.
	 * 
	 * @param parent
	 * @param mdsp
	 * @param archiveMode modalità archiviazione della form
	 * @param dac se specificato, il documento stampato viene aggiunto ai suoi documenti collegati
	 * 
	 * @return il dettaglio di collegamento del documento stampato oppure null se l'operazione fallisce
	 */
	public static DocDACCollegatiDetails openPrintModelsWindow(BsfFRMBaseInternalFrame parent, DocModelDataSourceProvider mdsp, boolean archiveMode, DocCollegatiInterface dac) {
		try {
			//crea la form e la apre come dialog modale
			parent.setWaitCursor(true);
			DocFRMModelliStampa frm = new DocFRMModelliStampa(mdsp, archiveMode);
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			
			//recupera il file stampato, genera un repdacdocument, lo archivia nei documenti collegati (se il dac è specificato)
			File printedFile = frm.getPrintedFile();
			if(printedFile==null) return null;
			RepDACDocument doc = new RepDACDocument(printedFile);
			DocDACCollegatiDetails detail = new DocDACCollegatiDetails(doc);
			detail.setModello(frm.getPrintedModel());
			
			//segnala gli omissis se il modello li prevede
			if(detail.getModello().isModelloWithOmissis()) detail.setFlgOmissis(Boolean.TRUE);
			
			if(dac!=null) {
				parent.setStatusMessage("Inserimento nei documenti collegati...");
				DocDACCollegatiMaster master = getDocMasterOrCreateNew(dac);
				master.addDetail(detail);
				// The linked-documents button is refreshed only on frames that have one.
				if(parent instanceof BsfFRMPkBaseInternalFrame) {
					BsfUtils.refreshDocCollegati(((BsfFRMPkBaseInternalFrame)parent).getBtnDocCollegati(), dac);
				}
				parent.setStatusMessage("Documento inserito nei documenti collegati.");
			}
			
			return detail;
		} catch (SagaException ex) {
			ex.show(parent);
			return null;
		} finally {
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * Torna l'azione da visualizzare nelle frame con i documenti collegati per richiamare la stampa della pratica.
	 * @return
	 */
	public static CtlAction getPrintModelAction() {
		return new CtlAction("Stampa da Modello",DocImages.PrintModel,'m',"Crea documento da modello e lo stampa");
	}
	
	
	/**
	 * Trova il nome del file senza l'estensione.
	 * 
	 * @param filename nome del file
	 * @return nome del file senza l'estensione
	 */
	public static String getFileNameWithoutExtension(String filename) {
		if(filename==null) return null;
		// Only the last extension is removed: "a.pdf.p7m" gives "a.pdf".
		int idx = filename.lastIndexOf('.');
		if(idx!=-1) filename = filename.substring(0, idx);
		return filename;
	}
	
	

	/**
	 * Torna l'estensione del nome file specificato.
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileExtension(File file) {
		if(file !=null ) {
			return getFileExtension(file.getName());
		}
		return null;
	}
	/**
	 * Torna l'estensione del nome file specificato.
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileExtension(String filename) {
    	if(filename==null) return null;
    	
    	String ext = null;
		int i = filename.lastIndexOf('.');

		// A leading dot (".bashrc") or a trailing dot ("a.") yields no extension. "Doc.PDF" yields
		// "pdf", always lower case.
		if (i > 0 &&  i < filename.length() - 1) {
			ext = filename.substring(i+1).toLowerCase();
		}
		return ext;
    }
        
    public static boolean refreshDocCollegatiButton(JButton btnDocCollegati, DocCollegatiInterface dac) {
    	boolean filled = isDocCollegatiFilled(dac);
    	refreshDocCollegatiButton(btnDocCollegati,filled);
    	return filled;
    }
    
    public static void refreshDocCollegatiButton(JButton btnDocCollegati, boolean filled) {
    	if(btnDocCollegati!=null) {
	    	btnDocCollegati.setIcon(DocImages.getDocumentiCollegatiIcon(filled));
	    	btnDocCollegati.setToolTipText(getBtnDocCollegatiTooltip(null,filled));
    	}
    }
    
    public static String getBtnDocCollegatiTooltip(String mainTip,boolean filled) {
    	String tip = mainTip==null? BsfResources.getResourceByKey("btnDocCollegati_tooltip") : mainTip;
    	return tip+" ["+(filled? BsfResources.getResourceByKey("btnDocCollegati_filled") : BsfResources.getResourceByKey("btnDocCollegati_empty")) +"]"; 
    }
    

	/**
	 * Aggiunge al AlbAffissioneParams i documenti collegati al dac specificato.
	 * 
	 * @param docCollegatiInterface 
	 */
	public static void addDocumentiCollegatiAffissione(DocCollegatiInterface docCollegatiInterface, AlbAffissioneParams params) {
		DocDACCollegatiMaster docMaster = getDocMaster(docCollegatiInterface);
		if(docMaster!=null) {
			List<DocDACCollegatiDetails> details = docMaster.getDetails();
			details = DocCollegatiUtils.getDetailsForPubblicazione(details);
			
			for(int i=0;i<details.size();i++) {
				DocDACCollegatiDetails det = details.get(i);
				RepDACDocument doc = det.getRepDocument();
				if(doc!=null) {
					AlbDocumentoAffissione docAffissione = new AlbDocumentoAffissione(det);
		    		docAffissione.setSelezionato(det.getFlgPubblica()!=null? det.getFlgPubblica() : Boolean.FALSE);
		    		docAffissione.setAreaPubblicazione(det.getAreaPubblicazione());
		    		//contesto: 1=principale, 2=allegato parte integrante, 3=allegato non parte integrante
		    		if ("1".equals(det.getContesto())) 
						docAffissione.setTipoDocumentoPrincipale();
					else if ("2".equals(det.getContesto())) 
						docAffissione.setTipoAllegatoParteIntegrante(); 
					else if ("3".equals(det.getContesto())) 
						docAffissione.setTipoAllegatoNonParteIntegrante(); 
		    		params.addDocumentoAffisione(docAffissione);
				}
			}
		}
	}

	/**
	 * Aggiunge al AlbAffissioneParams i documenti collegati al protocollo.
	 * 
	 * @param dacProt
	 */
	public static void addDocumentiCollegatiAffissione(ProDACProtocollo dacProt, AlbAffissioneParams params) {
		
    	//recupera i documenti dell'elemento documentale da escludere dalla pubblicazione
		List<DocDACCollegatiDetails> detailsToExclude = null;
        if(dacProt.getElementoDocumentale()!=null) {
        	DocDACDocumenti elemento = dacProt.getElementoDocumentale();
        	if(CdtUtils.isProxy(elemento)) {
        		elemento = DocDACDocumenti.readDocumento(elemento.getPkid());
        	}
        	DocDACCollegatiMaster master = DocUtils.getDocMaster(elemento);
        	if(master!=null) {
				List<DocDACCollegatiDetails> details = master.getDetails();
				detailsToExclude = DocCollegatiUtils.getDetailsToExcludeForPubblicazione(details);
				if(log.isTraceEnabled()) log.trace("dettagli da escludere: "+detailsToExclude);
        	}
        }
        
        //documento principale
    	Long idDocumento = dacProt.getIdDocumento();
    	if(idDocumento!=null) {
                RepDACDocument doc = RepDACDocument.readDocument(idDocumento);
    		// The main document is skipped when it matches a detail excluded from publication, by
    		// identity or by identical SHA-256 content.
    		if(!isDocumentContained(doc, detailsToExclude)) {
	        		AlbDocumentoAffissione docAffissione = new AlbDocumentoAffissione(doc)
	    					.setTipoDocumentoPrincipale()
	    					.setAreaPubblicazione(dacProt.getAreaPubblicazione()); 

	    			docAffissione.setSelezionato(dacProt.getFlgPubblica());
	    			params.addDocumentoAffisione(docAffissione);
		    	} else {
		    		if(log.isTraceEnabled()) log.trace("- escludo il documento principale");
		    	}
    		}
    	
        //allegati
        ProDACAllegati[] elencoAllegati = dacProt.getElencoAllegati();
    	for(int i=0;i<elencoAllegati.length;i++) {
    		ProDACAllegati allegato = elencoAllegati[i];
            // An attachment is considered when it has a loaded document or at least an id. The
            // document is read from the id only when it is not already loaded.
            if(allegato.getIdDocumento()!=null || allegato.getDocumento()!=null) {
                RepDACDocument doc = allegato.getDocumento();
                if(doc==null) {
                   doc=ProUtil.readDocumento(allegato.getIdDocumento());
                }
                if(!isDocumentContained(doc, detailsToExclude)) {
		    		AlbDocumentoAffissione docAffissione = new AlbDocumentoAffissione(doc).setAreaPubblicazione(allegato.getAreaPubblicazione());
		    		docAffissione.setSelezionato(allegato.getFlgPubblica());
		    		params.addDocumentoAffisione(docAffissione);
                } else {
		    		if(log.isTraceEnabled()) log.trace("- escludo l'allegato: "+allegato.toString());
                }
    		}
    	}
	}
	/**
	 * Confronta un documento sorgente con una lista di documenti.
	 * 
	 * Vengono effettuati due controlli:
	 * 1. Se sono lo stesso documento (pkid uguali)
	 * 2. Se hanno lo stesso contenuto (impronta Sha256 uguale)
	 * 
	 * @param doc il documento da cercare
	 * @param details
	 * @return
	 */
	private static boolean isDocumentContained(RepDACDocument doc, List<DocDACCollegatiDetails> details) {
		if(details==null || details.size()==0) return false;
		if(doc==null) return false;
		List<RepDACDocument> documents = new ArrayList<RepDACDocument>();
    	for(int i=0;i<details.size();i++) {
        	DocDACCollegatiDetails d = details.get(i);
        	if(d.getRepDocument()!=null) {
        		RepDACDocument docToCompare = d.getRepDocument();
        		documents.add(docToCompare);
        	}
    	}
    	return isRepDocumentContained(doc, documents);
	}
	/**
	 * @param doc
	 * @param documents
	 * @return
	 */
	private static boolean isRepDocumentContained(RepDACDocument doc, List<RepDACDocument> documents) {
		if(documents==null || documents.size()==0) return false;
		if(doc==null) return false;
        for(int i=0;i<documents.size();i++) {
        	RepDACDocument docToCompare = documents.get(i);
        	//Controllo uguaglianza DAC con proxy
        	if(CdtUtils.equalsDacWithProxy(doc, docToCompare)) {
        		if(log.isTraceEnabled()) log.trace("- i due documenti coincidono -> ritorno TRUE");
        		return true;
        	} else {
        		try {
        			doc.docExtractAndFillContent();
        			docToCompare.docExtractAndFillContent();
        			String impronta = doc.getSHA256EncodedString();
        			String impronta2 = docToCompare.getSHA256EncodedString();
        			if(impronta.equals(impronta2)) {
                		if(log.isTraceEnabled()) log.trace("- i due documenti coincidono per impronta -> ritorno TRUE");
        				return true;
        			}
        		} catch (SagaException ex) {
        			ex.printStackTrace();
        		}
        	}
        }
        return false;
	}
	
	
	/**
	 * Clona un dettaglio dei collegati.
	 * 
	 * @param detail
	 * @param cloneAllInfos
	 * @return
	 * @throws SagaException
	 */
	public static DocDACCollegatiDetails cloneCollegatiDetail(DocDACCollegatiDetails detail, boolean cloneAllInfos) throws SagaException {
		return cloneCollegatiDetail(AutCFGClientSession.getUserSession(),detail, cloneAllInfos);
	}
	
	/**
	 * Clona un dettaglio collegati.
	 * 
	 * @param session
	 * @param detail
	 * @param cloneAllInfos
	 * @return
	 * @throws SagaException
	 */
	public static DocDACCollegatiDetails cloneCollegatiDetail(AutCFGUserSession session, DocDACCollegatiDetails detail, boolean cloneAllInfos) throws SagaException {
        //prima estrae il contenuto del documento
        RepDACDocument doc = detail.getRepDocument();
        try {
        	RepDACDocument result = RepUtils.getBLG().docExtract(session,doc);
        	doc.copyAllFrom(result);
    	} catch(RemoteException re) {
    		throw MsgUtils.toSagaException(re);
    	}
        // The clone must carry content, because prepareForNewInsert turns it into a new document
        // that is inserted with its own copy.
        if(doc.getContent()==null) throw new SagaException(new Exception("Il contenuto del documento '"+doc.getDocumentName()+"' deve essere stato caricato."));

        //prepara un documento pronto per l'inserimento (rimuove i dati obsoleti)
    	doc = CmnUtils.cloneObj(doc);
    	doc.prepareForNewInsert();
    	doc.setACL(null);
    	doc.setRelated(null);
    	//prepara un nuovo allegato
		DocDACCollegatiDetails allegatoNew = new DocDACCollegatiDetails();
		allegatoNew.setCreated();
		allegatoNew.setRepDocument(doc);
		//copia le informazioni utente
		if(cloneAllInfos) {
			allegatoNew.setDescription(detail.getDescription());
			allegatoNew.setFlgPubblica(detail.getFlgPubblica());
			allegatoNew.setAreaPubblicazione(detail.getAreaPubblicazione());
			allegatoNew.setAzioneWithTruncate(detail.getAzione());
			allegatoNew.setContestoWithTruncate(detail.getContesto());
			allegatoNew.setTipoWithTruncate(detail.getTipo());//altre informazioni di ambito
		}
		return allegatoNew;
	}
	
	public static String getSeparatoreNumeroSottoFascicolo() {
		return ".";
	}
	
	
	/**
	 * Carica il contenuto del documento, con controllo opzionale dei permessi.
	 * 
	 * @param doc
	 * @throws SagaException
	 */
	public static void docExtractAndFillContent(RepDACDocument doc, boolean checkPermissions) throws SagaException {
		// Content is extracted only when missing, so repeated calls do not hit the repository
		// again.
		if(doc.getContent()==null) {
			doc.docExtractAndFillContent(new RepDocExtractParams(doc).setPerformPermissionChecks(checkPermissions));
		}
    }
	
	/**
	 * @see DocUtils#docExtractAndFillContent(BsfFRMBaseInternalFrame, RepDACDocument, DocDACDocumenti)
	 */
	public static void docExtractAndFillContent(BsfFRMBaseInternalFrame parent, RepDACDocument doc) throws SagaException {
		docExtractAndFillContent(parent,doc,null);
	}

	/**
	 * Carica il contenuto del documento.
	 * 
	 * @param parent
	 * @param doc
	 * @param documento
	 * @throws SagaException
	 */
	public static void docExtractAndFillContent(BsfFRMBaseInternalFrame parent, RepDACDocument doc, DocDACDocumenti documento) throws SagaException {
		
		if(doc.getContent()!=null) return;

		// Permission checks are skipped only when the document context says so for this frame,
		// document and documento.
		boolean checkPermissions = !DocContext.isExcludeRepPermissionChecks(parent,doc,documento); 
		docExtractAndFillContent(doc, checkPermissions);
    }
	
	public static void setupSearchParams (DocDACFascicoli searchTemplate, ProDACTitolario classificazione, Boolean forceFlgArchivistico, ProDACAoo aoo, DocDACElementi templateNuovoFascicolo) {
		HashMap map = new HashMap();
	   	map.put("classificazione", classificazione);
	   	map.put("forceFlgArchivistico", forceFlgArchivistico);
	   	map.put("aoo", aoo);
	   	map.put("templateNuovoFascicolo", templateNuovoFascicolo);
		searchTemplate.setGenericDataContainer(map);
	}


	
	/**
	 * genera il documento PDF in chiaro (senza omissis)
	 * genera l'allegato PDF con omissis (se il documento ne contiene)
	 * 
	 * e li inserisce in nuovi dettagli
	 */
	public static DocDACCollegatiDetails[] convertToPDFwithOmissis(DocDACCollegatiDetails det, String workingDir) throws SagaException, DocWordProcessorException {
		return convertToPDFwithOmissis(null, det, workingDir);
	}
	public static DocDACCollegatiDetails[] convertToPDFwithOmissis(BsfFRMBaseInternalFrame parent, DocDACCollegatiDetails det) throws SagaException, DocWordProcessorException {
		return convertToPDFwithOmissis(parent, det, null);
	}
	
	/**
	 * genera il documento PDF in chiaro (senza omissis, sempre)
	 * genera l'allegato PDF con omissis (se il documento ne contiene)
	 * 
	 * Torna 2 dettagli se il documento contiene omissis, 1 altrimenti.
	 */
	public static DocDACCollegatiDetails[] convertToPDFwithOmissis(BsfFRMBaseInternalFrame parent, DocDACCollegatiDetails det, String workingDir) throws SagaException, DocWordProcessorException {

		RepDACDocument doc = det.getRepDocument(); 
		if(doc.getContent()==null) doc.docExtractAndFillContent();
		
        //scrive il documento su file
		if(workingDir==null) workingDir = CmnEnvUtil.getTempDir();
        File file = new File(workingDir, toLocalFileName(doc.getDocumentName())); 
 		writeToFile(doc, file);
 			
 		//se necessario genera il file con gli omissis
 		if(parent!=null) parent.setStatusMessage("Generazione documento in chiaro...");
 		// A null result means the document has no omissis; in that case the original file itself
 		// is the one converted to PDF, and only one detail is returned.
 		File fileDocSenzaOmissis = DocWordProcessor.generaDocumentoSenzaOmissis(file);
 		
 		File fileConOmissis=null;
 		if(fileDocSenzaOmissis!=null) {
 			if(parent!=null) parent.setStatusMessage("Generazione documento con omissis...");
 			fileConOmissis = DocWordProcessor.generaDocumentoConOmissis(file, " [OMISSIS...] ");
 		} else {
 			fileDocSenzaOmissis=file;
 		}
		
		//converte in pdf
 		if(parent!=null) parent.setStatusMessage("Conversione in PDF/A in corso..");
 		File pdfChiaro = convertToPDF(parent, fileDocSenzaOmissis,false,null);
 		if(pdfChiaro==null) return null;

        // When an omissis version exists, the clear PDF is renamed to the original base name plus
        // ".pdf", replacing any file already there. If the old file cannot be deleted or the
        // rename fails, the whole operation returns null rather than two mismatched details.
        if(fileConOmissis!=null) {
            //cambia nome al file chiaro per farlo coincidere con il nome file originale
        	File filePdf = getFileWithPdfExtension(file);
	 		if(filePdf.exists()) {
	 			//cancella prima il file
	 			boolean ok = filePdf.delete();
	 			if(!ok) {
		 			log.error("non riesco ad elminiare il file: "+filePdf);
		 			return null;
	 			}
	 		}
	 		boolean ok = pdfChiaro.renameTo(filePdf);
	 		if(!ok) {
	 			return null;
	 		}
	 		pdfChiaro = filePdf;
        }
        
        //documento chiaro
        RepDACDocument docSenzaOmissis = new RepDACDocument(pdfChiaro); 
        docSenzaOmissis.setDocumentDescription(doc.getDocumentDescription());
        DocDACCollegatiDetails detailChiaro = new DocDACCollegatiDetails(docSenzaOmissis);
        detailChiaro.setContesto(det.getContesto());
        detailChiaro.setAzione(det.getAzione());
        detailChiaro.setLogicalId(det.getLogicalId());
        
        //se c'è la versione con omissis il pdf in chiaro non va pubblicato
        if(fileConOmissis!=null) {
	        detailChiaro.setFlgPubblica(Boolean.FALSE);
	        detailChiaro.setAreaPubblicazione(null);
	        detailChiaro.setDetailRelazione(det);
	        detailChiaro.setTipoRelazione("pdf");
        } else {
	        detailChiaro.setFlgPubblica(det.getFlgPubblica());
	        detailChiaro.setAreaPubblicazione(det.getAreaPubblicazione());
        }

        //versione con omissis
 		if(fileConOmissis!=null) {
 			if(parent!=null) parent.setStatusMessage("Conversione in PDF/A in corso...");
	 		File pdfOmissis = convertToPDF(parent, fileConOmissis,false,null);
	 		if(pdfOmissis==null) return null;
	        RepDACDocument docOmissis = new RepDACDocument(pdfOmissis); 
	        docOmissis.setDocumentDescription(doc.getDocumentDescription()+" [...]");
	        DocDACCollegatiDetails detailOmissis = new DocDACCollegatiDetails(docOmissis);
	        detailOmissis.setContesto(det.getContesto());
	        detailOmissis.setAzione(det.getAzione());
	        detailOmissis.setLogicalId(det.getLogicalId());
	        detailOmissis.setFlgPubblica(det.getFlgPubblica());
	        detailOmissis.setAreaPubblicazione(det.getAreaPubblicazione());
	        // The omissis detail refers to the clear detail, and the clear detail refers to the
	        // original det, so the chain is original -> clear -> omissis.
	        detailOmissis.setDetailRelazione(detailChiaro);
	        detailOmissis.setTipoRelazione("omissis");
			return new DocDACCollegatiDetails[] { detailChiaro, detailOmissis };
 		} else {
	        // Without omissis, the single clear detail takes over the original's publication flag
	        // and area; these were already set in the branch above.
	        detailChiaro.setFlgPubblica(det.getFlgPubblica());
	        detailChiaro.setAreaPubblicazione(det.getAreaPubblicazione());
			return new DocDACCollegatiDetails[] { detailChiaro };
 		}
	}

	
	/**
	 * Torna un objetto di tipo Document contenente il dom dei documenti passati come lista di RepDACDocument
	 * @param session Sessione utente
	 * @param docs Lista di RepDACDocument di cui si vuole tornare i dati in forma di Document
	 * @return Document con nodo root allegati, i cui figli sono gli allegati a loro volta definiti con nodi del tipo
	 * <allegati>
	 * 		<allegato id="pk_documento" filename="nome documento" ordine="indiceLista">
	 * 			<fields>
	 * 				<fieldName>fieldValue</fieldName>
	 * 				...
	 * 			</fields>
	 * 			[<signInfo>
	 * 				<firma>
	 * 					<firmatario>firmatario1</firmatario>
	 * 					<dataFirma>dataFirma1</dataFirma>
	 * 				</firma>
	 * 				<firma>
	 * 					<firmatario>firmatario2</firmatario>
	 * 					<dataFirma>dataFirma2</dataFirma>
	 * 				</firma>
	 * 			</signInfo>]
	 * 		</allegato>
	 * </allegati>
	 * @throws SagaException
	 */
	public static Document convertDocumentFieldsToDom(AutCFGUserSession session, List<RepDACDocument> docs) throws SagaException {
		Document doc = CmnXmlUtils.newXmlDocument();
		//root
		Element root = doc.createElement("allegati");
		doc.appendChild(root);
    	
		if(docs!=null) {
			for(int i=0; i<docs.size();i++) {
				RepDACDocument repDoc = docs.get(i);
				Map<String, List<String>> fields = extractDocumentFields(session, repDoc);
				
				//creiamo l'elemento solo se ha dei fields
				if(!fields.isEmpty()) {
					Element allegatoElement = doc.createElement("allegato");
					Long idDoc = repDoc.getPkid();
					if(log.isDebugEnabled()) log.debug("pkid documento="+idDoc);
					if(idDoc!=null) allegatoElement.setAttribute("id", idDoc.toString());
					if(log.isDebugEnabled()) log.debug("nome documento="+repDoc.getDocumentName());
					allegatoElement.setAttribute("filename", repDoc.getDocumentName());
					Integer ordine = i+1;
					if(log.isDebugEnabled()) log.debug("ordine="+ordine);
					allegatoElement.setAttribute("ordine", ordine.toString());
					root.appendChild(allegatoElement);
					
					//creo il nodo dei fields
					Element fieldsElement = doc.createElement("fields");
					allegatoElement.appendChild(fieldsElement);
					
					Set<Map.Entry<String,List<String>>> fieldsSet = fields.entrySet();
					for(Map.Entry<String,List<String>> field : fieldsSet) {
						try {
							List<String> values = field.getValue();
							for (String value : values) {
								// Null field values become empty elements, so each value still
								// produces a node.
								if(value==null) value="";
								Element e = CmnXmlUtils.createTextElement(field.getKey(), value, doc);
								fieldsElement.appendChild(e);
							}
						} catch(Exception ex) {
							if(log.isTraceEnabled()) {
								log.trace("Errori nella creazione dell'elemento del DOM per il field "+field.getKey()+". Segue stracktrace.");
								ex.printStackTrace();
							}
						}
					}
					
					//firma: se documento firmato aggiungiamo al dom i firmatari
					boolean signed = DsgUtils.isSignedInAllFormats(repDoc, session);
					if(log.isDebugEnabled() && signed) log.debug("documento firmato digitalmente");
					
					//creo il nodo solo se firmato
					if(signed) {
						Element signInfoElement = doc.createElement("signInfo");
						allegatoElement.appendChild(signInfoElement);
						try {
							DsgSignature[] signatures = DsgUtils.extractSignatures(repDoc);
							if(signatures!=null) {
								for (DsgSignature signature : signatures) {
									Element signElement = doc.createElement("firma");
									signInfoElement.appendChild(signElement);
									String firmatario = signature.getCertificate().getSubjectDescription();
									if(log.isDebugEnabled()) log.debug("firmatario="+firmatario);
									Element firmatarioElement = CmnXmlUtils.createTextElement("firmatario", firmatario, doc);
									signElement.appendChild(firmatarioElement);
									String signingTime = signature.getSigningTime();
									if(log.isDebugEnabled()) log.debug("data di firma="+signingTime);
									Element dataFirmaElement = CmnXmlUtils.createTextElement("dataFirma", signingTime, doc);
									signElement.appendChild(dataFirmaElement);
								}
							}
						} catch(DsgException de) {
							log.error("Errore durante l'estrazione delle informazioni di firma: "+de.getMessage()+". Segue stracktrace.");
							de.printStackTrace();
						}
					}
				}
			}
		}
 		return doc;
	}


	/**
	 * Torna una mappa contenente i fields del documento passato
	 * @param session Sessione utente
	 * @param doc RepDACDocument di cui si vuole tornare la lista di fields
	 * @return mappa contenente i fields: <fieldName(String), fieldValue(List<String>)>
	 * @throws SagaException
	 */
	public static Map<String, List<String>> extractDocumentFields(AutCFGUserSession session, RepDACDocument doc)
		throws SagaException {
		
		try {
			Map<String, List<String>> result = new HashMap<String, List<String>>();

			if(log.isDebugEnabled()) log.debug("pkid documento="+doc.getPkid());
			String filename = doc.getDocumentName();
			if(log.isDebugEnabled()) log.debug("nome documento="+filename);
			if(filename==null) throw new SagaException(new Exception("Estrazione field da pdf: il documento non ha nome!"));
	
			//lista estensioni possibili
			List<String> typesAdmitted = new ArrayList<String>();
			typesAdmitted.add("pdf");
			if(log.isTraceEnabled()) log.trace("lista estensioni ammesse="+typesAdmitted);
			
			//estensione file
			String filenameOri = DsgUtils.getFileNameOriginaleFromSignedAndTimeStamped(filename);
			if(log.isDebugEnabled()) log.debug("nome file originale="+filenameOri);
			String ext = DocUtils.getFileExtension(filenameOri);
			if(log.isDebugEnabled()) log.debug("estensione nome file originale="+ext);
			//il tipo che ci serve
			if(ext!=null && typesAdmitted.contains(ext.toLowerCase())) {
				
				//carica il doc se non ancora completo, senza controllo dei permessi
				if(doc.getContent()==null) {
					doc = RepUtils.getBLG().docExtract(session,new RepDocExtractParams(doc).setPerformPermissionChecks(false)).getDocument();
				}
				
				//documento firmato
				if (DsgUtils.isSignedInAllFormats(doc, session)) {
					if(log.isDebugEnabled()) log.debug("documento firmato digitalmente");
	
					//estrae il documento originale
					doc = DsgUtils.getDocumentoOriginale(doc);
					
					//i documenti firmati PAdES non vengono elaborati
					if(DsgUtils.isSignedPAdES(doc)) {
						return result;
					}
				}
				
				//estrai il doc su file
				String documentNameForFile = toLocalFileName(doc.getDocumentName())+"."+new Date().getTime();
				File file = new File(CmnEnvUtil.getTempDir(), documentNameForFile);
				doc.writeToFile(session,file);
				//cancella il file al termine della macchina java
				file.deleteOnExit();
	
				if("pdf".equalsIgnoreCase(ext)) {
					if(log.isDebugEnabled()) log.debug("documento di tipo pdf");
					Map<String, String> fieldsMap = DocPdfUtils.extractPdfFields(file);
					Set<Map.Entry<String, String>> fieldsSet = fieldsMap.entrySet();
					for (Map.Entry<String, String> field : fieldsSet) {
						List<String> values = new ArrayList<String>();
						values.add(field.getValue());
						result.put(field.getKey(), values);
					}
				}
			}
			return result;
			
		} catch(RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Torna un oggetto di tipo stampaCopia avente gli oggetti DocPDFStamperDocumentSource e
	 * DocFrmPdfStamperParams di cui sono stati settati i dati dello stampigliatore e un job di stampaggio. 
	 * @param session
	 * @return l'oggetto stampaCopia con i documenti uniti e timbrati
	 * @throws SagaException
	 */
	public static DocStampaCopia generaStampaCopia(AutCFGUserSession session, DocStampaCopiaParams stampaCopiaParams) throws SagaException {
		DocStampaCopia stampaCopia = new DocStampaCopia(stampaCopiaParams.getBaseDac());
		
		DocBuildStampParams params = stampaCopiaParams.getStampParams();
		List<DocPDFStamperDocumentSource> dsList = stampaCopia.getDocPDFStamperDocumentSource(session, stampaCopiaParams.getDetails(), params);
		stampaCopia.setDsList(dsList);

		// PDFStamperParams
		DocFrmPdfStamperParams pdfStamperParams = stampaCopia.getPdfStamperParams(session, params.getTipoCopia(), dsList.get(0));
		stampaCopia.setPdfStamperParams(pdfStamperParams);
		
		// Job di stampaggio
		DocPDFStamperWorker worker = new DocPDFStamperWorker(session, stampaCopia.getPdfStamperParams());
		DocPDFStamperJob printJob = worker.getPrintJob();
		
		// Merge dei documenti
		File mergedDocs = stampaCopia.buildPdfStamped(session, dsList, printJob, stampaCopiaParams.getGeneraReportParams(), true);
		stampaCopia.setMergedDocs(mergedDocs);
		
		return stampaCopia;
	}
	
	   
	/**
	 * Torna il path del file specificato con l'aggiunta del suffisso al nome.
	 * 
	 * @param file il percorso del file originario
	 * @param suffix La stringa da aggiungere alla fine del nome del file destinazione
	 * @return il percorso del file con il suffisso
	 */
	public static File getFileWithSuffix(File file, String suffix) {
		return new File(file.getParent(), getFileNameWithSuffix(file.getName(), suffix));
	}
	
	/**
	 * Torna il nome del file con l'aggiunta del suffisso specificato.
	 * 
	 * @param filename il nome del file originario
	 * @param suffix La stringa da aggiungere alla fine del nome del file destinazione
	 * @return il nome del file con il suffisso
	 */
	public static String getFileNameWithSuffix(String filename, String suffix) {
		// The extension is lowercased, and a file without one gets ".null". For example "Rel.DOC"
		// with "_v2" gives "Rel_v2.doc".
		return getFileNameWithoutExtension(filename)+suffix+"."+getFileExtension(filename);
	}
    
    public static ImageIcon getIconPratica(Long idPratica, String tipoPratica, String codicePratica) {
		// A missing id with a code of type JCITY.GOV or SUAP_RT shows a warning icon. Nothing is
		// shown when there is neither an id nor a code. Everything else gets the normal icon.
		if(idPratica==null && codicePratica!=null && ("JCITY.GOV".equalsIgnoreCase(tipoPratica) || "SUAP_RT".equalsIgnoreCase(tipoPratica))) {
			return ProImages.PraticaWarning;
		} else if(idPratica==null && codicePratica==null) {
			return null;
		} else {
			return ProImages.PraticaNew;
		}
	}
    
	/**
	 * Verifica l'esistenza del file e chiede all'utente la sostituzione (eventuale)
	 * 
	 * @param outFile
	 * @return
	 */
	public static File checkFileExistenceAndAskToOverwrite(BsfFRMBaseInternalFrame parent, File outFile) {
		return DocUtils.checkFileExistenceAndAskToOverwrite(parent, outFile, null, null);
	}
	public static File checkFileExistenceAndAskToOverwrite(BsfFRMBaseInternalFrame parent, File outFile, String title, FileFilter[] fileFilters) {
		// The loop repeats until the user accepts overwriting, picks a file that does not exist,
		// or cancels; cancelling returns null.
		while(outFile!=null && outFile.exists()) {
    		boolean ok = BsfMsg.confermaNoYes(parent,
    				"<html>ATTENZIONE: il seguente file è già presente nella cartella di destinazione.<br><br>"
    				+"File: <b>"+outFile.getName()+"</b><br><br>"
    				+"Desideri sovrascriverlo?</html>");
			if(ok) return outFile;
			outFile = CmnUtils.chooseFileToSave(parent, outFile.getPath(), title, fileFilters);
    		if(outFile==null) {
    			if(parent!=null) parent.setStatusMessage("Estrazione annullata dall'utente!");
    			break;
    		}
    	}
    	return outFile;
	}
	
}
