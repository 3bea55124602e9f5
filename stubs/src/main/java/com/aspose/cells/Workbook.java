// Stand-in for Aspose.Cells (com.aspose.cells), a commercial spreadsheet engine not available here.
package com.aspose.cells;

/**
 * Both members throw here, whereas Aspose.Cells opens and saves spreadsheets.
 */
public class Workbook {
    public Workbook(String fileName) throws Exception {
        throw new UnsupportedOperationException(
                "Aspose.Cells is not installed: no engine is available to open spreadsheets (" + fileName + ")");
    }

    public void save(String fileName, PdfSaveOptions saveOptions) throws Exception {
        throw new UnsupportedOperationException("Aspose.Cells is not installed: no engine is available to save "
                + fileName);
    }
}
