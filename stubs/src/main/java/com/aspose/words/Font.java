// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

/**
 * Each accessor throws here, whereas Aspose.Words reads or sets font properties.
 */
public class Font {
    Font() {
    }

    public String getName() {
        throw NoEngine.error();
    }

    public void setName(String value) {
        throw NoEngine.error();
    }

    public double getSize() {
        throw NoEngine.error();
    }

    public void setSize(double value) {
        throw NoEngine.error();
    }

    public boolean getStrikeThrough() {
        throw NoEngine.error();
    }

    public void setStrikeThrough(boolean value) {
        throw NoEngine.error();
    }
}
