/*
 * Drives Microsoft Word through JACOB COM automation to create, open, fill, protect, save, print
 * and convert documents under the DocWordProcessor contract. initWordProcessor must run first: it
 * starts Word and caches the Documents and Options objects. openDocument or newDocument then set
 * activeDocument and refresh mySelection, which the bookmark, cursor, clipboard and table methods
 * act on. Table methods share myTable, which addTable, getTable or getLastTable choose before
 * addRow, writeToCell or prepareTableForResolver run. Failures pass through launchException or
 * handleComFailException, which show or quit Word and rethrow as DocWordProcessorException. Static
 * helpers check the installation and PDF support, kill Word processes through WMI and run a full
 * open, export and quit PDF conversion.
 */
package it.saga.library.gestioneDocumentale;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.Variant;

import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlStatusAdapter;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACContainer;
import it.saga.pubblici.menu.MnuUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;

public class DocMSWord extends DocWordProcessor {

	static {
		// Tells JACOB the base name of its native library before any JACOB class loads it, so the
		// bridge is looked up under that name.
		System.setProperty("jacob.dll.name", "jacob");
	}
	
	private static final Log log = Log.getLog(DocMSWord.class); 

	/**
	 * Root Word application object, set by initWordProcessor; instance methods that reach Word
	 * through it need that call first.
	 */
	private ActiveXComponent myWord = null;

	/**
	 * Documents collection cached at init; newDocument and openDocument create the active document
	 * through it.
	 */
	private Dispatch myDocuments = null;

	/**
	 * Document that bookmark, table, protection and export calls target; set by newDocument or
	 * openDocument and set back to null by closeDocument.
	 */
	private Dispatch activeDocument = null;

	/**
	 * Application-level Selection, fetched again by initSelection after a document is opened or
	 * created or a bookmark is selected, so cursor, clipboard and insert methods act where Word's
	 * cursor currently is.
	 */
	private Dispatch mySelection = null;

	/**
	 * Table that addRow, writeToCell and prepareTableForResolver work on; it stays null until
	 * addTable, getLastTable or getTable has run.
	 */
	private Dispatch myTable = null;

	/**
	 * Options object, read at init only to switch on ReplaceSelection.
	 */
	private Dispatch myOptions = null;

	/**
	 * Set to true by detachApplication.
	 */
	private boolean detached = false;

    /**
     * Wait in milliseconds after the first Word start in this JVM; changing it has effect only
     * before that first initWordProcessor call.
     */
    private long initializationDelay = 2000;	
    
	/**
	 * Static, so the startup delay is paid once per JVM and shared by all instances, not once per
	 * instance.
	 */
	private static boolean firstActivation = true;

	/**
	 * Codes as returned by Word's ProtectionType property; isDocumentProtected compares against
	 * wdNoProtection and protectDocument falls back to wdAllowOnlyReading.
	 */
	private final static int wdNoProtection = -1;
	private final static int wdAllowOnlyRevisions = 0;
	private final static int wdAllowOnlyComments = 1;
	private final static int wdAllowOnlyFormFields = 2;
	private final static int wdAllowOnlyReading = 3;
	
	/**
	 * Opens a sample document and shows Word. If the document is protected, it lifts the
	 * protection with the password, fills one bookmark outside and two inside the protected part,
	 * then applies the protection type it read earlier again with the same password.
	 */
	public static void main(String[] args) {
		try {
			String password = "<password>";
			DocMSWord word = new DocMSWord();
			word.initWordProcessor();
			System.out.println("apro documento");
			word.openDocument(new File("C:\\test\\doc\\bookmarks\\modello comune esempio.docx"), false);
			word.show(true);
			
			Object protectionType = null;
			if ( word.isDocumentProtected() ) {
				protectionType = word.getProtectionType();
				System.out.println("protectionType = "+protectionType); 
				word.unprotectDocument(password);
			}
			
			
			System.out.println("carico il valore del bookmark non protetto");
			word.insertIntoBookmark("indirizzoResidenza", "via Roma, 1");
			
			System.out.println("carico il valore nei bookmark protetti");
			word.insertIntoBookmark("numeroPratica", "666");
			word.insertIntoBookmark("dataPratica", "31/12/2024");
			
			// protectionType stays null when the document was not protected, so protection is
			// applied again only when it was there before.
			if ( protectionType != null )
				word.protectDocument(protectionType, password);
				
			
			
		} catch (DocWordProcessorException ex) {
			ex.printStackTrace();
		}
	}	
	
	@Override
	public ImageIcon getWpIcon() {
		// Icons are loaded from the images folder next to this class on the classpath.
		return new ImageIcon(DocMSWord.class.getResource("images/msWord20.gif")); 
	}

	@Override
	public ImageIcon getWpModifyIcon() {
		return new ImageIcon(DocMSWord.class.getResource("images/msWordModify20.gif")); 
	}	

	@Override
	public ImageIcon getWpIconLarge() {
		return new ImageIcon(DocMSWord.class.getResource("images/msWord32.gif")); 
	}

	@Override
	public ImageIcon getWpModifyIconLarge() {
		return new ImageIcon(DocMSWord.class.getResource("images/msWordModify32.gif")); 
	}	
	
	@Override
	public boolean isWordProcessorInstalled() {
		return isInstalled();
	}

	public static boolean isInstalled() {
		if (CmnUtils.isWindows()) {
			// Word counts as installed when the Word.Application entry exists under
			// HKEY_CLASSES_ROOT; on non-Windows systems the result is always false.
			return (DocUtils.searchIntoRegistry("HKEY_CLASSES_ROOT", "Word.Application", "") != null);
		} else {
			return false;
		}
	}

	@Override
	public String getWordProcessorName() {
		return "Microsoft Word";
	}
	
