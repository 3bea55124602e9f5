// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public interface IWarningCallback {
    void warning(WarningInfo info);
}
