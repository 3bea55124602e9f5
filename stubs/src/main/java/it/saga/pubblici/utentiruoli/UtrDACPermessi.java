// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A permission an application defines: its prefix and name (table utr_permessi). */
public class UtrDACPermessi extends CdtDACLogBaseClass implements Serializable {
    /** Granted to users and roles directly. */
    public static final String TIPO_PERMESSO_UTENTE = "U";
    /** Granted through the ACL of each object. */
    public static final String TIPO_PERMESSO_ACL = "A";

    private String appPrefix;
    private String nome;
    private String descrizione;
    private String desEstesa;
    private String tipo = TIPO_PERMESSO_UTENTE;
    private Boolean flgRuoli;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getDesEstesa() {
        return desEstesa;
    }

    public void setDesEstesa(String desEstesa) {
        this.desEstesa = desEstesa;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /** Whether the permission may be granted to roles as well as to users. */
    public Boolean getFlgRuoli() {
        return flgRuoli;
    }

    public void setFlgRuoli(Boolean flgRuoli) {
        this.flgRuoli = flgRuoli;
    }

    public String toString() {
        return appPrefix + "." + nome;
    }
}
