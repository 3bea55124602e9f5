// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/** A font held in memory, as the bytes of its file. */
public class MemoryFontSource extends FontSourceBase {
    /** Source type of fonts held in memory. */
    public static final int MEMORY_FONT = 2;

    /**
     * Held only; Aspose.Words loads fonts from these bytes.
     */
    private final byte[] fontData;

    public MemoryFontSource(byte[] fontData) {
        super(0);
        this.fontData = fontData;
    }

    @Override
    public int getType() {
        return MEMORY_FONT;
    }

    @Override
    public String toString() {
        return "MemoryFontSource[" + (fontData == null ? 0 : fontData.length) + " bytes]";
    }
}
