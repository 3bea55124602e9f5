// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class Table extends CompositeNode {
    Table() {
    }

    @Override
    public int getNodeType() {
        return NodeType.TABLE;
    }

    public RowCollection getRows() {
        throw NoEngine.error();
    }

    public Row getFirstRow() {
        throw NoEngine.error();
    }

    public Row getLastRow() {
        throw NoEngine.error();
    }

    public void clearBorders() {
        throw NoEngine.error();
    }
}
