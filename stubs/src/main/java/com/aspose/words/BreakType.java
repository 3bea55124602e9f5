// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class BreakType {
    public static final int PAGE_BREAK = 1;
    public static final int SECTION_BREAK_NEW_PAGE = 5;

    private BreakType() {
    }
}
