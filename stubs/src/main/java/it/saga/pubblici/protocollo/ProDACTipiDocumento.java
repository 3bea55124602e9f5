// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;


import java.io.Serializable;

/** A kind of document of the register (table pro_tipi_documento). */
public class ProDACTipiDocumento extends CdtDACHistoricBaseClass implements Serializable {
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
    /** The AOO the kind of document belongs to. */
    private Long idAoo;

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    public String toString() {
        return descrizione != null ? descrizione : codice;
    }
}
