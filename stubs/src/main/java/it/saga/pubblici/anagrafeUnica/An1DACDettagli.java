// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.territorio.TerDACProvince;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;

import java.util.Date;

import java.io.Serializable;

/** Company data of a registry entry (table an1_dettagli). */
public class An1DACDettagli extends CdtDACHistoricBaseClass implements Serializable {
    private String partitaIva;
    private String titolo;
    private An1DACNatureGiuridiche naturaGiuridica;
    private String numIscrCcaa;
    private String numIscrRegEsercenti;
    private Date dataIscrRegEsercenti;
    private TerDACProvince provIscrRegEsercenti;
    private String note;

    public String getPartitaIva() {
        return partitaIva;
    }

    public void setPartitaIva(String partitaIva) {
        this.partitaIva = partitaIva;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public An1DACNatureGiuridiche getNaturaGiuridica() {
        return naturaGiuridica;
    }

    public void setNaturaGiuridica(An1DACNatureGiuridiche naturaGiuridica) {
        this.naturaGiuridica = naturaGiuridica;
    }

    public String getNumIscrCcaa() {
        return numIscrCcaa;
    }

    public void setNumIscrCcaa(String numIscrCcaa) {
        this.numIscrCcaa = numIscrCcaa;
    }

    public String getNumIscrRegEsercenti() {
        return numIscrRegEsercenti;
    }

    public void setNumIscrRegEsercenti(String numIscrRegEsercenti) {
        this.numIscrRegEsercenti = numIscrRegEsercenti;
    }

    public Date getDataIscrRegEsercenti() {
        return dataIscrRegEsercenti;
    }

    public void setDataIscrRegEsercenti(Date dataIscrRegEsercenti) {
        this.dataIscrRegEsercenti = dataIscrRegEsercenti;
    }

    public TerDACProvince getProvIscrRegEsercenti() {
        return provIscrRegEsercenti;
    }

    public void setProvIscrRegEsercenti(TerDACProvince provIscrRegEsercenti) {
        this.provIscrRegEsercenti = provIscrRegEsercenti;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    public void setIdNaturaGiuridica(Long idNaturaGiuridica) {
        if (naturaGiuridica == null || !idNaturaGiuridica.equals(naturaGiuridica.getPkid())) {
            An1DACNatureGiuridiche ng = new An1DACNatureGiuridiche();
            ng.setPkid(idNaturaGiuridica);
            naturaGiuridica = ng;
        }
    }
}
