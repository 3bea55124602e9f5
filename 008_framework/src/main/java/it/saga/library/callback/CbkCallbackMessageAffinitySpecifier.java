package it.saga.library.callback;

import it.saga.library.callback.misc.CbkAffinity;

/**
 * A callback message that names its affinity group (null: none).
 */
public interface CbkCallbackMessageAffinitySpecifier extends CbkCallbackMessageAdapter {

    /**
     * Messages whose affinities have equal group names share a group.
     */
    CbkAffinity getAffinity();
}
