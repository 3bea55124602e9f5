package it.saga.library.baseForms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;

import org.junit.Test;

public class BsfFRMPkCheckBoxAlteredTest {

    /**
     * A new object whose flag is null, shown in an unticked box, is not altered (Cerca after Nuovo
     * asked to save it); ticking the box is a change.
     */
    @Test
    public void anUntickedBoxOfANullFlagIsNoChange() {
        // Set before any AWT class reads it, so the frame and the box can be built without a
        // display.
        System.setProperty("java.awt.headless", "true");
        BsfFRMPkBaseInternalFrame frame = new BsfFRMPkBaseInternalFrame();
        frame.setDataSourceType(DocDACTipiIter.class);
        CtlWCNCheckBox autoStart = new CtlWCNCheckBox();
        autoStart.setDataField("flgAutoStart");
        frame.getContentPane().add(autoStart);

        // The new object's flgAutoStart is left null; showing it as an unticked box must not count
        // as a user's change.
        frame.setDataSource(new DocDACTipiIter());
        assertFalse(frame.isAltered());

        // Ticking by the program here stands for the user's click and must mark the frame altered.
        autoStart.setSelected(true);
        assertTrue(frame.isAltered());
    }
}
