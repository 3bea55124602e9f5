// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class Section extends CompositeNode {
    Section() {
    }

    @Override
    public int getNodeType() {
        return NodeType.SECTION;
    }

    public Body getBody() {
        throw NoEngine.error();
    }

    public HeaderFooterCollection getHeadersFooters() {
        throw NoEngine.error();
    }

    public PageSetup getPageSetup() {
        throw NoEngine.error();
    }
}
