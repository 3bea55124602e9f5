/*
 * Drives a spreadsheet document in an OpenOffice-style office process over UNO, as the Calc
 * implementation of the shared word-processor API. openDocument or newDocument loads a component
 * through the inherited component loader. initDocument then derives the spreadsheet document,
 * model, controller and spreadsheet view that the later calls depend on; these fields stay null
 * until a load succeeds. Cell work goes through getSheetByIndex, getCell and selectCell, while
 * select-all, copy, paste, printing, saving and quitting are sent by runCommands as ".uno:"
 * dispatch commands to the document's current frame. main shows the order the calls need:
 * initWordProcessor, which connects, then openDocument.
 */
package it.saga.library.gestioneDocumentale;

import com.sun.star.awt.XTopWindow;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.deployment.XPackage;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.sheet.XSpreadsheetView;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XColumnRowRange;
import com.sun.star.table.XTableColumns;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XSelectionSupplier;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

public class DocOpenOfficeCalc extends DocOpenOfficeApplication {

    private static final Log log = Log.getLog(DocOpenOfficeCalc.class);

    /* Components references */
    protected XComponent xCalcDocument = null;
    /**
     * Set together by initDocument from the loaded component; cell, view, window and dispatch
     * methods dereference them, so they throw NullPointerException if called before a document is
     * opened or created.
     */
    protected XSpreadsheetDocument xSpreadsheetDocument = null;
    protected XModel xModel = null;
    protected XController xController = null;
    protected XSpreadsheetView xSpreadsheetView = null;
    protected XPackage xPackage = null;

    @Override
    public void connect() throws SagaException {
        super.connect();
    }

    /**
     * Maps a zero-based position to a sheet by reading the sheet names in document order and
     * looking the sheet up by the name at that position; for sheets named A and B, idx 1 returns B
     * and idx 2 returns null.
     */
    public XSpreadsheet getSheetByIndex(int idx) throws SagaException {

        try {
            String names[] = xSpreadsheetDocument.getSheets().getElementNames();

            // An out-of-range index or a null name array gives null instead of an exception, so
            // callers must check the result before using it.
            if ((names == null) || (idx < 0) || (idx >= names.length))
                return null;

            // UNO lookup failures are rethrown as SagaException, so callers only handle the
            // library's own exception type.
            return (XSpreadsheet) queryInterfaceSaga(XSpreadsheet.class, xSpreadsheetDocument.getSheets().getByName(names[idx]));
        } catch (com.sun.star.lang.WrappedTargetException exc) {
            throw new SagaException(exc);
        } catch (com.sun.star.container.NoSuchElementException exc) {
            throw new SagaException(exc);
        }
    }

    /**
     * Resolves the cell with getCell, then asks the view's selection supplier to select it, so the
     * cell becomes the view's current selection; the cell is returned for further edits.
     */
    public XCell selectCell(XSpreadsheet sheet, int row, int col) throws SagaException {

        try {
            System.out.println("open office calc - selectCell " + row + ", " + col);

            XCell result = getCell(sheet, row, col);

            ((XSelectionSupplier) queryInterfaceSaga(XSelectionSupplier.class, xSpreadsheetView)).select(result);

            return result;
        } catch (com.sun.star.lang.IllegalArgumentException exc) {
            throw new SagaException(exc);
        }
    }

    public XCell getCell(XSpreadsheet sheet, int row, int col) throws SagaException {

        try {
            // UNO takes the column first, so the arguments are swapped here: row 2, col 0 becomes
            // getCellByPosition(0, 2), the zero-based cell A3.
            return sheet.getCellByPosition(col, row);
        } catch (com.sun.star.lang.IndexOutOfBoundsException exc) {
            throw new SagaException(exc);
        }
    }

    /**
     * Wraps one string as a UNO transferable so that it can be inserted without going through the
     * system clipboard; it offers a single flavor, UTF-16 plain text carried as a UNO STRING.
     */
    class DocOOTransferableString implements com.sun.star.datatransfer.XTransferable {

        private String data;

        public DocOOTransferableString(String data) {
            this.data = data;
        }

        /**
         * Returns the same string whatever flavor is asked for; the check against the offered
         * flavor is left to isDataFlavorSupported.
         */
        public java.lang.Object getTransferData(com.sun.star.datatransfer.DataFlavor flavor) {
            return data;
        }

