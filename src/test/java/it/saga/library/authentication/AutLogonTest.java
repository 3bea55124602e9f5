package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.messages.MsgDACMessage;

import org.junit.Test;

public class AutLogonTest {

    @Test
    public void aWrongPasswordIsRefusedWithTheProjectsMessageAndTheRightOneOpensASession() throws Exception {
        AutBLGAuthentication blg = SagaTestServer.authentication();
        try {
            blg.logon("admin", "not-the-password", "127.0.0.1", null);
            fail("a wrong password logged on");
        } catch (AutEXCAutInvalidLogon exc) {
            MsgDACMessage message = (MsgDACMessage) exc.getMessageContainer().getMessages().get(0);
            assertEquals("badUsernameOrPassword", message.getResourceKey());
        }
        try {
            blg.logon("nobody", "admin", "127.0.0.1", null);
            fail("an unknown user logged on");
        } catch (AutEXCAutInvalidLogon exc) {
            // refused like a wrong password
        }

        AutCFGUserSession admin = SagaTestServer.adminSession();
        Long adminId = admin.getLogonUser().getPkid();
        int open = blg.getSessionDescriptorsByUser(admin, adminId).length;

        AutCFGUserSession session = blg.logon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        assertNotNull(session);
        assertEquals("admin", session.getLogonUser().getLogin());
        assertEquals(open + 1, blg.getSessionDescriptorsByUser(admin, adminId).length);

        blg.logoff(session);
        assertEquals(open, blg.getSessionDescriptorsByUser(admin, adminId).length);
    }
}
