// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.util.Date;

/** The minutes of an act (table dlb_verbali): kind, number, year, subject and document. */
public class DlbDACVerbale extends CdtDACLogBaseClass implements Serializable {
    private Integer tipoAtto;
    private Long numero;
    private Long anno;
    private Date dataSeduta;
    private String desVerbale;
    private String oggetto;
    private Long idDocumento;

    public Integer getTipoAtto() {
        return tipoAtto;
    }

    public void setTipoAtto(Integer tipoAtto) {
        this.tipoAtto = tipoAtto;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }

    public Long getAnno() {
        return anno;
    }

    public void setAnno(Long anno) {
        this.anno = anno;
    }

    public Date getDataSeduta() {
        return dataSeduta;
    }

    public void setDataSeduta(Date dataSeduta) {
        this.dataSeduta = dataSeduta;
    }

    public String getDesVerbale() {
        return desVerbale;
    }

    public void setDesVerbale(String desVerbale) {
        this.desVerbale = desVerbale;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Long idDocumento) {
        this.idDocumento = idDocumento;
    }
    public String toString() {
        return (desVerbale != null ? desVerbale : DlbUtils.getDesTipoAttoSingola(tipoAtto) + " n. " + numero + "/" + anno)
               + (oggetto != null ? " - " + oggetto : "");
    }
}
