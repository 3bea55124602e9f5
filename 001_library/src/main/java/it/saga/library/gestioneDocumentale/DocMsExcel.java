/*
 * Drives a running Excel process over COM through the JACOB bridge, so callers can open or create
 * a workbook, find cells by defined name or by row and column, write values, insert, copy and
 * delete rows, cells and sheets, and then save, print or close. initApplication must run first: it
 * creates the Excel.Application component and its Workbooks collection, and openDocument or
 * newDocument use that collection to set the shared workbook field that most other methods read.
 * The bookmark methods of the word-processor contract are mapped onto the workbook's Names
 * collection, and the nested Cell type carries one cell Dispatch with its row, column and sheet.
 * COM failures are turned into DocWordProcessorException through the static handle helpers, and
 * detachApplication releases the thread's COM binding, with finalize doing it as a fallback.
 */
package it.saga.library.gestioneDocumentale;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnDoubleUtils;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;

/**
 * Classe che consente di gestire i documenti di MS-Excel.
 *
 * @see DocWordProcessor
 */
public class DocMsExcel extends DocWordProcessor {

    static {
        // Runs once, when the class is initialised and before any instance can touch JACOB, so the
        // native-library name property is already set by the time the library is loaded.
        System.setProperty("jacob.dll.name", "jacob");
    }

    /**
     * One logger shared by all instances; trace and debug messages are guarded where the string
     * building is not trivial.
     */
    private final static Log log = Log.getLog(DocMsExcel.class);
    /**
     * The Excel.Application COM object. It stays null until initApplication succeeds. show() only
     * logs an error while it is null, and launchException skips making Excel visible in that case.
     */
    private ActiveXComponent myApplication = null;
    /**
     * The Workbooks collection of myApplication. newDocument calls Add on it and openDocument
     * calls Open on it, so both fail until initApplication has run.
     */
    private Dispatch myWorkbooks = null;
    /**
     * The workbook that the name, sheet, save, print and close methods act on. It is set by
     * newDocument or openDocument and set back to null by closeDocument. It is protected so
     * subclasses can reach it.
     */
    protected Dispatch workbook = null;
    /**
     * Set to true only by detachApplication. finalize checks it to decide whether the COM release
     * still has to be done.
     */
    private boolean detached = false;
    /**
     * Excel's Selection object. Only initSelection assigns it, and initSelection is reached only
     * through selectABookmark. Paste, copy and the cursor methods dispatch on it, so they depend
     * on a prior selectABookmark.
     */
    private Dispatch mySelection = null;
    private static boolean firstActivation = true;

    @Override
    public boolean isWordProcessorInstalled() {
        // Delegates to the static check, so callers can also ask without building an instance.
        return isInstalled();
    }

    public static boolean isInstalled() {
        if (CmnUtils.isWindows()) {
            // Excel counts as installed when the Excel.Application ProgID key can be found under
            // HKEY_CLASSES_ROOT. Any non-null result from the registry search is taken as
            // presence.
            return DocUtils.searchIntoRegistry("HKEY_CLASSES_ROOT", "Excel.Application", "") != null;
        } else {
            return false;
        }
    }

    public void detachApplication() throws DocWordProcessorException {
        // Releases the JACOB COM binding of the calling thread. The flag is set afterwards so that
        // finalize does not release a second time.
        ComThread.Release();
        detached = true;
    }

    public void initWordProcessor() throws DocWordProcessorException {
        // The word-processor entry point. It does exactly what initApplication does.
        initApplication();
    }

    public void initApplication() throws DocWordProcessorException {
        try {
            // Stops before any COM work when 32-bit natives must not be loaded. The error is not
            // an Exception, so it lands in the Throwable catch below and leaves as a
            // DocWordProcessorException.
            if (!MnuUtils.shouldLoad32BitNatives()) {
                throw new UnsatisfiedLinkError("Can't load IA 23-bit .dll on AMD 64-bit platform");
            }
            // Releases any earlier COM binding on this thread before the new Excel component is
            // created in the next step.
            ComThread.Release();
            myApplication = new ActiveXComponent("Excel.Application");
            if (myApplication == null) {
                throw new SagaException(new Exception("Inizializzazione ActiveX 'Excel.Application' fallita!"));
            }
            // Workbooks is fetched from the Excel instance just created, on every call.
            myWorkbooks = myApplication.getProperty("Workbooks").toDispatch();
            if (log.isTraceEnabled()) {
                log.trace("Excel inizializzato...");
            }
        } catch (ComFailException ex) {
            // The COM error details are printed only in debug mode. The exception is wrapped and
            // thrown in both cases.
            if (MnuUtils.isDebug()) {
                System.out.println("COM FAIL EXCEPTION");
                System.out.println("HResult=" + ex.getHResult());
                System.out.println("help context=" + ex.getHelpContext());
                System.out.println("Help file=" + ex.getHelpFile());
                System.out.println("Source=" + ex.getSource());
                System.out.println("Message=" + ex.getMessage());
                ex.printStackTrace();
            }
            throw handleComFailException(ex);
        } catch (RuntimeException ex) {
            throw handleRuntimeException(ex);
        } catch (Throwable ex) {
            // Any other Throwable is wrapped with its text as the message. This includes the
            // UnsatisfiedLinkError above and errors raised while loading the JACOB native library.
            throw new DocWordProcessorException(new Exception(ex.toString(), ex));
        }
    }

    /**
     * Reads Excel's version property as text, for example "11.0". On any failure launchException
     * makes Excel visible and always throws, so a failure never returns null.
     */
    public String getVersion() throws DocWordProcessorException {
        String version = null;
        try {
            Object vers = myApplication.getProperty("version");
            return vers.toString();
        } catch (Exception e) {
            launchException(e);
        }
        return version;
    }

    /**
     * Makes Excel visible when the component exists, so the instance that hit the problem can be
     * seen on screen. It then always throws a DocWordProcessorException with the cause's message
     * appended. A failure while showing Excel is only logged.
     */
    private void launchException(Exception e) throws DocWordProcessorException {
        try {
            if (myApplication != null) {
                // rendo visibile excel...
                show(true);
            }
        } catch (Exception ex) {
            log.error("Excel not visible...");
            ex.printStackTrace();
        }
        throw new DocWordProcessorException(
                "Si è riscontrato un problema con MS-Excle, l'elaborazione in corso sarà bloccata.\n\n"
                        + e.getMessage(), e);
    }

    public void show(boolean show) throws DocWordProcessorException {
        try {
            if (myApplication != null) {
                // The boolean is wrapped in a Variant because COM properties are set through JACOB
                // Variants.
                myApplication.setProperty("Visible", new Variant(show));
            } else {
                log.error("myApplication è null, non è stato inizializzato l'oggetto");
            }
        } catch (ComFailException ex) {
            // The ComFailException is rethrown unchanged. Most other methods wrap it into a
            // DocWordProcessorException instead.
            throw ex;
        }
    }

