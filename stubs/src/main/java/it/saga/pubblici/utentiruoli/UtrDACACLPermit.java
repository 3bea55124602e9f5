// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;

/**
 * One grant of an ACL (table utr_acl_permessi): the permission goes to the user or role, else
 * to the office, else (both empty) to everyone.
 */
public class UtrDACACLPermit extends CdtDACLogBaseClass implements Serializable {
    private Long idAcl;
    private UtrDACPermessi permesso;
    private UtrDACUtentiruoli utenteruolo;
    private OrgDACOrganigramma organigramma;
    private Boolean flgImplicito;

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    public UtrDACPermessi getPermesso() {
        return permesso;
    }

    public void setPermesso(UtrDACPermessi permesso) {
        this.permesso = permesso;
    }

    public UtrDACUtentiruoli getUtenteruolo() {
        return utenteruolo;
    }

    public void setUtenteruolo(UtrDACUtentiruoli utenteruolo) {
        this.utenteruolo = utenteruolo;
    }

    public OrgDACOrganigramma getOrganigramma() {
        return organigramma;
    }

    public void setOrganigramma(OrgDACOrganigramma organigramma) {
        this.organigramma = organigramma;
    }

    public Boolean getFlgImplicito() {
        return flgImplicito;
    }

    public void setFlgImplicito(Boolean flgImplicito) {
        this.flgImplicito = flgImplicito;
    }
}
