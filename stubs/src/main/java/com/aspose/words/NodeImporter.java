// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class NodeImporter {
    public NodeImporter(Document srcDoc, Document dstDoc, int importFormatMode) {
        // Throws here; Aspose.Words builds an importer between the two documents.
        throw NoEngine.error();
    }

    public Node importNode(Node srcNode, boolean isImportChildren) {
        throw NoEngine.error();
    }
}
