/*
 * Pairs a document with the ACL to set on it; both are fixed at construction with no checks, so a
 * null acl reaches the code reading getAcl as it is.
 */
package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.io.Serializable;

/** The document and the ACL to give it (null removes the ACL). */
public class RepDocSetACLParams implements Serializable {

    private final RepDACDocument document;
    private final UtrDACACLDescriptor acl;

    public RepDocSetACLParams(RepDACDocument document, UtrDACACLDescriptor acl) {
        this.document = document;
        this.acl = acl;
    }

    public RepDACDocument getDocument() {
        return document;
    }

    public UtrDACACLDescriptor getAcl() {
        return acl;
    }
}
