// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class Cell extends CompositeNode {
    Cell() {
    }

    @Override
    public int getNodeType() {
        return NodeType.CELL;
    }

    public ParagraphCollection getParagraphs() {
        throw NoEngine.error();
    }

    public Paragraph getFirstParagraph() {
        throw NoEngine.error();
    }

    public CellFormat getCellFormat() {
        throw NoEngine.error();
    }
}
