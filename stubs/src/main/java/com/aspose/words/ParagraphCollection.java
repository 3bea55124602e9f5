// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class ParagraphCollection extends NodeCollection<Paragraph> {
    ParagraphCollection() {
    }

    public Paragraph[] toArray() {
        throw NoEngine.error();
    }
}
