// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.util.List;

public class UtrReadUsersWithPermissionInACLResult {
    private List idUsers;

    public List getIdUsers() {
        return idUsers;
    }

    public void setIdUsers(List idUsers) {
        this.idUsers = idUsers;
    }
}
