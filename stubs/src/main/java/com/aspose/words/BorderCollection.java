// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

import java.awt.Color;

public class BorderCollection {
    BorderCollection() {
    }

    public void setLineStyle(int value) {
        throw NoEngine.error();
    }

    public void setColor(Color value) {
        throw NoEngine.error();
    }
}
