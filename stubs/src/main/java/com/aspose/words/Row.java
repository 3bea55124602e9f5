// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.util.Iterator;

public class Row extends CompositeNode implements Iterable<Cell> {
    Row() {
    }

    @Override
    public int getNodeType() {
        return NodeType.ROW;
    }

    public CellCollection getCells() {
        throw NoEngine.error();
    }

    @Override
    public Iterator<Cell> iterator() {
        throw NoEngine.error();
    }
}
