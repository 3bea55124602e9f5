// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;

public class UtrReadUsersWithPermissionInACLParams implements Serializable {
    private final Long idAcl;
    private final Long idPermesso;

    public UtrReadUsersWithPermissionInACLParams(Long idAcl, Long idPermesso) {
        this.idAcl = idAcl;
        this.idPermesso = idPermesso;
    }

    public Long getIdAcl() {
        return idAcl;
    }

    public Long getIdPermesso() {
        return idPermesso;
    }
}