    public void save() throws DocWordProcessorException {
        try {
            log.trace("Salve documento...");
            // Saves the current workbook in place under its existing name and format. A workbook
            // must already be open or created.
            Dispatch.call(workbook, "Save");
        } catch (ComFailException exc) {
            throw handleComFailException(exc);
        }
    }

    public void saveAs(File destinationFile) throws DocWordProcessorException {
        try {
            if (log.isTraceEnabled()) {
                log.trace("SalveAs: " + destinationFile);
            }
            // Alerts and visibility are switched off before writing, so an overwrite prompt cannot
            // stop the COM call. Neither property is set back when the method ends.
            myApplication.setProperty("DisplayAlerts", new Variant(false));
            myApplication.setProperty("Visible", new Variant(false));
            // getCanonicalPath may throw IOException, which the last catch wraps through
            // handleException.
            String destinationFileName = destinationFile.getCanonicalPath();
            String version = getVersion();
            if (log.isDebugEnabled()) {
                log.debug("version is: " + version);
            }

            // The split parts are only used for the trace log. The major number is taken with
            // indexOf below.
            String[] parts = version.split("\\.");

            if (log.isTraceEnabled()) {
                log.trace("version parts=" + CmnUtils.asList(parts));
            }
            // The major version is everything before the first dot, or the whole string when there
            // is no dot. For example, "12.0" gives "12". A string that is not a number makes
            // parseInt throw NumberFormatException, which none of these catches handles.
            int idx = version.indexOf('.');
            String majorStr = version;
            if (idx != -1) {
                majorStr = version.substring(0, idx);
            }
            if (log.isTraceEnabled()) {
                log.trace("major=" + majorStr);
            }
            int major = Integer.parseInt(majorStr);
            // From major 12 upward, SaveCopyAs writes a copy to the destination and the open
            // workbook keeps its own name. Below 12, SaveAs makes the destination the workbook's
            // new name. For example, version "11.0" gives major 11, which takes the SaveAs branch.
            if (major >= 12) {// here we have Excel 2007 or 2010, e.g. version="12.0"
                // must use SaveCopyAs instead SaveAs
                if (log.isDebugEnabled()) {
                    log.debug("Excel 2007 e 2010 --> SaveCopyAs");
                }
                Dispatch.call(workbook, "SaveCopyAs", new Object[]{destinationFileName});
            } else {// here we have Excel 2003 or lower, e.g. version="11.0"
                if (log.isDebugEnabled()) {
                    log.debug("Excel 97..2003 --> SaveAs");
                }
                Dispatch.call(workbook, "SaveAs", new Object[]{destinationFileName});
            }
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        } catch (IOException ex) {
            throw handleException(ex);
        }
    }

    public void newDocument() throws DocWordProcessorException {
        try {
            // Workbooks.Add creates a new blank workbook and replaces the reference to the current
            // workbook. The previous workbook is not closed here.
            workbook = Dispatch.call(myWorkbooks, "Add").toDispatch();
        } catch (ComFailException ex) {
            log.trace("Apertura documento fallita");
            throw handleComFailException(ex);
        } catch (RuntimeException ex) {
            throw new DocWordProcessorException(ex);
        }
    }

    @Override
    public void openDocument(File sourceFile, boolean readOnly, boolean hidden) throws DocWordProcessorException {
        // The hidden flag is dropped, so this behaves exactly like the two-argument overload.
        openDocument(sourceFile, readOnly); // hidden ignorato
    }

    public void openDocument(File sourceFile, boolean readOnly) throws DocWordProcessorException {
        String sourceFileName = null;
        try {
            log.trace("Apertura di un documento esistente...");
            sourceFileName = sourceFile.getCanonicalPath();
            // Open takes positional arguments: the file name, then UpdateLinks as false so
            // external links are not refreshed on opening, then the ReadOnly flag.
            workbook = Dispatch.call(myWorkbooks, "Open", sourceFileName, new Variant(false), new Variant(readOnly))
                    .toDispatch();
            log.trace("Documento aperto: " + workbook.toString());
        } catch (IOException ex) {
            log.trace("Apertura documento fallita");
            CdtUtils.handleIOExceptionAndReturn(ex, sourceFileName);
        } catch (ComFailException ex) {
            log.trace("Apertura documento fallita");
            throw handleComFailException(ex);
        } catch (RuntimeException ex) {
            throw handleRuntimeException(ex);
        }
    }

    /**
     * Prints the stack trace and returns the wrapped exception without throwing it. Callers have
     * to throw the result themselves for it to reach their caller.
     */
    final static DocWordProcessorException handleRuntimeException(RuntimeException ex) {
        ex.printStackTrace();
        return new DocWordProcessorException("Si è verificata un'eccezione di runtime.", ex);
    }

    /**
     * Like handleRuntimeException, this returns the wrapper and does not throw it. It uses a
     * generic internal-error message for checked or unexpected exceptions.
     */
    final static DocWordProcessorException handleException(Exception ex) {
        ex.printStackTrace();
        return new DocWordProcessorException("Si è verificato un errore interno.", ex);
    }

    /**
     * Wraps the COM failure with no message of its own and prints no trace. As with the other
     * helpers, the caller must throw the result.
     */
    final static DocWordProcessorException handleComFailException(ComFailException ex) {
        return new DocWordProcessorException(ex);
    }

    public Cell getCellByNameMandatory(String cellName) throws DocWordProcessorException {
        // This mandatory variant throws when the name is missing, where getCellByName would return
        // null.
        return getCellByName(cellName, true);
    }

    public DocMsExcelCell getDocCellByNameMandatory(String cellName) throws DocWordProcessorException {
        // This is the DocMsExcelCell counterpart of getCellByNameMandatory. It also throws on a
        // missing name.
        return getDocCellByName(cellName, true);
    }

    /**
     * Ritorna la cella identificata dal nome o null
     * se la cella non esiste
     *
     * @param cellName nome della cella
     * @return oggetto cella o null
     * @throws DocWordProcessorException
     */
    public Cell getCellByName(String cellName) throws DocWordProcessorException {
        return getCellByName(cellName, false);
    }

    /**
     * Ritorna la cella identificata dal nome o null
     * se la cella non esiste
     *
     * @param cellName nome della cella
     * @return oggetto cella o null
     * @throws DocWordProcessorException
     */
    public DocMsExcelCell getDocCellByName(String cellName) throws DocWordProcessorException {
        return getDocCellByName(cellName, false);
    }

    /**
     * Ritorna il numero di colonna della cella definita con quel nome
     * 0 se cella non presente
     *
     * @param cellName nome della cella
     * @return intero con il nummero di colonna della cella identificata
     * @throws DocWordProcessorException
     */
    public int getColumnByCellName(String cellName) throws DocWordProcessorException {
        // A missing name gives 0. Excel columns start at 1, so 0 cannot be a real column, and the
        // setCellValueByLocationInSheet overloads skip writes at 0.
        DocMsExcelCell cell = getDocCellByName(cellName, false);
        if (cell != null) {
            return cell.getColumn();
        } else {
            return 0;
        }
    }

