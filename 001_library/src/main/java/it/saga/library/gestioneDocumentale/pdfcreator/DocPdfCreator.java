package it.saga.library.gestioneDocumentale.pdfcreator;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.DocUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drives the PDFCreator COM automation object through jacob. The status starts as in progress and
 * is changed only by COM events.
 */
public class DocPdfCreator {
	
	public static final int STATUS_IN_PROGRESS = 2;
	public static final int STATUS_WITH_ERRORS = 1;
	public static final int STATUS_READY = 0;
	
	static {
		// Makes jacob load its native library named "jacob".
		System.setProperty("jacob.dll.name","jacob");
	}
	
	private ActiveXComponent mPdfCreator;
	private int mStatus = STATUS_IN_PROGRESS;
	private EventHandler mEventHandler;
	private DispatchEvents mDispatcher;

	/** Class constructor<br>
	 * Initializes the COM subsystem of jacob as MTA and create a reference to the 
	 * PdfCreator&trade; API
	 */
	public DocPdfCreator() {
		// COM must be initialized on this thread before the component is created; disposeCOMThread
		// undoes it.
		ComThread.InitMTA(true);
		mPdfCreator = new ActiveXComponent("PDFCreator.clsPDFCreator");	//$NON-NLS-1$
		mEventHandler = new EventHandler(this);
		// Hooks eReady and eError so the status changes when PDFCreator finishes.
		mDispatcher = new DispatchEvents(mPdfCreator, mEventHandler);
	}
	
	public void disposeCOMThread() {
		ComThread.Release();
		ComThread.quitMainSTA();
	}
	

