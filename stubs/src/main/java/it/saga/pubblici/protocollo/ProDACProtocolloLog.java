// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.util.Date;

/**
 * A request of change of a registered protocol (table pro_protocollo_log), e.g. its cancellation:
 * who asked, when, why, and when it was carried out.
 */
public class ProDACProtocolloLog extends CdtDACLogBaseClass implements Serializable {
    public static final Integer TIPO_MODIFICA = Integer.valueOf(1);
    public static final Integer TIPO_ANNULLAMENTO = Integer.valueOf(2);
    public static final Integer STATO_RICHIESTA = Integer.valueOf(0);
    public static final Integer STATO_ESECUTIVA = Integer.valueOf(1);

    private Long idProtocollo;
    /** The protocol the request is about (read from id_protocollo, as idProtocollo). */
    private ProDACProtocollo protocollo;
    private Integer tipo;
    private Integer stato;
    private UtrDACUtentiruoli utenteRichiesta;
    private Date dtRichiesta;
    private String desRichiesta;
    private Date dtEsecuzione;
    private String desMotivoAuth;

    public Long getIdProtocollo() {
        return idProtocollo;
    }

    public void setIdProtocollo(Long idProtocollo) {
        this.idProtocollo = idProtocollo;
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
        this.idProtocollo = protocollo != null ? protocollo.getPkid() : null;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Integer getStato() {
        return stato;
    }

    public void setStato(Integer stato) {
        this.stato = stato;
    }

    public UtrDACUtentiruoli getUtenteRichiesta() {
        return utenteRichiesta;
    }

    public void setUtenteRichiesta(UtrDACUtentiruoli utenteRichiesta) {
        this.utenteRichiesta = utenteRichiesta;
    }

    public Date getDtRichiesta() {
        return dtRichiesta;
    }

    public void setDtRichiesta(Date dtRichiesta) {
        this.dtRichiesta = dtRichiesta;
    }

    public String getDesRichiesta() {
        return desRichiesta;
    }

    public void setDesRichiesta(String desRichiesta) {
        this.desRichiesta = desRichiesta;
    }

    public Date getDtEsecuzione() {
        return dtEsecuzione;
    }

    public void setDtEsecuzione(Date dtEsecuzione) {
        this.dtEsecuzione = dtEsecuzione;
    }

    public String getDesMotivoAuth() {
        return desMotivoAuth;
    }

    public void setDesMotivoAuth(String desMotivoAuth) {
        this.desMotivoAuth = desMotivoAuth;
    }
    public String getDesTipo() {
        return TIPO_ANNULLAMENTO.equals(tipo) ? "Annullamento" : "Modifica";
    }

    public String getDesUtente() {
        return utenteRichiesta != null ? utenteRichiesta.getDescrizione() : null;
    }
}
