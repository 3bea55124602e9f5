// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/**
 * Every method throws here, whereas Aspose.Words walks and edits child nodes.
 */
public abstract class CompositeNode extends Node {
    CompositeNode() {
    }

    public NodeCollection getChildNodes() {
        throw NoEngine.error();
    }

    public NodeCollection getChildNodes(int nodeType, boolean isDeep) {
        throw NoEngine.error();
    }

    public Node getFirstChild() {
        throw NoEngine.error();
    }

    public int getCount() {
        throw NoEngine.error();
    }

    public Node appendChild(Node newChild) {
        throw NoEngine.error();
    }

    public Node removeChild(Node oldChild) {
        throw NoEngine.error();
    }
}