	/**
	 * Check whether the passed file name is in a printable format PdfCreator&trade; can handle.
	 * @param filename name of the file to checked
	 * @return true if the file is printable, otherwise false
	 * @throws DocPdfCreatorException
	 */
	public boolean isPrintable(String filename) throws DocPdfCreatorException {
		try {
			Variant f = mPdfCreator.invoke("cIsPrintable", new Variant[] { new Variant(filename) });	//$NON-NLS-1$
			return getBooleanAndReleaseVariant(f);
		} catch (Exception e) {
			// Only this method releases the COM thread when it fails, so the instance cannot be
			// used after the failure.
			disposeCOMThread();
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	

	/** Check whether the PDFCreator&trade; program is running.
	 * 
	 * @return true, if PDFCreator&trade; is running, otherwise false. 
	 * @throws DocPdfCreatorException
	 */
	public boolean isRunning() throws DocPdfCreatorException {
		try {
			Variant f = mPdfCreator.getProperty("cProgramIsRunning");	//$NON-NLS-1$
			if (f == null) {
				return false;
			} else {
				return getBooleanAndReleaseVariant(f);
			}
		} catch (Exception e) {
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	/** Retrieve the current status of PDFCreator&trade;
	 * 
	 * @return the current status of PDFCreator&trade;
	 */
	public int getStatus() {
		return mStatus;
	}

	/** Set the current status of PDFCreator&trade;
	 * 
	 * @param status - the current status of pdfCreator
	 */
	protected synchronized void setStatus(int status) {
		mStatus = status;
	}
	
 	/** Start the PDFCreator&trade; program without passing any cmd-line parameters
	 * @param forceIntialize
	 * @return result of initialization, true when successful, otherwise false
	 * @throws DocPdfCreatorException
 	 */
	public boolean start(boolean forceIntialize) throws DocPdfCreatorException {
		try {
			Variant f = invoke("cStart", new Variant[] {new Variant(forceIntialize)} );	//$NON-NLS-1$
			return getBooleanAndReleaseVariant(f);
		} catch (Exception e) {
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
		
	/** Start the PDFCreator&trade; program with passed cmd-line parameters (eg. /NoProcessingAtStartup)
	 * @param options cmd-line parameters used to start up the PDFCreator&trade; program 
	 * @param forceInitialize - force initialization of the pdfCreator  
	 * @return result of initialization, true when successful, otherwise false
	 * @throws DocPdfCreatorException 
	 */
	public synchronized boolean start(String options, boolean forceInitialize)  throws DocPdfCreatorException {
		Variant f = invoke("cStart", new Variant[] {new Variant(options), new Variant(forceInitialize)} );	//$NON-NLS-1$
		return getBooleanAndReleaseVariant(f);
	}
	
	/** Start the PDFCreator&trade; program with passed cmd-line parameters (eg. /NoProcessingAtStartup)
	 * @param options cmd-line parameters used to start up the PDFCreator&trade; program 
	 * @return result of initialization, true when successful, otherwise false
	 * @throws DocPdfCreatorException 
	 */
	public synchronized boolean start(String options)  throws DocPdfCreatorException {
		Variant f = invoke("cStart", new Variant[] { new Variant(options)} );	//$NON-NLS-1$
		return getBooleanAndReleaseVariant(f);
	}
	
	/** Start the PDFCreator&trade; program without passing any cmd-line parameters
	 * @return result of initialization, true when successful, otherwise false
	 * @throws DocPdfCreatorException 
	 */
	public synchronized boolean start() throws DocPdfCreatorException {
		Variant f = invoke("cStart");	//$NON-NLS-1$
		return getBooleanAndReleaseVariant(f);
	}
	
	/** Closes the loaded PDFCreator program.
	 * @throws DocPdfCreatorException 
	 */
	public synchronized void close() throws DocPdfCreatorException {
		// After this the instance is closed and calls on it fail, because the COM reference is
		// null.
		invoke("cClose");	//$NON-NLS-1$
		// free reference to pdfCreator and the dispatcher
		mDispatcher.safeRelease();
		mDispatcher = null;
		mPdfCreator.safeRelease();
		mPdfCreator = null;
	}
	
	/** This method clears the internal caches of the PDFCreator program.
	 * @throws DocPdfCreatorException 
	 */
	public synchronized void clearCache() throws DocPdfCreatorException {
		try {
			Dispatch.call(mPdfCreator, "cClearCache");
		} catch (Exception e) {
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	/** Gets the current default printers name
	 * @return The name of the current default printer 
	 * @throws DocPdfCreatorException 
	 */
	public String getDefaultPrinter() throws DocPdfCreatorException {
		try{
			Variant f = mPdfCreator.getProperty("cDefaultPrinter");	//$NON-NLS-1$
			return f.getString();
		}catch(Exception e){
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	public void setVisible(boolean value){
		mPdfCreator.setProperty("cVisible", new Variant(value));	//$NON-NLS-1$
	}
	
	/** Sets the name of the required default printer
	 * @param printer The name of the printer queue that should be set as default. 
	 * @throws DocPdfCreatorException 
	 */
	public void setDefaultPrinter(String printer) throws DocPdfCreatorException {
		try{
			Dispatch.put(mPdfCreator, "cDefaultPrinter", printer);
		}catch(Exception e){
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	/** Gets the value for the passed property name.
	 * @param property name of the requested property
	 * @return the value of the requested property
	 */
	public String getProperty(String property) {
		// The options object is released right away, and only the value read from it is kept.
		Dispatch d = Dispatch.get(mPdfCreator, "cOptions").toDispatch();
		Variant variant = Dispatch.get(d, property);
		d.safeRelease();
		
		return variant.toString();
	}
	
	/** Sets one option of PDFCreators cOption object.
	 * 
	 * @param property name of the option to be set
	 * @param object new value of the specified option
	 * @throws DocPdfCreatorException
	 */
	public void setCoption(String property, Object object) throws DocPdfCreatorException {
		try {
			// Two zeroed flags, one per argument.
			Dispatch.invoke(mPdfCreator, "cOption", Dispatch.Put, new Object[] { property, object} , new int[2]);
		} catch (Exception e) {
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	/** Sets one or more options of PDFCreators cOption object, one after the other.
	 * 
	 * @param hashtable map containing the new options
	 * @throws DocPdfCreatorException
	 */
	public void setCoptions(Map hashtable) throws DocPdfCreatorException {
		try {
			Iterator iter = hashtable.entrySet().iterator();
			
			while(iter.hasNext()) {
				Map.Entry val = (Map.Entry) iter.next();
				Dispatch.invoke(mPdfCreator, "cOption", Dispatch.Put, new Object[] { val.getKey(), val.getValue()} , new int[2]);
				// Waits 200 ms between options, so n options take at least n times 200 ms.
				Thread.sleep(200);
			}
			
		} catch (Exception e) {
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	/** Enable or disable the PDFCreator&trade; internal printer stop
	 * @param vbool true if you want to disable the printer, otherwise false
	 * @throws DocPdfCreatorException
	 */
	public void setPrinterStop(boolean vbool) throws DocPdfCreatorException {
		try {
			Dispatch.put(mPdfCreator, "cPrinterStop", new Boolean(vbool));
		} catch (Exception e) {
			throw new DocPdfCreatorException(e.getMessage(), e);
		}
	}
	
	/** Prints one file to the internal PDFCreator printer.
	 * @param filename name of the file to be printed to PDF (including full path to the file)
	 * @throws DocPdfCreatorException
	 */
	public void printFile(String filename) throws DocPdfCreatorException {
		invoke("cPrintFile", filename);	//$NON-NLS-1$
	}
	
	public Variant invoke(String methodName, Object args) throws DocPdfCreatorException {
		Variant invoke = null;
		try {
			 invoke = invoke(methodName, new Variant[] { new Variant(args)});
		} catch (Exception e) {
			throw new DocPdfCreatorException (e.getMessage(), e);
		}
		return invoke;
 	}

	private Variant invoke(String methodName) throws DocPdfCreatorException {
		Variant invoke = null;
		try {
			 invoke = Dispatch.call(mPdfCreator, methodName);
		} catch (Exception e) {
			throw new DocPdfCreatorException (e.getMessage(), e);
		}
		return invoke;
	}
	
	private Variant invoke(String methodName, Variant[] variants) throws DocPdfCreatorException {
		Variant invoke = null;
		try {
			invoke = mPdfCreator.invoke(methodName, variants); 
		} catch (Exception e) {
			throw new DocPdfCreatorException (e.getMessage(), e);
		}
		return invoke;
	}
	
	private boolean getBooleanAndReleaseVariant(Variant value) {
		boolean returnValue = value.getBoolean();
		value.safeRelease();
		return returnValue;
	}
	
	public boolean isClosed() {
		return (mPdfCreator == null);
	}
	

	/** Receives the events fired by PDFCreator and updates the status accordingly.
	 */
	public static class EventHandler {
		
		private DocPdfCreator mApi;
		
		/** Creates new event handler
		 * @param api reference to the DocPdfCreator
		 */
		public EventHandler(DocPdfCreator api) {
			mApi = api;
		}		
		/** Invoked when PDFCreator signals that processing is complete. */
		@SuppressWarnings("unused")
		public void eReady(Variant[] args) {
			mApi.setStatus(STATUS_READY);
		}  
		
		/** Invoked when PDFCreator signals an error.
		 * @param args List of arguments.
		 */
		@SuppressWarnings("unused")
		public void eError(Variant[] args) { 
			mApi.setStatus(STATUS_WITH_ERRORS);
		}
	}
	
	/**
	 * Detected by the COM class key in the registry; always false off Windows.
	 */
	public static boolean isInstalled() {
		if (CmnUtils.isWindows()) {
			/*
			 * Code on windows platform
			 * la verifica di installazione viene fatta cercando i parametri di PdfCreator nella chiave di registro 
			 * HKCR\PDFCreator.clsPDFCreator
			 */
			return (DocUtils.searchIntoRegistry("HKEY_CLASSES_ROOT", "PDFCreator.clsPDFCreator", "") != null);
		} else {
			// Code on non windows platform
			return false;
		}
	}
	
	public static void main(String[] args) {
		try {
			testConvertWordToPdf("C:\\test\\doc\\conversione_pdf\\Determina_semplice.odt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void testConvertWordToPdf(String filename) throws Exception {
		File wordFile = new File(filename);
		File pdfFile = DocUtils.getFileWithPdfExtension(wordFile);
		pdfFile.getParentFile().mkdirs();
		convertToPDF(wordFile, pdfFile, true);
	}
	
	/**
	 * Converte un file word in un pdf.
	 * @param wordFile file doc da convertire
	 * @param pdfFile file pdf di output (se null sarà lo stesso di {@code wordFile} con suffisso {@code .pdf})
	 * @param pdfA1Format true per ottenere un pdf compatibile con PDF/A1
	 * @return il file pdf di output
	 */
	public static File convertToPDF(File wordFile, File pdfFile, boolean pdfA1Format) throws DocPdfCreatorException {
		if (pdfFile==null) {
			pdfFile = DocUtils.getFileWithPdfExtension(wordFile);
		}
		DocPdfCreator pdfCreator = new DocPdfCreator();
		try {
			pdfCreator.setVisible(false);
			pdfCreator.start("/NoProcessingAtStartup", true);
			
			Map props = new HashMap();
			props.put("UseAutosave", new Integer(1) );
			props.put("UseAutosaveDirectory", new Integer(1) );
			// Format 9 is requested for PDF/A1 and 0 otherwise.
			props.put("AutosaveFormat", pdfA1Format ? new Integer(9) : new Integer(0) );
			props.put("AutosaveDirectory", pdfFile.getParentFile().getAbsolutePath());
			props.put("AutosaveFilename", pdfFile.getName());
			
			pdfCreator.setCoptions(props);
			pdfCreator.clearCache();
			// The default printer is switched to PDFCreator so printFile goes through it, and is
			// restored when the conversion ends, also on an exception.
			String defPrint = pdfCreator.getDefaultPrinter();
			pdfCreator.setDefaultPrinter("PDFCreator");
			try {
			pdfCreator.setPrinterStop(false);
			
			System.out.println("stampo sulla stampate 'PDF Creator'");
			pdfCreator.printFile(wordFile.getAbsolutePath());
			
			System.out.println("attendo il termine della conversione");
			try {
				// An interrupt ends the wait early, and the method still returns the output file
				// even if it is not written yet.
				while ( pdfCreator.getStatus()==DocPdfCreator.STATUS_IN_PROGRESS ) {
					System.out.println("stampa IN PROGESS... attendo 1 sec");
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				System.out.println("conversione interrotta");
				e.printStackTrace();
			}
			System.out.println("stampa terminata");
			} finally {
			pdfCreator.setDefaultPrinter(defPrint);
			}
			
			System.out.println("svuoto la cache");
			pdfCreator.clearCache();
			pdfCreator.setPrinterStop(true);
			
			System.out.println("chiudo il processo PDF Creator");
			pdfCreator.close();
			if (pdfCreator.getStatus()==DocPdfCreator.STATUS_WITH_ERRORS) {
				throw new DocPdfCreatorException("PDFCreator error", new Exception("PDFCreator error"));
			}
			return pdfFile;	
		} finally {
			System.out.println("disposing COM Thread...");
			pdfCreator.disposeCOMThread();
			System.out.println("COM Thread disposed!");
		}
	}
	
}
