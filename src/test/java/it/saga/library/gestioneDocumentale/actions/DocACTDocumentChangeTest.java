/*
 * Checks that DocACTDocumentChange declares the subject, year and number it writes as input
 * parameters, each with its expected value type.
 */
package it.saga.library.gestioneDocumentale.actions;

import static org.junit.Assert.assertEquals;

import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DocACTDocumentChangeTest {

    /** The subject, year and number that the action writes on the document are inputs it declares, with their types. */
    @Test
    public void theSubjectYearAndNumberItChangesAreDeclaredInputs() throws Exception {
        // The test only passes if getParameters returns the full list when its first argument is
        // null and the IO parameters are empty.
        WkfDACStateActionParameterDescriptor[] descriptors = new DocACTDocumentChange().getParameters(null, new WkfDACStateActionIOParameters());
        Map<String, Integer> inputs = new HashMap<String, Integer>();
        // Only input descriptors are collected, keyed by name. If two inputs share a name, the
        // later one's type wins; a name that is missing yields null, which fails its assertEquals.
        for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].isInput()) {
                inputs.put(descriptors[i].getName(), Integer.valueOf(descriptors[i].getValueType()));
            }
        }
        assertEquals(Integer.valueOf(WkfCFGValueType.STRING), inputs.get("oggetto"));
        assertEquals(Integer.valueOf(WkfCFGValueType.LONG), inputs.get("anno"));
        assertEquals(Integer.valueOf(WkfCFGValueType.STRING), inputs.get("numero"));
    }
}
