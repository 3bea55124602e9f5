// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class Body extends CompositeNode {
    Body() {
    }

    @Override
    public int getNodeType() {
        return NodeType.BODY;
    }
}
