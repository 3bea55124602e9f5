// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.utentiruoli.UtrDACPermessi;

import java.io.Serializable;

/**
 * ACL filter on a search: objects of dacClass whose ACL (the idAcl property named by field)
 * grants the permission to the current user; with nullAclGrants, objects without an ACL pass.
 */
public class UtrGetACLCriteriaParams implements Serializable {
    private final String field;
    private final Class dacClass;
    private final UtrDACPermessi permesso;
    private final boolean nullAclGrants;
    private UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams;

    public UtrGetACLCriteriaParams(String field, Class dacClass, UtrDACPermessi permesso, boolean nullAclGrants,
                                   UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams) {
        this.field = field;
        this.dacClass = dacClass;
        this.permesso = permesso;
        this.nullAclGrants = nullAclGrants;
        this.readOrganigrammaByRoleParams = readOrganigrammaByRoleParams;
    }

    public String getField() {
        return field;
    }

    public Class getDacClass() {
        return dacClass;
    }

    public UtrDACPermessi getPermesso() {
        return permesso;
    }

    public boolean isNullAclGrants() {
        return nullAclGrants;
    }

    public UtrReadOrganigrammaByRoleParams getReadOrganigrammaByRoleParams() {
        return readOrganigrammaByRoleParams;
    }

    public void setReadOrganigrammaByRoleParams(UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams) {
        this.readOrganigrammaByRoleParams = readOrganigrammaByRoleParams;
    }
}
