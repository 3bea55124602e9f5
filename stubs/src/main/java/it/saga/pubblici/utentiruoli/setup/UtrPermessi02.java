// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.pubblici.utentiruoli.UtrDACPermessi;

import java.io.Serializable;
import java.util.Date;

/**
 * A permission row (utr_permessi) as the setup steps of the modules insert it, with the columns
 * of the users and roles schema at version 2 and later.
 */
public class UtrPermessi02 implements Serializable {
    private Long pkid;
    private String appPrefix;
    private String nome;
    private String descrizione;
    private String desEstesa;
    private String tipo = UtrDACPermessi.TIPO_PERMESSO_UTENTE;
    private Boolean flgRuoli = Boolean.FALSE;
    private Date dataIns = new Date();
    private Long idUtenteIns = Long.valueOf(0);
    private Date dataUpd = dataIns;
    private Long idUtenteUpd = Long.valueOf(0);
    private Long countUpd = Long.valueOf(0);

    protected UtrPermessi02() {
    }

    public UtrPermessi02(String appPrefix, String nome, String descrizione, String desEstesa) {
        this.appPrefix = appPrefix;
        this.nome = nome;
        this.descrizione = descrizione;
        this.desEstesa = desEstesa;
    }

    /** A permission of the given kind (UtrDACPermessi.TIPO_PERMESSO_*). */
    public UtrPermessi02(String appPrefix, String nome, String descrizione, String desEstesa, String tipo) {
        this(appPrefix, nome, descrizione, desEstesa);
        this.tipo = tipo;
    }

    /** A permission that may (or may not) be granted to roles as well as users. */
    public UtrPermessi02(String appPrefix, String nome, String descrizione, String desEstesa, boolean flgRuoli) {
        this(appPrefix, nome, descrizione, desEstesa);
        this.flgRuoli = Boolean.valueOf(flgRuoli);
    }

    public Long getPkid() { return pkid; }
    public void setPkid(Long pkid) { this.pkid = pkid; }
    public String getAppPrefix() { return appPrefix; }
    public void setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getDescrizione() { return descrizione; }
    public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
    public String getDesEstesa() { return desEstesa; }
    public void setDesEstesa(String desEstesa) { this.desEstesa = desEstesa; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public Boolean getFlgRuoli() { return flgRuoli; }
    public void setFlgRuoli(Boolean flgRuoli) { this.flgRuoli = flgRuoli; }
    public Date getDataIns() { return dataIns; }
    public void setDataIns(Date dataIns) { this.dataIns = dataIns; }
    public Long getIdUtenteIns() { return idUtenteIns; }
    public void setIdUtenteIns(Long idUtenteIns) { this.idUtenteIns = idUtenteIns; }
    public Date getDataUpd() { return dataUpd; }
    public void setDataUpd(Date dataUpd) { this.dataUpd = dataUpd; }
    public Long getIdUtenteUpd() { return idUtenteUpd; }
    public void setIdUtenteUpd(Long idUtenteUpd) { this.idUtenteUpd = idUtenteUpd; }
    public Long getCountUpd() { return countUpd; }
    public void setCountUpd(Long countUpd) { this.countUpd = countUpd; }

    public String toString() {
        return appPrefix + "." + nome;
    }
}
