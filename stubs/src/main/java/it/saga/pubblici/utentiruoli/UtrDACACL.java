// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * An access control list (table utr_acl): a named set of grants (UtrDACACLPermit), each giving
 * one permission to a user or role, to an office, or to everyone.
 */
public class UtrDACACL extends CdtDACLogBaseClass implements Serializable {
    private String appPrefix;
    private String name;
    private String description;
    private String note;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** Deletes the ACL with its grants; returns the deleted object. */
    public static UtrDACACL delete(UtrDACACL acl) throws SagaException {
        try {
            return UtrService.getBLG().delete(acl.getUserSession() != null ? acl.getUserSession()
                                                          : it.saga.library.authentication.AutCFGClientSession.getUserSession(), acl);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public String toString() {
        return description != null ? description : (appPrefix + "." + name);
    }
}