	@Override
	public void initWordProcessor() throws DocWordProcessorException {
        try {        	
        	// This check runs before any COM call. UnsatisfiedLinkError is an Error, so it escapes
        	// the ComFailException handler below and reaches the caller unwrapped.
        	if ( !MnuUtils.shouldLoad32BitNatives() )
				throw new UnsatisfiedLinkError("Can't load IA 32-bit .dll on AMD 64-bit platform");
            
    		// Releases JACOB's COM state for the current thread before the component is created,
    		// so each initialisation starts from a fresh thread state.
    		ComThread.Release();
            // A COM failure while Word is starting goes to handleComFailException with no action,
            // which tries to show Word only when myWord already holds an earlier instance.
            myWord = new ActiveXComponent("Word.Application");
            if (myWord != null) {            	
	            if ( firstActivation ) {         
	            	try {
	            		if (log.isDebugEnabled()) {
	            			log.debug("prima inizializzazione di Microsoft Word: attendo " +initializationDelay+ " ms");	            		
	            		}
	            		// Gives a newly launched Word time to start before its properties are
	            		// read; an interrupt only cuts the wait short, and the flag is still
	            		// cleared.
	            		Thread.sleep(initializationDelay);
	            	} catch (InterruptedException ex) {
	            		System.out.println("INTERRUPTED EXCEPTION");
						ex.printStackTrace();
					}					
	            	firstActivation = false;
				}
	            
	            if (log.isDebugEnabled()) {
	            	log.debug("WordApplication initialized");
	            }
	            
                myDocuments = myWord.getProperty("Documents").toDispatch();
                myOptions = myWord.getProperty("Options").toDispatch();
                // With ReplaceSelection on, text typed or pasted over a selection replaces it
                // instead of being inserted next to it.
                Dispatch.put(myOptions, "ReplaceSelection", new Variant(true));
                if (log.isTraceEnabled()) log.trace(getWordProcessorName() + " inizializzato...");
            } 
        } catch (ComFailException ex) {
        	throw handleComFailException(ex, null);
        }
	}

	@Override
	public void show(boolean show) throws DocWordProcessorException {
		// Visible is set before Activate, so showing Word also brings it to the front; hiding
		// skips activation.
		myWord.setProperty("Visible", new Variant(show));
		if (show) {
			activateWord();
		}
	}

	public void activateWord() throws DocWordProcessorException {
		try {
			Dispatch.call(myWord, "Activate");
			if (log.isTraceEnabled()) log.trace(getWordProcessorName() + " activated");	
		} catch (Exception e) {
			launchException(e);
		}
	}

	@Override
	public void newDocument() throws DocWordProcessorException {
		try {
			log.trace("Apertura nuovo documento...");
					
			// The added document becomes activeDocument, and the Selection is fetched again so
			// that it points into it.
			activeDocument = Dispatch.call(myDocuments, "Add").toDispatch();
					
			if (activeDocument != null) log.trace("Nuovo documento aperto.");

			initSelection();
		} catch (Exception e) {
			launchException(e);
		}
	}

	@Override
	public void openDocument(File sourceFile, boolean readOnly, boolean hidden) throws DocWordProcessorException {
		openDocument(sourceFile, readOnly);
	}
	
	@Override
	public void openDocument(File sourceFile, boolean readOnly) throws DocWordProcessorException {
		try {
			// The canonical path gives Word an absolute, normalised name that does not depend on
			// the JVM's working directory.
			String sourceFileName = sourceFile.getCanonicalPath();		
			if (log.isTraceEnabled()) log.trace("Apertura documento: " + sourceFileName);
			
			// Positional Documents.Open arguments: the file name, ConfirmConversions off, then
			// ReadOnly.
			activeDocument = Dispatch.call(myDocuments, "Open", new Object[] { sourceFileName, new Variant(false), new Variant(readOnly) }).toDispatch();
			if (log.isTraceEnabled()) log.trace("Documento aperto: " + activeDocument.toString() + ".");
			
		} catch (IOException ex) {
			log.trace("Apertura documento fallita: " + ex.getMessage());
			launchException(ex);
		} catch (ComFailException ex) {
			log.trace("Apertura documento fallita: " + ex.getMessage());
			throw handleComFailException(ex, null);
		} catch (Exception ex) {
			launchException(ex);
		}
		// Reached only after a successful open, because every catch above throws; it points
		// mySelection at the new document.
		initSelection();
	}

	@Override
	public void saveDocument(File destinationFile) throws DocWordProcessorException {
		try {
			log.trace("Salvataggio documento...");
			String destinationFileName = destinationFile.getCanonicalPath();			
			// Saves through the application-level WordBasic object rather than through
			// activeDocument, passing only the absolute target path to FileSaveAs.
			Dispatch oWordBasic = Dispatch.call(myWord, "WordBasic").getDispatch();
			Dispatch.call(oWordBasic, "FileSaveAs", new Object[] { destinationFileName });
			log.trace("Salvataggio documento effettuato");
        } catch (IOException ex) {
        	log.trace("Salvataggio documento fallito");
        	launchException(ex);			
		} catch (Exception ex) {
			log.trace("Salvataggio documento fallito");
			launchException(ex);
		}		
	}

	@Override
	public void closeDocument() throws DocWordProcessorException {
		try {
			log.trace("Chiusura documento: " + activeDocument.toString());			
			Dispatch.call(activeDocument, "Close");
			// After close, bookmark, table and export calls need a new openDocument or newDocument
			// before they can work.
			activeDocument = null;
		} catch (Exception e) {
			log.trace("Chiusura documento fallita");
			launchException(e);
		}
	}

	@Override
	public void quit() throws DocWordProcessorException {
		try {
			log.trace("Chiusura applicazione " + getWordProcessorName());
			// Quit is invoked with no arguments; any failure is wrapped by launchException.
			myWord.invoke("Quit", new Variant[] {});
		} catch (Exception e) {
			launchException(e);
		}		
	}


