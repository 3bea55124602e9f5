// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class FileFormatUtil {
    private FileFormatUtil() {
    }

    /**
     * Always throws, unlike Aspose.Words, which reports the file's format.
     */
    public static FileFormatInfo detectFileFormat(String fileName) throws Exception {
        throw NoEngine.error();
    }
}
