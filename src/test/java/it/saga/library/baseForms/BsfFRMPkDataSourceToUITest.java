package it.saga.library.baseForms;

import static org.junit.Assert.assertEquals;

import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

import org.junit.Test;

public class BsfFRMPkDataSourceToUITest {

    /**
     * A control whose change syncs the metadata owner (as a tipo documento does) while the object
     * is being shown leaves the values of the controls after it in the object (a repertorio's number).
     */
    @Test
    public void theObjectShownKeepsItsValuesWhenAControlSyncsTheMetadataOwner() {
        System.setProperty("java.awt.headless", "true");
        final BsfFRMPkBaseInternalFrame frame = new BsfFRMPkBaseInternalFrame();
        frame.setDataSourceType(DocDACCollegatiMaster.class);
        CtlWCNTextBox oggetto = new CtlWCNTextBox();
        oggetto.setDataField("oggetto");
        // The listener runs while setDataSource is still filling the controls, so the sync happens
        // before anno has been filled.
        oggetto.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                frame.syncMetaOwnerFromUI();
            }
        });
        CtlWCNNumericBox anno = new CtlWCNNumericBox();
        anno.setType(Integer.class);
        anno.setDataField("anno");
        // Order matters: oggetto comes before anno, so its change, and the sync, fire while anno
        // still holds no value.
        frame.getContentPane().add(oggetto);
        frame.getContentPane().add(anno);

        // Both fields are set on the object before it is shown, so each control has a value to
        // load.
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        master.setOggetto("Contratto");
        master.setAnno(2026);
        frame.setDataSource(master);

        // The object must still hold 2026 after the sync; a sync that read the empty box back
        // would have set it to null.
        assertEquals(Integer.valueOf(2026), master.getAnno());
        // The box must show the same year once loading ends.
        assertEquals(Integer.valueOf(2026), anno.getValue());
    }
}
