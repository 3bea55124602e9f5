// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/** The one failure every engine operation reports: no document engine is installed. */
final class NoEngine {
    private NoEngine() {
    }

    static UnsupportedOperationException error() {
        return new UnsupportedOperationException(
                "Aspose.Words is not installed: no engine is available to open, build or save documents");
    }
}
