/*
 * Adapts a jOpenDocument SpreadSheet to the generic word-processor contract, treating the
 * spreadsheet's named ranges as bookmarks. The loaded document is the shared state; newDocument or
 * openDocument must run before the bookmark, range and save methods, which use it without a null
 * check. Bookmarks are read and filled cell by cell through the library's Range, while creating
 * and deleting them edits the named-expressions XML directly. The start and end points act as a
 * cursor and selection. Clipboard calls throw, and table and page-break calls do nothing.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.gestioneDocumentale.DocDACModelliSegnalibri;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.logging.Log;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jopendocument.dom.spreadsheet.Range;
import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.jopendocument.dom.spreadsheet.Table;

/**
 * Simple interface for embedded OpenOffice .ods file edit and management
 *
 */
public class DocJOpenDocumentProcessor extends
        DocGenericJavaProcessor {

    private static final Log log = Log.getLog(DocJOpenDocumentProcessor.class);
    private static final String JOD_PROCESSOR_DESC = "jOpen Document - OASIS";
    /**
     * Word engine
     */
    private SpreadSheet document;
    /**
     * Zero-based (column, row) cursor: reset to (0,0) by openDocument, goToStart and selectAll,
     * moved by selectABookmark and goToEnd; newDocument leaves it untouched.
     */
    private Point start;
    /**
     * Selection end, set only by selectABookmark and selectAll, so endRange returns null until one
     * of them has run.
     */
    private Point end;

    public DocJOpenDocumentProcessor() {
    }

    @Override
    public boolean isWordProcessorInstalled() {
        // Returns true unconditionally; no installation check is made.
        return true;
    }

    @Override
    public String getWordProcessorName() {
        return JOD_PROCESSOR_DESC;
    }

    @Override
    public void newDocument() {
        // Builds a blank one-sheet document of 10 by 10 cells; start, end, readOnly and openedFile
        // keep their previous values.
        document = SpreadSheet.create(1, 10, 10);
    }

    @Override
    public void openDocument(File sourceFile, boolean readOnly) throws DocWordProcessorException {
        openDocument(sourceFile, readOnly, false);
    }

    @Override
    public void openDocument(File sourceFile, boolean readOnly, boolean hidden) throws DocWordProcessorException {
        try {
            // Any library failure is wrapped, and document is cleared so that a later saveDocument
            // reports that no document is open.
            document = SpreadSheet.createFromFile(sourceFile);
            start = new Point(0,0);
            this.readOnly = readOnly;
            openedFile = sourceFile;
        } catch (Exception e) {
            document = null;
            throw new DocWordProcessorException(e);
        }
    }

    @Override
    public void saveDocument(File destinationFile) throws DocWordProcessorException {
        if (document == null) {
            throw new DocWordProcessorException("Nessun documento aperto al momento.");
        }
        try {
            document.saveAs(destinationFile);
        } catch (Exception e) {
            throw new DocWordProcessorException(e);
        }
    }

    @Override
    public void closeDocument() {
        // Only drops the reference: nothing is saved, and start, end and openedFile stay set.
        document = null;
    }

    @Override
    public void quit() {
        closeDocument();
    }

    @Override
    public void insertIntoBookmark(String bookmarkName, String bookmarkValue) throws DocWordProcessorException {
        // Writes the value into the range's top-left cell and blanks every other cell, row by row;
        // e.g. for B2:C3, cell (1,1) gets the value and (2,1), (1,2), (2,2) get "". A missing name
        // goes through filterOptionalException instead of failing outright.
        Range range = document.getRange(bookmarkName);
        if (range == null) {
            filterOptionalException("Il bookmark " + bookmarkName + " non e' presente nel documento");
        } else {
            // Only the range's start sheet is written to.
            Sheet s = document.getSheet(range.getStartSheet());
            Point sp = range.getStartPoint();
            Point ep = range.getEndPoint();

            boolean firstCell = true;
            for (int y = (int) sp.getY(), yTo = (int) ep.getY(); y <= yTo; y++) {
                for (int x = (int) sp.getX(), xTo = (int) ep.getX(); x <= xTo; x++) {
                    try {
                        if (firstCell) {
                            s.getCellAt(x, y).setValue(bookmarkValue);
                            firstCell = false;
                        } else {
                            s.getCellAt(x, y).setValue("");
                        }
                    } catch (IndexOutOfBoundsException ioeeb) {
                        // An unreachable first cell is an error; once the value has been written,
                        // cells beyond the sheet are skipped.
                        if (firstCell) {
                            throw new DocWordProcessorException("Impossibile raggiungere la cella " + x + "," + y + ": IndexOutOfBoundsException " + ioeeb.getMessage(), ioeeb);
                        } else {
                            // Le celle rimanenti fuori dal foglio vengono ignorate
                            log.trace(ioeeb);
                            // Returns from the whole method, not just this row, so any later cells
                            // in the range are left unchanged.
                            return;
                        }
                    }
                }
            }


        }
    }

    @Override
    public void clearABookmark(String bookmarkName) throws DocWordProcessorException {
        // Clearing is the same walk as insertIntoBookmark with "", so every cell of the range ends
        // up empty.
        insertIntoBookmark(bookmarkName, "");
    }

    @Override
    public void selectABookmark(String bookmarkName) throws DocWordProcessorException {
        Range range = document.getRange(bookmarkName);
        if (range == null) {
            // Unlike insertIntoBookmark, a missing bookmark always throws here, and start and end
            // are left as they were.
            throw new DocWordProcessorException("Il bookmark " + bookmarkName + " non e' presente nel documento");
        }
        start = range.getStartPoint();
        end = range.getEndPoint();
    }

    @Override
    public List<DocDACModelliSegnalibri> getBookmarks() {
        // Each range name becomes a DocDACModelliSegnalibri with only segnalibro set, in the order
        // the library gives the names.
        Iterator<String> ranged = document.getRangesNames().iterator();
        List<DocDACModelliSegnalibri> result = new ArrayList<DocDACModelliSegnalibri>();
        while (ranged.hasNext()) {
            DocDACModelliSegnalibri segna = new DocDACModelliSegnalibri();
            String current = ranged.next();
            segna.setSegnalibro(current);
            result.add(segna);
        }
        return result;
    }

    @Override
    public void deleteABookmark(String bookmarkName) throws DocWordProcessorException {
        // The library lookup only checks that the name exists; the removal itself works on the
        // XML.
        Range range = document.getRange(bookmarkName);
        if (range == null) {
            filterOptionalException("Il bookmark " + bookmarkName + " non e' presente nel documento");
        } else {
            // The named-expressions element is searched among the siblings of the first sheet's
            // table element; the first child whose name attribute matches is removed.
            Element el = document.getFirstSheet().getElement();
            List l = el.getParentElement().getChildren();
            for (Object o : l) {
                Element e = (Element) o;
                if (e.getName().equals("named-expressions")) {
                    List ll = e.getChildren();
                    for (Object oo : ll) {
                        Element ee = (Element) oo;
                        if (ee.getAttribute("name", ee.getNamespace()).getValue().equals(bookmarkName)) {
                            e.removeContent(ee);
                            return;
                        }
                    }
                }
            }
            // Reached when the library knows the range but no matching named-range sits among
            // those siblings.
            throw new DocWordProcessorException("Non e' stato possibile eliminare il bookmark " + bookmarkName);
        }
    }

    @Override
    public void createBookmarkAroundRange(String bookmarkName, Object start, Object end) {
        // A null end defaults to the first sheet's last column and last row; a null start means A1.
        if (end == null) {
            end = getAbsoluteEndPoint();
        }
        if (start == null) {
            start = new Point(0, 0);
        }
        Range r = new Range(document.getFirstSheet().getName(), (Point) start, (Point) end);
        Element el = document.getFirstSheet().getElement();
        List l = el.getParentElement().getChildren();
        for (Object o : l) {
            Element e = (Element) o;
            if (e.getName().equals("named-expressions")) {

                String sheetName = "$" + r.getStartSheet();
                // Table.toStr turns the zero-based column index into letters, and rows become
                // one-based; e.g. point (1,2) on sheet Foglio1 gives "$Foglio1" + ".$B$3".
                String startPoint = ".$" + Table.toStr((int) r.getStartPoint().getX()) + "$" + (((int) r.getStartPoint().getY()) + 1);
                String rangeStart = sheetName + startPoint;
                String endPoint = ".$" + Table.toStr((int) r.getEndPoint().getX()) + "$" + (((int) r.getEndPoint().getY()) + 1);
                String rangeEnd = null;
                // A single cell uses the same address for both attributes; otherwise the address
                // reads like "$Foglio1.$A$1:.$C$4", with the sheet named only once.
                if (startPoint.equals(endPoint)) {
                    rangeEnd = rangeStart;
                } else {
                    rangeEnd = sheetName + startPoint + ":" + endPoint;
                }

                Element re = new Element("named-range", e.getNamespace());
                re.setAttribute("name", bookmarkName, e.getNamespace());
                re.setAttribute("base-cell-address", rangeStart, e.getNamespace());
                re.setAttribute("cell-range-address", rangeEnd, e.getNamespace());
                log.info("Aggiunto bookmark " + bookmarkName + " da " + rangeStart + "(" + r.getStartPoint().getX() + "," + r.getStartPoint().getY() + ") a " +
                        rangeEnd + "(" + r.getEndPoint().getX() + "," + r.getEndPoint().getY() + ")");
                // A named-range is appended for each named-expressions element found among the
                // siblings.
                e.addContent(re);
            }
        }
    }

    @Override
    public String getBookmarkValue(String bookmarkName) throws DocWordProcessorException {
        // Concatenates the text of every cell in the range, row by row, with no separator; e.g.
        // A1="ab" and B1="c" give "abc". A missing name yields "" if filterOptionalException does
        // not throw.
        Range range = document.getRange(bookmarkName);
        if (range == null) {
            filterOptionalException("Il bookmark " + bookmarkName + " non e' presente nel documento");
            return "";
        } else {
            log.trace("Richiesto bm: " + bookmarkName + " " + range.getStartPoint() + " " + range.getEndPoint());
            Sheet s = document.getSheet(range.getStartSheet());
            Point sp = range.getStartPoint();
            Point ep = range.getEndPoint();

            StringBuilder sb = new StringBuilder();
            for (int y = (int) sp.getY(), yTo = (int) ep.getY(); y <= yTo; y++) {
                for (int x = (int) sp.getX(), xTo = (int) ep.getX(); x <= xTo; x++) {
                    try {
                        sb.append(s.getCellAt(x, y).getTextValue());
                    } catch (IndexOutOfBoundsException ioeeb) {
                        // Same rule as insertIntoBookmark: failing on the first cell throws, while
                        // a later failure returns the text gathered so far.
                        if (y == (int) sp.getY() && x == (int) sp.getX()) {
                            throw new DocWordProcessorException("Impossibile raggiungere la cella " + x + "," + y + ": IndexOutOfBoundsException " + ioeeb.getMessage(), ioeeb);
                        } else {
                            // Le celle rimanenti fuori dal foglio vengono ignorate
                            log.trace(ioeeb);
                            return sb.toString();
                        }
                    }
                }
            }


            return sb.toString();
        }
    }

    @Override
    public Object startRange() {
        return start;
    }

    @Override
    public Object endRange() {
        return end;
    }

    @Override
    public void goToStart() {
        start = new Point(0, 0);
    }

    @Override
    public void goToEnd() {
        // Moves start, not end, to the last cell of the first sheet.
        start = getAbsoluteEndPoint();
    }

    private Point getAbsoluteEndPoint() {
        // Both ensure calls pass the current count, so they do not grow the sheet; the point
        // returned is (columns - 1, rows - 1), the last cell.
        int row = document.getFirstSheet().getRowCount();
        document.getFirstSheet().ensureRowCount(row);
        int col = document.getFirstSheet().getColumnCount();
        document.getFirstSheet().ensureColumnCount(col);
        log.info("Row: " + row + " Col " + col);
        return new Point(col - 1, row - 1);
    }

    @Override
    public void pageBreak() {
        // Non supportato per i documenti OpenDocument
    }

    @Override
    public void selectAll() {
        // The selection covers only the first sheet.
        start = new Point(0, 0);
        end = getAbsoluteEndPoint();
    }

    @Override
    public void copy() throws DocWordProcessorException {
        throw new DocWordProcessorException("Funzione non disponibile per questo formato.");
    }

    @Override
    public void paste() throws DocWordProcessorException {
        throw new DocWordProcessorException("Funzione non disponibile per questo formato.");
    }

    @Override
    public void addTable(Integer rowCount, Integer colCount) {
        // non utilizzato
    }

    @Override
    public void getTable(Object tableName) {
        // non utilizzato
    }

    @Override
    public List getTables() {
        // Returns an immutable empty list.
        return Collections.emptyList();
    }

    @Override
    public void getLastTable() {
        // non utilizzato
    }

    @Override
    public void addRow() {
        // non utilizzato
    }

    @Override
    public void writeToCell(Integer row, Integer col, String data) {
        // non utilizzato
    }

    @Override
    public void writeToCell(String[] textToInsert) {
        // non utilizzato
    }

    @Override
    public void writeToCell(String[][] textToInsert) {
        // non utilizzato
    }

    @Override
    public void prepareTableForResolver() {
        // non utilizzato
    }

    @Override
    public void print(int copie) throws DocWordProcessorException {
        // The copy count is ignored; print and printPreview both only call show(true).
        show(true);
    }

    @Override
    public void printPreview() throws DocWordProcessorException {
        show(true);
    }

    @Override
    public boolean isDocumentProtected() {
        // Returns false without inspecting the document.
        return false;
    }
}
