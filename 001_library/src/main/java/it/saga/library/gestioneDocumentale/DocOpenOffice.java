/*
 * Drives an external OpenOffice or LibreOffice process over a UNO socket bridge to open, fill,
 * copy, save, print and convert documents. initWordProcessor must run first: it connects,
 * launching soffice in listening mode when the socket refuses, and caches the remote context,
 * service manager, component loader, URL transformer and configuration provider. newDocument or
 * openDocument then set the current-document handles that the bookmark, table, clipboard and
 * cursor methods read. Many actions go through runCommands, which dispatches ".uno:" commands to
 * the document's current frame, while bookmark, table and PDF work call the document API directly.
 * Static state holds install detection, whether this JVM launched the office, and cached
 * parameters that set the connection timeout and port.
 */
package it.saga.library.gestioneDocumentale;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.Variant;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.configuration.XTemplateInstance;
import com.sun.star.connection.ConnectionSetupException;
import com.sun.star.connection.NoConnectException;
import com.sun.star.container.XHierarchicalName;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNamed;
import com.sun.star.datatransfer.DataFlavor;
import com.sun.star.datatransfer.UnsupportedFlavorException;
import com.sun.star.datatransfer.XTransferable;
import com.sun.star.datatransfer.clipboard.XClipboard;
import com.sun.star.datatransfer.clipboard.XClipboardOwner;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.table.XCell;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XBookmarksSupplier;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.ucb.XFileIdentifierConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XInterface;
import com.sun.star.util.URL;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XPrintable;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnUtils;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;

/**
 * Classe che rappresenta il word processor OpenOffice / LibreOffice
 * 
 */
public class DocOpenOffice extends DocWordProcessor {

	private static final Log log = Log.getLog(DocOpenOffice.class);
	/**
	 * Subkeys under HKEY_LOCAL_MACHINE that getWindowsInstallPath probes in this order; the first
	 * one that yields a value decides the install path and which product flag is set.
	 */
	final static String REG_KEY_OPENOFFICE_INSTALLPATH = "SOFTWARE\\OpenOffice.org\\UNO\\InstallPath";
	final static String REG_KEY_OPENOFFICE4_INSTALLPATH = "SOFTWARE\\OpenOffice\\UNO\\InstallPath";
	final static String REG_KEY_LIBREOFFICE_INSTALLPATH = "SOFTWARE\\LibreOffice\\UNO\\InstallPath";
	/**
	 * Set to true only in getInitialObject, after a refused connection made this class launch
	 * soffice itself; isOpenOfficeStarted reports it.
	 */
	private static boolean ooStarted = false;
	/**
	 * Cached result of checkInstalled; null means not yet checked, so the registry lookup or the
	 * which probe runs at most once per JVM unless the Windows branch reassigns it.
	 */
	private static Boolean installed = null;
	/**
	 * libreOffice and apacheOpenOffice are set only as a side effect of getWindowsInstallPath.
	 * Only libreOffice changes getWordProcessorName, and on other systems neither is ever set, so
	 * the name stays "OpenOffice" there.
	 */
	private static boolean libreOffice = false;
	private static boolean apacheOpenOffice = false;

	/**
	 * Per-instance UNO handles filled lazily by initWordProcessor in dependency order: the context
	 * comes first because the service manager is read from it, and the loader, transformer and
	 * configuration provider are all created through that service manager.
	 */
	private XComponentContext xRemoteContext = null;

	private XMultiComponentFactory xRemoteServiceManager = null;
	private XComponentLoader xComponentLoader = null;
	/**
	 * myDocTemplate holds the document loaded by openDocument and is the one every bookmark and
	 * table lookup queries; myDocEmpty holds the blank hidden document from newDocument.
	 * closeDocument disposes whichever of the two is set.
	 */
	private XComponent myDocTemplate = null;
	private XComponent myDocEmpty = null;
	/**
	 * Current table chosen by getTable or getLastTable; addRow, both writeToCell forms and
	 * prepareTableForResolver act on it, so one of the two selectors must run first.
	 */
	private XTextTable myTextTable = null;
	private XModel xModel = null;
	private XTextDocument myDocTextDocument = null;
	private XText myDocText = null;
	private XMultiServiceFactory myDocFactory = null;
	/**
	 * Static, so one transformer and one configuration provider are shared by every instance: the
	 * first initWordProcessor creates them and later instances reuse them instead of asking their
	 * own service manager.
	 */
	private static XURLTransformer xTransformer = null;
	private static XMultiServiceFactory xConfigProvider = null;
	/**
	 * Parameter cache filled on demand by getParameters and dropped by clearParametersCache; it
	 * supplies the connection timeout in seconds and the isCitrix flag that changes the listening
	 * port.
	 */
	private static DocDACParametri parametri;

	public DocOpenOffice() {
	}

	/**
	 * The four icon getters load GIFs from an images folder resolved relative to this class on the
	 * classpath; the 20 and 32 suffixes separate the small variants from the Large ones.
	 */
	public ImageIcon getWpIcon() {
		return new ImageIcon(DocOpenOffice.class.getResource("images/soffice20.gif"));
	}

	public ImageIcon getWpModifyIcon() {
		return new ImageIcon(DocOpenOffice.class.getResource("images/sofficeModify20.gif"));
	}

	public ImageIcon getWpIconLarge() {
		return new ImageIcon(DocOpenOffice.class.getResource("images/soffice32.gif"));
	}

	public ImageIcon getWpModifyIconLarge() {
		return new ImageIcon(DocOpenOffice.class.getResource("images/sofficeModify32.gif"));
	}

	/**
	 * Creates a hidden blank Writer document through newDocComponent and makes it current for the
	 * text, model and dispatch-based methods. myDocTemplate is left as it was, so bookmark and
	 * table methods still refer to the document openDocument loaded last. The component loader
	 * comes from initWordProcessor, which must have run.
	 */
	public void newDocument() throws DocWordProcessorException {

		try {
			log.trace("Apertura nuovo documento...");
			myDocEmpty = newDocComponent("swriter");
			log.trace("Nuovo documento aperto.");
			myDocTextDocument = UnoRuntime.queryInterface(XTextDocument.class, myDocEmpty);
			xModel = UnoRuntime.queryInterface(XModel.class, myDocTextDocument);
		} catch (Exception ex) {
			log.trace("Creazione nuovo documento non riuscita.");
			throw newDocWordProcessorException(ex);
		}
		myDocText = myDocTextDocument.getText();
	}

	public void openDocument(File sourceFile, boolean readOnly) throws DocWordProcessorException {
		// The two-argument form always opens the document hidden.
		openDocument(sourceFile, readOnly, true);
	}

	public void openDocument(File sourceFile, boolean readOnly, boolean hidden) throws DocWordProcessorException {
		if (log.isDebugEnabled())
			log.debug("Apertura di: " + sourceFile + " (read only=" + readOnly + ")");

		myDocTemplate = loadDocumentFromURL(getFileUrl(sourceFile), readOnly, hidden);
		if (log.isTraceEnabled())
			log.trace("document=" + myDocTemplate);

		// A null component is treated as a load failure here, so later calls never run against a
		// missing document.
		if (myDocTemplate == null)
			throw new DocWordProcessorException("Si è verificato un errore durante il caricamento del documento: " + sourceFile.getPath());

		myDocTextDocument = UnoRuntime.queryInterface(XTextDocument.class, myDocTemplate);
		myDocText = myDocTextDocument.getText();
		if (log.isTraceEnabled())
			log.trace("document text=" + myDocText);

		xModel = UnoRuntime.queryInterface(XModel.class, myDocTextDocument);
		myDocFactory = UnoRuntime.queryInterface(XMultiServiceFactory.class, myDocTextDocument);

		if (log.isTraceEnabled())
			log.trace("Documento aperto con successo: " + sourceFile);

	}

