// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.util.Date;

/** An event in the history of a protocol (table pro_log): when, who, what. */
public class ProDACLog extends CdtDACLogBaseClass implements Serializable {
    public static final Integer TIPO_GENERICO = Integer.valueOf(0);
    public static final Integer TIPO_VISUALIZZAZIONE = Integer.valueOf(1);
    public static final Integer TIPO_ASSEGNATORE = Integer.valueOf(2);
    public static final Integer TIPO_ASSEGNAZIONE = Integer.valueOf(3);

    private Long idProtocollo;
    private Integer tipo;
    private Date dtEvento;
    private String testo;
    private Long idUtente;

    public Long getIdProtocollo() {
        return idProtocollo;
    }

    public void setIdProtocollo(Long idProtocollo) {
        this.idProtocollo = idProtocollo;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Date getDtEvento() {
        return dtEvento;
    }

    public void setDtEvento(Date dtEvento) {
        this.dtEvento = dtEvento;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public Long getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(Long idUtente) {
        this.idUtente = idUtente;
    }}
