// Stand-in for Aspose.PDF (com.aspose.pdf), a commercial document engine not available here.
package com.aspose.pdf;

public class Field {
    Field() {
    }

    public String getFullName() {
        throw NoEngine.error();
    }

    public String getValue() {
        throw NoEngine.error();
    }

    public String getActiveState() {
        throw NoEngine.error();
    }
}
