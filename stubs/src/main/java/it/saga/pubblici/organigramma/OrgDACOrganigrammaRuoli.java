// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

/**
 * A role a user holds in an office (e.g. "Responsabile"), with the e-mail address to reach them
 * in that role. Ceased roles keep flgCessato=1; the history of a role is kept by dataIni/dataFin.
 */
public class OrgDACOrganigrammaRuoli extends CdtDACHistoricBaseClass {
    private OrgDACOrganigramma ufficio;
    private UtrDACUtentiruoli utente;
    private String desRuolo;
    /** Ids of the office and of the user (read from the same columns as ufficio and utente). */
    private Long idOrganigramma;
    private Long idUtentiruoli;
    private String email;
    private Integer flgCessato = Integer.valueOf(0);

    public OrgDACOrganigramma getUfficio() {
        return ufficio;
    }

    public void setUfficio(OrgDACOrganigramma ufficio) {
        this.ufficio = ufficio;
    }

    public UtrDACUtentiruoli getUtente() {
        return utente;
    }

    public void setUtente(UtrDACUtentiruoli utente) {
        this.utente = utente;
    }

    public String getDesRuolo() {
        return desRuolo;
    }

    public void setDesRuolo(String desRuolo) {
        this.desRuolo = desRuolo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Integer flgCessato) {
        this.flgCessato = flgCessato;
    }

    public String toString() {
        return (desRuolo != null ? desRuolo : "Membro") + (ufficio != null ? " di " + ufficio : "");
    }

    public Long getIdOrganigramma() {
        return idOrganigramma != null || ufficio == null ? idOrganigramma : ufficio.getPkid();
    }

    public void setIdOrganigramma(Long idOrganigramma) {
        this.idOrganigramma = idOrganigramma;
    }

    public Long getIdUtentiruoli() {
        return idUtentiruoli != null || utente == null ? idUtentiruoli : utente.getPkid();
    }

    public void setIdUtentiruoli(Long idUtentiruoli) {
        this.idUtentiruoli = idUtentiruoli;
    }
}