	/**
	 * Saves through the SaveAs dispatch with the writer8 filter, the ODF text format, to the URL
	 * built by getFileUrl, whatever extension destinationFile has. Because it dispatches to the
	 * current controller's frame, the document needs a view; a UNO failure is rethrown through
	 * newDocWordProcessorException, which also makes the window visible.
	 */
	public void saveDocument(File destinationFile) throws DocWordProcessorException {
		log.trace("Salvataggio documento...");
		PropertyValue[] argument = new PropertyValue[2];
		argument[0] = new PropertyValue();
		argument[0].Name = "URL";
		argument[0].Value = getFileUrl(destinationFile);

		argument[1] = new PropertyValue();
		argument[1].Name = "FilterName";
		argument[1].Value = "writer8";
		log.trace("FilterName -->" + argument[1].Value);
		try {

			runCommands("SaveAs", argument);
			log.trace("Salvataggio documento effettuato");
		} catch (Exception ex) {
			log.trace("Salvataggio documento fallito");
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * 
	 * @return true se OpenOffice è stato lanciato dall'applicazione, false altrimenti
	 */
	public static boolean isOpenOfficeStarted() {
		return ooStarted;
	}

	/**
	 * Disposes whichever documents are open but keeps the references and the text, model and table
	 * handles, which then point at disposed objects until the next newDocument or openDocument
	 * replaces them.
	 */
	public void closeDocument() {
		log.trace("Chiusura documento attivo");
		if (myDocTemplate != null)
			myDocTemplate.dispose();
		if (myDocEmpty != null)
			myDocEmpty.dispose();
	}

	public boolean isClosed() {
		// EVENTUALMENTE DA IMPLEMENTARE
		return false;
	}

	/**
	 * Creates a Desktop instance from the remote service manager and sends Quit only when that
	 * desktop reports a current frame. The Quit itself goes through runCommands, and so through
	 * the current document's frame, which means a document must still be loaded. A
	 * DisposedException is printed and swallowed; any other exception is rethrown wrapped.
	 */
	public void quit() throws DocWordProcessorException {
		log.trace("Chiusura applicazione " + getWordProcessorName());
		PropertyValue[] argument = new PropertyValue[0];
		try {
			// resolving the UNO object model:
			Object desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
			if (log.isTraceEnabled())
				log.trace("desktop: " + desktop);

			// querying for the interface XDesktop on the Desktop service
			XDesktop xDesktop = UnoRuntime.queryInterface(XDesktop.class, desktop);
			if (log.isTraceEnabled())
				log.trace("xdesktop: " + xDesktop);

			// on the xdesktop we have a method to obtain the current frame
			XFrame xframe = xDesktop.getCurrentFrame();
			if (log.isTraceEnabled())
				log.trace("xframe: " + xframe);

			// if I have a frame I'll run the commands
			if (xframe != null) {
				runCommands("Quit", argument);
			}
		} catch (DisposedException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			log.error("Chiusura applicazione non riuscita");
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * Each handle is fetched only while still null, so repeated calls are cheap and later
	 * instances reuse the static transformer and configuration provider. Order matters:
	 * getRemoteServiceManager returns null unless the context is set, and the remaining getters
	 * all use the service manager. getRemoteContext can block up to the configured timeout while
	 * it launches the office and waits for it.
	 */
	public void initWordProcessor() throws DocWordProcessorException {
		if (log.isDebugEnabled())
			log.debug("word processor init");

		if (xRemoteContext == null)
			xRemoteContext = getRemoteContext();

		if (xRemoteServiceManager == null)
			xRemoteServiceManager = getRemoteServiceManager();

		if (xComponentLoader == null)
			xComponentLoader = getComponentLoader();

		if (xTransformer == null)
			xTransformer = getTransformer();

		if (xConfigProvider == null)
			xConfigProvider = getConfigProvider();

		// The version is read through the configuration provider, so this step has to come after
		// the provider is set.
		if (log.isConfigEnabled()) {
			String version = getVersion();
			log.config(getWordProcessorName() + " " + version + " inizializzato.");
		}
	}

	public void detachApplication() throws DocWordProcessorException {
		// TODO implementare

	}

	/**
	 * Inserts a bookmark named bookmarkName at the current view selection through the
	 * InsertBookmark dispatch; exceptions are printed and not propagated to the caller.
	 */
	public void createABookmark(String bookmarkName) throws DocWordProcessorException {
		log.trace("Creazione nuovo bookmark " + bookmarkName);
		PropertyValue[] argument = new PropertyValue[1];
		argument[0] = new PropertyValue();
		argument[0].Name = "Bookmark";
		argument[0].Value = bookmarkName;
		try {
			runCommands("InsertBookmark", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Same pattern as createABookmark, using the DeleteBookmark dispatch with the bookmark name as
	 * the only argument.
	 */
	public void deleteABookmark(String bookmarkName) throws DocWordProcessorException {
		log.trace("Cancellazione bookmark " + bookmarkName);
		PropertyValue[] argument = new PropertyValue[1];
		argument[0] = new PropertyValue();
		argument[0].Name = "Bookmark";
		argument[0].Value = bookmarkName;
		try {
			runCommands("DeleteBookmark", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the bookmark's anchored text with bookmarkValue and leaves the view selection
	 * spanning the new text. An unknown name is reported through Msg.error instead of being
	 * thrown, while any UNO error becomes a DocWordProcessorException.
	 */
	public void insertIntoBookmark(String bookmarkName, String bookmarkValue) throws DocWordProcessorException {

		try {
			XBookmarksSupplier xBookmarksSupplier = UnoRuntime.queryInterface(XBookmarksSupplier.class, myDocTemplate);
			XNameAccess xNamedBookmarks = xBookmarksSupplier.getBookmarks();

			// check if the bookmark exists and insert
			if (xNamedBookmarks.hasByName(bookmarkName)) {
				Object bookmark = xNamedBookmarks.getByName(bookmarkName);
				if (bookmark == null)
					log.trace("bookmark obj NULL!");

				XTextContent xBookmarkContent = UnoRuntime.queryInterface(XTextContent.class, bookmark);
				XTextRange xBookmarkRange = xBookmarkContent.getAnchor();

				String oldValue = xBookmarkRange.getString();
				if (log.isTraceEnabled())
					log.trace("- bookmark '" + bookmarkName + "': initial value=[" + oldValue + "]");

				// test if bookmark is empty
				boolean emptyBookmark = "".equals(oldValue);
				if (emptyBookmark)
					if (log.isTraceEnabled())
						log.trace("- bookmark is empty");

				// if the bookmark is empty it can't be replaced by a string!
				// it must be deleted before and recreated later.
				if (emptyBookmark)
					deleteABookmark(bookmarkName);

				// The view cursor is needed because createABookmark dispatches InsertBookmark,
				// which acts on the visible selection, not on the model range.
				XTextViewCursor viewCursor = getViewCursor();

				// inject the value into the bookmark
				viewCursor.gotoRange(xBookmarkRange.getStart(), false);
				xBookmarkRange.setString(bookmarkValue);

				// Extending the view selection over the range makes a recreated bookmark wrap the
				// inserted value instead of marking a single point; for a value "ROSSI" the
				// selection covers those five characters.
				viewCursor.gotoRange(xBookmarkRange, true);

				// recreate the empty bookmark again
				if (emptyBookmark)
					createABookmark(bookmarkName);

			} else {
				Msg.error(DocWordProcessor.class, "bookmarkNotFound", new LocParameter[] { new LocParameter("bookmarkName", bookmarkName) });
			}
		} catch (Exception ex) {
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * Sets the anchor text to an empty string and keeps the bookmark itself; an unknown name makes
	 * getByName throw, and the error comes back wrapped.
	 */
	public void clearABookmark(String bookmarkName) throws DocWordProcessorException {
		try {
			XBookmarksSupplier xBookmarksSupplier = UnoRuntime.queryInterface(XBookmarksSupplier.class, myDocTemplate);
			XNameAccess itsNamedBookmarks = xBookmarksSupplier.getBookmarks();

			Object bookmark = itsNamedBookmarks.getByName(bookmarkName);
			XTextContent xBookmarkContent = UnoRuntime.queryInterface(XTextContent.class, bookmark);
			XTextRange xBookmarkRange = xBookmarkContent.getAnchor();
			xBookmarkRange.setString("");
		} catch (Exception ex) {
			throw newDocWordProcessorException(ex);
		}

	}

	/**
	 * Returns the anchor's current text as a plain string; an unknown name makes getByName throw,
	 * and the error comes back wrapped.
	 */
	public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException {
		try {
			XBookmarksSupplier xBookmarksSupplier = UnoRuntime.queryInterface(XBookmarksSupplier.class, myDocTemplate);
			XNameAccess itsNamedBookmarks = xBookmarksSupplier.getBookmarks();

			Object bookmark = itsNamedBookmarks.getByName(bookmarkName);
			XTextContent xBookmarkContent = UnoRuntime.queryInterface(XTextContent.class, bookmark);
			XTextRange xBookmarkRange = xBookmarkContent.getAnchor();
			return xBookmarkRange.getString();
		} catch (Exception ex) {
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * Overwrites the bookmark text with a three-character placeholder, a newline followed by two
	 * spaces, then moves the view cursor one character past the start, extends the selection to
	 * the end and steps one character left without extending. The cursor ends inside the
	 * placeholder, so text later inserted at the view cursor falls within the bookmark. Exceptions
	 * are only printed.
	 */
	public void selectABookmark(String bookmarkName) {
		if (log.isDebugEnabled())
			log.debug("selecting bookmark: " + bookmarkName);

		try {
			XBookmarksSupplier xBookmarksSupplier = UnoRuntime.queryInterface(XBookmarksSupplier.class, myDocTemplate);
			XNameAccess itsNamedBookmarks = xBookmarksSupplier.getBookmarks();

			XTextViewCursor viewCursor = getViewCursor();

			Object bookmark = itsNamedBookmarks.getByName(bookmarkName);
			XTextContent xBookmarkContent = UnoRuntime.queryInterface(XTextContent.class, bookmark);
			XTextRange xBookmarkRange = xBookmarkContent.getAnchor();
			if (log.isTraceEnabled())
				log.trace("contenuto del bookmark = '" + xBookmarkRange.getString() + "'");
			xBookmarkRange.setString("\n  ");
			viewCursor.gotoRange(xBookmarkRange.getStart(), false);
			viewCursor.goRight((short) 1, false);
			viewCursor.gotoRange(xBookmarkRange.getEnd(), true);
			viewCursor.goLeft((short) 1, false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void endOfBookmark(String bookmarkName) {
	}

	/**
	 * Both range methods return a fresh model cursor over the current text typed as Object, which
	 * createBookmarkAroundRange casts back to XTextCursor.
	 */
	public Object startRange() throws DocWordProcessorException {

		XTextCursor mycur = myDocText.createTextCursor();
		return (Object) mycur;
	}

	public Object endRange() throws DocWordProcessorException {
		XTextCursor mycur = myDocText.createTextCursor();
		return (Object) mycur;
	}

	/**
	 * Both arguments must be XTextCursor instances, such as those returned by startRange and
	 * endRange; anything else fails with a ClassCastException.
	 */
	public void createBookmarkAroundRange(String bookmarkName, Object start, Object end) throws DocWordProcessorException {
		XTextCursor myCursor = myDocText.createTextCursor();
		XTextCursor myCursorStart = (XTextCursor) start;
		XTextCursor myCursorEnd = (XTextCursor) end;
		myCursor.gotoRange(myCursorStart.getStart(), false);
		myCursor.gotoRange(myCursorEnd.getStart(), true);
	}

	public void endOfSelection() {
		// TODO implementare
	}

	/**
	 * Moving the view cursor to the start first matters because the SelectAll dispatch acts on the
	 * view; exceptions are printed, not thrown.
	 */
	public void selectAll() {

		// riposiziono il cursore all'inizio in modo da recuperare il contenuto
		// di tutto quello che c'è nella pagina
		goToStart();

		log.trace("Selecting all...");
		PropertyValue[] argument = new PropertyValue[0];
		try {
			runCommands("SelectAll", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For an empty document an empty UTF-16 text is placed on the system clipboard before the Copy
	 * dispatch, so if Copy places nothing, the clipboard holds the empty text instead of its
	 * earlier content. The clipboard service is created through the remote service manager, and a
	 * new ClipboardOwner is used on each call.
	 */
	public void copy() throws DocWordProcessorException {
		log.trace("Copying...");

		// se il documento è vuoto -> sparo "" nella clipboard
		String text = myDocText.getString();
		if (log.isTraceEnabled())
			log.trace("contenuto del documento: [" + text + "]");

		if ("".equals(text)) {
			try {
				if (log.isDebugEnabled())
					log.debug("bug OO -> sparo '' nella clipboard");

				Object oClipboard = xRemoteServiceManager.createInstanceWithContext("com.sun.star.datatransfer.clipboard.SystemClipboard", xRemoteContext);
				XClipboard xClipboard = UnoRuntime.queryInterface(XClipboard.class, oClipboard);
				ClipboardOwner cowner = new ClipboardOwner();
				xClipboard.setContents(new TextTransferable(""), cowner);
			} catch (com.sun.star.uno.Exception ex) {
				ex.printStackTrace();
			}
		}

		// Copy is dispatched whether or not the document was empty; a failure is printed and the
		// method returns normally.
		PropertyValue[] argument = new PropertyValue[0];
		try {
			runCommands("Copy", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Pastes through the Paste dispatch at the current view cursor; exceptions are printed, not
	 * thrown.
	 */
	public void paste() {
		log.trace("Pasting...");
		PropertyValue[] argument = new PropertyValue[0];
		try {
			runCommands("Paste", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isWordProcessorInstalled() {
		return isInstalled();
	}
	
	/**
	 * The first call runs checkInstalled, which may read the registry or spawn a process; every
	 * later call returns the cached Boolean, so an installation made afterwards is not seen in the
	 * same JVM.
	 */
	public static boolean isInstalled() {
		if (installed == null) {
			installed = checkInstalled();
		}
		return installed;
	}

	/**
	 * Restutisce il path di installazione di openoffice/libreoffice leggendolo dal registry di Windows se non viene trovato
	 * restituisce null
	 * 
	 * @return
	 */
	static String getWindowsInstallPath() {
		String path;
		// Each later key is tried only while path is still null, so when the OpenOffice 4 key and
		// the LibreOffice key both exist, the OpenOffice 4 path wins and libreOffice stays false.
		path = DocUtils.searchIntoRegistry("HKEY_LOCAL_MACHINE", REG_KEY_OPENOFFICE_INSTALLPATH, "");
		if (path != null) {
			if (log.isConfigEnabled())
				log.config("OpenOffice installed on path: " + path);
		}
		if (path == null) {
			// se non trova il path di OpenOffice cerca Apache OpenOffice 4 nel registry
			path = DocUtils.searchIntoRegistry("HKEY_LOCAL_MACHINE", REG_KEY_OPENOFFICE4_INSTALLPATH, "");
			if (path != null) {
				if (log.isConfigEnabled())
					log.config("Apache OpenOffice 4 installed on path: " + path);
				apacheOpenOffice = true;
			}
		}
		if (path == null) {
			// se non trova il path di openoffice dal registry cerca LibreOffice
			path = DocUtils.searchIntoRegistry("HKEY_LOCAL_MACHINE", REG_KEY_LIBREOFFICE_INSTALLPATH, "");
			if (path != null) {
				if (log.isConfigEnabled())
					log.config("LibreOffice installed on path: " + path);
				libreOffice = true;
			}
		}
		return path;
	}

	/**
	 * On Windows, installed means one of the registry values exists; the soffice.exe file is
	 * checked only later, in startListeningOffice. Elsewhere it runs which soffice and counts exit
	 * code 0 as installed, while an interruption or I/O error counts as not installed.
	 */
	private static Boolean checkInstalled() {
		if (CmnUtils.isWindows()) {
			String path = getWindowsInstallPath();
			installed = path != null;
			return installed;
		}

		// search for soffice in the path with >>> which soffice
		String cmd = null;
		try {
			cmd = "which soffice";
			log.trace("COMMAND: " + cmd);
			Process p = Runtime.getRuntime().exec(cmd);
			int exitValue = p.waitFor();
			log.trace("exit value: " + exitValue);
			// quando non trova il comando esce sempre con valore 1
			return exitValue == 0;

		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return Boolean.FALSE;
	}

	/**
	 * Esegue il processo e ritorna il suo output come stringa oppure lancia una eccezione se il comando ha restituito un valore maggiore di 0.
	 * 
	 * @param p
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws DocException
	 */
	static String getProcessOutput(Process p) throws IOException, InterruptedException, DocException {
		String str;
		String line;
		// Standard output is read to the end first, then standard error, then the exit code; each
		// line is appended with a trailing newline, so a single line "/usr/bin/soffice" yields
		// "/usr/bin/soffice\n".
		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
		str = "";
		while ((line = br.readLine()) != null) {
			if (log.isTraceEnabled())
				log.trace(line);
			str += line + "\n";
		}
		if (log.isTraceEnabled())
			log.trace("OUTPUT: " + str);

		String errors = "";
		BufferedReader bre = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		while ((line = bre.readLine()) != null) {
			if (log.isTraceEnabled())
				log.trace(line);
			errors += line + "\n";
		}
		if (log.isTraceEnabled())
			log.trace("ERRORS: " + errors);

		int exitValue = p.waitFor();
		if (log.isTraceEnabled())
			log.trace("exit code=" + exitValue);

		// Only a positive exit code counts as failure. When stdout was empty the message is built
		// from the code and stderr, e.g. "...Exit code=1\n" followed by the error lines.
		if (exitValue > 0) {
			if ("".equals(str))
				str = "Il programma esterno ha terminato con il seguente codice di errore:\nExit code=" + exitValue + "\n" + errors;

			throw new DocException(str);
		}

		// Empty output on success is returned as null, not as an empty string.
		if ("".equals(str))
			return null;

		return str;
	}

	/**
	 * Depends on the libreOffice flag, which only getWindowsInstallPath sets; before that probe
	 * runs, and on every other system, the result is "OpenOffice".
	 */
	public String getWordProcessorName() {
		if (libreOffice)
			return "LibreOffice";

		return "OpenOffice";
	}

	/**
	 * Positions a model cursor at the start of the text and moves the visible view cursor onto it,
	 * because dispatched commands such as SelectAll and InsertBookmark act on the view selection.
	 */
	public void goToStart() {
		log.trace("Riposiziono il cursore all'inizio del documento...");

		XTextCursor mycur = myDocText.createTextCursor();
		mycur.gotoStart(false);

		// Leggo inizio della selezione (che cmq abbiamo mappato in start))
		XTextViewCursor viewCursor = getViewCursor();
		if (viewCursor != null) {
			viewCursor.gotoRange(mycur.getStart(), false);
			log.trace("cursore riposizionato");
		}

	}

	/**
	 * Mirror of goToStart: the view cursor moves to the end of the text, collapsed, so later
	 * dispatched insertions append.
	 */
	public void goToEnd() {
		log.trace("Riposiziono il cursore all'inizio del documento...");

		XTextCursor mycur = myDocText.createTextCursor();
		mycur.gotoEnd(false);

		// sposto il cursore visibile alla fine del documento
		XTextViewCursor viewCursor = getViewCursor();
		if (viewCursor != null) {
			viewCursor.gotoRange(mycur.getEnd(), false);
			log.trace("cursore riposizionato");
		}

	}

	public void addTable(Integer rowCount, Integer colCount) {
		// rowCount and colCount must be non-null, since this log line calls toString on both; the
		// table is inserted through the InsertTable dispatch at the view cursor under the fixed
		// name "Table1".
		log.trace("Creazione nuova tabella " + rowCount.toString() + "X" + colCount.toString());
		// ATTENZIONE!!!!!
		// controllare che non esista già una tabella con lo stesso nome.
		// Cancellarla se esiste.

		PropertyValue[] argument = new PropertyValue[3];
		argument[0] = new PropertyValue();
		argument[0].Name = "TableName";
		argument[0].Value = "Table1";
		argument[1] = new PropertyValue();
		argument[1].Name = "Columns";
		argument[1].Value = colCount;
		argument[2] = new PropertyValue();
		argument[2].Name = "Rows";
		argument[2].Value = rowCount;

		try {
			runCommands("InsertTable", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends one row after the last one of myTextTable, since the insert index equals the current
	 * row count; a current table must already be selected.
	 */
	public void addRow() {
		log.trace("Aggiunta nuova riga alla tabella");
		XTableRows rows = myTextTable.getRows();
		rows.insertByIndex(rows.getCount(), 1);
	}

	/**
	 * Visits every table and keeps the last one assigned, so myTextTable ends as the table with
	 * the highest index; with no tables it keeps its previous value. Errors are printed.
	 */
	public void getLastTable() {
		XTextTablesSupplier xTablesSupplier = UnoRuntime.queryInterface(XTextTablesSupplier.class, myDocTemplate);
		XNameAccess xNamedTables = xTablesSupplier.getTextTables();
		XIndexAccess xIndexedTables = UnoRuntime.queryInterface(XIndexAccess.class, xNamedTables);
		try {
			for (int i = 0; i < xIndexedTables.getCount(); i++) {
				Object table = xIndexedTables.getByIndex(i);
				myTextTable = UnoRuntime.queryInterface(XTextTable.class, table);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Looks the table up by name first and falls back to a 1-based position when the name is
	 * numeric. Example: "2" with no table named "2" selects getByIndex(1), the second table. An
	 * unknown non-numeric name throws "Tabella ... non trovata", and an index out of range fails
	 * in getByIndex and is wrapped by the outer catch.
	 */
	public void getTable(Object tableName) throws DocWordProcessorException {

		XTextTablesSupplier xTablesSupplier = UnoRuntime.queryInterface(XTextTablesSupplier.class, myDocTemplate);
		XNameAccess xNamedTables = xTablesSupplier.getTextTables();
		if (log.isTraceEnabled())
			log.trace("tableName --> " + tableName);

		try {
			boolean exists = xNamedTables.hasByName((String) tableName);

			if (log.isTraceEnabled())
				log.trace("hasByName=" + exists);

			if (!exists) {
				try {
					// se tableName è un numero viene usato come indice (a partire da 1) della tabella nel documento
					int idx = Integer.parseInt((String) tableName);
					if (log.isDebugEnabled())
						log.debug("il nome della tabella è un indice: " + idx);

					XIndexAccess xIndexedTables = UnoRuntime.queryInterface(XIndexAccess.class, xNamedTables);
					Object table = xIndexedTables.getByIndex(idx - 1);
					myTextTable = UnoRuntime.queryInterface(XTextTable.class, table);
				} catch (NumberFormatException ex) {
					log.warn("la tabella '" + tableName + "' non è presente nel documento e non è un numero --> sollevo un'eccezione");
					throw newDocWordProcessorException(new Exception("Tabella '" + tableName + "' non trovata."));
				}
			} else {
				Object table = xNamedTables.getByName((String) tableName);
				myTextTable = UnoRuntime.queryInterface(XTextTable.class, table);
			}

		} catch (Exception ex) {
			throw newDocWordProcessorException(ex);
		}
	}

	public void writeToCell(Integer row, Integer col, String data) {
		if (data == null)
			data = "";

		String cellName = new String("");
		// The column letter is the 1-based column plus 64 as a char, so col 1 gives 'A' and col 3
		// with row 2 gives "C2"; col must lie between 1 and 26 to yield a single-letter name.
		cellName += (char) ((col).intValue() + 64) + row.toString();

		log.trace("Inserimento testo \"" + data + "\" nella cella " + row + "," + col);

		XCell xCell = myTextTable.getCellByName(cellName);
		// Only one row is appended per call, so rows must be written in order, each at most one
		// past the current last row of the table.
		if (xCell == null) { // se la cella non esiste aggiunge una riga alla tabella
			addRow();
			xCell = myTextTable.getCellByName(cellName);
		}

		XText xCellText = UnoRuntime.queryInterface(XText.class, xCell);
		xCellText.setString(data);

	}

	/**
	 * Prepara la tabella per poter essere utilizzata per inserire elementi della lista effettuando le seguenti operazioni: <br>
	 * - se la tabella ha una sola riga aggiunge la seconda riga <br>
	 * - altrimenti elimina il contenuto della seconda riga <br>
	 * - ed elimina le righe dalla terza in poi <br>
	 */
	public void prepareTableForResolver() throws DocWordProcessorException {
		try {
			int col = myTextTable.getColumns().getCount();
			int row = myTextTable.getRows().getCount();

			if (row == 1) {
				addRow();
				return;
			} else if (row >= 2) {

				// destroy all the contents of row 2
				for (int i = 1; i <= col; i++) {
					String cellName = new String("");
					cellName = cellName + (char) (i + 64) + 2;

					XCell xCell = myTextTable.getCellByName(cellName);
					XText xCellText = UnoRuntime.queryInterface(XText.class, xCell);
					xCellText.setString("");
				}

				// remove all the rows after the second
				XTableRows rows = myTextTable.getRows();
				// removeByIndex(2, count - 2) drops every row from 0-based index 2 onward; a
				// five-row table loses three rows and keeps the header and the cleared second row,
				// while a two-row table removes nothing. A table with zero rows matches neither
				// branch and is left untouched.
				rows.removeByIndex(2, rows.getCount() - 2);
			}
		} catch (Exception ex) {
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * Writes each string into column A starting at row 2, below the header row kept by
	 * prepareTableForResolver; three values fill A2, A3 and A4, appending rows as needed.
	 */
	public void writeToCell(String[] textToInsert) {
		for (int i = 0; i < textToInsert.length; i++) {
			writeToCell(new Integer(i + 2), new Integer(1), textToInsert[i]);
		}
	}

	public void writeToCell(String[][] textToInsert) {
		// Row i of the array goes to table row i + 2 and element h to column h + col; with col
		// fixed at 1, textToInsert[1][2] lands in C3.
		int col = 1;
		for (int i = 0; i < textToInsert.length; i++) {
			for (int h = 0; h < textToInsert[i].length; h++) {
				writeToCell(new Integer(i + 2), new Integer(h + col), textToInsert[i][h]);
			}
		}

	}

	static String getFileUrl(File file) {
		StringBuffer sTemplateFileUrl = new StringBuffer("file:///");
		try {
			sTemplateFileUrl.append(file.getCanonicalPath().replace('\\', '/'));
			log.trace("path canonical file -->" + file.getCanonicalPath());
			log.trace("sTemplateFileUrl -->" + sTemplateFileUrl.toString());

		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		return sTemplateFileUrl.toString();
	}

	/**
	 * Asks the office's FileContentProvider to turn the absolute path into a URL and falls back to
	 * getFileUrl on a UNO error; the remote service manager must already be set.
	 */
	private String getFileUrl2(File file) {
		try {
			System.out.println("converting file: " + file);

			Object oFCProvider = xRemoteServiceManager.createInstanceWithContext("com.sun.star.ucb.FileContentProvider", xRemoteContext);
			XFileIdentifierConverter xFileIdentifierConverter = UnoRuntime.queryInterface(XFileIdentifierConverter.class, oFCProvider);
			String url = xFileIdentifierConverter.getFileURLFromSystemPath("", file.getAbsolutePath());
			System.out.println("to url=" + url);
			return url;
		} catch (com.sun.star.uno.Exception ex) {
			ex.printStackTrace();
			return getFileUrl(file);
		}
	}

	private XComponent newDocComponent(String docType) throws Exception {
		// "private:factory/" plus a document type asks the loader for a blank document of that
		// kind, e.g. swriter for text; it opens hidden in a new "_blank" frame with no search
		// flags.
		String loadUrl = "private:factory/" + docType;
		PropertyValue[] loadProps = new PropertyValue[1];
		loadProps[0] = new PropertyValue();
		loadProps[0].Name = "Hidden";
		loadProps[0].Value = new Boolean(true);
		return xComponentLoader.loadComponentFromURL(loadUrl, "_blank", 0, loadProps);
	}

	private XComponent loadDocumentFromURL(String loadUrl, boolean readOnly) throws DocWordProcessorException {
		// The two-argument overload always loads hidden.
		return loadDocumentFromURL(loadUrl, readOnly, true);
	}

	/**
	 * Passes ReadOnly and Hidden as load properties and always targets a new "_blank" frame. Only
	 * IllegalArgumentException and the UNO IOException are caught, each rethrown with the URL in
	 * its message; a null component is returned as is for the caller to check.
	 */
	private XComponent loadDocumentFromURL(String loadUrl, boolean readOnly, boolean hidden) throws DocWordProcessorException {
		XComponent xComponent = null;
		PropertyValue[] loadProps = { newPropertyValue("ReadOnly", readOnly), newPropertyValue("Hidden", hidden) };
		try {
			if (log.isTraceEnabled())
				log.trace("loadComponentFromURL: " + loadUrl);

			xComponent = xComponentLoader.loadComponentFromURL(loadUrl, "_blank", 0, loadProps);

			return xComponent;
		} catch (com.sun.star.lang.IllegalArgumentException ex) {
			log.error("IllegalArgument nell'apertura del documento...");
			ex.printStackTrace();
			throw new DocWordProcessorException("Si è verificato un errore durante il caricamento del documento: " + loadUrl, ex);
		} catch (com.sun.star.io.IOException ioEx) {
			log.error("IOException nell'apertura del documento...");
			ioEx.printStackTrace();
			throw new DocWordProcessorException("Si è verificato un errore di I/O durante il caricamento del documento: " + loadUrl, ioEx);
		}

	}

	/**
	 * Stores myDocTemplate to storeUrl with no FilterName, so the office picks the format; unlike
	 * storeToURL, storeAsURL also makes storeUrl the document's location.
	 */
	private void storeDocComponent(String storeUrl) throws Exception {
		XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, myDocTemplate);
		PropertyValue[] argument = new PropertyValue[0];
		xStorable.storeAsURL(storeUrl, argument);
	}

	/**
	 * Launches soffice so that it accepts UNO connections on the socket from getUnoUrl(false),
	 * e.g. "-accept=socket,host=localhost,port=8100;urp;". On Windows the executable is
	 * soffice.exe in the registry install path, quoted and run with -quickstart; elsewhere it is
	 * the output of which soffice, run with -invisible. Only the launch happens here;
	 * getRemoteContext keeps retrying the connection afterwards.
	 */
	static void startListeningOffice() throws DocWordProcessorException {
		if (log.isDebugEnabled())
			log.debug("Tentativo di esecuzione Open Office in listening mode...");

		String defaulStartupParams = "-nologo -norestore -nofirststartwizard";
		String path = null;
		if (CmnUtils.isWindows()) {
			path = getWindowsInstallPath();
			if (path == null)
				throw new DocWordProcessorException("OpenOffice o LibreOffice non sono installati.");

			if (path != null)
				path = path + File.separator + "soffice.exe";
			if (log.isDebugEnabled())
				log.debug("OpenOffice path=" + path);
			File openOfficeFile = new File(path);
			if (!openOfficeFile.exists())
				throw new DocWordProcessorException("OpenOffice non trovato!\nPath: " + path);

			// The quotes keep an install directory containing spaces as one token, since the whole
			// command line is built as a single string.
			path = "\"" + path + "\"";
			defaulStartupParams = "-quickstart " + defaulStartupParams;
		} else {

			Process p;
			try {
				String cmd = "which soffice";
				System.out.println("COMMAND: " + cmd);
				p = Runtime.getRuntime().exec(cmd);
				int exitValue = p.waitFor();
				log.debug("exit value: " + exitValue);
				if (exitValue != 0) {
					throw new DocWordProcessorException("OpenOffice non trovato!\nPath: " + path);
				}
				path = getProcessOutput(p);
				System.out.println("open office path: " + path);
				defaulStartupParams = "-invisible " + defaulStartupParams;
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (DocException ex) {
				ex.printStackTrace();
				throw new DocWordProcessorException(ex);
			}
		}

		try {
			String cmd = path + " " + defaulStartupParams + " -accept=" + getUnoUrl(false);

			if (log.isTraceEnabled())
				log.trace("Avvio OpenOffice in listening mode: " + cmd);

			CmnUtils.executeCommand(cmd);
			if (log.isDebugEnabled())
				log.debug("Open Office eseguito!");
		} catch (SagaException e) {
			e.show();

		}

	}

	/**
	 * The Desktop service also serves as the component loader; a failure is logged and null is
	 * returned instead of an exception.
	 */
	private XComponentLoader getComponentLoader() {
		XComponentLoader xComponentLoader = null;
		try {
			if (log.isTraceEnabled())
				log.trace("getting: ComponetLoader");

			Object desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
			xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
		} catch (Exception ex) {
			log.error("Impossibile ricavare ComponentLoader!");
			ex.printStackTrace();
		}

		if (log.isTraceEnabled())
			log.trace("ComponetLoader=" + xComponentLoader);
		return xComponentLoader;
	}

	/**
	 * Bootstraps a local UNO context only to get a UnoUrlResolver, then keeps resolving the
	 * office's ServiceManager URL until it succeeds or TIMEOUT passes. A refused attempt makes
	 * getInitialObject launch the office, pause and throw, so the loop simply tries again;
	 * ConnectionSetup and IllegalArgument errors are retried the same way.
	 */
	private XComponentContext getRemoteContext() throws DocWordProcessorException {
		try {
			if (log.isDebugEnabled())
				log.debug("getting: remote context...");

			XComponentContext xLocalContext = Bootstrap.createInitialComponentContext(null);
			if (log.isTraceEnabled())
				log.trace("LocalContext=" + xLocalContext);

			XMultiComponentFactory xLocalServiceManager = xLocalContext.getServiceManager();
			if (log.isTraceEnabled())
				log.trace("LocalServiceManager=" + xLocalServiceManager);

			Object urlResolver = xLocalServiceManager.createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", xLocalContext);
			if (log.isTraceEnabled())
				log.trace("url resolver=" + urlResolver);

			XUnoUrlResolver xUnoUrlResolver = UnoRuntime.queryInterface(XUnoUrlResolver.class, urlResolver);
			if (log.isTraceEnabled())
				log.trace("UNO url resolver=" + xUnoUrlResolver);

			// try to connect to Open OFfice, if the application is not in listening mode
			boolean notConnected = true;
			Object initialObject = new Object();

			long t0 = System.currentTimeMillis();
			long delta = 0;
			// Default 30 seconds; the parameter is in seconds, so a timeout of 60 gives 60000 ms.
			long TIMEOUT = 30 * 1000;
			DocDACParametri params = getParameters();
			if (params.getTimeout() != null)
				TIMEOUT = params.getTimeout().longValue() * 1000;

			do {
				try {
					initialObject = getInitialObject(getUnoUrl(true), xUnoUrlResolver);
					notConnected = false;
				} catch (DocWordProcessorException ex) {
					log.trace("Impossibile connettersi a Open Office dopo " + delta + " (ms), nuovo tentativo in corso...");
				}
				delta = System.currentTimeMillis() - t0;
				if (!notConnected) {
					log.trace("connessione in ..." + delta + " (ms)");
				}
			} while (notConnected && delta <= TIMEOUT);

			// delta can overrun TIMEOUT on the attempt that finally connects, so this branch only
			// chooses the log line; the outcome is decided by notConnected just below.
			if (delta > TIMEOUT) {
				log.warn("OpenOffice Connection Timeout! (timeout=" + TIMEOUT + " ms)");
			} else {
				log.info("connessione in ..." + delta + " (ms) con timeout di " + TIMEOUT + " (ms) ");
			}

			if (notConnected)
				throw new DocWordProcessorException(getWordProcessorName() + " connection timeout.");

			// The resolved ServiceManager exposes a DefaultContext property holding the remote
			// component context through which every later service is created.
			XPropertySet xPropertySet = UnoRuntime.queryInterface(XPropertySet.class, initialObject);
			Object context = xPropertySet.getPropertyValue("DefaultContext");
			if (log.isTraceEnabled())
				log.trace("default context=" + context);

			XComponentContext remoteContext = UnoRuntime.queryInterface(XComponentContext.class, context);
			if (log.isTraceEnabled())
				log.trace("remote context=" + remoteContext);

			// restituisco
			return remoteContext;

		} catch (Exception ex) {
			ex.printStackTrace();
			log.trace("Impossibile ricavare RemoteContext Object");
			throw new DocWordProcessorException(
					"Si è verificato un errore durante l'inizializzazione di " + getWordProcessorName() + ".\n\n"
							+ "Verificare che " + getWordProcessorName() + " sia installato, chiudere il documento e ripetere l'operazione.\n"
							+ "Se l'errore persiste aumentare il TIMEOUT di connessione nei parametri generali.", ex);
		}
	}

	/**
	 * Returns null while xRemoteContext is unset, which is why initWordProcessor fetches the
	 * context first.
	 */
	private XMultiComponentFactory getRemoteServiceManager() {
		// try to retrieve the ServiceManager from the remote office component context
		if (log.isDebugEnabled())
			log.debug("getting: remoteServiceManager");

		if (xRemoteContext != null) {
			XMultiComponentFactory result = xRemoteContext.getServiceManager();
			if (log.isTraceEnabled())
				log.trace("remoteServiceManager=" + result);
			return result;
		}

		if (log.isTraceEnabled())
			log.trace("remoteServiceManager=NULL");
		return null;
	}

	/**
	 * The URLTransformer is what runCommands uses to parse ".uno:" command URLs; it is stored in a
	 * static field and shared.
	 */
	private XURLTransformer getTransformer() throws DocWordProcessorException {
		try {
			if (log.isDebugEnabled())
				log.debug("getting: Transformer");

			Object transformer = xRemoteServiceManager.createInstanceWithContext("com.sun.star.util.URLTransformer", xRemoteContext);
			XURLTransformer xTf = UnoRuntime.queryInterface(XURLTransformer.class, transformer);
			if (log.isTraceEnabled())
				log.trace("Transformer=" + xTf);
			return xTf;
		} catch (Exception ex) {
			log.error("Impossibile ricavare Transformer Object");
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * The ConfigurationProvider backs getOpenOfficeProperty and createConfigurationView, which
	 * open read-only views of the office configuration.
	 */
	private XMultiServiceFactory getConfigProvider() throws DocWordProcessorException {
		try {
			if (log.isDebugEnabled())
				log.debug("getting: Configuration Provider");

			Object configProvider = xRemoteServiceManager.createInstanceWithContext("com.sun.star.configuration.ConfigurationProvider", xRemoteContext);
			if (log.isTraceEnabled())
				log.trace("configProvider=" + configProvider);

			XMultiServiceFactory xCP = UnoRuntime.queryInterface(XMultiServiceFactory.class, configProvider);
			if (log.isTraceEnabled())
				log.trace("result=" + xCP);

			return xCP;
		} catch (Exception ex) {
			log.error("Impossibile ricavare: ConfigurationProvider");
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * Returns the resolved object, or wraps IllegalArgument and ConnectionSetup errors.
	 * NoConnectException means nothing listens yet: the office is launched, ooStarted is set,
	 * DocUtils.wait(1) pauses, and an empty DocWordProcessorException tells the polling loop in
	 * getRemoteContext to try again.
	 */
	private Object getInitialObject(String unoUrl, XUnoUrlResolver xUnoUrlResolver) throws DocWordProcessorException {
		try {
			if (log.isDebugEnabled())
				log.debug("resolving url=" + unoUrl);
			Object initialObject = xUnoUrlResolver.resolve(unoUrl);
			if (log.isTraceEnabled())
				log.trace("resolved object=" + initialObject);
			return initialObject;
		} catch (com.sun.star.lang.IllegalArgumentException illegalEx) {
			throw newDocWordProcessorException(illegalEx);
		} catch (ConnectionSetupException connectEx) {
			throw newDocWordProcessorException(connectEx);
		} catch (NoConnectException noConnectionEx) {
			if (log.isDebugEnabled())
				log.debug("OpenOffice non è in ascolto.");

			// cerco di lanciare open office in ascolto del servizio socket
			startListeningOffice();
			ooStarted = true;
			DocUtils.wait(1);
			throw new DocWordProcessorException();
		}
	}

	/**
	 * Clears every field of a UNO URL struct to empty strings and port 0; runCommands calls it
	 * after each dispatch.
	 */
	static void resetURL(URL aURL) {
		aURL.Protocol = "";
		aURL.User = "";
		aURL.Password = "";
		aURL.Server = "";
		aURL.Port = 0;
		aURL.Path = "";
		aURL.Name = "";
		aURL.Arguments = "";
		aURL.Mark = "";
		aURL.Main = "";
		aURL.Complete = "";
	}

	/**
	 * Dispatch chain: current frame of xModel's controller, then its dispatch provider, then
	 * ".uno:" plus the command parsed by xTransformer, then queryDispatch on "_self" with flags 0,
	 * then dispatch with the arguments. Needs xModel from newDocument or openDocument and
	 * xTransformer from initWordProcessor. A missing frame or dispatch is logged as an error and
	 * the method returns without throwing.
	 */
	private void runCommands(String command, PropertyValue[] larguments) throws com.sun.star.uno.Exception {
		XFrame xFrame = xModel.getCurrentController().getFrame();
		if (log.isTraceEnabled())
			log.trace("xFrame=" + xFrame);

		XDispatchProvider xDispatchProvider = null;

		if (xFrame != null) {
			xDispatchProvider = UnoRuntime.queryInterface(XDispatchProvider.class, xFrame);
			if (log.isTraceEnabled())
				log.trace("xDispatchProvider=" + xDispatchProvider);

			if (xDispatchProvider != null) {
				URL[] aURL = new URL[1];
				aURL[0] = new URL();
				XDispatch xDispatch = null;

				aURL[0].Complete = ".uno:" + command;
				// parseSmart fills Protocol, Path and the other fields from Complete, with ".uno:"
				// as the default protocol, before the struct is handed to queryDispatch.
				xTransformer.parseSmart(aURL, ".uno:");
				if (log.isTraceEnabled())
					log.trace("queryDispatch: " + aURL[0]);

				xDispatch = xDispatchProvider.queryDispatch(aURL[0], "_self", 0);
				if (log.isTraceEnabled())
					log.trace("xDispatch=" + xDispatch);

				if (xDispatch != null) {
					xDispatch.dispatch(aURL[0], larguments);
					resetURL(aURL[0]);
					log.trace("Eseguito");
				} else {
					log.error("Impossibile ricevere il Dispatch per " + aURL[0].Complete);
				}
			}
		} else {
			log.error("Impossibile ricavare XDispatchProvider dal Frame, controllare che Open Office sia eseguito...");
		}
	}

	/**
	 * The view cursor belongs to the current controller, i.e. the visible selection that
	 * dispatched commands act on; it is made visible on each call.
	 */
	private XTextViewCursor getViewCursor() {
		XController xController = xModel.getCurrentController();
		XTextViewCursorSupplier xViewCursorSupplier = UnoRuntime.queryInterface(XTextViewCursorSupplier.class, xController);
		XTextViewCursor xViewCursor = xViewCursorSupplier.getViewCursor();
		xViewCursor.setVisible(true);

		return xViewCursor;
	}

	/**
	 * Returns one DocDACModelliSegnalibri per bookmark in the container's index order, with only
	 * the name set; an error partway through is printed and the list built so far is returned.
	 */
	public List<DocDACModelliSegnalibri> getBookmarks() {
		XBookmarksSupplier xBookmarksSupplier = UnoRuntime.queryInterface(XBookmarksSupplier.class, myDocTemplate);
		XNameAccess itsNamedBookmarks = xBookmarksSupplier.getBookmarks();
		XIndexAccess xIndexedBookmarks = UnoRuntime.queryInterface(XIndexAccess.class, itsNamedBookmarks);

		List<DocDACModelliSegnalibri> listBkmk = new ArrayList<DocDACModelliSegnalibri>();
		try {
			for (int i = 0; i < xIndexedBookmarks.getCount(); i++) {
				Object bkmk = xIndexedBookmarks.getByIndex(i);
				XNamed xNamed = UnoRuntime.queryInterface(XNamed.class, bkmk);
				DocDACModelliSegnalibri segnalibro = new DocDACModelliSegnalibri();
				segnalibro.setSegnalibro(xNamed.getName());
				listBkmk.add(segnalibro);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listBkmk;
	}

	/**
	 * Returns one DocDACModelliElenchi per table name with its column count; an error partway
	 * through is printed and the partial list is returned.
	 */
	public List getTables() {
		List tableList = new ArrayList();
		XTextTablesSupplier xTablesSupplier = UnoRuntime.queryInterface(XTextTablesSupplier.class, myDocTemplate);
		XNameAccess xNamedTables = xTablesSupplier.getTextTables();
		try {
			String[] tablesNames = xNamedTables.getElementNames();

			for (int i = 0; i < tablesNames.length; i++) {
				XTextTable tempTable = UnoRuntime.queryInterface(XTextTable.class, xNamedTables.getByName(tablesNames[i]));
				DocDACModelliElenchi tabella = new DocDACModelliElenchi();
				tabella.setNomeTabella(tablesNames[i]);
				tabella.setColonneTabella(new Integer(tempTable.getColumns().getCount()));
				tableList.add(tabella);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List aaa = null;
		log.debug("LIST DEL getTABLE " + aaa);
		return tableList;
	}

	/**
	 * Inserts a page break through the InsertPagebreak dispatch at the view cursor; exceptions are
	 * printed.
	 */
	public void pageBreak() {
		PropertyValue[] argument = new PropertyValue[0];
		try {
			runCommands("InsertPagebreak", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Switches the current frame to print preview through a dispatch; exceptions are printed.
	 */
	public void printPreview() {
		PropertyValue[] argument = new PropertyValue[0];
		try {
			runCommands("PrintPreview", argument);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static PropertyValue newPropertyValue(String name, Object value) {
		PropertyValue p = new PropertyValue();
		p.Name = name;
		p.Value = value;
		return p;
	}

	/**
	 * Prints the current text document collated with copie copies; copie is cast to short, so
	 * values above 32767 wrap. Only IllegalArgumentException is caught.
	 */
	public void print(int copie) {
		try {
			XPrintable xPrintable = UnoRuntime.queryInterface(XPrintable.class, myDocTextDocument);
			PropertyValue[] printOpts = { newPropertyValue("CopyCount", new Short((short) copie)), newPropertyValue("Collate", Boolean.TRUE) };
			xPrintable.print(printOpts);
		} catch (com.sun.star.lang.IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Toggles both the outer container window and the inner component window of the current frame;
	 * xModel must have a controller.
	 */
	public void show(boolean show) {
		xModel.getCurrentController().getFrame().getContainerWindow().setVisible(show);
		xModel.getCurrentController().getFrame().getComponentWindow().setVisible(show);
	}

	/**
	 * Makes the window visible before building the exception so the user sees the document state;
	 * a failure there is only logged, since no document may be open yet. The message joins a fixed
	 * prefix with the cause's message, and callers throw the returned value.
	 */
	private DocWordProcessorException newDocWordProcessorException(Exception e) {
		try {
			show(true);
		} catch (Exception ex) {
			log.error("EXCEPTION " + ex.getMessage());
		}
		e.printStackTrace();
		return new DocWordProcessorException("Si è riscontrato un problema con " + getWordProcessorName() + ", l'elaborazione in corso sarà bloccata."
				+ "\n\n" + e.getMessage(), e);
	}

	/**
	 * Starts as owner; the office calls lostOwnership when another source replaces the clipboard
	 * content, after which isClipboardOwner reports false.
	 */
	public static class ClipboardOwner implements XClipboardOwner {

		public void lostOwnership(XClipboard xClipboard, XTransferable xTransferable) {
			if (log.isTraceEnabled())
				log.trace("Lost clipboard ownership...");

			this.isowner = false;
		}

		public boolean isClipboardOwner() {
			return isowner;
		}

		private boolean isowner = true;
	}

	/**
	 * Offers exactly one flavor, UTF-16 plain text, whose data is the string given to the
	 * constructor; any other MIME type is refused. The MIME comparison is case-insensitive on the
	 * whole string, so "text/plain;charset=UTF-16" matches.
	 */
	public class TextTransferable implements XTransferable {
		public TextTransferable(String aText) {
			text = aText;
		}

		// XTransferable
		public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException {
			if (!aFlavor.MimeType.equalsIgnoreCase(UNICODE_CONTENT_TYPE))
				throw new UnsupportedFlavorException();

			return text;
		}

		// XTransferable
		public DataFlavor[] getTransferDataFlavors() {
			DataFlavor flavor = new DataFlavor(UNICODE_CONTENT_TYPE, "Unicode Text", new Type(String.class));
			return new DataFlavor[] { flavor };
		}

		// XTransferable
		public boolean isDataFlavorSupported(DataFlavor aFlavor) {
			return aFlavor.MimeType.equalsIgnoreCase(UNICODE_CONTENT_TYPE);
		}

		private final String text;
		private final String UNICODE_CONTENT_TYPE = "text/plain;charset=utf-16";
	}

	/**
	 * Runs only after the user confirms the "destroyOO" warning. It lists Win32_Process instances
	 * over WMI through the JACOB COM bridge, terminates every process whose caption is
	 * soffice.exe, ignoring case, and then starts a new listening office; a restart failure is
	 * only logged.
	 */
	public static void cacthAndDestroyWordProcessor() {
		if (MsgDACContainer.showWarning(DocWordProcessor.class, "destroyOO")) {
			log.trace("Ricerca applicazione OpenOffice aperta...");
			ActiveXComponent objWMIService = new ActiveXComponent("winmgmts:{impersonationLevel=impersonate}");
			Variant[] arg = { new Variant("Win32_Process") };
			Dispatch objProcs = objWMIService.invoke("InstancesOf", arg).toDispatch();
			EnumVariant enumProcs = Dispatch.get(objProcs, "_newenum").toEnumVariant();
			List<Dispatch> process = new ArrayList<Dispatch>();

			while (enumProcs.hasMoreElements()) {
				Dispatch objProcess = enumProcs.Next().toDispatch();
				String strCaption = Dispatch.get(objProcess, "Caption").toString();

				log.debug("Process Name: " + strCaption);
				if (strCaption.equalsIgnoreCase("soffice.exe")) {
					process.add(objProcess);
				}
			}

			log.trace("OpenOffice trovato, chiusura in corso...");
			for (int i = 0; i < process.size(); i++) {
				Dispatch.call(process.get(i), "Terminate");
			}

			log.trace("ReStart OpenOffice");
			try {
				DocOpenOffice.startListeningOffice();
			} catch (DocWordProcessorException e) {
				log.error("Exception during restart OpenOffice");
			}

		}
	}

	/**
	 * Writes the PDF next to the source file and returns its path.
	 */
	public String convertToPDF(String filename) throws DocWordProcessorException {
		File pdfFile = convertToPDF(new File(filename), false);
		if (pdfFile == null)
			return null;

		return pdfFile.getPath();
	}

	/**
	 * No target file is given, so the PDF goes next to the source.
	 */
	public File convertToPDF(File file, boolean pdfA1Format) throws DocWordProcessorException {
		return convertToPDF(file, null, pdfA1Format);

	}

	public File convertToPDF(File file, File pdfFile, boolean pdfA1Format) throws DocWordProcessorException {
		// No explicit filter name is given, so the export filter follows the source file's
		// extension.
		return convertToPDF(file, pdfFile, pdfA1Format, null);
	}

	/**
	 * Builds both URLs, derives the default PDF name, picks the export filter from filtro's
	 * extension (the file name by default), loads the source read-only and hidden, exports with
	 * storeToURL and then closes it. Example: /docs/a.report.docx becomes /docs/a.report.pdf with
	 * writer_pdf_Export, since only the last extension is dropped; a name without a dot just gets
	 * ".pdf" appended.
	 */
	public File convertToPDF(File file, File pdfFile, boolean pdfA1Format, String filtro) throws DocWordProcessorException {
		try {
			if (log.isDebugEnabled())
				log.debug("file to convert=" + file);

			String sLoadUrl = convertToURL(file);
			if (log.isTraceEnabled())
				log.trace("URL: " + sLoadUrl);

			if (pdfFile == null) {
				String filename = file.getPath();
				int idx = filename.lastIndexOf('.');
				if (idx != -1)
					filename = filename.substring(0, idx);
				pdfFile = new File(filename + ".pdf");
			}
			String sStoreUrl = convertToURL(pdfFile);
			if (log.isTraceEnabled())
				log.trace("PDF file URL: " + sStoreUrl);

			if (filtro == null)
				filtro = file.getName();

			String filter = getPDFExportFilter(filtro);
			if (filter == null)
				throw new DocWordProcessorException("Tipo di documento non supportato per la conversione a PDF: " + filtro);

			XComponent oDoc = loadDocumentFromURL(sLoadUrl, true);
			if (log.isTraceEnabled())
				log.trace("document component=" + oDoc);

			if (oDoc == null)
				throw new DocWordProcessorException("Si è verificato un errore durante il caricamento del documento: " + file.getPath());

			// SelectPdfVersion 1 requests PDF/A-1 output and 0 the default PDF version; Overwrite
			// allows replacing an existing PDF.
			Integer pdfVersion = pdfA1Format ? new Integer(1) : new Integer(0);
			PropertyValue[] filterData = { newPropertyValue("Overwrite", Boolean.TRUE), newPropertyValue("SelectPdfVersion", pdfVersion) };
			PropertyValue[] pdfOpts = { newPropertyValue("FilterName", filter), newPropertyValue("FilterData", filterData) };

			XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, oDoc);
			xStorable.storeToURL(sStoreUrl, pdfOpts);
			// storeToURL only writes a copy, so the loaded source is then closed with
			// close(false), or disposed when it does not support XCloseable.
			XCloseable xCloseable = UnoRuntime.queryInterface(XCloseable.class, xStorable);
			if (xCloseable != null)
				xCloseable.close(false);
			else {
				XComponent xComp = UnoRuntime.queryInterface(XComponent.class, xStorable);
				xComp.dispose();
			}
			return pdfFile;
		} catch (IOException ex) {
			throw newDocWordProcessorException(ex);
		} catch (com.sun.star.uno.Exception ex) {
			throw newDocWordProcessorException(ex);
		}
	}

	/**
	 * Same URL form as getFileUrl, but an IOException from the canonical path propagates instead
	 * of being printed.
	 */
	private static String convertToURL(File sourceFile) throws IOException {
		StringBuffer sbTmp = new StringBuffer("file:///");
		sbTmp.append(sourceFile.getCanonicalPath().replace('\\', '/'));
		if (log.isTraceEnabled())
			log.trace("file=" + sourceFile + " --> URL: " + sbTmp.toString());
		return sbTmp.toString();
	}

	/**
	 * Maps the lower-cased last extension to one of four export filters by document kind:
	 * "Report.DOCX" gives writer_pdf_Export, "logo.png" gives draw_pdf_Export and ".pptm" gives
	 * impress_pdf_Export. An unlisted extension such as ".zip" returns null, and a name without a
	 * dot throws.
	 */
	static String getPDFExportFilter(String filename) throws DocWordProcessorException {

		int idx = filename.lastIndexOf('.');
		if (idx == -1)
			throw new DocWordProcessorException("Impossibile determinare il tipo di documento da convertire: " + filename);

		String s = filename.substring(idx).toLowerCase();
		if (log.isTraceEnabled())
			log.trace("estensione: " + s);

		String filter = "";
		if (s.equals(".doc") || s.equals(".dot") || s.equals(".docx") || s.equals(".dotx") || s.equals(".docm") || s.equals(".dotm") || s.equals(".sxw") || s.equals(".stw")
				|| s.equals(".txt") || s.equals(".rtf") || s.equals(".htm") || s.equals(".html") || s.equals(".odt") || s.equals(".ott")) {
			filter = "writer_pdf_Export";
		} else if (s.equals(".xls") || s.equals(".xlt") || s.equals(".xlsx") || s.equals(".xltx") || s.equals(".xlsm") || s.equals(".xltm") || s.equals(".sxc") || s.equals(".stc")
				|| s.equals(".ods") || s.equals(".ots")) {
			filter = "calc_pdf_Export";
		} else if (s.equals(".ppt") || s.equals(".pot") || s.equals(".pptx") || s.equals(".potx") || s.equals(".pptm") || s.equals(".potm") || s.equals(".sxi") || s.equals(".sti")
				|| s.equals(".odp") || s.equals(".otp")) {
			filter = "impress_pdf_Export";
		} else if (s.equals(".sxd") || s.equals(".std") || s.equals(".jpg") || s.equals(".jpeg") || s.equals(".gif") || s.equals(".bmp") || s.equals(".png") || s.equals(".tif")
				|| s.equals(".tiff") || s.equals(".odg") || s.equals(".otg")) {
			filter = "draw_pdf_Export";
		} else {
			return null;
		}

		return filter;
	}

	/**
	 * Base port 8100; when isCitrix is true the logged-on user's pkid is added, so pkid 42 gives
	 * port 8142, and a null pkid keeps 8100.
	 */
	private static String computeListeningPort() throws DocWordProcessorException {
		long nport = 8100;
		try {
			if (isCitrix()) {
				// in ambiente Citrix ogni utente usa una porta diversa, calcolata dal suo id
				AutCFGUserSession userSession = AutCFGClientSession.getUserSession();
				UtrDACUtentiruoli utente = userSession.getLogonUser();
				Long idUtr = utente.getPkid();
				if (idUtr != null)
					nport += idUtr;
			}
		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new DocWordProcessorException(ex);
		}
		String port = new Long(nport).toString();
		if (log.isTraceEnabled())
			log.trace("open office listening port: " + port);

		return port;
	}

	/**
	 * Reads the flag from the cached parameters, which may trigger readParametri on the first
	 * call.
	 */
	private static boolean isCitrix() throws SagaException {
		return getParameters().isCitrix();
	}

	/**
	 * Yields e.g. "socket,host=localhost,port=8100", the shared part of both UNO URL forms.
	 */
	static String getConnectionString() throws DocWordProcessorException {
		String connectionString = "socket,host=localhost,port=";
		String port = computeListeningPort();
		connectionString += port;

		return connectionString;
	}

	/**
	 * true gives "uno:socket,host=localhost,port=8100;urp;StarOffice.ServiceManager" for the
	 * resolver; false gives "socket,host=localhost,port=8100;urp;" for soffice's -accept option.
	 * Each call recomputes the port, so the launch and the connection agree only while the
	 * parameter cache is unchanged.
	 */
	static String getUnoUrl(boolean isServiceManager) throws DocWordProcessorException {
		String connectionString = getConnectionString();
		if (isServiceManager)
			return "uno:" + connectionString + ";urp;StarOffice.ServiceManager";

		return connectionString + ";urp;";
	}

	/**
	 * Accepts .sxw and .odt files, matching the file chooser to the office's native text formats.
	 */
	public static FileFilter getFileFilter() {
		return new CmnFileFilter(new String[] { "sxw", "odt" }, "Documenti Open Office");
	}

	/**
	 * Manual check that connects, opens a document in a visible window and fills three bookmarks.
	 */
	private static void testBookmarks() {
		try {
			DocOpenOffice wp = new DocOpenOffice();
			wp.initWordProcessor();
			wp.openDocument(new File("C:\\test\\doc\\oo\\Determina_semplice.odt"), false, false);
			wp.insertIntoBookmark("oggetto", "OGGETTO DI PROVA");
			wp.insertIntoBookmark("originale", "ORIGINALE");
			wp.insertIntoBookmark("settore", "SETTORE AFFARI GENERALI");
		} catch (DocWordProcessorException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the bookmark copy test, then exits with status 0 whatever the outcome.
	 */
	public static void main(String[] args) {
		testDocumentBookmarks();
		System.exit(0);
	}

	/**
	 * Manual check: copies the whole content of one document through the clipboard, pastes it into
	 * a bookmark of another through DocTextResolver.pasteAll, saves the result and quits.
	 * Assigning parametri directly means getParameters never calls readParametri.
	 */
	private static void testDocumentBookmarks() {
		try {
			DocOpenOffice wp = new DocOpenOffice();
			parametri = new DocDACParametri();
			wp.initWordProcessor();
			String testoFilename = "C:\\test\\doc\\oo\\doc-bookmark\\testo_pieno.odt";
			File finalDoc = new File("C:\\test\\doc\\oo\\doc-bookmark\\verbale.odt");
			wp.openDocument(new File(testoFilename), false);
			wp.selectAll();
			wp.copy();
			wp.closeDocument();
			wp.openDocument(finalDoc, false);
			DocDACModelliSegnalibri segnalibro = new DocDACModelliSegnalibri();
			segnalibro.setSegnalibro("Testo_Proposta");
			segnalibro.setDataField("documento");

			DocTextResolver.pasteAll(wp, CmnUtils.asList(segnalibro), "documento");
			wp.saveDocument(new File("C:\\test\\doc\\oo\\doc-bookmark\\verbale_compilato.odt"));

			wp.closeDocument();
			wp.quit();
		} catch (DocWordProcessorException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Manual check converting a presentation to PDF/A-1 next to the source.
	 */
	private static void testPDF() {
		try {
			DocOpenOffice wp = new DocOpenOffice();
			wp.initWordProcessor();

			File pdfFile = wp.convertToPDF(new File("c:\\test\\Presentazione.pptm"), true);
			System.out.println("creato: " + pdfFile);

		} catch (DocWordProcessorException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Kills Open Office process
	 */
	public static void killOpenOffice() throws IOException {
		// The kill method is chosen by the os.name prefix; any other system gets an IOException.
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Windows")) {
			windowsKillOpenOffice();
		} else if (osName.startsWith("SunOS") || osName.startsWith("Linux")) {
			unixKillOpenOffice();
		} else {
			throw new IOException("Unknown OS, killing impossible");
		}
	}

	private static void windowsKillOpenOffice() throws IOException {
		// Starts tskill without waiting for it, so soffice may still be running when this returns.
		Runtime.getRuntime().exec("tskill soffice");
	}

	/**
	 * Kills, with signal 9, the first PID that getOpenOfficeProcessID reports, and repeats until
	 * no PID is returned.
	 */
	private static void unixKillOpenOffice() throws IOException {
		Runtime runtime = Runtime.getRuntime();
		String pid = getOpenOfficeProcessID();

		if (pid != null) {
			// termina i processi soffice finché non viene più restituito alcun pid
			while (pid != null) {
				String[] killCmd = { "/bin/bash", "-c", "kill -9 " + pid };
				runtime.exec(killCmd);
				pid = getOpenOfficeProcessID();
			}
		}
	}

	private static String getOpenOfficeProcessID() throws IOException {
		Runtime runtime = Runtime.getRuntime();
		// The pipeline prints the first column, the PID, of each ps line containing "soffice";
		// only the first line is read, and null means no match.
		String[] getPidCmd = { "/bin/bash", "-c", "ps -e|grep soffice|awk '{print $1}'" };
		Process getPidProcess = runtime.exec(getPidCmd);
		InputStreamReader isr = new InputStreamReader(getPidProcess.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		// First line of input is PID!
		return br.readLine();
	}

	/**
	 * Reads ooSetupVersion under /org.openoffice.Setup/Product through the configuration provider;
	 * an empty string means the read failed.
	 */
	public String getVersion() {
		return getOpenOfficeProperty("org.openoffice.Setup/Product", "ooSetupVersion");
	}

	/**
	 * Reads ooLocale under /org.openoffice.Setup/L10N in the same way as getVersion.
	 */
	private String getOpenOfficeLocale() {
		return getOpenOfficeProperty("org.openoffice.Setup/L10N", "ooLocale");
	}

	private String getOpenOfficeProperty(String nodePath, String node) {
		// A missing leading slash is added, so "org.openoffice.Setup/L10N" becomes the absolute
		// "/org.openoffice.Setup/L10N" expected as nodepath. The value is read through a read-only
		// ConfigurationAccess view and cast to String; any exception is printed and "" returned.
		// xConfigProvider must already be set.
		if (!nodePath.startsWith("/"))
			nodePath = "/" + nodePath;

		String property = "";
		try {
			String sReadOnlyView = "com.sun.star.configuration.ConfigurationAccess";
			PropertyValue aPathArgument = new PropertyValue();
			aPathArgument.Name = "nodepath";
			aPathArgument.Value = nodePath;
			Object[] aArguments = new Object[1];
			aArguments[0] = aPathArgument;
			XInterface xElement = (XInterface) xConfigProvider.createInstanceWithArguments(sReadOnlyView, aArguments);

			XNameAccess xChildAccess = UnoRuntime.queryInterface(XNameAccess.class, xElement);

			property = (String) xChildAccess.getByName(node);

		} catch (Exception e) {
			System.out.println(e);
		}
		return property;
	}

	/**
	 * Same read-only view as getOpenOfficeProperty, but errors propagate and the caller owns the
	 * view and disposes it, as browseConfiguration does.
	 */
	public Object createConfigurationView(String sPath) throws com.sun.star.uno.Exception {
		// create a read-only access to configuration
		String sReadOnlyView = "com.sun.star.configuration.ConfigurationAccess";
		// create a configuration view
		PropertyValue aPathArgument = new PropertyValue();
		aPathArgument.Name = "nodepath";
		aPathArgument.Value = sPath;
		Object[] aArguments = new Object[1];
		aArguments[0] = aPathArgument;
		return xConfigProvider.createInstanceWithArguments(sReadOnlyView, aArguments);
	}

	/**
	 * Depth-first walk: the element itself is reported first, then each child is either recursed
	 * into when it is a UNO interface or reported as a value under its composed hierarchical path.
	 */
	public void browseElementRecursively(XInterface xElement, IConfigurationProcessor aProcessor) throws com.sun.star.uno.Exception {
		XHierarchicalName xElementPath = UnoRuntime.queryInterface(XHierarchicalName.class, xElement);
		String sPath = xElementPath.getHierarchicalName();

		// process the structural element
		aProcessor.processStructuralElement(sPath, xElement);

		// retrieve the children
		XNameAccess xChildAccess = UnoRuntime.queryInterface(XNameAccess.class, xElement);
		String[] aElementNames = xChildAccess.getElementNames();
		for (int i = 0; i < aElementNames.length; ++i) {
			// Get the next child and perform recursive call
			Object aChild = xChildAccess.getByName(aElementNames[i]);

			if (aChild instanceof XInterface) {
				// we have discovered another structural element
				XInterface xChildElement = (XInterface) aChild;
				// perform a recursive call
				browseElementRecursively(xChildElement, aProcessor);
			} else {
				// we have discovered a simple value
				// process the value element
				String sChildPath = xElementPath.composeHierarchicalName(aElementNames[i]);
				aProcessor.processValueElement(sChildPath, aChild);
			}
		}
	}

	// browses configuration at given path recursively and processes
	// all elements
	public void browseConfiguration(String sRootPath, IConfigurationProcessor aProcessor) throws com.sun.star.uno.Exception {
		// create a read-only view of the configuration
		XInterface xViewRoot = (XInterface) createConfigurationView(sRootPath);

		// browse the new view of configuration recursively
		browseElementRecursively(xViewRoot, aProcessor);

		// close the view
		UnoRuntime.queryInterface(XComponent.class, xViewRoot).dispose();
		xViewRoot = null;
	}

	/**
	 * Walks /org.openoffice.Setup and prints every value with its path, plus the name of each
	 * structural node that is a template instance.
	 */
	public void printRegisteredFilters() throws com.sun.star.uno.Exception {

		String sProviderService = "com.sun.star.configuration.ConfigurationProvider";
		String sFilterKey = "/org.openoffice.Setup";

		// create an implementation that handles visited values and structures
		// and print references of interest
		browseConfiguration("/org.openoffice.Setup", new IConfigurationProcessor() {
			public void processValueElement(String sPath_, Object aValue_) {
				System.out.println("\tValue: " + sPath_ + " = " + aValue_);
			}

			// Structural nodes are printed only when they are template instances; the others are
			// still descended into by browseElementRecursively.
			public void processStructuralElement(String sPath_, XInterface xElement_) {
				// determine if structural element is a template instance
				XTemplateInstance xInstance = UnoRuntime.queryInterface(XTemplateInstance.class, xElement_);
				if (xInstance != null) {
					// print its name
					XNamed xNamed = UnoRuntime.queryInterface(XNamed.class, xElement_);
					System.out.println("\tStructure: " + sPath_ + " = " + xNamed.getName());
				}
			}
		});

	}

	/**
	 * Lazily loads the parameters once; readParametri can throw SagaException, which callers such
	 * as computeListeningPort rethrow as DocWordProcessorException.
	 */
	private static DocDACParametri getParameters() throws SagaException {
		if (parametri == null)
			parametri = DocDACParametri.readParametri();

		return parametri;
	}

	/**
	 * The next getParameters call rereads the parameters, so a changed timeout or isCitrix flag
	 * takes effect on the next connection or launch.
	 */
	static void clearParametersCache() {
		if (log.isDebugEnabled())
			log.debug("clearing parameters cache");

		parametri = null;
	}

	public boolean isDocumentProtected() {
		// TODO implementare protezione documento
		return false;
	}

	public Object getProtectionType() {
		// TODO implementare protezione documento
		return null;
	}

	public void protectDocument(Object protectionType, String password) {
		// TODO implementare protezione documento

	}

	public void unprotectDocument(String password) {
		// TODO implementare protezione documento

	}

}
