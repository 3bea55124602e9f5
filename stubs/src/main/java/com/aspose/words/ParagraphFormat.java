// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class ParagraphFormat {
    ParagraphFormat() {
    }

    public boolean getPageBreakBefore() {
        throw NoEngine.error();
    }

    public void setPageBreakBefore(boolean value) {
        throw NoEngine.error();
    }

    public void setAlignment(int value) {
        throw NoEngine.error();
    }
}
