/*
 * Writes grid headers and rows to a one-sheet .xlsx workbook with Apache POI: headers in row 0,
 * then the data rows in list order. export uses only the file passed in; extension, description
 * and preferred path are plain properties for whoever asks the user where to save.
 */
package it.saga.library.controls.grid.export.filter;

import it.saga.library.controls.grid.export.CtlGridExportFilter;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Exports a grid to an Excel workbook (.xlsx): a header row, then one row per grid row. */
public class CtlGridExportFilterMSExcel implements CtlGridExportFilter {
    private java.io.File preferredPath;

    /** The file (or folder) proposed when the user is asked where to export. */
    public void setPreferredPath(java.io.File preferredPath) {
        this.preferredPath = preferredPath;
    }

    public java.io.File getPreferredPath() {
        return preferredPath;
    }

    public String getExtension() {
        return "xlsx";
    }

    public String getDescription() {
        return "Microsoft Excel (*.xlsx)";
    }

    public void export(String[] headers, List<Object[]> rows, File file) throws SagaException {
        // try-with-resources closes both the workbook and the stream, including when an error
        // occurs.
        try (Workbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = wb.createSheet("Dati");
            CellStyle dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("dd/mm/yyyy hh:mm"));
            Row h = sheet.createRow(0);
            for (int i = 0; i < headers.length; i++) h.createCell(i).setCellValue(headers[i]);
            // Data starts at row 1 because row 0 holds the headers, so the third list entry lands
            // in sheet row 3.
            int r = 1;
            for (Object[] line : rows) {
                Row row = sheet.createRow(r++);
                for (int i = 0; i < line.length; i++) {
                    Object v = line[i];
                    // No cell is created for a null value, so that cell stays blank.
                    if (v == null) continue;
                    Cell c = row.createCell(i);
                    // Any Number subtype is stored as a numeric double. Values that are not a
                    // Number, Boolean or Date are written as their toString text.
                    if (v instanceof Number) c.setCellValue(((Number) v).doubleValue());
                    else if (v instanceof Boolean) c.setCellValue(((Boolean) v).booleanValue());
                    else if (v instanceof Date) {
                        c.setCellValue((Date) v);
                        // Without this style, Excel would show the date as a bare serial number.
                        c.setCellStyle(dateStyle);
                    } else c.setCellValue(v.toString());
                }
            }
            wb.write(out);
        } catch (IOException e) {
            // Failures while opening, writing or closing are wrapped as SagaException, as the
            // interface declares.
            throw new SagaException(e);
        }
    }
}
