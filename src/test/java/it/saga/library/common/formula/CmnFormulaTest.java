package it.saga.library.common.formula;

import static org.junit.Assert.assertEquals;

import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_date;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;

import java.util.Date;

import org.junit.Test;

/**
 * Expands stamp text the way DocPDFStamperDataSource.buildFormulaContext sets it up: a context
 * over string variables whose engine recognises formulas by the "{script}" opening delimiter.
 */
public class CmnFormulaTest {

    /**
     * A fresh context for each use, so no state of one formatting carries into the next.
     */
    private static CmnFormulaContext newStampContext() {
        CmnFormulaContext c = new CmnFormulaContext(new CmnFormulaVariable[] {
            new CmnFormulaVariable_string("num_atto", "12"),
            new CmnFormulaVariable_string("firmatario", "Mario Rossi")
        });
        // Without this opening delimiter no text counts as a formula and every text comes back
        // unchanged.
        c.getEngine().setFormulaDelimiterIni("{script}");
        return c;
    }

    /**
     * Worked: upper of "Mario Rossi" gives "MARIO ROSSI"; lfill of "12" with 0 to 5 places gives
     * "00012"; the Java escapes "\\{" become "\{", which resolves to a literal "{".
     */
    @Test
    public void expandsVariablesAndCommandsOnlyInFormulaText() throws Exception {
        // delimiter stripped, variables substituted, commands applied to their values, escape resolved
        assertEquals("Atto n.12 - MARIO ROSSI - 00012 {x}",
            newStampContext().formatFormula(null,
                "{script}Atto n.<%num_atto%> - {upper{<%firmatario%>}} - {lfill{<%num_atto%>}0{5}} \\{x\\}"));

        // text without the "{script}" delimiter is not a formula and is returned unchanged
        assertEquals("Atto n.<%num_atto%> - {upper{a}}",
            newStampContext().formatFormula(null, "Atto n.<%num_atto%> - {upper{a}}"));
    }

    /**
     * The "MMMM" variant of today's date always gives a month name, so ifnull takes its second
     * branch, "con mese".
     */
    @Test
    public void ifnullOnMonthNameOfADate() throws Exception {
        // the month-name variant of a date is a text value, not a number to parse
        CmnFormulaContext c = new CmnFormulaContext(new CmnFormulaVariable[] {
            new CmnFormulaVariable_date("data_atto", new Date())
        });
        // This context is not built by newStampContext, so the delimiter must be set here too.
        c.getEngine().setFormulaDelimiterIni("{script}");
        assertEquals("con mese",
            c.formatFormula(null, "{script}{ifnull{<%data_atto.MMMM%>}?{senza mese}:{con mese}}"));
    }

    @Test
    public void calcNegatesABracketedNegativeValue() throws Exception {
        // 2 - 5 is -3, so its negation is the plain number 3
        assertEquals("3", newStampContext().formatFormula(null, "{script}{calc{-(2-5)}}"));
    }

    /**
     * The count must be 0, not the 1 that a single empty item would give.
     */
    @Test
    public void countOfAnEmptyList() throws Exception {
        // an empty ";"-separated list has no items
        CmnFormulaContext c = new CmnFormulaContext(new CmnFormulaVariable[] {
            new CmnFormulaVariable_string("allegati", "")
        });
        c.getEngine().setFormulaDelimiterIni("{script}");
        // The result is the count as text.
        assertEquals("0", c.formatFormula(null, "{script}{count{<%allegati%>}}"));
    }
}
