/*
 * Tests logon aliases saved and deleted through the authentication bean. It logs on server-side
 * with J2EE credentials and stores two aliases, one complete and one without a user name. The
 * second must read back with its J2EE fields and a null user name. The first, looked up with the
 * "@" prefix, must yield a descriptor that logs on as its user. An unknown alias must be refused,
 * and both aliases are then deleted. The finally block repeats the deletion, logs off, and removes
 * the alias file only if the test created it.
 */
package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasParams;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class AutLogonAliasTest {

    /**
     * Aliases as AutFRMLogonAliasConfig adds them: one with the session's J2EE credentials logs on as it says, one
     * without a user name (which the frame allows) is stored and read back; both are removed.
     */
    @Test
    public void anAliasSavedWithTheSessionsJ2eeCredentialsLogsOnAsAtAliasAndOneWithoutUserNameIsReadBack() throws Exception {
        AutBLGAuthentication blg = SagaTestServer.authentication();
        // Notes whether the alias file under the user's home already existed, so cleanup never
        // deletes a file the user had before.
        File aliases = new File(System.getProperty("user.home"), ".saga/aut-logon-aliases.properties");
        boolean existed = aliases.exists();
        AutCFGUserSession session = blg.serverSideLogon(
            AutDACLogonDescriptor.getServerSideLogonDescriptor("saga", "j2ee-pwd", "admin", "admin")).getServerUserSession();
        AutCfgLogonAlias row = new AutCfgLogonAlias();
        row.setName("aliastest");
        // The J2EE user is taken from the session, so the alias carries the same name the log-on
        // used; the assertion on "saga" below depends on that.
        row.setJ2eeUser(session.getJ2eeUserName());
        row.setJ2eePassword("j2ee-pwd");
        row.setUserName("admin");
        row.setUserPassword("admin");
        AutCfgLogonAlias senzaUtente = new AutCfgLogonAlias();
        senzaUtente.setName("aliasSenzaUtente-test");
        senzaUtente.setJ2eeUser("j2ee");
        senzaUtente.setJ2eePassword("segreta");
        ArrayList<AutCfgLogonAlias> added = new ArrayList<AutCfgLogonAlias>(Arrays.asList(row, senzaUtente));
        try {
            AutCfgLogonAlias stored = find(blg.persistLogonAliases(session, new AutCfgPersistLogonAliasParams().setNewAliases(added)).getAliases());
            assertEquals("j2ee", stored.getJ2eeUser());
            assertEquals("segreta", stored.getJ2eePassword());
            assertNull(stored.getUserName());

            // The "@" prefix asks for the stored alias, so the descriptor must carry the J2EE
            // credentials saved with it.
            AutDACLogonDescriptor descriptor = AutBLGUtils.getLogonDescriptor("@aliastest");
            assertEquals("saga", descriptor.getJ2eeUserName());
            assertEquals("j2ee-pwd", descriptor.getJ2eePassword());
            AutCFGUserSession byAlias = AutBLGUtils.serverSideLogon(descriptor).getUserSession();
            assertEquals("admin", byAlias.getLogonUser().getLogin());
            assertEquals("saga", byAlias.getJ2eeUserName());
            blg.logoff(byAlias);
            try {
                // An unknown alias must throw SagaException; any returned descriptor fails the
                // test.
                AutBLGUtils.getLogonDescriptor("@nessuno");
                fail("an unknown alias gave credentials");
            } catch (SagaException exc) {
                // refused
            }
            // After deletion, the alias without a user name must be gone from the returned list.
            assertNull(find(blg.persistLogonAliases(session, new AutCfgPersistLogonAliasParams().setDeletedAliases(added)).getAliases()));
        } finally {
            // Deletes again so the aliases do not stay behind when an assertion fails before the
            // deletion above.
            blg.persistLogonAliases(session, new AutCfgPersistLogonAliasParams().setDeletedAliases(added));
            blg.logoff(session);
            if (!existed) aliases.delete();
        }
    }

    /**
     * Returns the alias saved without a user name, found by its exact name, or null when it is
     * absent.
     */
    private static AutCfgLogonAlias find(AutCfgLogonAlias[] aliases) {
        for (AutCfgLogonAlias a : aliases) if ("aliasSenzaUtente-test".equals(a.getName())) return a;
        return null;
    }
}
