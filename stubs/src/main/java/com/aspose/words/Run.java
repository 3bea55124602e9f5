// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class Run extends Node {
    Run() {
    }

    @Override
    public int getNodeType() {
        return NodeType.RUN;
    }

    public Font getFont() {
        throw NoEngine.error();
    }

    public void setText(String value) {
        throw NoEngine.error();
    }
}
