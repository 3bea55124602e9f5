// Stand-in for another application of the suite (it.saga.pubblici.praticheCommercio.dacs); not part of this project.
package it.saga.pubblici.praticheCommercio.dacs;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class ApcDACTabAttivita extends CdtDACLogBaseClass {
    private String descrizione;

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
