// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;

/** Builds ACL entries granting the same permissions to several users or offices. */
public class UtrACLUtils {

    public static UtrDACACLRoleDescriptor[] getACLUtenti(UtrDACUtentiruoli[] utenti, UtrDACACLPermitDescriptor[] permessi) {
        UtrDACACLRoleDescriptor[] res = new UtrDACACLRoleDescriptor[utenti.length];
        for (int i = 0; i < utenti.length; i++)
            res[i] = new UtrDACACLRoleDescriptor(utenti[i], permessi);
        return res;
    }

    public static UtrDACACLOrganigrammaDescriptor[] getACLUffici(OrgDACOrganigramma[] uffici, UtrDACACLPermitDescriptor[] permessi) {
        UtrDACACLOrganigrammaDescriptor[] res = new UtrDACACLOrganigrammaDescriptor[uffici.length];
        for (int i = 0; i < uffici.length; i++)
            res[i] = new UtrDACACLOrganigrammaDescriptor(uffici[i], permessi);
        return res;
    }
}
