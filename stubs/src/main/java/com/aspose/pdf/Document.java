// Stand-in for Aspose.PDF (com.aspose.pdf), a commercial document engine not available here.
package com.aspose.pdf;

import java.io.OutputStream;

public class Document {
    /**
     * Always throws, unlike Aspose.PDF, which opens the file.
     */
    public Document(String fileName) {
        throw NoEngine.error();
    }

    /** Converts the document to the given PDF format, writing the conversion log to outputLog. */
    public boolean convert(OutputStream outputLog, int format, int action) {
        throw NoEngine.error();
    }

    public void save(String outputFileName) {
        throw NoEngine.error();
    }

    public void close() {
        throw NoEngine.error();
    }

    public Form getForm() {
        throw NoEngine.error();
    }
}
