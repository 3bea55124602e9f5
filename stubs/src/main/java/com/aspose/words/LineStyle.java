// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class LineStyle {
    public static final int SINGLE = 1;

    private LineStyle() {
    }
}
