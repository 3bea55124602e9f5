/*
 * Collects four independent switches that start false and can only be turned on. Each setter
 * returns this so the calls chain, as in new
 * RepDocAuxiliaryDataFlags().setMetadataSet().setACLSet(). A flag cannot be cleared once set, so a
 * fresh instance is needed, and nothing stops relatedAdd and relatedSet both being on.
 */
package it.saga.library.repository;

import java.io.Serializable;

/** Which auxiliary data of a document an update stores: metadata, ACL, related documents (added or replaced). */
public class RepDocAuxiliaryDataFlags implements Serializable {

    private boolean metadataSet;
    private boolean aclSet;
    private boolean relatedAdd;
    private boolean relatedSet;

    public RepDocAuxiliaryDataFlags setMetadataSet() {
        metadataSet = true;
        return this;
    }

    public RepDocAuxiliaryDataFlags setACLSet() {
        aclSet = true;
        return this;
    }

    public RepDocAuxiliaryDataFlags setRelatedAdd() {
        relatedAdd = true;
        return this;
    }

    public RepDocAuxiliaryDataFlags setRelatedSet() {
        relatedSet = true;
        return this;
    }

    public boolean isMetadataSet() {
        return metadataSet;
    }

    public boolean isACLSet() {
        return aclSet;
    }

    public boolean isRelatedAdd() {
        return relatedAdd;
    }

    public boolean isRelatedSet() {
        return relatedSet;
    }
}
