/*
 * Serializable holder pairing an email account with two options, delivery status notification and
 * return receipt, both false by default. The option setters return this so they can be chained
 * after the constructor. setAccount is package-private, so code outside this package can set the
 * account only through the constructor.
 */
package it.saga.library.messages.email;

import java.io.Serializable;

public class MsgEmailConfig implements Serializable {
    private MsgDACEmailAccounts account;
    private boolean deliveryStatusNotification = false;
    private boolean returnReceipt = false;

    public MsgEmailConfig(MsgDACEmailAccounts account)  {
        this.account = account;
    }

    public MsgDACEmailAccounts getAccount() {
        return account;
    }

    void setAccount(MsgDACEmailAccounts account) {
        this.account = account;
    }

    public MsgEmailConfig setDeliveryStatusNotification(boolean deliveryStatusNotification) {
        this.deliveryStatusNotification = deliveryStatusNotification;
        return this;
    }

    public boolean isDeliveryStatusNotification() {
        return deliveryStatusNotification;
    }

    public MsgEmailConfig setReturnReceipt(boolean returnReceipt) {
        this.returnReceipt = returnReceipt;
        return this;
    }

    public boolean isReturnReceipt() {
        return returnReceipt;
    }

}
