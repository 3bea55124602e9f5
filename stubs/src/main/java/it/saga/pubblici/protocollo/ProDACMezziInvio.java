// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class ProDACMezziInvio extends CdtDACLogBaseClass {
    private String tipoMittdest;

    public String getTipoMittdest() {
        return tipoMittdest;
    }

    public void setTipoMittdest(String tipoMittdest) {
        this.tipoMittdest = tipoMittdest;
    }

    private String codiceInterno;

    public String getCodiceInterno() {
        return codiceInterno;
    }

    public void setCodiceInterno(String codiceInterno) {
        this.codiceInterno = codiceInterno;
    }
    public static Object readMezzoInvioDefault(String arg0) {
        return null; // STUBTODO
    }


}
