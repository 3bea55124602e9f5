/*
 * Sets the parameter that names the SMS driver classes and checks that exactly the named driver is
 * offered, with send and status refresh. It then registers an account bound to that driver. The
 * SMS sent through the account to two recipients is stored once as pending. A status refresh for
 * the account then changes the stored record to sent. Every step uses the same administrator
 * session and MsgSMSUtils.getBLG.
 */
package it.saga.library.messages.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACStringParamDescriptor;
import it.saga.library.authentication.AutUtils;
import it.saga.library.messages.sms.dacs.MsgDACSMS;
import it.saga.library.messages.sms.dacs.MsgDACSMSAccount;
import it.saga.library.messages.sms.misc.MsgGetSMSDriverDescriptorsParams;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusParams;
import it.saga.library.messages.sms.misc.MsgSMSDestinatario;
import it.saga.library.messages.sms.misc.MsgSMSDriverDescriptor;
import it.saga.library.messages.sms.misc.MsgSendSMSParams;
import it.saga.library.messages.sms.misc.MsgSendSMSResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MsgSMSGatewaySendTest {

    /** The driver named by msg/sms_driver_classes sends an SMS of an account to two numbers; the registry reads its status back. */
    @Test
    public void anSmsToTwoNumbersIsSentThroughTheGatewayAndReadBackDelivered() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        AutDACStringParamDescriptor param = new AutDACStringParamDescriptor();
        param.setScope(4);
        param.setAppPrefix("msg");
        param.setParamKey("sms_driver_classes");
        // The value is a driver class name; getSMSDriverDescriptors below lists the classes named
        // here, so with one name it returns one descriptor.
        param.setParamValue("smsgateway.SmsGatewayDriver");
        AutUtils.getBLGParameters().alterParameters(session, null, new AutDACStringParamDescriptor[] {param});

        MsgSMSDriverDescriptor[] drivers = MsgSMSUtils.getBLG().getSMSDriverDescriptors(session, new MsgGetSMSDriverDescriptorsParams()).getDescriptors();
        assertEquals(1, drivers.length);
        assertTrue(drivers[0].isSendSMSSupported() && drivers[0].isRefreshSMSRemoteStatusSupported());
        MsgDACSMSAccount account = new MsgDACSMSAccount();
        account.setName("gateway");
        account.setDes("SMS di prova");
        // The account reaches its driver through this class name. Later, sendSMS and the refresh
        // parameters both pick the account by its name, gateway.
        account.setDriverClassName(drivers[0].getDriverClassName());
        MsgSMSUtils.getBLG().updateCollection(session, new ArrayList(Arrays.asList(account)));

        // The two numbers differ in form, one plain and one international with spaces, and both
        // count as sent.
        MsgSendSMSResult sent = MsgSMSUtils.getBLG().sendSMS(session, new MsgSendSMSParams("gateway", "Riunione alle 10",
            new MsgSMSDestinatario[] {new MsgSMSDestinatario().setTelefono("3331234567"), new MsgSMSDestinatario().setTelefono("+39 333 7654321")}));
        assertEquals(2, sent.getSentCount());
        // One SMS record covers both recipients; its remote status stays pending until a refresh.
        assertEquals(MsgDACSMS.REMOTESTATUS_PENDING_L, sent.getSMS().getRemoteStatus());

        // The refresh for the gateway account reports one update: the single SMS record sent
        // above.
        assertEquals(1, MsgSMSUtils.getBLG().refreshSMSRemoteStatus(session,
            new MsgRefreshSMSRemoteStatusParams("gateway", new MsgRefreshSMSRemoteStatusParams.AccountFilter())).getSentCount());
        // Reading the record again by its pkid shows the status that the refresh stored.
        MsgDACSMS read = (MsgDACSMS) MsgSMSUtils.getBLG().read(session, new MsgDACSMS(), sent.getSMS().getPkid());
        assertEquals(MsgDACSMS.REMOTESTATUS_SENT_L, read.getRemoteStatus());
    }
}
