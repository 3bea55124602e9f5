// Stand-in for Aspose.Words (com.aspose.words), a commercial document engine not available here.
package com.aspose.words;

public final class NumberStyle {
    private static final String[] NAMES = {"ARABIC", "UPPERCASE_ROMAN", "LOWERCASE_ROMAN", "UPPERCASE_LETTER",
            "LOWERCASE_LETTER", "ORDINAL"};

    private NumberStyle() {
    }

    /** Name of a list number style; styles without a name here are shown by their number. */
    public static String getName(int numberStyle) {
        if (numberStyle >= 0 && numberStyle < NAMES.length) {
            return NAMES[numberStyle];
        }
        return String.valueOf(numberStyle);
    }
}
