// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.io.Serializable;

/** A municipal messenger (table mes_messi): a person of the registry. */
public class MesDACMessi extends CdtDACLogBaseClass implements Serializable {
    private An1DACAnagrafeUnica an1;
    private Boolean flgCessato;

    public An1DACAnagrafeUnica getAn1() {
        return an1;
    }

    public void setAn1(An1DACAnagrafeUnica an1) {
        this.an1 = an1;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }
    public String toString() {
        return an1 != null ? an1.toString() : "";
    }
}
