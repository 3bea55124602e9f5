// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class ImportFormatMode {
    public static final int USE_DESTINATION_STYLES = 0;
    public static final int KEEP_SOURCE_FORMATTING = 1;

    private ImportFormatMode() {
    }
}