	@Override
	public void insertIntoBookmark(String bookmarkName, String bookmarkValue)
			throws DocWordProcessorException {
		try {
			// A missing bookmark is only reported through Msg.error; the method then returns
			// normally without throwing.
			if (bookmarkExists(bookmarkName)) {

				if (log.isDebugEnabled()) {
					log.debug("Inserimento nel bookmark '" + bookmarkName + "' il testo '" + bookmarkValue + "'...");
				}
				// seleziona il range associato al bookmark
				Dispatch myBookmark = Dispatch.call(
						activeDocument, "Bookmarks", new Object[] { bookmarkName }).toDispatch();
				Dispatch myRange = Dispatch.get(myBookmark, "Range").toDispatch();				
				
				// If the bookmark's range holds a field, the value goes into the first field's
				// Result, so the field itself stays in the document. Otherwise the text replaces
				// the whole range.
				Dispatch myFields = Dispatch.call(myRange, "Fields").toDispatch();
				
				// controlla se il bookmark e' associato ad un campo
				boolean isFormField = false;
				if (myFields != null) {
					// conta i fields associati al bookmark

					if ( log.isTraceEnabled() ) {
						log.trace( "chiamo il count" ); 
					}
					// Count comes back as a short; any value above zero takes the field path.
					short fieldsCount = Dispatch.get(myFields, "Count").toShort();
					
					if ( log.isTraceEnabled() ) {
						log.trace("- bookmark fields count: " + fieldsCount);						
					}
					if (fieldsCount > 0) {
						if ( log.isTraceEnabled() )						
							log.trace("il bookmark è associato ad un field");
						// NB il primo field e' a indice 1 non 0
						Dispatch field = Dispatch.call(myFields, "Item", new Object[] { new Variant(1) }).toDispatch();
						// Result is the range showing the field's current output; setting its Text
						// changes what the field displays.
						Dispatch result = Dispatch.call(field, "Result").toDispatch();
						if ( log.isDebugEnabled() )						
							log.debug("imposto il valore '" + bookmarkValue + "' sul field invece che sul bookmark '" + bookmarkName + "'");
						Dispatch.put(result, "Text", bookmarkValue);
						isFormField = true;
					}
				}

				if (!isFormField) {
					// se non ci sono fields associati al bookmark, 
					// procedi a scrivere sul bookmark
					if ( log.isTraceEnabled() )						
						log.trace("imposto il valore '" + bookmarkValue + "' sul bookmark '" + bookmarkName + "'");					
					// Replacing the range text removes the bookmark in Word, so it is recreated
					// below around the same range, which now holds the new text.
					Dispatch.put(myRange, "Text", bookmarkValue);
					
					// ricrea il bookmark attorno al nuovo range
					if ( log.isTraceEnabled() )						
						log.trace("- ricreo il bookmark '" + bookmarkName + "' attorno al range");					
					// Bookmarks.Add gets only a name, so it takes the current selection as its
					// range; selecting the updated range first makes the new bookmark span exactly
					// the inserted text.
					Dispatch.call(myRange, "select");
					
					Dispatch bookmarks = Dispatch.get(activeDocument, "Bookmarks").toDispatch();
					Dispatch.call(bookmarks, "Add", new Object[] { bookmarkName });
				}
			} else {
				Msg.error(DocWordProcessor.class, "bookmarkNotFound", new LocParameter[]{ new LocParameter("bookmarkName", bookmarkName)});
			}
		} catch (ComFailException ex) {
			// With "quit", a COM failure here closes Word entirely instead of bringing it to the
			// front.
			throw handleComFailException(ex, "quit");
		} catch (Exception e) {
			launchException(e);
		}
	}
	
	@Override
	public void clearABookmark(String bookmarkName) throws DocWordProcessorException {
		try {
			// seleziono il bookmark
			Dispatch myBookmark = Dispatch.call(activeDocument, "Bookmarks", new Object[] {bookmarkName }).toDispatch();
			// log message
			log.trace("Eliminazione testo dal bookmark '" + bookmarkName + "'");			
			// There is no existence check: an unknown name makes the Bookmarks call fail, and
			// launchException reports it.
			Dispatch bookmarkRange = Dispatch.get(myBookmark, "Range").toDispatch();
			Dispatch.put(bookmarkRange, "Text", "");			
		} catch (Exception e) {
			launchException(e);
		}		
	}

	@Override
	public void createABookmark(String bookmarkName) throws DocWordProcessorException {
		try {
			Dispatch bookmarks = Dispatch.get(activeDocument, "Bookmarks").toDispatch();
			// Only a name is passed, so the new bookmark wraps whatever is currently selected.
			Dispatch.call(bookmarks, "Add", new Object[] {bookmarkName});			
		} catch (Exception ex) {
			launchException(ex);
		}		
	}	
	
	@Override
	public void deleteABookmark(String bookmarkName) throws DocWordProcessorException {
		try {
			// seleziono il bookmark
			log.trace("Cancellazione bookmark " + bookmarkName);			
			Dispatch myBookmark = Dispatch.call(activeDocument, "Bookmarks", new Object[] {bookmarkName }).toDispatch();			
			// Delete removes only the bookmark marker; the text it enclosed stays in the document.
			Dispatch.call(myBookmark, "Delete");
		} catch (Exception ex) {
			log.trace("Cancellazione bookmark " + bookmarkName + " non riuscita");
			launchException(ex);			
		}
	}	
	
	@Override
	public void selectABookmark(String bookmarkName) throws DocWordProcessorException {
		try {
			if (bookmarkExists(bookmarkName)) {
				// seleziono il bookmark
				Dispatch myBookmark = Dispatch.call(activeDocument, "Bookmarks", new Object[] {bookmarkName }).toDispatch();			
				log.trace("Selezione bookmark '" + bookmarkName+ "'...");				
				// Selecting moves Word's cursor onto the bookmark; the initSelection call that
				// follows makes later cursor and insert calls start there.
				Dispatch.call(myBookmark, "select");
				log.trace("Selezione avvenuta.");			
				// inizializzo l'oggetto selection direttamente sulla selezione corrente
				initSelection();	
			} else {
				Msg.error(DocWordProcessor.class, "bookmarkNotFound", new LocParameter[]{ new LocParameter("bookmarkName", bookmarkName)});
			}
		} catch (Exception e) {
			launchException(e);
		}		
	}

	@Override
	public void endOfBookmark(String bookmarkName)  throws DocWordProcessorException {
		try {
			// get the bookmark
			Dispatch myBookmark = Dispatch.call(activeDocument, "Bookmarks", new Object[] {bookmarkName }).toDispatch();
			// go to the end of the bookmark
			log.debug("go to the end of bookmark " + bookmarkName);			
			Dispatch.put(myBookmark,"end","1");
		} catch (Exception e) {
			launchException(e);
		}
	}

	/**
	 * There is no try/catch here, so a COM failure escapes as JACOB's unchecked exception, not a
	 * DocWordProcessorException. start and end go to Document.Range unchanged, so the Variants
	 * from startRange and endRange can be passed back in.
	 */
	@Override
	public void createBookmarkAroundRange(String bookmarkName, Object start, Object end) throws DocWordProcessorException {
		// seleziono l'intervallo di inizio fine della selezione
		Dispatch myRange = Dispatch.call(activeDocument, "Range", new Object[] { start, end }).toDispatch();
						
		// rendo attiva al selezione
		Dispatch.call(myRange, "select");
		
		// creo il novo bookmark
		Dispatch bookmarks = Dispatch.get(activeDocument, "Bookmarks").toDispatch();
		Dispatch.call(bookmarks, "Add", new Object[] {bookmarkName});
	}

