// Stand-in for an SMS gateway (a provider's service) and its driver; not part of this project.
package smsgateway;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.dacs.MsgDACSMS;
import it.saga.library.messages.sms.dacs.MsgDACSMSDetail;
import it.saga.library.messages.sms.drivers.MsgSMSDriverInterface_RefreshSMSRemoteStatus;
import it.saga.library.messages.sms.drivers.MsgSMSDriverInterface_SendSMS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateway keeps in memory each SMS it is sent, under a new remote id, with the numbers it goes
 * to; asked the status of an id, it answers delivered to those numbers, or an error for an id it
 * was never sent.
 */
public class SmsGatewayDriver implements MsgSMSDriverInterface_SendSMS, MsgSMSDriverInterface_RefreshSMSRemoteStatus {

    /** remote id -> the numbers the SMS was sent to. */
    private static final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();

    public void sendSMS(String encodedDriverParameters, MsgDACSMS sms, List<MsgDACSMSDetail> recipients) throws SagaException {
        List<String> numbers = new ArrayList<String>();
        for (MsgDACSMSDetail recipient : recipients) numbers.add(recipient.getTelefono());
        String id = UUID.randomUUID().toString();
        received.put(id, numbers);
        sms.setRemoteDriverJobId(id);
        sms.setRemoteDriverStatus("ACCEPTED");
        sms.setRemoteDriverMessage("in consegna a " + String.join(", ", numbers));
        sms.setRemoteStatus(MsgDACSMS.REMOTESTATUS_PENDING_L);
    }

    public void refreshSMSRemoteStatus(String encodedDriverParameters, MsgDACSMS sms) throws SagaException {
        List<String> numbers = sms.getRemoteDriverJobId() != null ? received.get(sms.getRemoteDriverJobId()) : null;
        if (numbers == null) {
            sms.setRemoteStatus(MsgDACSMS.REMOTESTATUS_ERROR_L);
            sms.setRemoteDriverStatus("UNKNOWN");
            sms.setRemoteDriverMessage("id sconosciuto al gateway: " + sms.getRemoteDriverJobId());
        } else {
            sms.setRemoteStatus(MsgDACSMS.REMOTESTATUS_SENT_L);
            sms.setRemoteDriverStatus("DELIVERED");
            sms.setRemoteDriverMessage("consegnato a " + String.join(", ", numbers));
        }
    }
}
