// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;

/** ACL entry for an office of the organisation chart. */
public class UtrDACACLOrganigrammaDescriptor extends UtrDACACLEntityDescriptor {

    public UtrDACACLOrganigrammaDescriptor(OrgDACOrganigramma ufficio, UtrDACACLPermitDescriptor[] permits) {
        super(ufficio != null ? ufficio.getPkid() : null, ufficio != null ? ufficio.getDescrizione() : null, permits);
    }

    UtrDACACLOrganigrammaDescriptor(Long id, String name, UtrDACACLPermitDescriptor[] permits) {
        super(id, name, permits);
    }
}
