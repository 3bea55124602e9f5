// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.awt.image.BufferedImage;

/**
 * The constructor and every method throw, so no builder can be made; in Aspose.Words a builder
 * moves a cursor through a document and inserts text, tables, breaks, bookmarks and images there.
 */
public class DocumentBuilder {
    public DocumentBuilder(Document doc) throws Exception {
        throw NoEngine.error();
    }

    public Node getCurrentNode() {
        throw NoEngine.error();
    }

    public Paragraph getCurrentParagraph() {
        throw NoEngine.error();
    }

    public Section getCurrentSection() {
        throw NoEngine.error();
    }

    public PageSetup getPageSetup() {
        throw NoEngine.error();
    }

    public ParagraphFormat getParagraphFormat() {
        throw NoEngine.error();
    }

    public CellFormat getCellFormat() {
        throw NoEngine.error();
    }

    public RowFormat getRowFormat() {
        throw NoEngine.error();
    }

    public void moveTo(Node node) {
        throw NoEngine.error();
    }

    public void moveToDocumentStart() {
        throw NoEngine.error();
    }

    public void moveToDocumentEnd() {
        throw NoEngine.error();
    }

    public BookmarkStart startBookmark(String bookmarkName) {
        throw NoEngine.error();
    }

    public BookmarkEnd endBookmark(String bookmarkName) {
        throw NoEngine.error();
    }

    public void write(String text) {
        throw NoEngine.error();
    }

    public Paragraph insertParagraph() throws Exception {
        throw NoEngine.error();
    }

    public void insertBreak(int breakType) throws Exception {
        throw NoEngine.error();
    }

    public Node insertDocument(Document srcDoc, int importFormatMode) {
        throw NoEngine.error();
    }

    public Table startTable() {
        throw NoEngine.error();
    }

    public Cell insertCell() throws Exception {
        throw NoEngine.error();
    }

    public Table endTable() throws Exception {
        throw NoEngine.error();
    }

    public Shape insertImage(byte[] imageBytes) throws Exception {
        throw NoEngine.error();
    }

    public Shape insertImage(byte[] imageBytes, double width, double height) throws Exception {
        throw NoEngine.error();
    }

    public Shape insertImage(BufferedImage image) throws Exception {
        throw NoEngine.error();
    }

    public Shape insertImage(BufferedImage image, int horzPos, double left, int vertPos, double top, double width,
            double height, int wrapType) throws Exception {
        throw NoEngine.error();
    }
}
