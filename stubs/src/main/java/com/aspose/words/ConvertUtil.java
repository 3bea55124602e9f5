// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class ConvertUtil {
    private ConvertUtil() {
    }

    public static double millimeterToPoint(double millimeters) {
        return millimeters * 72.0 / 25.4;
    }

    /** Pixels at the default resolution of 96 dpi. */
    public static double pixelToPoint(double pixels) {
        return pixels * 72.0 / 96.0;
    }
}
