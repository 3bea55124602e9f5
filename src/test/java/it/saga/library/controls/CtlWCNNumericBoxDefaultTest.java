package it.saga.library.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CtlWCNNumericBoxDefaultTest {

    @Test
    public void aBoxStartsWithItsDefaultValueAndReadsNullOnceTheUserEmptiesIt() {
        CtlWCNNumericBox anno = new CtlWCNNumericBox();
        anno.setType(Integer.class);
        // The default is the value before any typing.
        anno.setDefaultValue(2026);
        assertEquals(Integer.valueOf(2026), anno.getValue());
        // the Doc/ER search sends the protocol year only when the box holds one
        anno.setText("");
        // An emptied box reads null, neither 0 nor the default.
        assertNull(anno.getValue());
    }
}
