/*
 * Checks that a CtlWCNGrid, given DocDACElementiArchiviazione's view columns, shows the retention
 * reason and period stored on the record's element document.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import it.saga.library.controls.grid.CtlWCNGrid;

import java.util.Arrays;

import org.junit.Test;

public class DocDACElementiArchiviazioneTest {

    /** The grid of an element's archiving records shows the discard description and the retention kept on the element. */
    @Test
    public void theGridShowsTheElementsDiscardDescriptionAndRetention() throws Exception {
        // Headless mode is set before any grid is created.
        System.setProperty("java.awt.headless", "true");
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setMotivoConservazione("VALORE STORICO");
        documento.setConservazione(Integer.valueOf(10));
        DocDACElementiArchiviazione archiviazione = new DocDACElementiArchiviazione();
        archiviazione.setElemento(documento);

        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(DocDACElementiArchiviazione.class, archiviazione.getSearchInfo().getViewColumns());
        grid.setRows(Arrays.asList(archiviazione));
        // The first two view columns are expected to be the element's reason and retention, in
        // that order. The retention comes back as the same Integer that was set.
        assertEquals("VALORE STORICO", grid.getValueAt(0, 0));
        assertEquals(Integer.valueOf(10), grid.getValueAt(0, 1));
    }
}
