// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class ImageSize {
    ImageSize() {
    }

    public double getWidthPoints() {
        throw NoEngine.error();
    }

    public double getHeightPoints() {
        throw NoEngine.error();
    }

    public double getHorizontalResolution() {
        throw NoEngine.error();
    }
}
