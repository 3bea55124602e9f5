// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.util.Date;

/** A user (idSostituto) standing in for another (idUtente) in a period (table utr_sostituzioni). */
public class UtrDACSostituzioni extends CdtDACLogBaseClass implements Serializable {
    private Long idUtente;
    private Long idSostituto;
    private Date dataIni;
    private Date dataFin;

    public Long getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(Long idUtente) {
        this.idUtente = idUtente;
    }

    public Long getIdSostituto() {
        return idSostituto;
    }

    public void setIdSostituto(Long idSostituto) {
        this.idSostituto = idSostituto;
    }

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }

    public Date getDataFin() {
        return dataFin;
    }

    public void setDataFin(Date dataFin) {
        this.dataFin = dataFin;
    }
}
