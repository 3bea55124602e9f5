// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class OrgDACOrganigrammaRuoli extends CdtDACLogBaseClass {
    private String utente;

    public String getUtente() {
        return utente;
    }

    public void setUtente(String utente) {
        this.utente = utente;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private boolean desRuolo;

    public boolean getDesRuolo() {
        return desRuolo;
    }

    public void setDesRuolo(boolean desRuolo) {
        this.desRuolo = desRuolo;
    }

    private String ufficio;

    public String getUfficio() {
        return ufficio;
    }

    public void setUfficio(String ufficio) {
        this.ufficio = ufficio;
    }
}
