// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.io.Serializable;

public class ProReadTitolarioParams implements Serializable {
    private Long idAoo;

    public ProReadTitolarioParams(Long idAoo) {
        this.idAoo = idAoo;
    }

    public Long getIdAoo() {
        return idAoo;
    }
}
