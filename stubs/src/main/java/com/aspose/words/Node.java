// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/**
 * Each method with a body throws, unlike Aspose.Words, whose nodes navigate and edit documents.
 */
public abstract class Node {
    Node() {
    }

    public abstract int getNodeType();

    public CompositeNode getParentNode() {
        throw NoEngine.error();
    }

    public Node getNextSibling() {
        throw NoEngine.error();
    }

    public Node getPreviousSibling() {
        throw NoEngine.error();
    }

    public Node nextPreOrder(Node rootNode) {
        throw NoEngine.error();
    }

    public Section getParentSection() {
        throw NoEngine.error();
    }

    public Node deepClone(boolean isCloneChildren) {
        throw NoEngine.error();
    }

    public void remove() {
        throw NoEngine.error();
    }

    public String getText() {
        throw NoEngine.error();
    }

    public String toString(int saveFormat) throws Exception {
        throw NoEngine.error();
    }
}
