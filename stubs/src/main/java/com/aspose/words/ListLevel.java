// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class ListLevel {
    ListLevel() {
    }

    public Font getFont() {
        throw NoEngine.error();
    }

    public int getNumberStyle() {
        throw NoEngine.error();
    }
}
