// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class BookmarkEnd extends Node {
    BookmarkEnd() {
    }

    @Override
    public int getNodeType() {
        return NodeType.BOOKMARK_END;
    }

    public String getName() {
        throw NoEngine.error();
    }
}
