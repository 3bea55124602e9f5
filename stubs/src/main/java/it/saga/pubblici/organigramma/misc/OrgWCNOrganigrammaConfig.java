// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma.misc;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;

/** Which offices an office search offers: of a kind (units, functions) and ceased or not. */
public class OrgWCNOrganigrammaConfig implements Serializable {
    private String tipo;
    private boolean searchCessati = true;

    public static OrgWCNOrganigrammaConfig newUnitaOrganizzative() {
        OrgWCNOrganigrammaConfig c = new OrgWCNOrganigrammaConfig();
        c.tipo = OrgDACOrganigramma.UNITA_ORGANIZZATIVA;
        return c;
    }

    public String getTipo() {
        return tipo;
    }

    public OrgWCNOrganigrammaConfig setTipo(String tipo) {
        this.tipo = tipo;
        return this;
    }

    public boolean getSearchCessati() {
        return searchCessati;
    }

    public OrgWCNOrganigrammaConfig setSearchCessati(boolean searchCessati) {
        this.searchCessati = searchCessati;
        return this;
    }
}
