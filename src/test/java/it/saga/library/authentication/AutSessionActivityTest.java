package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import java.util.Date;

import org.junit.Test;

public class AutSessionActivityTest {

    /** A call of the client marks its session's last activity, from which Sessions counts the idle time; a call in background does not. */
    @Test
    public void aCallOfTheClientRestartsTheIdleTimeOfItsSession() throws Exception {
        AutBLGAuthentication auth = SagaTestServer.authentication();
        AutCFGUserSession admin = SagaTestServer.adminSession();
        AutCFGUserSession user = auth.serverSideLogon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        Date logon = auth.getSessionDescriptorByName(admin, user.getSessionName()).getLastActivityDate();
        // The sleep lets a new activity date fall strictly after the log-on's.
        Thread.sleep(20);
        // A call in background leaves the last activity date unchanged.
        user.setBackground(true);
        auth.getServerTimeZone(user);
        assertEquals(logon, auth.getSessionDescriptorByName(admin, user.getSessionName()).getLastActivityDate());
        user.setBackground(false);
        auth.getServerTimeZone(user);
        assertTrue(auth.getSessionDescriptorByName(admin, user.getSessionName()).getLastActivityDate().after(logon));
    }
}
