/*
 * Tests the authentication settings frame through its LDAP server grid, logged on as a client for
 * the whole class. It saves a default server on the server side, opens the frame and reaches its
 * private grid by reflection. Row 0 must show the description in column 1 and the default flag in
 * column 0. The test then clears the flag in the grid, saves through the frame and rereads the
 * record to confirm it is no longer the default.
 */
package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The authentication settings frame, as Configurazione > sistema opens it. */
public class AutFRMConfigTest {

    @BeforeClass
    public static void logon() throws Exception {
        // The frame reads its data as a client, so the log-on must come before any test builds it.
        SagaTestServer.clientLogon();
    }

    @AfterClass
    public static void logoff() {
        // Puts the JVM back on the server side so later classes that call the beans directly are
        // unaffected.
        SagaTestServer.clientLogoff();
    }

    /** A saved default LDAP server shows its box ticked; unticked in the grid and saved, it is no longer the default. */
    @Test
    public void theDefaultLDAPServerShowsItsBoxAndUntickedAndSavedIsNoLongerTheDefault() throws Exception {
        CdtBLGGenericDBOperation generic = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
        AutDACLDAPServer server = new AutDACLDAPServer();
        server.setDes("ldap principale");
        server.setServerURL("ldap://localhost:389");
        server.setDefaultServer(Boolean.TRUE);
        // Keeps the saved instance, because its pkid is needed to reread the record after the
        // frame saves.
        server = generic.save(SagaTestServer.adminSession(), server);

        AutFRMConfig frm = new AutFRMConfig();
        Field grdLDAPServer = AutFRMConfig.class.getDeclaredField("grdLDAPServer");
        grdLDAPServer.setAccessible(true);
        CtlWCNGrid grid = ((CtlWCNAidedGridScroller) grdLDAPServer.get(frm)).getGrid();
        // Expects this server in the first row; another LDAP server placed before it would break
        // both checks.
        assertEquals("ldap principale", grid.getValueAt(0, 1));
        assertEquals(Boolean.TRUE, grid.getValueAt(0, 0));

        grid.setValueAt(Boolean.FALSE, 0, 0);
        // saveAction must report success; otherwise the reread below would see the old flag.
        assertTrue(frm.saveAction());
        server = generic.read(SagaTestServer.adminSession(), new AutDACLDAPServer(), server.getPkid());
        assertEquals(Boolean.FALSE, server.isDefaultServer());
    }
}
