// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class FileFormatInfo {
    FileFormatInfo() {
    }

    public boolean isEncrypted() {
        throw NoEngine.error();
    }

    public int getLoadFormat() {
        throw NoEngine.error();
    }
}