	@Override
	public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException {
		//		selezionare il bookmark
		selectABookmark(bookmarkName);
		// selectABookmark already reports a missing bookmark and returns normally; this check then
		// yields null instead of reading whatever happens to be selected.
		if (!bookmarkExists(bookmarkName)) {
			return null;
		}
		
		//		elaborare il testo del bookmark
		Dispatch myRange = Dispatch.get(mySelection, "Range").toDispatch();
		// Reads the bookmark's text through the selection that selectABookmark just placed on it.
		Variant text = Dispatch.get(myRange, "text");
		return text.getString();
	}

	@Override
	public Object startRange() throws DocWordProcessorException {
		// Returns the raw Variant position where the current selection starts; endRange does the
		// same for its end.
		Dispatch myRange = Dispatch.get(mySelection, "Range").toDispatch();
		return Dispatch.get(myRange, "start");
	}
	
	@Override
	public Object endRange() throws DocWordProcessorException {
		Dispatch myRange = Dispatch.get(mySelection, "Range").toDispatch();
		return Dispatch.get(myRange, "end");
	}

	@Override
	public void endOfSelection() throws DocWordProcessorException {
		try {
			// Uses the same EndKey unit as goToEnd, passed as a string; the MoveLeft that follows
			// steps the cursor one character back from that end.
			Dispatch.call(mySelection, "EndKey", new Object[] { "6" });
			Dispatch.call(mySelection, "Moveleft");			
		} catch (Exception e) {
			launchException(e);
		}		
	}

	@Override
	public void selectAll() throws DocWordProcessorException {
		try {
			goToStart();
			Dispatch.call(activeDocument, "Range").toDispatch();
			log.trace("Selecting all...");			
			// This is goToEnd's EndKey call with an extra second argument; with goToStart having
			// put the cursor at the beginning, it is what the method relies on to cover the whole
			// text.
			Dispatch.call(mySelection, "EndKey", new Object[]{ new Variant(6), new Variant(1) });			
		} catch (Exception e) {
			launchException(e);
		}
	}

	@Override
	public void copy() throws DocWordProcessorException {
		try {
			log.trace("Copying...");			
			Dispatch.call(mySelection, "Copy");			
		} catch (Exception e) {
			launchException(e);
		}		
	}
	
	@Override
	public void paste() throws DocWordProcessorException {
		try {
			log.trace("Pasting...");			
			Dispatch.call(mySelection, "paste");
			// Calls select again on the Selection after pasting, so it stays the active selection
			// for the calls that follow.
			Dispatch.call(mySelection, "select");			
		} catch (Exception e) {
			launchException(e);
		}		
	}

	// Inserisce in corrispondenza del cursore una tabella
	@Override
	public void addTable(Integer rowCount, Integer colCount) throws DocWordProcessorException {
		try {
			// rowCount and colCount must be non-null; a null fails on this log line and is
			// reported through launchException.
			log.trace("Creazione nuova tabella " + rowCount.toString()+ "X" + colCount.toString());			
			Dispatch range = Dispatch.call(mySelection, "Range").toDispatch();
			Dispatch tables = Dispatch.call (activeDocument, "Tables").toDispatch();
			// The table is inserted at the current selection's range and replaces myTable, so
			// later row and cell calls go to it.
			myTable = Dispatch.call(tables, "Add",new Object[] { range, new Variant(rowCount), new Variant(colCount)}).toDispatch();
						
			Dispatch rows = Dispatch.call(myTable, "Rows").toDispatch();
			
			Dispatch row = Dispatch.get(rows, "First").toDispatch();

			// Marks the first row as a heading row, so Word repeats it at the top of each page the
			// table spans.
			Dispatch.put(row, "HeadingFormat", new Variant(true));						
		} catch (Exception e) {
			launchException(e);
		}
	}	
	
	@Override
	public void getLastTable() throws DocWordProcessorException {
		try {
			Dispatch tables = Dispatch.call (activeDocument, "Tables").toDispatch();
			Object count = Dispatch.get(tables, "Count");
			// Word collections are 1-based, so Item(Count) is the last table; with no tables,
			// Item(0) fails and launchException reports it.
			myTable = Dispatch.call(tables, "Item", new Object[] {count}).toDispatch();						
		} catch (Exception e) {
			launchException(e);
		}
	}

	@Override
	public void getTable(Object tableName) throws DocWordProcessorException {
		try {
			Dispatch tables = Dispatch.call (activeDocument, "Tables").toDispatch();
			if ( log.isTraceEnabled() ) {
				log.trace( "tables=" + tables ); 				
			}					
			// Whatever the caller passes is wrapped in a Variant and handed to Tables.Item
			// unchanged.
			myTable = Dispatch.call(tables, "Item", new Object[] {new Variant(tableName)}).toDispatch();						
		} catch (Exception e) {
			launchException(e);
		}
	}
	
	@Override
	public void addRow() throws DocWordProcessorException {
		
		log.trace("Aggiunta nuova riga alla tabella");
		
		try {
			Dispatch Rows = Dispatch.get(myTable, "Rows").toDispatch();
			// Rows.Add with no argument appends a row at the end of myTable.
			Dispatch.call(Rows,"Add");
		} catch (Exception e) {
			log.trace("Tabella non trovata, eseguire prima GetTable()");
			launchException(e);
		}
	}

	@Override
	public void writeToCell(Integer row, Integer col, String data) throws DocWordProcessorException {
		
		try{
			log.trace("Inserimento testo \"" + data + "\" nella cella " +	row + "," + col);
			
			// Row and column are 1-based Word indexes, passed straight to Table.Cell.
			Dispatch cell = Dispatch.call(myTable, "Cell", new Object[] { row, col }).toDispatch();
			
			Dispatch tabrange = Dispatch.call(cell, "Range").toDispatch();
			
			// InsertAfter appends to text already in the cell; it does not replace it.
			Dispatch.call(tabrange, "InsertAfter", new Object[] { data });
			
			}catch (Exception e){
				launchException(e);
			}
	}

	@Override
	public void writeToCell(String[] textToInsert) throws DocWordProcessorException {	
	
		try {
			Dispatch Rows = Dispatch.get(myTable, "Rows").toDispatch();
			short countRow = Dispatch.get(Rows, "Count").toShort();		
			
				// Grows the table so that row length+1 exists. With a one-row table and 3 values,
				// i runs 1 to 3 and adds 3 rows, giving 4; with 2 rows already, it adds 2.
				for(int i = countRow;i <= textToInsert.length;i++){
						addRow();
				}
				
				for(int i = 0;i < textToInsert.length;i++){
						// Values start at row 2, below the heading row, and all go into column 1.
						writeToCell(new Integer(i + 2),new Integer(1),
								 textToInsert[i]);
				}
			}catch (Exception e){
				   launchException(e);
		}							
	}


