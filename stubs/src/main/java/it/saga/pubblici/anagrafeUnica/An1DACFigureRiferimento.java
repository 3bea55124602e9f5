// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;

public class An1DACFigureRiferimento extends CdtDACLogBaseClass {
    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    private An1DACCariche carica;

    public An1DACCariche getCarica() {
        return carica;
    }

    public void setCarica(An1DACCariche carica) {
        this.carica = carica;
    }

    private boolean soggettoRif;

    public boolean getSoggettoRif() {
        return soggettoRif;
    }

    public void setSoggettoRif(boolean soggettoRif) {
        this.soggettoRif = soggettoRif;
    }

    private Date dataIni;

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }


}
