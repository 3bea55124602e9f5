// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;
import java.util.List;

public class ProDACTitolarioStoria extends CdtDACLogBaseClass {
    private Date dataRif;

    public Date getDataRif() {
        return dataRif;
    }

    public void setDataRif(Date dataRif) {
        this.dataRif = dataRif;
    }
    public static List readStoria(String arg0) {
        return null; // STUBTODO
    }
}
