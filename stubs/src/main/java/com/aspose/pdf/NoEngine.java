// Stand-in for Aspose.PDF (com.aspose.pdf), a commercial document engine not available here.
package com.aspose.pdf;

/** The one failure every engine operation reports: no PDF engine is installed. */
final class NoEngine {
    private NoEngine() {
    }

    static UnsupportedOperationException error() {
        return new UnsupportedOperationException(
                "Aspose.PDF is not installed: no engine is available to open, convert or save PDF documents");
    }
}
