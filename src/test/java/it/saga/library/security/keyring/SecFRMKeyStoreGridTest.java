package it.saga.library.security.keyring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridUtils;

import org.junit.Test;

public class SecFRMKeyStoreGridTest {

    /** The key store's columns ("nome@0", "btnShow@0"...) read the key row, a bean; no second object is there. */
    @Test
    public void theKeyStoreColumnsReadTheFieldsOfTheKeyRow() throws Exception {
        SecGUIDataReporter row = new SecGUIDataReporter("chiaveUno", "doc", new SecKeyRingService.KeyData("segreto1".toCharArray(), -1L));

        assertEquals("chiaveUno", CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("Nome Chiave", "nome@0", 140)));
        assertEquals("****", CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("Contenuto", "value@0", 147)));
        assertEquals("Eterna", CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("Validita'", "validita@0")));
        assertSame(row.getBtnShow(), CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("Mostra", "btnShow@0", 60)));
        assertNull(CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("Nome Chiave", "nome@1", 140)));
    }
}
