// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A legal form (S.p.A., S.r.l....) (table an1_nature_giuridiche). */
public class An1DACNatureGiuridiche extends CdtDACLogBaseClass implements Serializable {
    private String sigla;
    private String des;

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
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
