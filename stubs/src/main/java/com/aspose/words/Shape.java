// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/**
 * Each method but getNodeType throws in this stub, unlike Aspose.Words, where shapes report images
 * and set their layout.
 */
public class Shape extends CompositeNode {
    Shape() {
    }

    @Override
    public int getNodeType() {
        return NodeType.SHAPE;
    }

    public boolean hasImage() {
        throw NoEngine.error();
    }

    public ImageData getImageData() {
        throw NoEngine.error();
    }

    public Paragraph getParentParagraph() {
        throw NoEngine.error();
    }

    public boolean isInline() {
        throw NoEngine.error();
    }

    public void setWrapType(int value) {
        throw NoEngine.error();
    }

    public void setBehindText(boolean value) {
        throw NoEngine.error();
    }

    public void setRelativeHorizontalPosition(int value) {
        throw NoEngine.error();
    }

    public void setHorizontalAlignment(int value) {
        throw NoEngine.error();
    }

    public void setRelativeVerticalPosition(int value) {
        throw NoEngine.error();
    }

    public void setVerticalAlignment(int value) {
        throw NoEngine.error();
    }

    public void setWidth(double value) {
        throw NoEngine.error();
    }

    public void setHeight(double value) {
        throw NoEngine.error();
    }
}
