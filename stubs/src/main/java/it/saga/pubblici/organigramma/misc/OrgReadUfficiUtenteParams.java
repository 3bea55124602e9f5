// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma.misc;

import java.io.Serializable;

/** Offices of a user (the logged one when no user is given), optionally of one AOO only. */
public class OrgReadUfficiUtenteParams implements Serializable {
    private Long idUtente;
    private Long idAoo;
    private boolean includiUfficiCessati;

    public Long getIdUtente() {
        return idUtente;
    }

    public OrgReadUfficiUtenteParams setIdUtente(Long idUtente) {
        this.idUtente = idUtente;
        return this;
    }

    public Long getIdAoo() {
        return idAoo;
    }

    public OrgReadUfficiUtenteParams setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
        return this;
    }

    public boolean getIncludiUfficiCessati() {
        return includiUfficiCessati;
    }

    public OrgReadUfficiUtenteParams setIncludiUfficiCessati(boolean includiUfficiCessati) {
        this.includiUfficiCessati = includiUfficiCessati;
        return this;
    }
}
