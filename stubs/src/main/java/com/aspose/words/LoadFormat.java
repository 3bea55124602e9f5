// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class LoadFormat {
    public static final int ODT = 60;

    private LoadFormat() {
    }
}
