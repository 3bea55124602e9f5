// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class BookmarkStart extends Node {
    BookmarkStart() {
    }

    @Override
    public int getNodeType() {
        return NodeType.BOOKMARK_START;
    }

    public String getName() {
        throw NoEngine.error();
    }
}
