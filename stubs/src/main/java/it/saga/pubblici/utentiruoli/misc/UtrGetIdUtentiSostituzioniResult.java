// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;

public class UtrGetIdUtentiSostituzioniResult implements Serializable {
    private final Long[] idUtentiSostituti;

    public UtrGetIdUtentiSostituzioniResult(Long[] idUtentiSostituti) {
        this.idUtentiSostituti = idUtentiSostituti;
    }

    public Long[] getIdUtentiSostituti() {
        return idUtentiSostituti;
    }
}
