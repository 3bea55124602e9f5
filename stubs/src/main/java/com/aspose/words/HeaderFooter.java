// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class HeaderFooter extends CompositeNode {
    HeaderFooter() {
    }

    @Override
    public int getNodeType() {
        return NodeType.HEADER_FOOTER;
    }
}
