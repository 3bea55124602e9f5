// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class ProDACLog extends CdtDACLogBaseClass {
    public static final String TIPO_ASSEGNATORE = "TIPO_ASSEGNATORE"; // STUBTODO

    public static final String TIPO_ASSEGNAZIONE = "TIPO_ASSEGNAZIONE"; // STUBTODO

    private String dtEvento;

    public String getDtEvento() {
        return dtEvento;
    }

    public void setDtEvento(String dtEvento) {
        this.dtEvento = dtEvento;
    }

    private String testo;

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    private Long idUtente;

    public Long getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(Long idUtente) {
        this.idUtente = idUtente;
    }
}
