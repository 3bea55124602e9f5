// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.io.InputStream;

/** The licence of the engine: with no engine installed, none can be made. */
public class License {
    public License() {
        throw NoEngine.error();
    }

    public void setLicense(InputStream stream) throws Exception {
        throw NoEngine.error();
    }
}
