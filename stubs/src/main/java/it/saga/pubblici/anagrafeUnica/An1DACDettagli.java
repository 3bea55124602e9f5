// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;

public class An1DACDettagli extends CdtDACLogBaseClass {
    private String partitaIva;

    public String getPartitaIva() {
        return partitaIva;
    }

    public void setPartitaIva(String partitaIva) {
        this.partitaIva = partitaIva;
    }

    private Date dataIni;

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }

    private String naturaGiuridica;

    public String getNaturaGiuridica() {
        return naturaGiuridica;
    }

    public void setNaturaGiuridica(String naturaGiuridica) {
        this.naturaGiuridica = naturaGiuridica;
    }

    private Long numIscrCcaa;

    public Long getNumIscrCcaa() {
        return numIscrCcaa;
    }

    public void setNumIscrCcaa(Long numIscrCcaa) {
        this.numIscrCcaa = numIscrCcaa;
    }

    private Long numIscrRegEsercenti;

    public Long getNumIscrRegEsercenti() {
        return numIscrRegEsercenti;
    }

    public void setNumIscrRegEsercenti(Long numIscrRegEsercenti) {
        this.numIscrRegEsercenti = numIscrRegEsercenti;
    }

    private Date dataIscrRegEsercenti;

    public Date getDataIscrRegEsercenti() {
        return dataIscrRegEsercenti;
    }

    public void setDataIscrRegEsercenti(Date dataIscrRegEsercenti) {
        this.dataIscrRegEsercenti = dataIscrRegEsercenti;
    }

    private String provIscrRegEsercenti;

    public String getProvIscrRegEsercenti() {
        return provIscrRegEsercenti;
    }

    public void setProvIscrRegEsercenti(String provIscrRegEsercenti) {
        this.provIscrRegEsercenti = provIscrRegEsercenti;
    }

    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    private AutCFGUserSession userSession;

    private String titolo;

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }
}