        public com.sun.star.datatransfer.DataFlavor[] getTransferDataFlavors() {

            return new com.sun.star.datatransfer.DataFlavor[]{
                new com.sun.star.datatransfer.DataFlavor("text/plain;charset=utf-16", "Text", com.sun.star.uno.Type.STRING)
            };
        }

        public boolean isDataFlavorSupported(com.sun.star.datatransfer.DataFlavor flavor) {

            if (flavor == null) {
                return false;
            }

            // Both the MIME type and the UNO data type must match the single flavor from
            // getTransferDataFlavors for a flavor to count as supported.
            return "text/plain;charset=utf-16".equals(flavor.MimeType)
                    && com.sun.star.uno.Type.STRING.equals(flavor.DataType);
        }
    }

    /**
     * Hands the string to the controller's transferable supplier, which inserts it into the view
     * as a plain-text paste; UnsupportedFlavorException is wrapped in SagaException.
     */
    public void paste(XCell cell, String value) throws SagaException {

        try {
            com.sun.star.datatransfer.XTransferableSupplier trans = (com.sun.star.datatransfer.XTransferableSupplier) queryInterfaceSaga(com.sun.star.datatransfer.XTransferableSupplier.class, xController);

            trans.insertTransferable(new DocOOTransferableString(value));

        } catch (com.sun.star.datatransfer.UnsupportedFlavorException exc) {
            throw new SagaException(exc);
        }
    }

