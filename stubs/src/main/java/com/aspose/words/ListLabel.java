// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class ListLabel {
    ListLabel() {
    }

    public String getLabelString() {
        throw NoEngine.error();
    }

    public int getLabelValue() {
        throw NoEngine.error();
    }

    public Font getFont() {
        throw NoEngine.error();
    }
}
