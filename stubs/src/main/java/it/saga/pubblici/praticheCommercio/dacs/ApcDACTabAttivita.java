// Stand-in for another application of the suite (it.saga.pubblici.praticheCommercio.dacs); not part of this project.
package it.saga.pubblici.praticheCommercio.dacs;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

/** An economic activity of the productive activities (SUAP) coded table. */
public class ApcDACTabAttivita extends CdtDACLogBaseClass {
    private String codice;
    private String descrizione;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
