package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.DocService;

import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.junit.Test;

public class DocFRMFascicoliRicercaTest {

    /**
     * Contenuto del Fascicolo from a row of the fascicoli picker (opened modal, as a fascicolo's links open it) opens in front of the picker;
     * once the picker is closed it is back in the layer of the frame the picker was opened from.
     */
    @Test
    public void theContentOfAFascicoloInThePickerOpensInFrontOfIt() throws Exception {
        // Logs on inside the test and off in the finally block, even when an assertion fails.
        SagaTestServer.clientLogon();
        try {
            DocDACFascicoli f = new DocDACFascicoli();
            f.setOggetto("FASCICOLO DEL SELETTORE");
            DocDACFascicoli fascicolo = (DocDACFascicoli) DocService.getBLGFlows().save(AutCFGClientSession.getUserSession(), f);
            JDesktopPane desktop = BsfFRMBaseInternalFrame.getHostDesktop();
            BsfFRMBaseInternalFrame owner = new BsfFRMBaseInternalFrame();
            desktop.add(owner);
            DocFRMFascicoliRicerca[] picker = new DocFRMFascicoliRicerca[1];
            // The frames are built and opened on the event thread, and the picker is made modal
            // before its content is opened from it.
            EventQueue.invokeAndWait(() -> {
                picker[0] = new DocFRMFascicoliRicerca();
                picker[0].addSelectionButton();
                owner.openModal(picker[0]);
                new DocFascicoloPopupMenu(fascicolo).executeAction(picker[0], "showContent");
            });
            // The first content frame on the desktop. get() throws if none was opened.
            JInternalFrame content = Arrays.stream(desktop.getAllFrames()).filter(c -> c instanceof DocFRMDocumentiRicerca).findFirst().get();
            // In a JDesktopPane a lower index is nearer the front, so the content must come before
            // the picker.
            assertTrue(desktop.getIndexOf(content) < desktop.getIndexOf(picker[0]));
            EventQueue.invokeAndWait(picker[0]::dispose);
            // Once the picker is gone the content moves back to the owner's layer.
            assertEquals(owner.getLayer(), content.getLayer());
            // after what the frames left on the event queue, still logged on
            EventQueue.invokeAndWait(() -> Arrays.asList(content, picker[0], owner).forEach(JInternalFrame::dispose));
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
