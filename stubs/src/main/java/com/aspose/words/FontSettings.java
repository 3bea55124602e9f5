// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/** The font sources the engine would use; the list is kept even though no engine reads it here. */
public class FontSettings {
    private static FontSourceBase[] fontsSources = new FontSourceBase[0];

    private FontSettings() {
    }

    public static synchronized FontSourceBase[] getFontsSources() {
        return fontsSources.clone();
    }

    public static synchronized void setFontsSources(FontSourceBase[] sources) {
        fontsSources = sources == null ? new FontSourceBase[0] : sources.clone();
    }
}
