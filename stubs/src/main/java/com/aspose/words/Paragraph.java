// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class Paragraph extends CompositeNode {
    /**
     * The constructor throws here; Aspose.Words builds an empty paragraph for the document.
     */
    public Paragraph(Document doc) {
        throw NoEngine.error();
    }

    @Override
    public int getNodeType() {
        return NodeType.PARAGRAPH;
    }

    public ParagraphFormat getParagraphFormat() {
        throw NoEngine.error();
    }

    public boolean isListItem() {
        throw NoEngine.error();
    }

    public ListFormat getListFormat() {
        throw NoEngine.error();
    }

    public ListLabel getListLabel() {
        throw NoEngine.error();
    }

    public RunCollection getRuns() {
        throw NoEngine.error();
    }

    public int joinRunsWithSameFormatting() {
        throw NoEngine.error();
    }
}
