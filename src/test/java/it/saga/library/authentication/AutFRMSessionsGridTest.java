package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.lang.reflect.Constructor;

import org.junit.Test;

public class AutFRMSessionsGridTest {

    /** The sessions grid reads its cells through the getters of the frame's private row class. */
    @Test
    public void theSessionsGridReadsTheCellsOfItsPrivateRowClass() throws Exception {
        AutCFGUserSession admin = SagaTestServer.adminSession();
        AutDACSessionDescriptor session = SagaTestServer.authentication().getSessionDescriptorByName(admin, admin.getSessionName());
        UtrDACUtentiruoli user = new UtrDACUtentiruoli();
        user.setPkid(session.getIdUser());
        user.setDescrizione("Amministratore");
        Constructor c = Class.forName("it.saga.library.authentication.AutFRMSessions$SessionWrapper")
            .getConstructor(CtlGrid.class, LocLocalizator.class, UtrDACUtentiruoli[].class, AutDACSessionDescriptor.class);
        c.setAccessible(true);
        Object row = c.newInstance(null, null, new UtrDACUtentiruoli[] {user}, session);

        assertEquals("Amministratore", CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("hdrUserName", "userName")));
        assertEquals("127.0.0.1", CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("hdrCallingIP", "callingIPStringValue")));
        assertEquals(session.getCreationDate().getTime(),
            ((java.util.Date) CtlGridUtils.getFieldValue(row, new CtlGridColumnDescriptor("hdrCreationDate", "creationDate"))).getTime());
    }
}
