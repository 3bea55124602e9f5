/*
 * Names, by Long id, the mail account for which a scheduled fetch starts; the setter returns this
 * so calls can be chained.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgStartScheduledFetchParams implements Serializable {
    private Long idMailAccount;

    public MsgStartScheduledFetchParams(Long idMailAccount) {
        super();
        this.idMailAccount = idMailAccount;
    }

    public Long getIdMailAccount() {
        return idMailAccount;
    }

    public MsgStartScheduledFetchParams setIdMailAccount(Long idMailAccount) {
        this.idMailAccount = idMailAccount;
        return this;
    }
}
