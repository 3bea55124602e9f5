// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;

public class UtrDACACLOrganigrammaDescriptor {
    private String permits;

    public String getPermits() {
        return permits;
    }

    public void setPermits(String permits) {
        this.permits = permits;
    }
    // CTOR[OrgDACOrganigramma,UtrDACACLPermitDescriptor[]]
    public UtrDACACLOrganigrammaDescriptor(OrgDACOrganigramma arg0, UtrDACACLPermitDescriptor[] arg1) {
        // STUBTODO
    }
}
