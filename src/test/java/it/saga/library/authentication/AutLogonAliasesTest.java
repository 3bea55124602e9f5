package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasParams;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

public class AutLogonAliasesTest {

    /** An alias without a user name, which the alias frame allows, is stored and read back; then removed. */
    @Test
    public void anAliasWithoutUserNameIsStoredAndReadBack() throws Exception {
        AutBLGAuthentication blg = SagaTestServer.authentication();
        AutCFGUserSession admin = SagaTestServer.adminSession();
        File file = new File(System.getProperty("user.home"), ".saga/aut-logon-aliases.properties");
        boolean existed = file.exists();
        AutCfgLogonAlias alias = new AutCfgLogonAlias();
        alias.setName("aliasSenzaUtente-test");
        alias.setJ2eeUser("j2ee");
        alias.setJ2eePassword("segreta");
        ArrayList<AutCfgLogonAlias> added = new ArrayList<AutCfgLogonAlias>();
        added.add(alias);
        try {
            AutCfgLogonAlias stored = find(blg.persistLogonAliases(admin, new AutCfgPersistLogonAliasParams().setNewAliases(added)).getAliases());
            assertEquals("j2ee", stored.getJ2eeUser());
            assertEquals("segreta", stored.getJ2eePassword());
            assertNull(stored.getUserName());
        } finally {
            blg.persistLogonAliases(admin, new AutCfgPersistLogonAliasParams().setDeletedAliases(added));
            if (!existed) file.delete();
        }
        assertNull(find(blg.loadLogonAliases(admin)));
    }

    private static AutCfgLogonAlias find(AutCfgLogonAlias[] aliases) {
        for (AutCfgLogonAlias a : aliases) if ("aliasSenzaUtente-test".equals(a.getName())) return a;
        return null;
    }
}
