// Stand-in for Aspose.Cells (com.aspose.cells), a commercial spreadsheet engine not available here.
package com.aspose.cells;

public class PdfSaveOptions {
    private int compliance;

    public PdfSaveOptions() {
    }

    /** The PDF standard the saved file must follow (0 = plain PDF, higher values PDF/A levels). */
    public void setCompliance(int value) {
        // Stored only and never read here, unlike Aspose.Cells, which applies it when saving.
        this.compliance = value;
    }
}
