/*
 * Wraps the meta returned by a read; the reference given is kept and returned as is.
 */
package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.RepDACMeta;

import java.io.Serializable;

/** The metadata read, with every item filled. */
public class RepReadMetaResult implements Serializable {

    private final RepDACMeta meta;

    public RepReadMetaResult(RepDACMeta meta) {
        this.meta = meta;
    }

    public RepDACMeta getMeta() {
        return meta;
    }
}