    /**
     * Walks the workbook's Names from 1 to Count and compares each name exactly (case-sensitive)
     * with cellName. On the first match it takes the range the name refers to, records that
     * range's row and column, takes its top-left cell and the sheet that holds that cell. A name
     * that does not refer to a range, or no match at all, gives null, or an exception when
     * mandatory.
     */
    private Cell getCellByName(String cellName, boolean mandatory) throws DocWordProcessorException {
        // scanno tutti i celle e cerco quella con quel nome...
        Cell result = null;
        try {
            Dispatch namesObj = Dispatch.call(workbook, "Names").toDispatch();
            Object namesN = Dispatch.get(namesObj, "Count");
            // Names is a 1-based collection. Count is read once before the loop, and getInt is
            // applied to that same Variant on each pass.
            for (int i = 1; i <= ((Variant) namesN).getInt(); i++) {
                Dispatch name = Dispatch.call(namesObj, "Item", new Variant(i)).toDispatch();
                String nameOfName = Dispatch.get(name, "Name").toString();
                if (nameOfName.equals(cellName)) {
                    // ho trovato la cella con quel nome, salvo riga e colonna
                    Dispatch range = null;
                    try {
                        // RefersToRange fails with a COM error when the name does not refer to
                        // cells. The nested catch turns that into null or the not-found exception,
                        // not a generic COM error.
                        range = Dispatch.call(name, "RefersToRange").toDispatch();
                    } catch (ComFailException ex) {
                        if (mandatory) {
                            // non ho trovato celle
                            throw new DocWordProcessorException("Non ho trovato celle con nome: " + cellName);
                        }
                        return null;
                    }
                    // For a multi-cell range, Row and Column are those of its first cell. For
                    // example, a name on B3:D5 gives row 3 and column 2.
                    int col = Dispatch.get(range, "Column").toInt();
                    int row = Dispatch.get(range, "Row").toInt();
                    // Cells(1,1) relative to the range is its top-left cell, so later writes hit a
                    // single cell even when the name covers a block.
                    Dispatch cell = Dispatch.call(range, "Cells", new Variant(1), new Variant(1)).toDispatch();
                    // The Parent of a cell is its worksheet. It is stored so that the row and
                    // column methods can address the right sheet.
                    Dispatch sheet = Dispatch.get(cell, "Parent").toDispatch();
                    result = new Cell(cell, row, col, sheet);
                    // Stops at the first match. Names are compared in collection order.
                    break;
                }
            }
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
        // Reached when the loop found no match, or when Count was 0. Only the mandatory form turns
        // this into an exception.
        if (result == null) {
            if (mandatory) {
                // non ho trovato celle
                throw new DocWordProcessorException("Non ho trovato celle con nome: " + cellName);
            }
        }
        return result;
    }

    /**
     * Same scan and same outcomes as the Cell variant above, but the result is built as a
     * DocMsExcelCell.
     */
    private DocMsExcelCell getDocCellByName(String cellName, boolean mandatory) throws DocWordProcessorException {
        // scanno tutti i celle e cerco quella con quel nome...
        DocMsExcelCell result = null;
        try {
            Dispatch namesObj = Dispatch.call(workbook, "Names").toDispatch();
            Object namesN = Dispatch.get(namesObj, "Count");
            for (int i = 1; i <= ((Variant) namesN).getInt(); i++) {
                Dispatch name = Dispatch.call(namesObj, "Item", new Variant(i)).toDispatch();
                String nameOfName = Dispatch.get(name, "Name").toString();
                if (nameOfName.equals(cellName)) {
                    // ho trovato la cella con quel nome, salvo riga e colonna
                    Dispatch range = null;
                    try {
                        range = Dispatch.call(name, "RefersToRange").toDispatch();
                    } catch (ComFailException ex) {
                        if (mandatory) {
                            // non ho trovato celle
                            throw new DocWordProcessorException("Non ho trovato celle con nome: " + cellName);
                        }
                        return null;
                    }
                    int col = Dispatch.get(range, "Column").toInt();
                    int row = Dispatch.get(range, "Row").toInt();
                    Dispatch cell = Dispatch.call(range, "Cells", new Variant(1), new Variant(1)).toDispatch();
                    Dispatch sheet = Dispatch.get(cell, "Parent").toDispatch();
                    // Row, column and sheet are passed to the DocMsExcelCell constructor in the
                    // same order the Cell variant uses.
                    result = new DocMsExcelCell(cell, row, col, sheet);
                    break;
                }
            }
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
        if (result == null) {
            if (mandatory) {
                // non ho trovato celle
                throw new DocWordProcessorException("Non ho trovato celle con nome: " + cellName);
            }
        }
        return result;
    }

    /**
     * The order matters. Paste writes the clipboard contents at the current selection, so the
     * target cell must be selected first.
     */
    public void pasteIntoSheet(Dispatch sheet, Cell cell) throws DocWordProcessorException {
        try {
            // seleziono e incollo
            cell.select();
            Dispatch.call(sheet, "Paste");
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    /**
     * Same select-then-paste sequence as the Cell overload.
     */
    public void pasteIntoSheet(Dispatch sheet, DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // seleziono e incollo
            cell.select();
            Dispatch.call(sheet, "Paste");
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public Cell getCellByLocationInSheet(Dispatch sheet, int row, int column) throws DocWordProcessorException {
        try {
            // Cells(row, column) is 1-based on both axes. The returned Cell keeps exactly the
            // numbers passed in.
            Dispatch cell = Dispatch.call(sheet, "Cells", new Variant(row), new Variant(column)).toDispatch();
            return new Cell(cell, row, column, sheet);
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public DocMsExcelCell getDocCellByLocationInSheet(Dispatch sheet, int row, int column) throws DocWordProcessorException {
        try {
            // Builds the DocMsExcelCell that the setCellValueByLocationInSheet overloads write
            // through.
            Dispatch cell = Dispatch.call(sheet, "Cells", new Variant(row), new Variant(column)).toDispatch();
            return new DocMsExcelCell(cell, row, column, sheet);
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void setCellValueByLocationInSheet(Dispatch sheet, int row, int column, String value) throws DocWordProcessorException {
        // A row or column of 0 means "no position" and the write is skipped. This matches the 0
        // that getColumnByCellName returns for a missing name.
        if (row != 0 && column != 0) {
            // The value overload that applies is chosen on DocMsExcelCell by the static type of
            // value.
            getDocCellByLocationInSheet(sheet, row, column).setValue(value);
        }
    }

    public void setCellValueByLocationInSheet(Dispatch sheet, int row, int column, Double value) throws DocWordProcessorException {
        if (row != 0 && column != 0) {
            getDocCellByLocationInSheet(sheet, row, column).setValue(value);
        }
    }

    public void setCellValueByLocationInSheet(Dispatch sheet, int row, int column, Date value) throws DocWordProcessorException {
        if (row != 0 && column != 0) {
            getDocCellByLocationInSheet(sheet, row, column).setValue(value);
        }
    }

    public void setCellValueByLocationInSheet(Dispatch sheet, int row, int column, Integer value) throws DocWordProcessorException {
        if (row != 0 && column != 0) {
            getDocCellByLocationInSheet(sheet, row, column).setValue(value);
        }
    }

    public void setCellValueByLocationInSheet(Dispatch sheet, int row, int column, Long value) throws DocWordProcessorException {
        if (row != 0 && column != 0) {
            getDocCellByLocationInSheet(sheet, row, column).setValue(value);
        }
    }

    /**
     * Takes a primitive int, so no null check is needed, unlike the boxed overloads above.
     */
    public void setCellValueByLocationInSheet(Dispatch sheet, int row, int column, int value) throws DocWordProcessorException {
        if (row != 0 && column != 0) {
            getDocCellByLocationInSheet(sheet, row, column).setValue(value);
        }
    }

    public void addRowBelowCell(Cell cell) throws DocWordProcessorException {
        try {
            // aggiungo una riga sotto la riga nuova
            String range = String.valueOf(cell.getRow() + 1) + ":" + String.valueOf(cell.getRow() + 1);
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(range)).toDispatch();
            // Inserting at row 8 pushes the old row 8 and everything below it down by one. The
            // given cell and the rows above it keep their addresses.
            Dispatch.call(nextRows, "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void addRowBelowCell(DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // aggiungo una riga sotto la riga nuova
            String range = String.valueOf(cell.getRow() + 1) + ":" + String.valueOf(cell.getRow() + 1);
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(range)).toDispatch();
            Dispatch.call(nextRows, "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void copyCurrentRowBelow(Cell cell) throws DocWordProcessorException {
        try {
            // copio la riga nella riga sotto
            // aggiungo una riga sotto la riga nuova
            String rangeOfRow = String.valueOf(cell.getRow()) + ":" + String.valueOf(cell.getRow());
            String rangeNextRow = String.valueOf(cell.getRow() + 1) + ":" + String.valueOf(cell.getRow() + 1);
            Dispatch currentRow = Dispatch.call(cell.getSheet(), "Rows", new Variant(rangeOfRow)).toDispatch();
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(rangeNextRow)).toDispatch();
            // The copy must come before the insert. Insert on a row range while a copy is pending
            // inserts the copied row instead of a blank one, so row 8 becomes a duplicate of row 7
            // and the old row 8 moves to row 9. The copy mode stays active until removeCopyMode
            // runs.
            Dispatch.call(currentRow, "Copy");
            Dispatch.call(nextRows, "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void copyCurrentRowBelow(DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // copio la riga nella riga sotto
            // aggiungo una riga sotto la riga nuova
            String rangeOfRow = String.valueOf(cell.getRow()) + ":" + String.valueOf(cell.getRow());
            String rangeNextRow = String.valueOf(cell.getRow() + 1) + ":" + String.valueOf(cell.getRow() + 1);
            Dispatch currentRow = Dispatch.call(cell.getSheet(), "Rows", new Variant(rangeOfRow)).toDispatch();
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(rangeNextRow)).toDispatch();
            // Same copy-then-insert order as the Cell overload. The inserted row is a copy of the
            // cell's row.
            Dispatch.call(currentRow, "Copy");
            Dispatch.call(nextRows, "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void addCellBelowCell(Cell cell) throws DocWordProcessorException {
        try {
            // aggiungo una cella sotto la cella
            Dispatch.call(cell.getCell(), "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void addCellBelowCell(DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // aggiungo una cella sotto la cella
            Dispatch.call(cell.getCell(), "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void removeRowBelowCell(Cell cell) throws DocWordProcessorException {
        try {
            // rimuovo la riga sotto la cella
            String range = String.valueOf(cell.getRow() + 1) + ":" + String.valueOf(cell.getRow() + 1);
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(range)).toDispatch();
            Dispatch.call(nextRows, "Delete", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void removeRowBelowCell(DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // rimuovo la riga sotto la cella
            String range = String.valueOf(cell.getRow() + 1) + ":" + String.valueOf(cell.getRow() + 1);
            // Same whole-row delete as the Cell overload, always one row under the given cell.
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(range)).toDispatch();
            Dispatch.call(nextRows, "Delete", new Variant(xlDown));
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void removeCellBelowCell(Cell cell) throws DocWordProcessorException {
        try {
            // rimuovo la cella sotto la cella
            // seleziono la cella sotto perchè per l'oggetto Delete è come se fosse nuova
            // dopo un'insert
            Dispatch nextRowCell = Dispatch.call(cell.getSheet(), "Cells", new Variant(cell.getRow() + 1),
                    new Variant(cell.getColumn())).toDispatch();
            Dispatch.call(nextRowCell, "Delete");
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void removeCellBelowCell(DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // rimuovo la cella sotto la cella
            // seleziono la cella sotto perchè per l'oggetto Delete è come se fosse nuova
            // dopo un'insert
            Dispatch nextRowCell = Dispatch.call(cell.getSheet(), "Cells", new Variant(cell.getRow() + 1),
                    new Variant(cell.getColumn())).toDispatch();
            Dispatch.call(nextRowCell, "Delete");
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void quit() throws DocWordProcessorException {
        try {
            // Quit is invoked with no arguments and closes the whole Excel application, not only
            // the workbook.
            myApplication.invoke("Quit", new Variant[0]);
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void removeSheet(Dispatch sheet) throws DocWordProcessorException {
        try {
            // The sheet to delete is found again in this workbook's Sheets collection by its Name.
            // If nothing matches, nothing is deleted and no error is raised.
            Dispatch sheetsObj = Dispatch.call(workbook, "Sheets").toDispatch();
            int sheesN = Dispatch.get(sheetsObj, "Count").getInt();
            String nameOfSheetToRemove = Dispatch.get(sheet, "Name").toString();
            for (int i = 1; i <= sheesN; i++) {
                Dispatch sheetElem = Dispatch.call(sheetsObj, "Item", new Variant(i)).toDispatch();
                String nameOfSheetElem = Dispatch.get(sheetElem, "Name").toString();
                if (nameOfSheetElem.equals(nameOfSheetToRemove)) {
                    // lo rimuovo
                    try {
                        // Alerts are switched off around Delete, because Excel otherwise asks for
                        // confirmation before deleting a sheet and the COM call would wait for
                        // that answer.
                        myApplication.setProperty("DisplayAlerts", new Variant(false));
                        Dispatch.call(sheetElem, "Delete");
                        myApplication.setProperty("DisplayAlerts", new Variant(true));
                    } catch (ComFailException ex) {
                        throw new DocWordProcessorException(
                                "Il foglio " + nameOfSheetToRemove + " non e' removibile", ex);
                    }
                    // Sheet names are unique within a workbook, and deleting changes Count and the
                    // indexes, so the loop has to stop after the first deletion.
                    break;
                }
            }
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public int getSheetsCount() throws DocWordProcessorException {
        try {
            Dispatch sheetsObj = Dispatch.call(workbook, "Sheets").toDispatch();
            // Counts every item of the Sheets collection, so chart sheets are counted along with
            // worksheets.
            return Dispatch.get(sheetsObj, "Count").getInt();

        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public Dispatch getSheetByIndex(int idx) throws DocWordProcessorException {
        try {
            int sheetsN = getSheetsCount();
            // Indexes outside 1..Count give null instead of a COM error. For example, with 3
            // sheets, both idx 0 and idx 4 return null.
            if (idx < 1 || idx > sheetsN) {
                return null;
            }
            Dispatch sheetsObj = Dispatch.call(workbook, "Sheets").toDispatch();
            return Dispatch.call(sheetsObj, "Item", new Variant(idx)).toDispatch();
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void removeAllSheetsButThis(String sheetNameToKeep) throws DocWordProcessorException {
        try {
            Dispatch sheetsObj = Dispatch.call(workbook, "Sheets").toDispatch();
            int sheesN = Dispatch.get(sheetsObj, "Count").getInt();
            // The sheets are collected first and deleted in a second pass. Deleting inside the
            // index loop would shift the 1-based indexes and skip sheets. For example, keeping B
            // among A, B and C collects A and C.
            List sheetsToRemove = new ArrayList();
            for (int i = 1; i <= sheesN; i++) {
                Dispatch sheetElem = Dispatch.call(sheetsObj, "Item", new Variant(i)).toDispatch();
                String nameOfSheetElem = Dispatch.get(sheetElem, "Name").toString();
                if (!nameOfSheetElem.equals(sheetNameToKeep)) {
                    // lo rimuovo
                    sheetsToRemove.add(sheetElem);
                }
            }
            for (Iterator it1 = sheetsToRemove.iterator(); it1.hasNext(); ) {
                Dispatch sheetElem = (Dispatch) it1.next();
                try {
                    // Alerts are switched off for each Delete so that no confirmation prompt
                    // blocks the COM call. If no sheet has the kept name, every sheet is queued,
                    // and Excel refuses to delete a workbook's last remaining sheet.
                    myApplication.setProperty("DisplayAlerts", new Variant(false));
                    Dispatch.call(sheetElem, "Delete");
                    myApplication.setProperty("DisplayAlerts", new Variant(true));
                } catch (ComFailException ex) {
                    // The name is read again only to build the message when Excel refuses a
                    // deletion.
                    String nameOfSheetElem = Dispatch.get(sheetElem, "Name").toString();
                    throw new DocWordProcessorException("Il foglio " + nameOfSheetElem + " non e' removibile", ex);
                }
            }
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void resizeCol(Cell cell) throws DocWordProcessorException {
        try {
            // auro fit per la colonna nuova
            Dispatch col = Dispatch.call(cell.getSheet(), "Columns", new Variant(cell.getColumn())).toDispatch();
            Dispatch fullCol = Dispatch.call(col, "EntireColumn").toDispatch();
            Dispatch.call(fullCol, "AutoFit");
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    public void resizeCol(DocMsExcelCell cell) throws DocWordProcessorException {
        try {
            // auro fit per la colonna nuova
            Dispatch col = Dispatch.call(cell.getSheet(), "Columns", new Variant(cell.getColumn())).toDispatch();
            Dispatch fullCol = Dispatch.call(col, "EntireColumn").toDispatch();
            Dispatch.call(fullCol, "AutoFit");
        } catch (ComFailException ex) {
            throw handleComFailException(ex);
        }
    }

    protected void finalize() throws Throwable {
        // Runs only if the garbage collector finalizes the object. It releases the COM binding
        // when detachApplication was never called, after the superclass finalizer has run.
        super.finalize();
        if (!detached) {
            detachApplication();
            log.error("Ti sei dimenticato di chiamare il metodo detachFromApplication() su un oggetto di classe DocMsExcel!!!");
        }
    }

    /**
     * Holds one cell Dispatch together with its 1-based row and column and, when the four-argument
     * constructor is used, its sheet. Row and column are not updated when rows are inserted or
     * deleted around the cell.
     */
    public static class Cell {
        private int row;

        private int column;

        private Dispatch cell;

        private Dispatch sheet;

        /**
         * This constructor leaves sheet null, so getSheet returns null for such cells.
         */
        public Cell(Dispatch cell, int row, int column) {
            this.cell = cell;
            this.row = row;
            this.column = column;
        }

        public Cell(Dispatch cell, int row, int column, Dispatch sheet) {
            this(cell, row, column);
            this.sheet = sheet;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public Dispatch getCell() {
            return cell;
        }

        public void setCell(Dispatch cell) {
            this.cell = cell;
        }

        public Dispatch getSheet() {
            return sheet;
        }

        public void setSheet(Dispatch sheet) {
            this.sheet = sheet;
        }

        public void select() {
            // Selects the cell in Excel. pasteIntoSheet relies on this selection to place
            // clipboard contents.
            Dispatch.call(getCell(), "Select");
        }

        public String getValue() throws DocWordProcessorException {
            try {
                // Reads Value and converts the Variant to text. When the COM call fails, the
                // method returns null instead of throwing.
                return Dispatch.get(cell, "Value").toString();
            } catch (ComFailException ex) {
                DocMsExcel.handleComFailException(ex);
                return null;
            }
        }

        public void setValue(String value) throws DocWordProcessorException {
            try {
                // Writes the string into Value. A ComFailException is caught here and no exception
                // reaches the caller.
                Dispatch.put(cell, "Value", value);
            } catch (ComFailException ex) {
                DocMsExcel.handleComFailException(ex);
            }
        }

        public void setValue(Double value) throws DocWordProcessorException {
            // A null Double writes an empty string, which clears the cell. Otherwise the number
            // goes through CmnDoubleUtils.fromDouble and is written as text.
            if (value != null) {
                setValue(CmnDoubleUtils.fromDouble(value.doubleValue()));
            } else {
                setValue("");
            }
        }

        public void setValue(double value) throws DocWordProcessorException {
            // The primitive double takes the same CmnDoubleUtils formatting as the boxed Double.
            setValue(CmnDoubleUtils.fromDouble(value));
        }

        public void setValue(int value) throws DocWordProcessorException {
            // The int is written as its decimal string. For example, 42 becomes "42".
            setValue(String.valueOf(value));
        }

        public void setValue(Integer value) throws DocWordProcessorException {
            if (value != null) {
                // A null Integer clears the cell. Otherwise it goes through the int overload.
                setValue(value.intValue());
            } else {
                setValue("");
            }
        }

        public void setValue(Long value) throws DocWordProcessorException {
            if (value != null) {
                // The Long is narrowed with intValue, so values outside the int range wrap around.
                // For example, 4294967297L writes 1.
                setValue(value.intValue());
            } else {
                setValue("");
            }
        }

        public void setValue(Date value) throws DocWordProcessorException {
            if (value != null) {
                // A non-null Date is formatted by CmnDateUtil.dateToString and written as text. A
                // null Date clears the cell.
                setValue(CmnDateUtil.dateToString(value));
            } else {
                setValue("");
            }
        }

        public void setBgColor(int color) throws DocWordProcessorException {
            try {
                // ColorIndex is an index into the workbook's color palette, not an RGB value.
                // Unlike setValue, a COM failure here is thrown to the caller.
                Dispatch interiorCell = Dispatch.get(cell, "Interior").toDispatch();
                Dispatch.put(interiorCell, "ColorIndex", new Variant(color));
            } catch (ComFailException ex) {
                throw DocMsExcel.handleComFailException(ex);
            }
        }
    }

    public static FileFilter getFileFilter() {
        // The filter offers files with the xls extension under the given description.
        return new CmnFileFilter("xls", "Documenti Microsoft Excel");
    }

    @Override
    public void getLastTable() throws DocWordProcessorException {

    }

    public void copyCurrentRowsBelow(DocMsExcelCell cell, int numRow2Copy, int distanceFromCurrentCell) throws DocWordProcessorException {
        try {
            // The source span runs from the cell's row to row + numRow2Copy, which covers
            // numRow2Copy + 1 rows. For example, row 5 with numRow2Copy 2 and distance 3 copies
            // "5:7".
            String rangeOfRow = String.valueOf(cell.getRow()) + ":" + String.valueOf(cell.getRow() + numRow2Copy);
            // The insert target starts distanceFromCurrentCell rows below the cell and has the
            // same height. Continuing the example, that is "8:10".
            String rangeNextRow = String.valueOf(cell.getRow() + distanceFromCurrentCell) + ":" + String.valueOf(cell.getRow() + distanceFromCurrentCell + numRow2Copy);
            Dispatch currentRow = Dispatch.call(cell.getSheet(), "Rows", new Variant(rangeOfRow)).toDispatch();
            Dispatch nextRows = Dispatch.call(cell.getSheet(), "Rows", new Variant(rangeNextRow)).toDispatch();
            // The copy must come before the insert so that the copied rows, not blank ones, are
            // inserted. The copy mode stays active until removeCopyMode runs.
            Dispatch.call(currentRow, "Copy");
            Dispatch.call(nextRows, "Insert", new Variant(xlDown));
        } catch (ComFailException ex) {
            handleComFailException(ex);
        }
    }

    public void copyBlockAndInsert(Dispatch sheet, int topLeftCornerRow, int topLeftCornerCol, int bottomRightCornerRow, int bottomRightCornerCol, int toRow, int toCol, int shiftType) throws DocWordProcessorException {
        try {
            // Builds the source rectangle from its two corners through getRange.
            Dispatch rangeOfCells = getRange(sheet, topLeftCornerRow, topLeftCornerCol, bottomRightCornerRow,
                    bottomRightCornerCol);
            Dispatch newPosCell = getCellByLocationInSheet(sheet, toRow, toCol).getCell();
            // After the copy, Insert on the single target cell inserts a block the size of the
            // copied range with its top-left corner at that cell. Existing cells move in the
            // direction given by shiftType.
            Dispatch.call(rangeOfCells, "Copy");
            Dispatch.call(newPosCell, "Insert", new Variant(shiftType)); // xlDown
        } catch (ComFailException ex) {
            handleComFailException(ex);
        }
    }

    public Dispatch getRange(Dispatch sheet, int topLeftCornerRow, int topLeftCornerCol, int bottomRightCornerRow, int bottomRightCornerCol)
            throws DocWordProcessorException {
        try {
            // Each corner is fetched as a cell Dispatch through getCellByLocationInSheet, so both
            // corners use 1-based rows and columns.
            Dispatch topLeftCornerCell = getCellByLocationInSheet(sheet, topLeftCornerRow, topLeftCornerCol).getCell();
            Dispatch bottonRighttCornerCell = getCellByLocationInSheet(sheet, bottomRightCornerRow,
                    bottomRightCornerCol).getCell();
            // Range(cell1, cell2) spans the rectangle between the two corners. For example,
            // corners (2,1) and (4,3) give A2:C4.
            Dispatch rangeOfCells = Dispatch.call(sheet, "Range", topLeftCornerCell, bottonRighttCornerCell)
                    .toDispatch();
            return rangeOfCells;
        } catch (ComFailException ex) {
            handleComFailException(ex);
        }
        return null;
    }

    public void removeCopyMode() throws DocWordProcessorException {
        try {
            // Setting CutCopyMode to false ends the pending copy that the copy-then-insert methods
            // leave behind.
            myApplication.setProperty("CutCopyMode", new Variant(false));
        } catch (ComFailException ex) {
            handleComFailException(ex);
        }
    }

    public void selectSheetByName(String sheetName) {
        // Sheets accepts a name here. These methods have no catch, so an unknown name surfaces as
        // JACOB's unchecked ComFailException.
        Dispatch sheet = Dispatch.call(workbook, "Sheets", new Variant(sheetName)).toDispatch();
        Dispatch.call(sheet, "Select");
    }

    public void selectSheetByIndex(int index) {
        Dispatch sheetsObj = Dispatch.call(workbook, "Sheets").toDispatch();
        // Item is 1-based. An index outside the collection also surfaces as an unchecked
        // ComFailException.
        Dispatch sheet = Dispatch.call(sheetsObj, "Item", new Variant(index)).toDispatch();
        Dispatch.call(sheet, "Select");
    }

    public void runMacro(String name) {
        // The macro is run through the Application object that owns the workbook, by the name
        // given.
        Dispatch sheetsObj = Dispatch.call(workbook, "Application").toDispatch();
        Dispatch.call(sheetsObj, "Run", name);
    }

    public void clearSheetByName(String sheetName) {
        Dispatch sheet = Dispatch.call(workbook, "Sheets", new Variant(sheetName)).toDispatch();
        Dispatch cells = Dispatch.call(sheet, "Cells").toDispatch();
        // ClearContents removes values and formulas from every cell of the sheet and leaves
        // formatting in place.
        Dispatch.call(cells, "ClearContents");
    }

    public Dispatch getSheetByName(String sheetName) {
        // Returns the sheet Dispatch by name, without checking that the sheet exists.
        return Dispatch.call(workbook, "Sheets", new Variant(sheetName)).toDispatch();
    }


    @Override
    public ImageIcon getWpIcon() {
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
    public String getWordProcessorName() {
        // The display name reported through the word-processor contract.
        return "Microsoft Excel";
    }


    public static void main(String[] args) {
        try {
            // A manual run: it starts Excel, opens a fixed workbook, shows it, and reads the
            // defined name "oggetto" through getBookmarkValue.
            DocMsExcel word = new DocMsExcel();
            word.initWordProcessor();

            System.out.println("apro documento");
            word.openDocument(new File("c:\\temp\\Protocollo.xls"), false);
            word.show(true);

            System.out.println("carico il valore del bookmark");
            String value = word.getBookmarkValue("oggetto");
            System.out.println("valore=" + value);

        } catch (DocWordProcessorException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * stampa sulla stampante di default
     */
    public void print(int copie) throws DocWordProcessorException {
        try {
            // Workbook.PrintOut takes From, To and Copies first; From and To are left out, so
            // every page is printed.
            Dispatch.call(workbook, "PrintOut", Variant.DEFAULT, Variant.DEFAULT, new Variant(copie));
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void printPreview() throws DocWordProcessorException {
        try {
            // Opens Excel's print preview of the whole current workbook.
            Dispatch.call(workbook, "PrintPreview");
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void prepareTableForResolver() throws DocWordProcessorException {

    }

    public void writeToCell(Integer row, Integer col, String data) throws DocWordProcessorException {

    }

    public void writeToCell(String[] textToInsert) throws DocWordProcessorException {

    }

    public void writeToCell(String[][] textToInsert) throws DocWordProcessorException {

    }

    public void addRow() throws DocWordProcessorException {

    }

    public List getTables() throws DocWordProcessorException {
        return new ArrayList();
    }

    public void getTable(Object tableName) throws DocWordProcessorException {

    }

    public void addTable(Integer rowCount, Integer colCount) throws DocWordProcessorException {

    }

    /**
     * Paste into the text at the current selection.
     */
    public void paste() throws DocWordProcessorException {
        // Needs mySelection, which is set only after selectABookmark. Paste writes the clipboard
        // at the selection, which is then selected again.
        try {
            log.trace("Pasting...");
            Dispatch.call(mySelection, "paste");
            Dispatch.call(mySelection, "select");
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Copy text to the clipboard: all selection.
     */
    public void copy() throws DocWordProcessorException {
        try {
            log.trace("Copying...");
            // Copies whatever mySelection currently covers to the clipboard.
            Dispatch.call(mySelection, "Copy");
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void selectAll() throws DocWordProcessorException {
        try {
            // Starts with goToStart and then extends the selection with EndKey. Both act on
            // mySelection, so selectABookmark must have run first.
            goToStart();
            Dispatch.call(workbook, "Range").toDispatch();
            log.trace("Selecting all...");
            Dispatch.call(mySelection, "EndKey", new Variant(6), new Variant(1));
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void pageBreak() throws DocWordProcessorException {
        try {
            log.trace("Inserting page break...");
            Dispatch.call(mySelection, "InsertBreak");
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public Object startRange() throws DocWordProcessorException {
        // Reads the Range of the current selection and returns its start property as the raw COM
        // value.
        Dispatch myRange = Dispatch.get(mySelection, "Range").toDispatch();
        return Dispatch.get(myRange, "start");
    }

    public Object endRange() throws DocWordProcessorException {
        // Same as startRange, but reads the end property of the selection's Range.
        Dispatch myRange = Dispatch.get(mySelection, "Range").toDispatch();
        return Dispatch.get(myRange, "end");
    }

    public void endOfSelection() throws DocWordProcessorException {
        try {
            Dispatch.call(mySelection, "EndKey", "6");
            Dispatch.call(mySelection, "Moveleft");
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void goToStart() throws DocWordProcessorException {
        try {
            // Moves the selection with HomeKey. Like the other cursor methods, it depends on
            // mySelection being set.
            Dispatch.call(mySelection, "HomeKey", new Variant(6));
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void goToEnd() throws DocWordProcessorException {
        try {
            Dispatch.call(mySelection, "EndKey", new Variant(6));
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Scans Names in the same exact, case-sensitive way as getCellByName and returns true on the
     * first match. No match, or a failure during the scan, ends in false.
     */
    private boolean bookmarkExists(String bookmarkName) throws DocWordProcessorException {
        try {
            log.debug("exists cell: " + bookmarkName);
            Dispatch namesObj = Dispatch.call(workbook, "Names").toDispatch();
            Object namesN = Dispatch.get(namesObj, "Count");
            for (int i = 1; i <= ((Variant) namesN).getInt(); i++) {
                Dispatch name = Dispatch.call(namesObj, "Item", new Variant(i)).toDispatch();
                String nameOfName = Dispatch.get(name, "Name").toString();
                if (nameOfName.equals(bookmarkName)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            handleException(ex);
        }
        return false;
    }

    /**
     * Inserisce in un segnalibro il testo specificato
     */
    public void insertIntoBookmark(String bookmarkName, String bookmarkValue) throws DocWordProcessorException {
        try {
            // In this class a bookmark is a workbook defined name. The value goes into the
            // top-left cell of the range the name refers to. A missing name is reported through
            // Msg.error with the bookmarkNotFound key, not through an exception.
            if (bookmarkExists(bookmarkName)) {
                log.trace("Inserimento nel bookmark '" + bookmarkName + "' il testo '" + bookmarkValue + "'...");
                // The Names collection is scanned a second time here to get the cell. A name that
                // exists but does not refer to a range gives null, and nothing is written.
                DocMsExcelCell cell = getDocCellByName(bookmarkName);
                if (cell != null) {
                    cell.setValue(bookmarkValue);
                }
            } else {
                Msg.error(
                        DocWordProcessor.class,
                        "bookmarkNotFound",
                        new LocParameter[]{new LocParameter("bookmarkName", bookmarkName)});
            }
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Cancella il contenuto del segnalibro specificato
     */
    public void clearABookmark(String bookmarkName) throws DocWordProcessorException {
        try {
            Dispatch names = Dispatch.get(workbook, "Names").toDispatch();
            // Item looks the name up directly instead of scanning. Writing an empty Value to the
            // whole referred range clears every cell in it, not only the first. Failures here are
            // thrown.
            Dispatch myBookmark = Dispatch.call(names, "Item", bookmarkName).toDispatch();
            log.trace("Eliminazione testo dal bookmark '" + bookmarkName + "'");
            Dispatch bookmarkRange = Dispatch.get(myBookmark, "RefersToRange").toDispatch();
            Dispatch.put(bookmarkRange, "Value", "");
        } catch (Exception ex) {
            throw handleException(ex);
        }
    }

    /**
     * Legge il contenuto di un bookmark
     */
    public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException {
        // The value is read from the top-left cell only. Null comes back both for a missing name,
        // which is also reported through Msg.error, and for a name without a range.
        if (bookmarkExists(bookmarkName)) {
            log.trace("Carico il valore del bookmark '" + bookmarkName + "'.");
            DocMsExcelCell cell = getDocCellByName(bookmarkName);
            if (cell != null) {
                return cell.getValue();
            } else {
                return null;
            }
        } else {
            Msg.error(
                    DocWordProcessor.class,
                    "bookmarkNotFound",
                    new LocParameter[]{new LocParameter("bookmarkName", bookmarkName)});
            return null;
        }
    }

    /**
     * Crea un segnalibro con il nome specificato
     */
    public void createABookmark(String bookmarkName) throws DocWordProcessorException {
        try {
            Dispatch bookmarks = Dispatch.get(workbook, "Names").toDispatch();
            // Names.Add receives only the name text as its first argument.
            Dispatch.call(bookmarks, "Add", bookmarkName);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Cancella un segnalibro con il nome specificato
     */
    public void deleteABookmark(String bookmarkName) throws DocWordProcessorException {
        try {
            log.trace("Cancellazione bookmark " + bookmarkName);
            // Workbook.Names with a name argument returns that single Name object, which is then
            // deleted.
            Dispatch myBookmark = Dispatch.call(workbook, "Names", bookmarkName).toDispatch();
            Dispatch.call(myBookmark, "Delete");
        } catch (Exception ex) {
            log.trace("Cancellazione bookmark " + bookmarkName + " non riuscita");
            handleException(ex);
        }
    }

    /**
     * Seleziona un segnalibro con il nome specificato
     */
    public void selectABookmark(String bookmarkName) throws DocWordProcessorException {
        try {
            // Application.Goto moves to the named range first, and only then does initSelection
            // capture the selection. That order makes mySelection cover the name's range for the
            // paste, copy and cursor methods.
            if (bookmarkExists(bookmarkName)) {
                Dispatch names = Dispatch.get(workbook, "Names").toDispatch();
                Dispatch myBookmark = Dispatch.call(names, "Item", bookmarkName).toDispatch();
                log.trace("Selezione bookmark '" + bookmarkName + "'...");
                Dispatch.call(myApplication, "Goto", Dispatch.get(myBookmark, "RefersToRange"));
                log.trace("Selezione avvenuta.");
                initSelection();
            } else {
                Msg.error(
                        DocWordProcessor.class,
                        "bookmarkNotFound",
                        new LocParameter[]{new LocParameter("bookmarkName", bookmarkName)});
            }
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Permette di settare l'oggetto Selection dall'application
     */
    private void initSelection() throws DocWordProcessorException {
        try {
            log.trace("Inizializzazione Selection Obj...");
            // Reads the application's current Selection into the field that the cursor, copy and
            // paste methods share.
            mySelection = myApplication.getProperty("Selection").toDispatch();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void endOfBookmark(String bookmarkName) throws DocWordProcessorException {
        try {
            Dispatch myBookmark = Dispatch.call(workbook, "Bookmarks", bookmarkName).toDispatch();
            log.debug("go to the end of bookmark " + bookmarkName);
            Dispatch.put(myBookmark, "end", "1");
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void createBookmarkAroundRange(String bookmarkName, Object start, Object end) throws DocWordProcessorException {
        // Selects the range built from start and end, then adds a name with only its text to
        // Names.
        Dispatch myRange = Dispatch.call(workbook, "Range", start, end).toDispatch();
        Dispatch.call(myRange, "select");
        Dispatch bookmarks = Dispatch.get(workbook, "Names").toDispatch();
        Dispatch.call(bookmarks, "Add", bookmarkName);

    }

    @SuppressWarnings("unchecked")
    public List<DocDACModelliSegnalibri> getBookmarks() throws DocWordProcessorException {
        try {
            // Every defined name becomes a DocDACModelliSegnalibri with only its name set, in
            // collection order. Count 0 gives an empty list.
            Dispatch myBookmarks = Dispatch.call(workbook, "Names").toDispatch();
            Object count = Dispatch.get(myBookmarks, "Count");
            List<DocDACModelliSegnalibri> listBkmk = new ArrayList();
            for (int i = 1; i <= ((Variant) count).getInt(); i++) {
                Dispatch bkmk = Dispatch.call(myBookmarks, "Item", new Variant(i)).toDispatch();
                String name = Dispatch.get(bkmk, "Name").getString();
                DocDACModelliSegnalibri segnalibro = new DocDACModelliSegnalibri();
                segnalibro.setSegnalibro(name);
                listBkmk.add(segnalibro);
            }
            return listBkmk;
        } catch (Exception ex) {
            handleException(ex);
        }
        return null;
    }


    public void closeDocument() throws DocWordProcessorException {
        try {
            log.trace("Chiusura documento: " + workbook.toString());
            // Closes only the workbook, not Excel. The field becomes null only after Close
            // succeeds, so later workbook methods fail until another document is opened.
            Dispatch.call(workbook, "Close");
            workbook = null;
        } catch (Exception e) {
            log.trace("Chiusura documento fallita");
            handleException(e);
        }
    }

    public void saveDocument(File destinationFile) throws DocWordProcessorException {
        try {
            log.trace("Salvataggio documento...");
            // Saved as destinationFile, as DocMSWord does; alerts are off so that replacing an
            // existing file (also the workbook's own) cannot block the COM call with a prompt.
            myApplication.setProperty("DisplayAlerts", new Variant(false));
            // SaveAs makes destinationFile the workbook's new name, unlike the SaveCopyAs branch
            // of saveAs. DisplayAlerts is not set back to true here.
            Dispatch.call(workbook, "SaveAs", new Object[]{destinationFile.getCanonicalPath()});
            log.trace("Salvataggio documento effettuato");
        } catch (Exception ex) {
            log.trace("Salvataggio documento fallito");
            throw handleException(ex);
        }
    }

//	Costanti utilizzate per spostare attraverso le colonne (incremento = 1).
    public final static int xlToRight = -4161;

//	Costanti utilizzate per spostare attraverso le colonne (incremento = -1).
    public final static int xlToLeft = -4159;

//	Costanti utilizzate per spostare attraverso le righe (incremento = 1).
    public final static int xlDown = -4121;

//	Costanti utilizzate per spostare attraverso le righe (incremento = -1).
    public final static int xlUp = -4162;

    @Override
    public boolean isDocumentProtected() throws DocWordProcessorException {
        Integer protectionType = (Integer) getProtectionType();
        boolean protetto = !Integer.valueOf(-1).equals(protectionType);
        System.out.println("isDocumentProtected --> " + protetto);
        return protetto;
    }

    @Override
    public Object getProtectionType() throws DocWordProcessorException {
        return null;
    }

    @Override
    public void protectDocument(Object protectionType, String password) throws DocWordProcessorException {

    }

    @Override
    public void unprotectDocument(String password) throws DocWordProcessorException {

    }


}
