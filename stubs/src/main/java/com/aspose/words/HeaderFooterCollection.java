// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class HeaderFooterCollection extends NodeCollection<HeaderFooter> {
    HeaderFooterCollection() {
    }

    public HeaderFooter getByHeaderFooterType(int headerFooterType) {
        throw NoEngine.error();
    }
}
