package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void anAliasSavedWithTheSessionsJ2eeCredentialsLogsOnAsAtAlias() throws Exception {
        AutBLGAuthentication blg = SagaTestServer.authentication();
        File aliases = new File(System.getProperty("user.home"), ".saga/aut-logon-aliases.properties");
        boolean existed = aliases.exists();
        AutCFGUserSession session = blg.serverSideLogon(
            AutDACLogonDescriptor.getServerSideLogonDescriptor("saga", "j2ee-pwd", "admin", "admin")).getServerUserSession();
        // a row as AutFRMLogonAliasConfig adds it: the J2EE user and password of the session
        AutCfgLogonAlias row = new AutCfgLogonAlias();
        row.setName("aliastest");
        row.setJ2eeUser(session.getJ2eeUserName());
        row.setJ2eePassword("j2ee-pwd");
        row.setUserName("admin");
        row.setUserPassword("admin");
        blg.persistLogonAliases(session, new AutCfgPersistLogonAliasParams().setNewAliases(new ArrayList<AutCfgLogonAlias>(Arrays.asList(row))));
        try {
            AutDACLogonDescriptor descriptor = AutBLGUtils.getLogonDescriptor("@aliastest");
            assertEquals("saga", descriptor.getJ2eeUserName());
            assertEquals("j2ee-pwd", descriptor.getJ2eePassword());
            AutCFGUserSession byAlias = AutBLGUtils.serverSideLogon(descriptor).getUserSession();
            assertEquals("admin", byAlias.getLogonUser().getLogin());
            assertEquals("saga", byAlias.getJ2eeUserName());
            blg.logoff(byAlias);
            try {
                AutBLGUtils.getLogonDescriptor("@nessuno");
                fail("an unknown alias gave credentials");
            } catch (SagaException exc) {
                // refused
            }
        } finally {
            blg.persistLogonAliases(session, new AutCfgPersistLogonAliasParams().setDeletedAliases(new ArrayList<AutCfgLogonAlias>(Arrays.asList(row))));
            blg.logoff(session);
            if (!existed) aliases.delete();
        }
    }
}
