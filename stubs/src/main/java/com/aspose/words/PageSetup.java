// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/**
 * Each accessor throws in this stub, unlike Aspose.Words, where they read and set a section's
 * paper, orientation and margins.
 */
public class PageSetup {
    PageSetup() {
    }

    public void setPaperSize(int value) {
        throw NoEngine.error();
    }

    public void setOrientation(int value) {
        throw NoEngine.error();
    }

    public double getPageWidth() {
        throw NoEngine.error();
    }

    public void setPageWidth(double value) {
        throw NoEngine.error();
    }

    public double getPageHeight() {
        throw NoEngine.error();
    }

    public void setPageHeight(double value) {
        throw NoEngine.error();
    }

    public double getTopMargin() {
        throw NoEngine.error();
    }

    public void setTopMargin(double value) {
        throw NoEngine.error();
    }

    public double getBottomMargin() {
        throw NoEngine.error();
    }

    public void setBottomMargin(double value) {
        throw NoEngine.error();
    }

    public double getLeftMargin() {
        throw NoEngine.error();
    }

    public void setLeftMargin(double value) {
        throw NoEngine.error();
    }

    public double getRightMargin() {
        throw NoEngine.error();
    }

    public void setRightMargin(double value) {
        throw NoEngine.error();
    }
}
