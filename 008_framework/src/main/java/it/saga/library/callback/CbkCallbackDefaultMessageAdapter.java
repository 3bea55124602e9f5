package it.saga.library.callback;

import java.io.Serializable;

/**
 * Base of the callback messages that need no acknowledgement: keeps the key; the subclass gives
 * serialize / deserialize.
 */
public abstract class CbkCallbackDefaultMessageAdapter implements CbkCallbackMessageAdapter, Serializable {

    /**
     * Null until the notifier gives the message a key at its first send; a key already set is
     * kept.
     */
    private Long key;

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public boolean needsAck() {
        return false;
    }
}
