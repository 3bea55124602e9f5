package it.saga.library.messages.sms.drivers;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.dacs.MsgDACSMS;

/**
 * A driver (provider) of SMS accounts that tells the delivery status of a sent SMS:
 * MsgSMSDriverDescriptor marks it able to refresh.
 */
public interface MsgSMSDriverInterface_RefreshSMSRemoteStatus {

    /** Asks the provider the status of the SMS and sets its remote status, driver status and message. */
    void refreshSMSRemoteStatus(String encodedDriverParameters, MsgDACSMS sms) throws SagaException;
}
