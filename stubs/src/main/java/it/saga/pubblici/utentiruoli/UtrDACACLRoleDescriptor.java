// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

/** ACL entry for a user or role; with no user it stands for everyone. */
public class UtrDACACLRoleDescriptor extends UtrDACACLEntityDescriptor {

    public UtrDACACLRoleDescriptor(UtrDACUtentiruoli utenteruolo, UtrDACACLPermitDescriptor[] permits) {
        super(utenteruolo != null ? utenteruolo.getPkid() : null, utenteruolo != null ? utenteruolo.getDescrizione() : null, permits);
    }

    UtrDACACLRoleDescriptor(Long id, String name, UtrDACACLPermitDescriptor[] permits) {
        super(id, name, permits);
    }
}