	@Override
	public void writeToCell(String[][] textToInsert) throws DocWordProcessorException {
		
		try{
	 		Dispatch Rows = Dispatch.get(myTable, "Rows").toDispatch();
			
			short countRow = Dispatch.get(Rows, "Count").toShort();		
				
			// The same growth rule as the one-column version: a one-row table with a 2-row array
			// gets rows for i = 1 and 2, ending with 3 rows.
			for(int i = countRow;i <= textToInsert.length ;i++){
				addRow();
			}
				
			int col = 1;
				
			for(int i = 0;i < textToInsert.length;i++){

				for(int h = 0;h < textToInsert[i].length;h++){
							
					// Array row i goes to table row i+2 and array column h to table column h+1; a
					// 2×3 array fills rows 2–3, columns 1–3.
					writeToCell(new Integer(i + 2),new Integer(h + col),
								textToInsert[i][h]);
					}
				}	
			} catch (Exception e){
				launchException(e);
			}
	}

	@Override
	public void prepareTableForResolver() throws DocWordProcessorException {
		try{
				int h,i;
				Dispatch col = Dispatch.call(myTable, "Columns").toDispatch();
				Object colCount = Dispatch.get(col,"Count");				
				Dispatch row = Dispatch.call(myTable, "Rows").toDispatch();
				Object rowCount = Dispatch.get(row,"Count");				
				// Count values come back as Variants and are turned into ints for the loops below.
				int numcolonne= ((Variant)colCount).getInt();
				int numrighe = ((Variant)rowCount).getInt();
	
				// A single heading row just gets one empty data row added. With zero rows, neither
				// branch runs and nothing changes.
				if(numrighe==1){
					addRow();
					return;
				} else {
					if (numrighe>=2){
						log.trace("Pulizia riga 2...");
						
						// Clears the contents of every cell in row 2 but keeps the cells
						// themselves.
						for (h = 1; h <= numcolonne; h++) {
									Dispatch cell = Dispatch.call(myTable, "Cell",new Object[] {new Integer(2),new Integer(h)}).toDispatch();
									Dispatch tabrange = Dispatch.call(cell, "Range").toDispatch();
									Dispatch.call(tabrange, "Delete");							
						}
						log.trace("Cleaned. Cancellazione righe superflue...");
						// Deletes from the last row down to row 3, so earlier indexes stay valid;
						// with 5 rows it deletes 5, 4, then 3, leaving the heading row and one
						// empty data row.
						for(i=numrighe;i>2;i--){
							Dispatch riga = Dispatch.call(row,"Item", new Object[] {new Integer(i)}).toDispatch();
							Dispatch.call(riga,"Delete");
						}
						log.trace("Righe superflue eliminate");
					} 		
				}			
		} catch (Exception e){
			launchException(e);
		}
	}

	@Override
	public void goToStart() throws DocWordProcessorException {
		try {
			// HomeKey uses the same unit that goToEnd passes to EndKey; selectAll relies on this
			// call to put the cursor at the start.
			Dispatch.call(mySelection, "HomeKey", new Object[]{ new Variant(6) });
		} catch (Exception e){
			launchException(e);
		}
	}
	
	@Override
	public void goToEnd() throws DocWordProcessorException {
		try {
			Dispatch.call(mySelection, "EndKey", new Object[]{ new Variant(6) });
		} catch (Exception e){
			launchException(e);
		}
	}
	
	// Riempie la listBkmk con i bookmarks trovati
	@Override
	public List<DocDACModelliSegnalibri> getBookmarks() throws DocWordProcessorException {
		
		try {
			Dispatch myBookmarks = Dispatch.call(activeDocument, "Bookmarks").toDispatch();
			Object count = Dispatch.get(myBookmarks,"Count");
	
			List<DocDACModelliSegnalibri> listBkmk = new ArrayList<DocDACModelliSegnalibri>();
			
			// Bookmarks are read by 1-based index up to Count; each entry carries only the
			// bookmark name.
			for(int i = 1;i <= ((Variant)count).getInt();i++){
				Dispatch bkmk = Dispatch.call(myBookmarks,"Item", new Object[] { new Variant(i) }).toDispatch();
				String name = Dispatch.get(bkmk,"Name").getString();
				DocDACModelliSegnalibri segnalibro = new DocDACModelliSegnalibri();
				segnalibro.setSegnalibro(name);
				listBkmk.add(segnalibro);
			}
			return listBkmk;
		} catch (Exception e) {
			launchException(e);
			return null;
		}		
	}

	// Riempie l'ArrayList da trasformare col costruttore delle tabelle SQL
	@Override
	public List getTables() throws DocWordProcessorException {
		
		try {

			List tableList = new ArrayList();
			Dispatch tables = Dispatch.call (activeDocument, "Tables").toDispatch();
			Object tCount = Dispatch.get(tables, "Count");
			
			for(int i = 1;i <= ((Variant)tCount).getInt();i++){
				
				Dispatch tempTable = Dispatch.call(tables, "Item",new Object[] { new Variant(i) }).toDispatch();
				Dispatch col = Dispatch.call(tempTable, "Columns").toDispatch();			
				Object colCount = Dispatch.get(col,"Count");
				DocDACModelliElenchi tabella = new DocDACModelliElenchi(); 
				
				// Tables get no real name: each is labelled with its 1-based position as a string,
				// such as "1" or "2", alongside its column count.
				tabella.setNomeTabella(new Long(i).toString());
				tabella.setColonneTabella(new Integer(((Variant)colCount).getInt()));
				
				tableList.add(tabella);
			}
			
			return tableList;
		} catch (Exception e) {
			launchException(e);
			return null;
		}
	}	
	
	@Override
	public void pageBreak() throws DocWordProcessorException {
		try {
			log.trace("Inserting page break...");			
			Dispatch.call(mySelection, "InsertBreak");			
		} catch (Exception e) {
			launchException(e);
		}
	}
		
