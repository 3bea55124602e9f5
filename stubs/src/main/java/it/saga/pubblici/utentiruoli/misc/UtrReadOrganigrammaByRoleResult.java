// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;

public class UtrReadOrganigrammaByRoleResult implements Serializable {
    private final OrgDACOrganigramma[] uffici;

    public UtrReadOrganigrammaByRoleResult(OrgDACOrganigramma[] uffici) {
        this.uffici = uffici;
    }

    public OrgDACOrganigramma[] getUffici() {
        return uffici;
    }
}
