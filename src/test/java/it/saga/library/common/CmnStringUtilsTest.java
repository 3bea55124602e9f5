package it.saga.library.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CmnStringUtilsTest {

    /** replaceLast reads its pattern as a regular expression, as its name and doc say, and replaces the last match. */
    @Test
    public void replaceLastReplacesTheLastMatchOfARegularExpression() {
        assertEquals("a1b#c", CmnStringUtils.replaceLast("a1b22c", "\\d+", "#"));
        assertEquals("a.X.c", CmnStringUtils.replaceLast("a.b.c", "b", "X"));
        assertEquals("abc", CmnStringUtils.replaceLast("abc", "\\d", "#"));
    }

    /** A lone quote has nothing inside it: removeApici gives "" for it, as for two quotes. */
    @Test
    public void removeApiciOfALoneQuoteGivesEmpty() {
        assertEquals("", CmnStringUtils.removeApici("'", false));
    }
}
