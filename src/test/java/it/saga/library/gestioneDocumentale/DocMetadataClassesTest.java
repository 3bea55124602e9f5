package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;

import org.junit.Test;

/** The classes of the "Metadati..." window of a document, as the window lists and picks them. */
public class DocMetadataClassesTest {

    @Test
    public void theRepositoryClassesAreTheItemsOfTheClassComboAndTheChosenOneIsItsDescriptor() throws Exception {
        SagaTestServer.start();
        RepBLGRepository blg = RepUtils.getBLG();
        RepDACMetadataClassDescriptor[] classes = blg.getAvailableDocumentClasses(SagaTestServer.adminSession());
        assertTrue(classes.length > 0);

        CtlWCNComboBox cbxClasses = new CtlWCNComboBox();
        cbxClasses.setItems((CtlComboBoxElement[]) classes);
        cbxClasses.setSelectedIndex(1);
        RepDACMetadataClassDescriptor meta = (RepDACMetadataClassDescriptor) cbxClasses.getSelectedItemValue();
        assertEquals(classes[0].getClassName(), meta.getClassName());
        assertEquals(meta.getClassDescription(), meta.getComboDescription());
    }
}
