package it.saga.library.messages.sms.drivers;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.dacs.MsgDACSMS;
import it.saga.library.messages.sms.dacs.MsgDACSMSDetail;

import java.util.List;

/**
 * A driver (provider) of SMS accounts that sends: MsgSMSDriverDescriptor marks it able to send.
 */
public interface MsgSMSDriverInterface_SendSMS {

    /**
     * Hands the SMS to the provider, with the account's encoded driver parameters, and sets on sms
     * the provider's job id, status and message and its remote status.
     */
    void sendSMS(String encodedDriverParameters, MsgDACSMS sms, List<MsgDACSMSDetail> recipients) throws SagaException;
}
