/*
 * Carries the meta to read, taken either from an owner or given directly; the owner is kept only
 * when the first constructor is used, and is null otherwise.
 */
package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;

import java.io.Serializable;

/** Whose metadata to read: an owner (its meta), or a meta directly. */
public class RepReadMetaParams implements Serializable {

    private final RepMetaOwnerInterface owner;
    private final RepDACMeta meta;

    public RepReadMetaParams(RepMetaOwnerInterface owner) {
        this.owner = owner;
        // The meta is read once here, so a later setMeta on the owner is not seen; a null owner
        // gives a null meta.
        this.meta = owner == null ? null : owner.getMeta();
    }

    public RepReadMetaParams(RepDACMeta meta) {
        this.owner = null;
        this.meta = meta;
    }

    public RepMetaOwnerInterface getOwner() {
        return owner;
    }

    public RepDACMeta getMeta() {
        return meta;
    }
}
