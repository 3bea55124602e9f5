/*
 * Serializable data holder for the copy print of a signed document. It carries the signatories'
 * names and fiscal codes, certificate data, the signing date and the copy date, each set and read
 * through plain accessors.
 */
package it.saga.library.gestioneDocumentale.reports;

import java.io.Serializable;
import java.util.Date;

public class DocDatiStampaCopia implements Serializable {
    private String nomeCognomeFirmatari;
    private String cfFirmatari;
    private String certificatoAut;
    private String numSerieCertificato;
    /**
     * The signing date is kept as text exactly as the caller supplies it, while the copy date
     * below is a real Date.
     */
    private String dataFirma;
    private Date dataCopia;

    public DocDatiStampaCopia() {
    }

    public void setNomeCognomeFirmatari(String nomeCognomeFirmatari) {
        this.nomeCognomeFirmatari = nomeCognomeFirmatari;
    }

    public String getNomeCognomeFirmatari() {
        return nomeCognomeFirmatari;
    }

    public void setCfFirmatari(String cfFirmatari) {
        this.cfFirmatari = cfFirmatari;
    }

    public String getCfFirmatari() {
        return cfFirmatari;
    }

    public void setCertificatoAut(String certificatoAut) {
        this.certificatoAut = certificatoAut;
    }

    public String getCertificatoAut() {
        return certificatoAut;
    }

    public void setNumSerieCertificato(String numSerieCertificato) {
        this.numSerieCertificato = numSerieCertificato;
    }

    public String getNumSerieCertificato() {
        return numSerieCertificato;
    }

    public void setDataFirma(String dataFirma) {
        this.dataFirma = dataFirma;
    }

    public String getDataFirma() {
        return dataFirma;
    }

    /**
     * The Date reference is stored as passed, so the caller should not change it after setting it.
     */
    public void setDataCopia(Date dataCopia) {
        this.dataCopia = dataCopia;
    }

    public Date getDataCopia() {
        return dataCopia;
    }
}
