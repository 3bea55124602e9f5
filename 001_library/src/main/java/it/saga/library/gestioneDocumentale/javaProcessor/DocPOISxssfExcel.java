/*
 * Wraps a streaming Apache POI workbook, built either empty or from an existing .xlsx template.
 * Callers use it to find cells through workbook defined names or sheets by name, fill them with
 * typed values, copy rows, and write the result to the output file given at construction. The
 * constructor prepares the workbook and remembers the target. getCellByName or getSheet lead to
 * cells that setValue fills according to each cell's current type. Call write before close. Lookup
 * misses and I/O failures are reported as SagaException.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnDoubleUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DocPOISxssfExcel  {

    private static Log log = Log.getLog(DocPOISxssfExcel.class);

    /**
     * Protected so subclasses can work on it directly; with a template it wraps the template's
     * XSSF workbook.
     */
    protected SXSSFWorkbook workbook;
    private File fileOut;

    public DocPOISxssfExcel(File fileInput, File fileOutput) throws SagaException {
        try {

            // target file
            this.fileOut = fileOutput;
            if (fileInput != null) {
                FileInputStream fileIns = new FileInputStream(fileInput);
                // The 100 is the SXSSF row-access window: at most 100 rows per sheet stay in
                // memory while writing, and older ones are flushed to temporary files and can no
                // longer be read back through the streaming sheet.
                this.workbook = new SXSSFWorkbook(new XSSFWorkbook(fileIns), 100);
                log.trace("Il file excel è stato letto");

            }
            else {
                // Without a template the workbook starts with no sheets and no names, so getSheet
                // and getCellsByName only find what the caller adds first.
                this.workbook = new SXSSFWorkbook();
            }

        } catch (IOException e) {
            throw new SagaException(e);
        }
    }

    /**
     * Treats the name as required, so a missing name or one spanning several cells raises
     * SagaException instead of returning null.
     */
    public CellReference getCellByName(String cellName) throws SagaException {
        return getCellByName(cellName, true);
    }

    public CellReference getCellByName(String cellName, boolean mandatory) throws SagaException {

        // With mandatory true, getCellsByName already throws on a missing name, so null here only
        // comes from the optional case.
        CellReference[] cells = getCellsByName(cellName, mandatory);
        if (cells != null) {
            // A name over a range is ambiguous for a single-cell lookup: A1:B2 expands to four
            // references, which is an error if required and null otherwise.
            if (cells.length > 1) {
                if (mandatory)
                    throw new SagaException(new Exception(
                            "E' stata trovata più di una cella con il nome: "
                                    + cellName));
                return null;
            }

            return cells[0];
        }
        return null;

    }

    public CellReference[] getCellsByName(String cellName, boolean mandatory) throws SagaException {
        Name n = workbook.getName(cellName);
        if (n == null) {
            if (mandatory) {
                throw new SagaException(new Exception("Non ho trovato celle con il nome: " + cellName));
            }
            return null;
        }

        // The name's formula is parsed with the .xls grid limits, and getAllReferencedCells
        // expands a range into one reference per cell.
        AreaReference aref = new AreaReference(n.getRefersToFormula(), SpreadsheetVersion.EXCEL97);
        return aref.getAllReferencedCells();
    }


    public Sheet getSheet(String sheetName) throws SagaException {
        Sheet sheet = workbook.getSheet(sheetName);
        if (sheet == null) {
            throw new SagaException(new Exception("Non ho trovato il foglio con nome: "
                    + sheetName));
        }

        return sheet;
    }


    public void write() throws SagaException {
        try {
            // Streams the whole workbook to the file chosen at construction, replacing its
            // contents.
            FileOutputStream fos = new FileOutputStream(this.fileOut);

            this.workbook.write(fos);

            fos.flush();
            fos.close();

        } catch (IOException e) {
            throw new SagaException(e);
        }
    }

    public void close() throws SagaException {
        try {
            this.workbook.close();
        } catch (IOException e) {
            throw new SagaException(e);
        }
    }

    public SXSSFWorkbook getWorkbook() {
        return workbook;
    }

    /**
     * Each existing cell of rowOld goes to the same column of rowNew, reusing a cell already there
     * or creating it; cells of rowNew in columns that rowOld lacks are left as they are.
     */
    public void copyRow(Row rowOld, Row rowNew) throws SagaException {
        Iterator<Cell> itrCellsOld = rowOld.cellIterator();
        while (itrCellsOld.hasNext()) {
            Cell cOld = itrCellsOld.next();
            Cell cNew = rowNew.getCell(cOld.getColumnIndex());
            if (cNew == null)
                cNew = rowNew.createCell(cOld.getColumnIndex());
            copyCell(cOld, cNew);
        }

    }

    /**
     * The style is always carried over, then the value by type; formula and error cells transfer
     * only the style, so the target keeps whatever value it had.
     */
    private void copyCell(Cell cellOld, Cell cellNew) {

        cellNew.setCellStyle(cellOld.getCellStyle());
        switch (cellOld.getCellType()) {
            case NUMERIC:
                cellNew.setCellValue(cellOld.getNumericCellValue());

                break;
            case STRING:
                cellNew.setCellValue(cellOld.getStringCellValue());
                break;
            case BLANK:
                // A blank source clears any value the target held.
                cellNew.setCellType(CellType.BLANK);
                break;
            case BOOLEAN:
                cellNew.setCellValue(cellOld.getBooleanCellValue());
                break;
        }

    }

    public void setValue(Cell cell, Object value) throws SagaException {
        setValue(cell, value, null);
    }


    /**
     * Remaining cell types, such as formula or error cells, are rejected with an error naming the
     * sheet, row and column.
     */
    public void setValue(Cell cell, Object value, CellStyle cellStyle) throws SagaException {

        // A null value leaves the cell, including its style, unchanged.
        if (value == null) return;

        // The style is applied before the type check, so it stays even if the value is then
        // rejected.
        if(cellStyle != null) cell.setCellStyle(cellStyle);

        if (log.isTraceEnabled()) {
            log.trace("Cella riga=" + cell.getRowIndex() + "; colonna="
                    + cell.getColumnIndex() + "; tipo = " + cell.getCellType());
        }
        // Se è numerico posso scrivere long, integer, double; se è testo posso scrivere qualsiasi cosa (stringa)
        if (cell.getCellType() == CellType.NUMERIC) {
            // The branch follows the cell's existing type, not the value's: a template cell
            // already numeric accepts only Integer, Long, Double or Date, and a Date is stored as
            // its numeric date serial.
            if (value instanceof Integer)
                cell.setCellValue((Integer) value);
            else if (value instanceof Long)
                cell.setCellValue((Long) value);
            else if (value instanceof Double)
                cell.setCellValue((Double) value);
            else if (value instanceof Date)
                cell.setCellValue((Date) value);
            else {
                throw new SagaException(new Exception("La cella riga = "
                        + cell.getRowIndex() + " e colonna = "
                        + cell.getColumnIndex()
                        + " utilizza il formato di tipo numerico ma il valore da inserire non è di questo tipo!"));
            }
        } else if (cell.getCellType() == CellType.STRING) {

            // Text cells take any value: Doubles and Dates go through the shared formatting
            // helpers, everything else through toString.
            if (value instanceof Double)
                cell.setCellValue(CmnDoubleUtils.fromDouble((Double) value));
            else if (value instanceof Date)
                cell.setCellValue(CmnDateUtil.dateToString((Date) value));
            else
                cell.setCellValue(value.toString());

        } else if (cell.getCellType() == CellType.BOOLEAN) {
            if (!(value instanceof Boolean))
                throw new SagaException(
                        new Exception(
                                "La cella riga = "
                                        + cell.getRowIndex()
                                        + " e colonna = "
                                        + cell.getColumnIndex()
                                        + " utilizza il formato di tipo boolean ma il valore da inserire non è di questo tipo!"));
            cell.setCellValue((Boolean) value);
        } else if (cell.getCellType() == CellType.BLANK) {
            // A blank cell takes its type from the value: numbers, Dates and Booleans are stored
            // natively, anything else as toString text.
            if	(value instanceof Integer) {
                cell.setCellValue((Integer) value);
            } else if (value instanceof Long) {
                cell.setCellValue((Long) value);
            } else if (value instanceof Double) {
                cell.setCellValue((Double) value);
            } else if (value instanceof Date) {
                cell.setCellValue((Date) value);
            } else if (value instanceof Boolean) {
                cell.setCellValue((Boolean) value);
            } else {
                cell.setCellValue(value.toString());
            }
        } else
            throw new SagaException(
                    new Exception(
                            "Si sta tentando di inserire un valore nella cella riga = "
                                    + cell.getRowIndex()
                                    + " e colonna = "
                                    + cell.getColumnIndex()
                                    + " del foglio "
                                    + cell.getSheet().getSheetName()
                                    + " il cui formato non è di tipo numerico, booleano, testo o generico. Controlla che in tale cella non ci sia una formula.")
            );
    }
}
