// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class ListFormat {
    ListFormat() {
    }

    public ListLevel getListLevel() {
        throw NoEngine.error();
    }
}
