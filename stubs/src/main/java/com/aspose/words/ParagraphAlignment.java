// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class ParagraphAlignment {
    public static final int CENTER = 1;

    private ParagraphAlignment() {
    }
}