	@Override
	public void print(int copie) throws DocWordProcessorException {
		try {
			// PrintOut goes to the application, so it prints the document Word considers active;
			// only the copy count varies between calls.
			Dispatch.call(myWord, "PrintOut", new Object[] { new Variant(false),
															 new Variant(false), 
															 new Variant(0),
															 new Variant(""),
															 new Variant(""),
															 new Variant(""),
															 new Variant(0), // Item
															 new Variant(copie), // Copies
														   });
		} catch (Exception e) {
			launchException(e);
		}
	}	
	
	@Override
	public void printPreview() throws DocWordProcessorException {
		try {
			Dispatch.call(activeDocument, "PrintPreview");
		} catch (Exception e) {
			launchException(e);
		}
	}	

	private void initSelection()  throws DocWordProcessorException {
		try {
			log.trace("Inizializzazione Selection Obj...");			
			// Selection belongs to the application, not to a document, so it is fetched again
			// whenever the document or cursor position changes.
			mySelection = myWord.getProperty("Selection").toDispatch();
			if (mySelection != null) log.trace("Selection initialized.");			
		} catch (Exception e) {
			launchException(e);
		}					
	}

	private String version() throws DocWordProcessorException {
		try {	
			Object name = myWord.getProperty("name");
			Object vers = myWord.getProperty("version");
			System.out.println("class=" + vers.getClass().getName());
			return name.toString() +" " + vers.toString();
		} catch (Exception e) {
			launchException(e);
		}
		return null;
	}

	public String getVersion() throws DocWordProcessorException {
		try {	
			// Returns Word's Version property as text.
			Object vers = myWord.getProperty("version");
			return vers.toString();
		} catch (Exception e) {
			launchException(e);
		}
		return null;
	}
	
	public String getVersionWithBuild() throws DocWordProcessorException {
		try {	
			// The Build string, such as "12.0.6425", is what isPDFConversionAvailable splits into
			// major, minor and build.
			Object vers = myWord.getProperty("Build");
			return vers.toString();
		} catch (Exception e) {
			launchException(e);
		}
		return null;
	}	

	/**
	 * True only for major 12, minor 0 and build 6425 or higher; any other major is left to the
	 * caller.
	 */
	static boolean isWord2007SP2OrHigherInstalled(int major, int minor, int build) {		
		return ( major == 12 && minor == 0 && build >= 6425 );		
	}
	
	public boolean isPDFConversionAvailable() throws DocWordProcessorException {

		// estraggo il numero di versione di Word
		String version = getVersionWithBuild();
		
		if ( log.isDebugEnabled() ) {
			log.debug("version is: " + version);
		}

		// discretizzo le parti
		String [] parts = version.split("\\.");
		
		if ( log.isTraceEnabled() ) {
			log.trace("version parts=" + CmnUtils.asList(parts));
		}
		
		// Major is taken from the text before the first dot, or from the whole string when there
		// is no dot.
		int idx = version.indexOf('.');
		String majorStr = version;
		if ( idx != -1 ) {
			majorStr = version.substring(0, idx);		    
		}
		if ( log.isTraceEnabled() ) {
			log.trace("major=" + majorStr);
		}		
		
		int major = Integer.parseInt(majorStr);
		int minor = 0;
		int build = 0;
		
		if ( parts.length > 1 ) {
			minor = Integer.parseInt(parts[1]);
			if ( log.isTraceEnabled() ) {
				log.trace("minor=" + minor);
			}			
		}
		
		if ( parts.length > 2 ) {
			build = Integer.parseInt(parts[2]);
			if ( log.isTraceEnabled() ) {
				log.trace("build=" + build);
			}			
		}
		
		// Word 2010
		if ( major > 12 || isWord2007SP2OrHigherInstalled(major, minor, build)) {
			log.info("Word 2010 o Word 2007 SP2 installato");
			return true; 
		} 

		if ( major == 12 ) {
			if ( log.isDebugEnabled() ) {
				log.debug("Verifico se è installato: Microsoft Office 2007 Add-in: Save as PDF or XPS");
			}
			// Word 2007 (originale o SP1)
			String expPdfPath = DocUtils.searchIntoRegistry(
						"HKEY_LOCAL_MACHINE" , 
						"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Components\\0E5C161912A2A6C4C93C76678926C56C", 
						"000021092B0001400000000000F01FEC");
			if ( expPdfPath  != null ) {				
				log.info("Microsoft Office 2007 Add-in: Microsoft Save as PDF or XPS --> installed: " + expPdfPath);
				return true;
			} else {
				if ( log.isDebugEnabled() ) {
					log.debug("Verifico se è installato: Microsoft Office 2007 Add-in: Save as PDF");
				}
				expPdfPath = DocUtils.searchIntoRegistry(
							"HKEY_LOCAL_MACHINE", 
							"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Installer\\UserData\\S-1-5-18\\Components\\0E5C161912A2A6C4C93C76678926C56C", 
							"000021090B0001400000000000F01FEC" 
							);
				if ( expPdfPath != null ) {
					log.info("Microsoft Office 2007 Add-in: Microsoft Save as PDF --> installed: " + expPdfPath);
					return true;
				}
				
				// When neither value exists, only a warning is logged and the method returns
				// false.
				log.warn("Microsoft Office 2007 (originale o SP1) rilevato.\n" 
				+ "Per la conversione in PDF installare il seguente componenete: Microsoft Office 2007 Add-in: Microsoft Save as PDF\n" 
				+ "http://www.microsoft.com/it-IT/download/details.aspx?id=9943");
			}
		}
		
		return false;
	}
		
	private boolean bookmarkExists(String bookmarkName) throws DocWordProcessorException {
		try {
			Dispatch myBookmarks = Dispatch.call(activeDocument, "Bookmarks").toDispatch();
			boolean exists = false;
			
			// Relies on the Bookmarks collection's Exists method, so an unknown name gives false
			// rather than a COM error.
			if( Dispatch.call(myBookmarks, "exists", new Object[]{ bookmarkName }).toBoolean() ) {
				exists = true;
			}
			if (log.isTraceEnabled()) log.trace("bookmark '" + bookmarkName + "' " + (exists ? "exists" : "not exists"));
			return exists;
		} catch (Exception e) {
			launchException(e);
			return false;
		}
	}

	private boolean isEmpty(String bookmarkName) throws DocWordProcessorException {
		/* la funzione restituisce true se il bookmark non contiene alcun valore */		
		try {
			Dispatch bookmark = Dispatch.call(activeDocument, "Bookmarks", new Object[]{  bookmarkName }).toDispatch();			
			if (!Dispatch.get(bookmark, "empty").toBoolean()) {					
				return false;
			}
			return true;
		} catch (Exception e) {
			launchException(e);
			return false;
		}
	}
	
