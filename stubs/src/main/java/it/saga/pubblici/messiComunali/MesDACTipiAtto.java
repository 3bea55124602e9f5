// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A kind of act to serve (table mes_tipi_atto). */
public class MesDACTipiAtto extends CdtDACLogBaseClass implements Serializable {
    private String codice;
    private String des;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
    public String toString() {
        return des;
    }
}
