// Stand-in for the organisation chart application (it.saga.pubblici.organigramma.misc); not part of this project.
package it.saga.pubblici.organigramma.misc;

public class OrgReadUfficiUtenteParams {
    private boolean includiUfficiCessati;

    public boolean getIncludiUfficiCessati() {
        return includiUfficiCessati;
    }

    public void setIncludiUfficiCessati(boolean includiUfficiCessati) {
        this.includiUfficiCessati = includiUfficiCessati;
    }
}
