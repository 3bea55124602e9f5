/*
 * Command-line entry point that expands one formula through the formula engine and prints the
 * resulting string, or the stack trace if expansion fails.
 */
package it.saga.library.common.test;

import it.saga.library.common.formula.CmnFormulaEngine;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_array;
import it.saga.library.messages.SagaException;

public class TestClass {
    public TestClass() {
    }

    public static void main(String args[]) {
        try {
            CmnFormulaEngine f = new CmnFormulaEngine();
            // The only variable supplied is named documents, matching the placeholder in the count
            // expression, and it carries a null value.
            String s = f.expandFormula(null, "{count{<%documents%>}}", new CmnFormulaVariable[]{new CmnFormulaVariable_array("documents", null)});
            System.out.println(s);
        } catch (SagaException exc) {
            exc.printStackTrace();

        }
    }

}
