package it.saga.library.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import it.saga.library.messages.email.MsgDACEmailAccounts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CtlWCNComboBoxSelectionTest {

    @Test
    public void loadingTheItemsFiresNoActionAndTheProgramsSelectionIsNotTheUsers() {
        // Set before any AWT class reads it, so the combo can be built without a display.
        System.setProperty("java.awt.headless", "true");
        CtlWCNComboBox cbx = new CtlWCNComboBox();
        List<Object> actions = new ArrayList<Object>();
        List<ValueChangedEvent> changes = new ArrayList<ValueChangedEvent>();
        // The value is recorded when the action fires, so both the count and the value can be
        // checked.
        cbx.addActionListener(e -> actions.add(cbx.getValue()));
        cbx.addValueChangedListener(changes::add);

        // Loading without an empty item, nothing chosen yet: as CmnFRMDiagnostics loads its type combo.
        CtlComboBoxElement[] tipi = {new CtlComboBoxObject(Long.valueOf(0), "diagnostici"),
                                     new CtlComboBoxObject(Long.valueOf(3), "tutti")};
        // Loading must fire no action, else a listener would act on a value no one chose.
        cbx.setItems(tipi, false);
        assertEquals(0, actions.size());

        // A value set afterwards fires its action, with the value.
        cbx.setValue(Long.valueOf(3));
        // Exactly one action: the setValue, with nothing left over from the load.
        assertEquals(1, actions.size());
        assertEquals(Long.valueOf(3), actions.get(0));

        // A selection made by the program (AutFRMParameters.init selects the user so) is no user change.
        changes.clear();
        cbx.setSelectedItem(tipi[0]);
        assertEquals(1, changes.size());
        // Listeners that act only on the user's changes must leave a selection made by the program
        // alone.
        assertFalse(changes.get(0).isUserChange());
        // The new value is the item's value, 0L, not the item itself.
        assertEquals(Long.valueOf(0), changes.get(0).getNewValue());
    }

    @Test
    public void aDataObjectIsSelectedAndReadByItsPkid() {
        // Set before any AWT class reads it.
        System.setProperty("java.awt.headless", "true");
        // The default account of MsgFRMConfig is stored as the account's pkid and selected back by it.
        MsgDACEmailAccounts mario = new MsgDACEmailAccounts();
        mario.setPkid(Long.valueOf(7));
        MsgDACEmailAccounts luisa = new MsgDACEmailAccounts();
        luisa.setPkid(Long.valueOf(8));
        CtlWCNComboBox cbx = new CtlWCNComboBox();
        cbx.setItems(new Object[] {mario, luisa});
        // The value is the pkid; the combo must find the item with pkid 8 among plain data
        // objects.
        cbx.setValue(Long.valueOf(8));
        assertEquals(luisa, cbx.getSelectedItem());
        // Reading back gives the pkid, not the object.
        assertEquals(Long.valueOf(8), cbx.getValue());
    }

    @Test
    public void aComboOfIntegersReadsAndSelectsItsItemsOfLongValue() {
        // Set before any AWT class reads it.
        System.setProperty("java.awt.headless", "true");
        // The alignments of DocWCNPdfStamperItem_Text: an Integer combo over items of Long value.
        CtlWCNComboBox cbx = new CtlWCNComboBox();
        // Integer.valueOf(2) never equals Long.valueOf(2), so the combo must compare across the
        // two types to select item 2L and must return an Integer, not the item's Long.
        cbx.setType(Integer.class);
        cbx.setItems(new CtlComboBoxElement[] {new CtlComboBoxItem(1L, "a sinistra"), new CtlComboBoxItem(2L, "centrato")}, false);
        cbx.setValue(Integer.valueOf(2));
        assertEquals(Integer.valueOf(2), cbx.getValue());
    }
}
