// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public class WarningInfo {
    private final int warningType;
    private final int source;
    private final String description;

    WarningInfo(int warningType, int source, String description) {
        this.warningType = warningType;
        this.source = source;
        this.description = description;
    }

    public int getWarningType() {
        return warningType;
    }

    public int getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }
}