	/**
	 * Always throws. Before that it tries to make Word visible when myWord is set, so the user can
	 * see it, and it logs but ignores any failure while doing so. Callers' "return null" lines
	 * after it exist only to satisfy the compiler.
	 */
	private void launchException(Exception e) throws DocWordProcessorException {
		try {
			if (myWord != null) show(true);
		} catch (Exception ex) {
			log.error("Word not visible...");
			ex.printStackTrace();
		}
		throw new DocWordProcessorException("Si è riscontrato un problema con MS-Word, l'elaborazione in corso sarà bloccata.\n\n" + e.getMessage(), e);
	}

	public static void cacthAndDestroyWordProcessor() {
		// Word processes are killed only when the user confirms the destroyWord warning.
		if (MsgDACContainer.showWarning(DocWordProcessor.class, "destroyWord")) {
			killWordProcessor();
		}
	}

	public static void killWordProcessor() {
		killWindowsProcess("winword.exe");
	}

	public static void killWindowsProcess(String processName) {

		// Queries WMI for every Win32_Process and terminates each one whose Caption matches
		// processName, ignoring case, so all running instances are ended, not only the one this
		// class started.
		ActiveXComponent objWMIService = 
			new ActiveXComponent("winmgmts:{impersonationLevel=impersonate}"); 
		
		Variant[] arg = new Variant[] { new Variant("Win32_Process")}; 
		Dispatch objProcs = objWMIService.invoke("InstancesOf",arg).toDispatch();

		EnumVariant enumProcs = Dispatch.get(objProcs, "_newenum").toEnumVariant();
	  
		while (enumProcs.hasMoreElements()) {
			Dispatch objProcess = enumProcs.Next().toDispatch();
			String strCaption = Dispatch.get(objProcess, "Caption").toString();
			log.debug("Process Name: " + strCaption);

			if (strCaption.equalsIgnoreCase(processName)) {
				System.out.println("termino " + processName.toUpperCase());
				Variant result = Dispatch.call(objProcess, "Terminate");
				System.out.println("result = "+ result);
			}
		}
	}

	public void mailMerge() {	 
		// Executes the mail merge set up on the active document; there is no try/catch, so COM
		// failures escape unwrapped.
		Dispatch mailMerge = Dispatch.get(activeDocument,"MailMerge").toDispatch();
		Dispatch.call(mailMerge, "Execute");
	}	

	@Override
	public void detachApplication() throws DocWordProcessorException {
		// rilascio l'applicazione di word liberando il thread corrente
		ComThread.Release();
		detached = true;
	}

	public static FileFilter getFileFilter() {
		// Limits a file chooser to .doc and .docx files.
		return new CmnFileFilter(new String [] {"doc", "docx"} , "Documenti Microsoft Word");
	}

	/**
	 * The status bar, if given, is set up for 4 steps, and next is called 4 times: init, convert,
	 * close and done. A null status is allowed.
	 */
	public static File convertToPDF(File file, CtlStatusAdapter status) throws DocWordProcessorException {
				
		// creo l'handler al file pdf
		File pdfFile = DocUtils.getFileWithPdfExtension(file);		

		// init della barra di stato (se esiste)
		if (status != null) status.init(4);			
		
		// init word processor
		if (status != null) status.next("Inizializzazione...");			
		DocMSWord word = new DocMSWord();
		word.initWordProcessor();	
		
		try {
			// converto il documento
			if (status != null) status.next("Conversione in formato PDF/A...");
			// Passes the derived PDF file and requests PDF/A output.
			pdfFile = word.convertToPDF(file, pdfFile, true);
			
			// chiudo il programma
			if (status != null) status.next("Conversione in formato PDF/A....");
		} finally {
			// Quit runs in finally, so the Word started here is closed even when the conversion
			// throws.
			word.quit();
		}
		if (status != null) status.next("Conversione in formato PDF/A... completata!");			
	
		return pdfFile;
	}

	public File convertToPDF(File file, File pdfFile, boolean pdfA1Format) throws DocWordProcessorException {
		
		try {

			if (log.isDebugEnabled())
				log.debug("file to convert=" + file);

			// Without a target, the PDF goes next to the source file with a .pdf extension.
			if (pdfFile == null)
				pdfFile = DocUtils.getFileWithPdfExtension(file);

			// Opens the file writable, exports it, then closes it, leaving the Word instance
			// running for the caller to quit.
			openDocument(file, false);
			exportToPDF(pdfFile.getCanonicalPath(), pdfA1Format);
			closeDocument();
			
			return pdfFile;

		} catch (IOException ex) {
			throw new DocWordProcessorException("Si è verificato un errore di I/O durante l'accesso al file da convertire in PDF.", ex);
		}		
	}

	/**
	 * Esporta il documento attivo in formato PDF
	 * 
	 * @param outputFileName
	 * @param pdfA1Format
	 */
	void exportToPDF(String outputFileName, boolean pdfA1Format) {
        // Export the ActiveDocument to a PDF file
        final int exportFormat = 17; //PDF as a Variant for use in ActiveX Automation
        final boolean openAfterExport = false;
        final int optimizeFor = 0;
        final int range = 0;
        final int from = 1;
        final int to = 1;
        final int item = 0;
        final boolean includeDocProps = true;
        final boolean keepIRM = true;
        final int createBookmarks = 0;
        final boolean docStructureTags = true;
        final boolean bitmapMissingFonts = true;
        // indica se generare il documento in formato PDF/A ISO 19005-1 (PDF 1.4)
        final boolean useISO19005_1 = pdfA1Format;        

        Variant varExportFormat = new Variant(exportFormat);
        Variant varOpenAfterExport = new Variant(openAfterExport);
        Variant varOptimizeFor = new Variant(optimizeFor);
        Variant varRange = new Variant(range);
        Variant varFrom = new Variant(from);
        Variant varTo = new Variant(to);
        Variant varItem = new Variant(item);
        Variant varIncludeDocProps = new Variant(includeDocProps);
        Variant varKeepIRM = new Variant(keepIRM);
        Variant varCreateBookmarks = new Variant(createBookmarks);
        Variant varDocStructureTags = new Variant(docStructureTags);
        Variant varBitmapMissingFonts = new Variant(bitmapMissingFonts);
        Variant varUseISO19005_1 = new Variant(useISO19005_1);

        log.info("invoking ExportAsFixedFormat [PDF]: path="+ outputFileName+", PDF/A="+pdfA1Format);
        // callN passes the arguments in exact positional order, which must match
        // ExportAsFixedFormat's parameters; each local's name gives its slot, ending with the
        // PDF/A flag. There is no try/catch, so failures escape unwrapped.
        Dispatch.callN(activeDocument, "ExportAsFixedFormat", new Object[] {
        		outputFileName, 
        		// outputFileName should be a String with complete path
        		// e.g. "C:\\PDFfiles\\Doc1.pdf"
        		varExportFormat, varOpenAfterExport,
                varOptimizeFor, varRange, varFrom, varTo, varItem, varIncludeDocProps,
                varKeepIRM, varCreateBookmarks, varDocStructureTags,
                varBitmapMissingFonts, varUseISO19005_1 });
    }	
	
