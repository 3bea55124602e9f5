// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

/** An officer of the building permits office, and the user they log in as (fccod). */
public class ApeDACFunco extends CdtDACLogBaseClass {
    private UtrDACUtentiruoli fccod;
    private String descrizione;

    public UtrDACUtentiruoli getFccod() {
        return fccod;
    }

    public void setFccod(UtrDACUtentiruoli fccod) {
        this.fccod = fccod;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
