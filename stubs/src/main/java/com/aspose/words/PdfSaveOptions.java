// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class PdfSaveOptions {
    private int compliance;

    public PdfSaveOptions() {
    }

    /** The PDF standard the saved file must follow (0 = plain PDF, higher values PDF/A levels). */
    public void setCompliance(int value) {
        // Kept but never read in this stub; Aspose.Words applies it when saving.
        this.compliance = value;
    }
}
