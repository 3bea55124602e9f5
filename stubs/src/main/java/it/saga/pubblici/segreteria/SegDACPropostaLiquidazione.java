// Stand-in for the secretariat application (it.saga.pubblici.segreteria); not part of this project.
package it.saga.pubblici.segreteria;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.util.Date;

/** A proposal to pay what a document (an invoice...) asks for (table seg_proposte_liquidazione). */
public class SegDACPropostaLiquidazione extends CdtDACLogBaseClass implements Serializable {
    private Long idDocumento;
    private String oggetto;
    private java.math.BigDecimal importo;
    private Date dataProposta;
    private Long idUtente;

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public java.math.BigDecimal getImporto() {
        return importo;
    }

    public void setImporto(java.math.BigDecimal importo) {
        this.importo = importo;
    }

    public Date getDataProposta() {
        return dataProposta;
    }

    public void setDataProposta(Date dataProposta) {
        this.dataProposta = dataProposta;
    }

    public Long getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(Long idUtente) {
        this.idUtente = idUtente;
    }}
