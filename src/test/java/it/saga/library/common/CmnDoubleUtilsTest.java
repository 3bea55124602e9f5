package it.saga.library.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CmnDoubleUtilsTest {

    /**
     * An amount whose cents round up to a whole unit (the "literal_bollettino" format, 2.999 with two decimals) is
     * written as 3 and "00": the carry goes into the integer part, the decimal part keeps its digits.
     */
    @Test
    public void aFractionThatRoundsUpToOneCarriesIntoTheIntegerPart() {
        assertEquals("00", CmnDoubleUtils.getParteDecimale(2.999, 2));
        assertEquals("46", CmnDoubleUtils.getParteDecimale(3.456, 2));
        assertEquals(CmnDoubleUtils.convertiNumeroInLettere(3.0, 2, "/"), CmnDoubleUtils.convertiNumeroInLettere(2.999, 2, "/"));
        assertEquals(CmnUtils.convertiNumeroInLettere(3.0, 2, "/"), CmnUtils.convertiNumeroInLettere(2.999, 2, "/"));
        assertEquals("-" + CmnUtils.convertiNumeroInLettere(3L) + "/00", CmnDoubleUtils.convertiNumeroInLettere(-2.999, 2, "/"));
    }
}
