// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/**
 * Membership (table utr_membri): a user belongs to a role or group, or to an office
 * (idUfficio, an org_organigramma row). Exactly one of idRuolo and idUfficio is set.
 */
public class UtrDACMembri extends CdtDACLogBaseClass implements Serializable {
    private Long idUtente;
    private Long idRuolo;
    private Long idUfficio;

    public Long getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(Long idUtente) {
        this.idUtente = idUtente;
    }

    public Long getIdRuolo() {
        return idRuolo;
    }

    public void setIdRuolo(Long idRuolo) {
        this.idRuolo = idRuolo;
    }

    public Long getIdUfficio() {
        return idUfficio;
    }

    public void setIdUfficio(Long idUfficio) {
        this.idUfficio = idUfficio;
    }
}
