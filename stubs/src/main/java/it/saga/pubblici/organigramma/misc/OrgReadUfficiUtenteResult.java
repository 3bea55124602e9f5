// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma.misc;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.io.Serializable;

public class OrgReadUfficiUtenteResult implements Serializable {
    private final OrgDACOrganigramma[] uffici;

    public OrgReadUfficiUtenteResult(OrgDACOrganigramma[] uffici) {
        this.uffici = uffici;
    }

    public OrgDACOrganigramma[] getUffici() {
        return uffici;
    }
}
