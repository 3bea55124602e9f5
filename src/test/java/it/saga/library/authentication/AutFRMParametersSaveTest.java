package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.messages.MsgDACContainer;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The parameters frame as the document parameters open it (global parameters of "doc"), and with the user type. */
public class AutFRMParametersSaveTest {

    @BeforeClass
    public static void logon() throws Exception {
        SagaTestServer.clientLogon();
    }

    @AfterClass
    public static void logoff() {
        SagaTestServer.clientLogoff();
    }

    /**
     * What Salva checks of the grid: a new row with no key gives its error (Salva refuses it), one with a key and
     * no value only its warning (Salva asks).
     */
    @Test
    public void aNewParameterWithNoKeyGivesItsErrorAndOneWithNoValueItsWarning() throws Exception {
        AutFRMParameters frm = new AutFRMParameters("doc", 4);
        Field grdParams = AutFRMParameters.class.getDeclaredField("grdParams");
        grdParams.setAccessible(true);
        CtlWCNGrid grid = ((CtlWCNAidedGridScroller) grdParams.get(frm)).getGrid();
        // The row is kept so that its key can be set after the first validation.
        AutDACStringParamDescriptor row = (AutDACStringParamDescriptor) grid.getRow(grid.createNewRow());
        // A fresh container for each validation, so only that validation's messages count.
        MsgDACContainer messages = new MsgDACContainer();
        grid.validate(messages);
        assertTrue(messages.existsNewError());

        row.setParamKey("provaSenzaValore");
        messages = new MsgDACContainer();
        grid.validate(messages);
        assertFalse(messages.existsNewError());
        // A row with a key but no value gives a warning and no error.
        assertTrue(messages.existsNewWarningOrError());
    }

    /** A user's saved parameter shows in the grid of the user type. */
    @Test
    public void aUsersSavedParameterShowsInTheGrid() throws Exception {
        AutCFGClientSession.put(2, "doc", "provaUtente", "valore");
        AutFRMParameters frm = new AutFRMParameters("doc", 2);
        Field grdParams = AutFRMParameters.class.getDeclaredField("grdParams");
        grdParams.setAccessible(true);
        CtlWCNGrid grid = ((CtlWCNAidedGridScroller) grdParams.get(frm)).getGrid();
        // Saved as "provaUtente", the key is read back in lower case. Row 0 assumes it is the only
        // or first parameter of this user.
        assertEquals("provautente", ((AutDACStringParamDescriptor) grid.getRow(0)).getParamKey());
    }
}
