// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.List;

public class An1DACGruppi extends CdtDACLogBaseClass {
    public static final String TIPO_LISTA_DISTRIBUZIONE = "TIPO_LISTA_DISTRIBUZIONE"; // STUBTODO

    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
