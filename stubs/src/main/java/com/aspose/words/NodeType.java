// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class NodeType {
    public static final int DOCUMENT = 1;
    public static final int SECTION = 2;
    public static final int BODY = 3;
    public static final int HEADER_FOOTER = 4;
    public static final int TABLE = 5;
    public static final int ROW = 6;
    public static final int CELL = 7;
    public static final int PARAGRAPH = 8;
    public static final int BOOKMARK_START = 9;
    public static final int BOOKMARK_END = 10;
    public static final int RUN = 21;
    public static final int SHAPE = 18;

    private NodeType() {
    }
}
