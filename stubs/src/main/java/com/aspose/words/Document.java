// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.io.InputStream;

import javax.print.attribute.AttributeSet;

/**
 * Every constructor throws, so no Document can be made; Aspose.Words creates or loads documents
 * with them.
 */
public class Document extends CompositeNode {
    public Document() throws Exception {
        throw NoEngine.error();
    }

    public Document(String fileName) throws Exception {
        throw NoEngine.error();
    }

    public Document(InputStream stream) throws Exception {
        throw NoEngine.error();
    }

    @Override
    public int getNodeType() {
        return NodeType.DOCUMENT;
    }

    public Range getRange() {
        throw NoEngine.error();
    }

    public Document deepClone() {
        throw NoEngine.error();
    }

    public SectionCollection getSections() {
        throw NoEngine.error();
    }

    public Section getFirstSection() {
        throw NoEngine.error();
    }

    public Section getLastSection() {
        throw NoEngine.error();
    }

    public void print(AttributeSet printerSettings) {
        throw NoEngine.error();
    }

    public void save(String fileName) throws Exception {
        throw NoEngine.error();
    }

    public void save(String fileName, PdfSaveOptions saveOptions) throws Exception {
        throw NoEngine.error();
    }
}
