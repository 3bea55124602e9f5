// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public abstract class FontSourceBase {
    private final int priority;

    FontSourceBase(int priority) {
        this.priority = priority;
    }

    /** The kind of source (see the subclasses). */
    public abstract int getType();

    public int getPriority() {
        return priority;
    }
}