    @Override
    public void selectAll() {

        // goToStart runs before the SelectAll dispatch; as with the other dispatch-based actions
        // here, any exception is only printed and never reaches the caller.
        goToStart();
        log.trace("Selecting all...");

        PropertyValue[] argument = new PropertyValue[0];
        try {
            // runCommands prefixes the name, so "SelectAll" is dispatched as ".uno:SelectAll".
            runCommands("SelectAll", argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void copy() {

        log.trace("Copying...");

        PropertyValue[] argument = new PropertyValue[0];
        try {
            runCommands("Copy", argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void paste() {

        log.trace("Pasting...");

        PropertyValue[] argument = new PropertyValue[0];
        try {
            runCommands("Paste", argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void pageBreak() {
        PropertyValue[] argument = new PropertyValue[0];
        try {
            runCommands("InsertPagebreak", argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reaches the sheet's columns through XColumnRowRange, takes the column at zero-based index
     * col and sets its OptimalWidth property to true, so the column width fits its contents; each
     * of the five UNO failures is wrapped in SagaException.
     */
    public void setOptimalColumnWidth(XSpreadsheet sheet, int col) throws SagaException {

        try {
            XColumnRowRange range = (XColumnRowRange) queryInterfaceSaga(XColumnRowRange.class, sheet);
            XTableColumns xTableColumns = (XTableColumns) queryInterfaceSaga(XTableColumns.class, range.getColumns());

            Object column = xTableColumns.getByIndex(col);
            XPropertySet xPropertySet = (XPropertySet) queryInterfaceSaga(XPropertySet.class, column);

            xPropertySet.setPropertyValue("OptimalWidth", Boolean.TRUE);

        } catch (com.sun.star.lang.WrappedTargetException exc) {
            throw new SagaException(exc);
        } catch (com.sun.star.lang.IndexOutOfBoundsException exc) {
            throw new SagaException(exc);
        } catch (com.sun.star.lang.IllegalArgumentException exc) {
            throw new SagaException(exc);
        } catch (com.sun.star.beans.PropertyVetoException exc) {
            throw new SagaException(exc);
        } catch (com.sun.star.beans.UnknownPropertyException exc) {
            throw new SagaException(exc);
        }
    }

    /**
     * Makes the frame window visible or hidden, then places it at a 10% offset with 80% of the
     * screen size, brings it to the front and enables it; requires a document opened by
     * initDocument.
     */
    @Override
    public void show(boolean value) {

        if (log.isDebugEnabled())
            log.debug("open office calc - show=" + value);

        xController.getFrame().getContainerWindow().setVisible(value);

        if (log.isTraceEnabled())
            log.trace("open office calc - show: step 1");

        // window centred on screen, 80% of its width and height
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // The screen size comes from the local java.awt toolkit and the casts truncate: on
        // 1920x1080 the window is set to x 192, y 108, width 1536, height 864, and POSSIZE applies
        // both position and size.
        xModel.getCurrentController().getFrame().getContainerWindow().setPosSize(
                (int) (size.width * 0.1),
                (int) (size.height * 0.1),
                (int) (size.width * 0.8),
                (int) (size.height * 0.8),
                com.sun.star.awt.PosSize.POSSIZE);

        if (log.isTraceEnabled())
            log.trace("open office calc - show: step 2");

        // UnoRuntime.queryInterface returns null when the window does not provide XTopWindow, and
        // toFront below is then called on null.
        XTopWindow xTopWindow = UnoRuntime.queryInterface(
                com.sun.star.awt.XTopWindow.class,
                xModel.getCurrentController().getFrame().getContainerWindow());

        if (log.isTraceEnabled())
            log.trace("open office calc - show: step 3");

        xTopWindow.toFront();

        if (log.isTraceEnabled())
            log.trace("open office calc - show: step 4");

        xModel.getCurrentController().getFrame().getContainerWindow().setEnable(true);

        if (log.isTraceEnabled())
            log.trace("open office calc - show - END");
    }

    /**
     * Disposes the inherited xBridge through XComponent, which tears down the UNO connection; the
     * document references in the fields go through that bridge, so they are not usable afterwards.
     */
    public void detach() throws SagaException {
        System.out.println("open office calc - detach");
        XComponent xComponent = (XComponent) queryInterfaceSaga(XComponent.class, xBridge);

        System.out.println("open office calc - detach: disposing");
        xComponent.dispose();

        System.out.println("open office calc - detach: disposed");
    }

    /**
     * Dispatches ".uno:" plus command to the current frame of the loaded model with the given
     * arguments; a missing frame or dispatch is only logged, so a command unknown to the frame
     * fails without an exception.
     */
    private void runCommands(String command, PropertyValue[] larguments)
            throws com.sun.star.uno.Exception, DocWordProcessorException {

        // xModel must already be set by initDocument; otherwise this throws NullPointerException,
        // which the public callers catch and print.
        XFrame xFrame = xModel.getCurrentController().getFrame();

        if (log.isTraceEnabled())
            log.trace("xFrame=" + xFrame);

        XDispatchProvider xDispatchProvider = null;

        if (xFrame != null) {
            xDispatchProvider = UnoRuntime.queryInterface(
                    com.sun.star.frame.XDispatchProvider.class, xFrame);

            if (log.isTraceEnabled())
                log.trace("xDispatchProvider=" + xDispatchProvider);

            if (xDispatchProvider != null) {
                // parseSmart fills its URL through an array argument, so the URL is held in a
                // one-element array even though only one command is sent.
                com.sun.star.util.URL[] aURL = new com.sun.star.util.URL[1];
                aURL[0] = new com.sun.star.util.URL();

                XDispatch xDispatch = null;
                aURL[0].Complete = ".uno:" + command;

                XURLTransformer xTransformer = getTransformer();
                // Completes the Protocol, Path and other URL fields from Complete, using ".uno:"
                // as the default protocol; a fresh transformer is created for every command.
                xTransformer.parseSmart(aURL, ".uno:");

                if (log.isTraceEnabled())
                    log.trace("queryDispatch: " + aURL[0]);

                // "_self" targets this same frame and search flags 0 ask for no frame search
                // beyond it.
                xDispatch = xDispatchProvider.queryDispatch(aURL[0], "_self", 0);
                if (log.isTraceEnabled())
                    log.trace("xDispatch=" + xDispatch);

                if (xDispatch != null) {
                    xDispatch.dispatch(aURL[0], larguments);
                    DocOpenOffice.resetURL(aURL[0]);
                    log.trace("Eseguito");
                } else
                    log.error("Impossibile ricevere il Dispatch per " + aURL[0].Complete);
            }
        } else
            log.error("Impossibile ricavare XDispatchProvider dal Frame, controllare che Open Office sia eseguito...");
    }

    /**
     * Sends ".uno:Print" with Copies set to copie and Collate set to false; failures are printed,
     * not thrown.
     */
    @Override
    public void print(int copie) {

        PropertyValue[] argument = new PropertyValue[2];
        argument[0] = new PropertyValue();
        argument[0].Name = "Copies";
        argument[0].Value = new Integer(copie);
        argument[1] = new PropertyValue();
        argument[1].Name = "Collate";
        argument[1].Value = new Boolean(false);
        try {
            runCommands("Print", argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void printPreview() {
        PropertyValue[] argument = new PropertyValue[0];
        try {
            runCommands("PrintPreview", argument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void prepareTableForResolver() throws DocWordProcessorException {
    }

    /**
     * Shifts positions before delegating to the single-cell overload: textToInsert[i][h] goes to
     * row i + 2, column h + 1, so textToInsert[0][0] becomes writeToCell(2, 1, ...).
     */
    @Override
    public void writeToCell(String[][] textToInsert) {
        int col = 1;
        for (int i = 0; i < textToInsert.length; i++)
            for (int h = 0; h < textToInsert[i].length; h++)
                writeToCell(new Integer(i + 2), new Integer(h + col), textToInsert[i][h]);
    }

    @Override
    public void writeToCell(String[] textToInsert) {
        // Each element i is written to row i + 2 in column 1, so a three-element array fills rows
        // 2 to 4.
        for (int i = 0; i < textToInsert.length; i++)
            writeToCell(new Integer(i + 2), new Integer(1), textToInsert[i]);
    }

    @Override
    public void writeToCell(Integer row, Integer col, String data) {

    }

    @Override
    public void addRow() {

    }

    @Override
    public void getLastTable() {

    }

    @Override
    public java.util.List getTables() {

        return null;
    }

    @Override
    public void getTable(Object nameTable) throws DocWordProcessorException {

    }

    @Override
    public void addTable(Integer rows, Integer cols) {
    }

    @Override
    public void endOfSelection() {

    }

    @Override
    public void endOfBookmark(String nameBookmark) {

    }

    @Override
    public Object startRange() throws DocWordProcessorException {
        return null;
    }

    @Override
    public Object endRange() throws DocWordProcessorException {
        return null;
    }

    @Override
    public void goToStart() {

    }

    @Override
    public void goToEnd() {

    }

    @Override
    public void createABookmark(String bookmarksName) throws DocWordProcessorException {

    }

    @Override
    public void createBookmarkAroundRange(String bookmarkName, Object range1, Object range2) throws DocWordProcessorException {

    }

    @Override
    public void deleteABookmark(String bookmarksName) throws DocWordProcessorException {

    }

    @Override
    public java.util.List<DocDACModelliSegnalibri> getBookmarks() {

        return null;
    }

    @Override
    public void selectABookmark(String bookmarksName) {

    }

    @Override
    public void clearABookmark(String bookmarksName) throws DocWordProcessorException {

    }

    /**
     * Treats the bookmark name as a cell or range address on the first sheet, such as "B3" or
     * "A1:C4", and writes value through setFormula into its top-left cell, so a value starting
     * with "=" is entered as a formula.
     */
    @Override
    public void insertIntoBookmark(String bookmarkName, String value) throws DocWordProcessorException {

        try {

            XSpreadsheet sheet = getSheetByIndex(0);

            XCellRange cellRange = sheet.getCellRangeByName(bookmarkName);
            // Positions inside a cell range are relative to the range, so (0, 0) is its top-left
            // cell whatever the range's place on the sheet.
            cellRange.getCellByPosition(0, 0).setFormula(value);

        } catch (SagaException ex) {
            // Lookup and index failures are printed and swallowed, so the declared
            // DocWordProcessorException is never raised by this method.
            ex.printStackTrace();
        } catch (com.sun.star.lang.IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getBookmarkValue(String bookmarksName) throws DocWordProcessorException {
        return null;
    }

    /**
     * Creates a new URL transformer service from the inherited factory and component context on
     * every call; any failure is logged and rethrown through newDocWordProcessorException.
     */
    protected XURLTransformer getTransformer() throws DocWordProcessorException {
        try {
            if (log.isDebugEnabled())
                log.debug("getting: Transformer");

            Object obj = xMultiComponentFactory.createInstanceWithContext("com.sun.star.util.URLTransformer", xComponentContext);

            XURLTransformer xTf = UnoRuntime.queryInterface(XURLTransformer.class, obj);

            if (log.isTraceEnabled())
                log.trace("Transformer=" + xTf);

            return xTf;
        } catch (java.lang.Exception ex) {
            log.error("Impossibile ricavare Transformer Object");
            throw newDocWordProcessorException(ex);
        }
    }

    /**
     * Uses a Desktop service instance only to check that some frame is current; the Quit command
     * itself is dispatched through this document's frame by runCommands.
     */
    @Override
    public void quit() throws DocWordProcessorException {
        log.trace("Chiusura applicazione " + getWordProcessorName());

        PropertyValue[] argument = new PropertyValue[0];
        try {
            Object desktop = xMultiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop", xComponentContext);

            if (log.isTraceEnabled())
                log.trace("desktop: " + desktop);

            XDesktop xDesktop = UnoRuntime.queryInterface(XDesktop.class, desktop);
            if (log.isTraceEnabled())
                log.trace("xdesktop: " + xDesktop);

            XFrame xframe = xDesktop.getCurrentFrame();
            if (log.isTraceEnabled())
                log.trace("xframe: " + xframe);

            // With no current frame nothing is dispatched and the method returns normally; any
            // exception is logged, printed and rethrown as DocWordProcessorException.
            if (xframe != null)
                this.runCommands("Quit", argument);
        } catch (java.lang.Exception ex) {
            log.error("Chiusura applicazione non riuscita");
            ex.printStackTrace();
            throw newDocWordProcessorException(ex);
        }
    }

    @Override
    public void closeDocument() {

    }

    public boolean isClosed() {
        return false;
    }

    /**
     * Sends ".uno:SaveAs" with a single URL argument built from destinationFile by
     * DocOpenOffice.getFileUrl; failures are handed to launchException rather than thrown
     * directly.
     */
    @Override
    public void saveDocument(File destinationFile) throws DocWordProcessorException {

        log.trace("Salvataggio documento...");

        PropertyValue[] argument = new PropertyValue[1];

        argument[0] = new PropertyValue();
        argument[0].Name = "URL";
        argument[0].Value = DocOpenOffice.getFileUrl(destinationFile);

        try {
            this.runCommands("SaveAs", argument);

            log.trace("Salvataggio documento effettuato");
        } catch (Exception ex) {
            log.trace("Salvataggio documento fallito");
            launchException(ex);
        }
    }

    /**
     * Defaults hidden to true, so documents opened through this overload load without a visible
     * window until show(true) is called.
     */
    @Override
    public void openDocument(File sourceFile, boolean readOnly)
            throws DocWordProcessorException {

        openDocument(sourceFile, readOnly, true);
    }

    /**
     * Loads the file with the ReadOnly and Hidden flags, rejects a null component and then binds
     * the spreadsheet fields through initDocument.
     */
    @Override
    public void openDocument(File sourceFile, boolean readOnly, boolean hidden)
            throws DocWordProcessorException {
        System.out.println("open document: " + sourceFile);
        if (log.isDebugEnabled())
            log.debug("Apertura di: " + sourceFile + " (read only=" + readOnly + ")");
        xCalcDocument = loadDocumentFromURL(DocOpenOffice.getFileUrl(sourceFile), readOnly, hidden);

        if (log.isTraceEnabled())
            log.trace("document=" + xCalcDocument);

        // A null component becomes an exception naming the file path, so initDocument never
        // receives null.
        if (xCalcDocument == null)
            throw new DocWordProcessorException(
                    "Si è verificato un errore durante il caricamento del documento: "
                            + sourceFile.getPath());

        initDocument(xCalcDocument);

        if (log.isTraceEnabled())
            log.trace("Documento aperto con successo: " + sourceFile);
    }

    /**
     * Same as the three-argument form with hidden set to true.
     */
    private XComponent loadDocumentFromURL(String loadUrl, boolean readOnly)
            throws DocWordProcessorException {

        return loadDocumentFromURL(loadUrl, readOnly, true);
    }

    /**
     * "_blank" opens the document in a new frame; IllegalArgumentException and IOException are
     * logged, printed and rethrown with the URL in the message, while other runtime failures pass
     * through unchanged.
     */
    private XComponent loadDocumentFromURL(String loadUrl, boolean readOnly, boolean hidden)
            throws DocWordProcessorException {

        XComponent xComponent = null;
        PropertyValue loadProps[] = {
                                     DocOpenOffice.newPropertyValue("ReadOnly", readOnly),
                                     DocOpenOffice.newPropertyValue("Hidden", hidden)
        };

        try {
            if (log.isTraceEnabled())
                log.trace("loadComponentFromURL: " + loadUrl);

            xComponent = xComponentLoader.loadComponentFromURL(loadUrl, "_blank", 0, loadProps);
            return xComponent;
        } catch (com.sun.star.lang.IllegalArgumentException ex) {
            log.error("IllegalArgument nell'apertura del documento...");
            ex.printStackTrace();
            throw new DocWordProcessorException(
                    "Si è verificato un errore durante il caricamento del documento: " + loadUrl, ex);
        } catch (com.sun.star.io.IOException ioEx) {
            log.error("IOException nell'apertura del documento...");
            ioEx.printStackTrace();
            throw new DocWordProcessorException(
                    "Si è verificato un errore di I/O durante il caricamento del documento: "
                            + loadUrl, ioEx);
        }
    }

    /**
     * "private:factory/scalc" creates an empty spreadsheet in a new frame; no Hidden property is
     * passed, so it is not loaded hidden, and UNO failures become DocWordProcessorException.
     */
    @Override
    public void newDocument() throws DocWordProcessorException {

        try {
            xCalcDocument = xComponentLoader.loadComponentFromURL("private:factory/scalc", "_blank", 0,
                    new PropertyValue[0]);
            initDocument(xCalcDocument);
            System.out.println("open office calc - connect");

        } catch (com.sun.star.lang.IllegalArgumentException ex) {
            throw new DocWordProcessorException(ex);
        } catch (com.sun.star.io.IOException ex) {
            throw new DocWordProcessorException(ex);
        } catch (com.sun.star.uno.Exception ex) {
            throw new DocWordProcessorException(ex);
        }
    }

    /**
     * The parameter shadows the field, hence the explicit this; the order matters because the
     * controller comes from the model and the spreadsheet view is queried from that controller.
     */
    private void initDocument(XComponent xCalcDocument) throws DocWordProcessorException {

        this.xCalcDocument = xCalcDocument;

        xSpreadsheetDocument = (XSpreadsheetDocument) queryInterface(XSpreadsheetDocument.class, xCalcDocument);
        xModel = (XModel) queryInterface(XModel.class, xCalcDocument);
        xController = xModel.getCurrentController();
        xSpreadsheetView = (XSpreadsheetView) queryInterface(XSpreadsheetView.class, xController);
    }

    @Override
    public void detachApplication() throws DocWordProcessorException {

    }

    /**
     * Opens the connection to the office process through the parent's connect, turning
     * SagaException into DocWordProcessorException; it must run before any document is loaded.
     */
    @Override
    public void initWordProcessor() throws DocWordProcessorException {

        try {
            // Connect to OO
            super.connect();
        } catch (SagaException ex) {
            throw newDocWordProcessorException(ex);
        }
    }

    @Override
    public String getWordProcessorName() {
        return "Open Office Calc";
    }

    /**
     * A failed installation check is printed and reported as not installed instead of propagating.
     */
    @Override
    public boolean isWordProcessorInstalled() {

        try {
            return isInstalled();
        } catch (SagaException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isDocumentProtected() {
        return false;
    }

    @Override
    public Object getProtectionType() {
        return null;
    }

    @Override
    public void protectDocument(Object protectionType, String password) {

    }

    @Override
    public void unprotectDocument(String password) {

    }

    /**
     * Manual run: connects, then opens a fixed local spreadsheet writable and visible; errors are
     * only printed.
     */
    public static void main(String[] args) {
        try {
            DocOpenOfficeCalc wp = new DocOpenOfficeCalc();
            wp.initWordProcessor();
            wp.openDocument(new File("c:\\test\\doc\\spreadsheet.ods"), false, false);
        } catch (DocWordProcessorException ex) {
            ex.printStackTrace();
        }
    }
}
