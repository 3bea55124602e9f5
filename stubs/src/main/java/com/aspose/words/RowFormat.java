// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class RowFormat {
    RowFormat() {
    }

    public void setLeftIndent(double value) {
        throw NoEngine.error();
    }
}
