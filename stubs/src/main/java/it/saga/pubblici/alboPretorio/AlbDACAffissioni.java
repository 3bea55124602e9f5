// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;

public class AlbDACAffissioni extends CdtDACLogBaseClass {
    private Long numRegistrazione;

    public Long getNumRegistrazione() {
        return numRegistrazione;
    }

    public void setNumRegistrazione(Long numRegistrazione) {
        this.numRegistrazione = numRegistrazione;
    }

    private Date dataRegistrazione;

    public Date getDataRegistrazione() {
        return dataRegistrazione;
    }

    public void setDataRegistrazione(Date dataRegistrazione) {
        this.dataRegistrazione = dataRegistrazione;
    }

    private Date dataInizioAffissione;

    public Date getDataInizioAffissione() {
        return dataInizioAffissione;
    }

    public void setDataInizioAffissione(Date dataInizioAffissione) {
        this.dataInizioAffissione = dataInizioAffissione;
    }

    private Date dataFineAffissione;

    public Date getDataFineAffissione() {
        return dataFineAffissione;
    }

    public void setDataFineAffissione(Date dataFineAffissione) {
        this.dataFineAffissione = dataFineAffissione;
    }

    public Object desStatoPubblicazione() {
        return null; // STUBTODO
    }

    private Date dataRichiesta;

    public Date getDataRichiesta() {
        return dataRichiesta;
    }

    public void setDataRichiesta(Date dataRichiesta) {
        this.dataRichiesta = dataRichiesta;
    }

}
