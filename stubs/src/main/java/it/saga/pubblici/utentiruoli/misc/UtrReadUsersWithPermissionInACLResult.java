// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;
import java.util.List;

public class UtrReadUsersWithPermissionInACLResult implements Serializable {
    private final List idUsers;

    public UtrReadUsersWithPermissionInACLResult(List idUsers) {
        this.idUsers = idUsers;
    }

    /** The pkids (Long) of the users the ACL grants the permission to. */
    public List getIdUsers() {
        return idUsers;
    }
}