	/**
	 * @param initializationDelay the initializationDelay to set
	 */
	public void setInitializationDelay(long initializationDelay) {
		// The new value matters only if it is set before the first initWordProcessor in this JVM,
		// because the delay is applied once, on first activation.
		System.out.println("imposto il delay inizializzazione a "+initializationDelay+" ms");
		this.initializationDelay = initializationDelay;
	}
	
	/**
	 * @return the initializationDelay
	 */
	public long getInitializationDelay() {
		return initializationDelay;
	}	
	
	private void unisciDocumento(File file) throws DocWordProcessorException {
		Variant fileName = new Variant(file.getAbsolutePath()); 
		Variant range = new Variant("");
		Variant confirmConversions = new Variant(false);
		Variant link = new Variant(false);
		Variant attachment = new Variant(false);
		
		// inserisco il file
		Dispatch.callN(mySelection, "InsertFile", new Object[] { fileName
				,range
				,confirmConversions
				,link
				,attachment
				});
		
		// inserisco il page break
		pageBreak();
	}

	public void insertImageIntoBookmark(String bookmarkName, File immagine) throws DocWordProcessorException {
		Variant fileName = new Variant(immagine.getAbsolutePath()); 
		Variant linkToFile = new Variant(false);
		Variant saveWithDocument = new Variant(true);
		
		// inserisco l'immagine
		selectABookmark(bookmarkName);
		if (!bookmarkExists(bookmarkName)) {
			return;
		}
		// The picture is added at the selection placed on the bookmark; linkToFile false with
		// saveWithDocument true embeds the image in the document.
		Dispatch myInlineShapes = Dispatch.get(mySelection, "InlineShapes").toDispatch();
		Dispatch.callN(myInlineShapes, "AddPicture", new Object[] { fileName
				,linkToFile
				,saveWithDocument
				});
	}

	/**
	 * Indica se il documento corrente risulta protetto. L implementazione deve ritornare
	 * true se e solo se viene restituito un valore da getProtectionType() diverso da -1	
	 */
	@Override
	public boolean isDocumentProtected() throws DocWordProcessorException {
		// getProtectionType returns an Integer, so the cast holds; any value other than -1 counts
		// as protected.
		Integer protectionType = (Integer) getProtectionType();
		boolean protetto = !new Integer(wdNoProtection).equals(protectionType);
		
		if (log.isTraceEnabled()) {
			log.trace("isDocumentProtected --> " + protetto);	
		}

		return protetto;
	}

	/**
	 * *
	 * protetto:
	 * 	0 = wdAllowOnlyRevisions
	 *  1 = wdAllowOnlyComments
	 *  2 = wdAllowOnlyFormFields
	 *  3 = wdAllowOnlyReading
	 *	-1 = wdNoProtection
	 **/
	@Override
	public Object getProtectionType() throws DocWordProcessorException {
		try {
			// A COM failure while reading the property quits Word through handleComFailException
			// before the exception is thrown.
			int protectionType = Dispatch.get(activeDocument,
					"ProtectionType").toInt();

			if (log.isTraceEnabled()) {
				log.trace("ProtectionType = " + protectionType);
			}
				
			return new Integer(protectionType);			
		} catch (ComFailException ex) {
			throw handleComFailException(ex, "quit");
		}
	}

	@Override
	public void protectDocument(Object protectionType, String password) throws DocWordProcessorException {
		try {
			// A null protectionType falls back to read-only protection; a non-Integer value fails
			// the cast with ClassCastException, which is not wrapped.
			int type = protectionType != null ? ((Integer)protectionType).intValue() : wdAllowOnlyReading;
			boolean noReset = false;
			boolean useIRM = false;
			boolean enforceStyleLock = true;
			
			if (log.isDebugEnabled()) {
				log.debug("ActiveDocument.Protect Type:=" + type);
			}
			
			// attua la protezione
			Dispatch.call(activeDocument, "Protect",
					new Object[]{
						new Variant(type),
						new Variant(noReset),
						password,
						new Variant(useIRM),
						new Variant(enforceStyleLock)	
					});									
		} catch (ComFailException ex) {
			throw handleComFailException(ex, "quit");
		}
	}

	@Override
	public void unprotectDocument(String password) throws DocWordProcessorException {
		try {
			if (log.isDebugEnabled()) {
				log.debug("ActiveDocument.Unprotect");
			}			
			Dispatch.call(activeDocument, "Unprotect", new Object[] { password });			
		} catch (ComFailException ex) {
			throw handleComFailException(ex, "quit");
		}		
	}

	
	/**
	 * Returns the exception instead of throwing it, so callers write "throw
	 * handleComFailException(...)". With action "quit" it closes Word; otherwise it brings Word to
	 * the front, and only when myWord is set. Errors during that step are logged and do not
	 * replace the result.
	 */
	DocWordProcessorException handleComFailException(ComFailException ex, String action) {
		System.out.println("COM FAIL EXCEPTION");
		System.out.println("HResult=" + ex.getHResult());
		System.out.println("help context=" + ex.getHelpContext());
		System.out.println("Help file=" + ex.getHelpFile());
		System.out.println("Source=" + ex.getSource());
		System.out.println("Message=" + ex.getMessage());		
		ex.printStackTrace();	

		try {
			if (myWord != null) {
				if ( "quit".equals(action) ) {
					quit();
				} else {
					show(true);	
				}				
			}
		} catch (Exception e) {
			log.error("Word not visible...");
			e.printStackTrace();			
		}
		
		return new DocWordProcessorException("Si è riscontrato un problema con MS-Word, l'elaborazione in corso è stata bloccata.\n\n"
				+ ex.getMessage(), ex);
	}	
}
